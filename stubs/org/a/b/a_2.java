// Stand-in name for xUtils 3's org.xutils.common.Callback (shortened to org.a.b.a_2 in the app's
// code): e = Callback.CommonCallback, d_2 = Callback.CancelledException, as the app's anonymous
// callbacks use them. e is a real CommonCallback, so it goes straight to org.xutils.HttpManager.
package org.a.b;

import org.xutils.common.Callback;

public final class a_2 {

    private a_2() {
    }

    /** Callback.CommonCallback whose onCancelled takes d_2. */
    public interface e<ResultType> extends Callback.CommonCallback<ResultType> {

        void onCancelled(d_2 cancelled);

        @Override
        default void onCancelled(Callback.CancelledException cex) {
            onCancelled(cex instanceof d_2 ? (d_2) cex : new d_2(cex));
        }
    }

    /** Callback.CancelledException */
    public static class d_2 extends Callback.CancelledException {

        public d_2(Callback.CancelledException cause) {
            super(cause == null ? null : cause.getMessage());
            if (cause != null) {
                initCause(cause);
            }
        }
    }
}
