// Stand-in name for xUtils 3's org.xutils.x (shortened to org.a.g_2 in the app's code): a thin
// adapter that hands on to the real org.xutils:xutils:3.8.5. The application must have called
// org.xutils.x.Ext.init(Application) first.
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
            return manager.get(params, callback);
        }

        /** HttpManager.post */
        public <T> Callback.Cancelable b(org.a.f.f_2 params, org.a.b.a_2.e<T> callback) {
            return manager.post(params, callback);
        }
    }
}
