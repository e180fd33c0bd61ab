// Stand-in name for xUtils 3's org.xutils.db.sqlite.SqlInfo (shortened to org.a.d.c.b_2 in the
// app's code): a thin adapter holding the real SqlInfo.
package org.a.d.c;

import org.xutils.db.sqlite.SqlInfo;

public class b_2 {

    private final SqlInfo sqlInfo;

    public b_2(String sql) {
        this.sqlInfo = new SqlInfo(sql);
    }

    /** The real SqlInfo, for org.a.b_2. */
    public SqlInfo unwrap() {
        return sqlInfo;
    }
}
