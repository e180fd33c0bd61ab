// Stand-in name for xUtils 3's org.xutils.ex.DbException (shortened to org.a.e.b_2 in the app's
// code): the checked exception org.a.b_2 throws, carrying the real DbException as its cause.
package org.a.e;

import org.xutils.ex.DbException;

public class b_2 extends DbException {

    public b_2(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
