// Stand-in name for xUtils 3's org.xutils.x (shortened to org.a.g_2 in the app's code): a thin
// adapter that hands on to the real org.xutils:xutils:3.8.5. The application must have called
// org.xutils.x.Ext.init(Application) first. Its HTTP, and the app's own HttpHelper, go through
// redirect, which sends every request to the server stand-in when the app.server setting is given.
package org.a;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.x;

public final class g_2 {

    private g_2() {
    }

    /** x.getDb: the DbManager of the database the config describes. */
    public static b_2 a(DbManager.DaoConfig daoConfig) {
        try {
            return new b_2(x.getDb(daoConfig));
        } catch (org.xutils.ex.DbException e) {
            // The callers obtain the manager in constructors without a try, so an unopenable
            // database surfaces as an unchecked error here.
            throw new IllegalStateException("cannot open database " + daoConfig, e);
        }
    }

    /**
     * Not of xUtils: when the system property app.server gives a base URL (the server stand-in,
     * standin.AppServer), an http(s) URL's scheme, host and port are replaced by it, keeping the
     * path and query; otherwise, or for any other URL, url is answered as it is.
     */
    public static String redirect(String url) {
        String base = System.getProperty("app.server");
        if (base == null || base.trim().isEmpty() || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        base = base.trim();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int end = url.indexOf("://") + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String rest = url.substring(end);
        return base + (rest.startsWith("/") ? rest : "/" + rest);
    }

    /** x.http(): the HTTP manager. */
    public static Http d() {
        return new Http(x.http());
    }

    /** Adapter of org.xutils.HttpManager: a = get, b = post. */
    public static final class Http {
        private final org.xutils.HttpManager manager;

        Http(org.xutils.HttpManager manager) {
            this.manager = manager;
        }

        /** HttpManager.get */
        public <T> Callback.Cancelable a(org.a.f.f_2 params, org.a.b.a_2.e<T> callback) {
            params.setUri(redirect(params.getUri()));
            return manager.get(params, callback);
        }

        /** HttpManager.post */
        public <T> Callback.Cancelable b(org.a.f.f_2 params, org.a.b.a_2.e<T> callback) {
            params.setUri(redirect(params.getUri()));
            return manager.post(params, callback);
        }
    }
}
