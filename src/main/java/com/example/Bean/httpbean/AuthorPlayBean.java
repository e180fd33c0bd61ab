package com.example.Bean.httpbean;

/**
 * Answer of the app server's play-auth request (Gson): {"status":200,"msg":"...","data":{"playAuth":"..."}}.
 */
public class AuthorPlayBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String playAuth;

        public String getPlayAuth() {
            return playAuth;
        }
    }
}
