/*
 * Only data.PlayAuth is mapped, so Gson drops status and msg from the answer; getData is null when
 * the answer has no data object.
 */
package com.example.Bean.httpbean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the app server's play-auth request (Gson): {"status":200,"msg":"...","data":{"PlayAuth":"..."}}.
 */
public class AuthorPlayBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("PlayAuth")
        private String playAuth;

        public String getPlayAuth() {
            return playAuth;
        }
    }
}
