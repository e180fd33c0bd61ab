// Stand-in name for xUtils 3's org.xutils.db.table.DbModel (shortened to org.a.d.d.d_2 in the
// app's code): a thin adapter over one real DbModel row. a = getString, b = getInt, f = getLong
// (a missing or empty column reads as 0).
package org.a.d.d;

import org.xutils.db.table.DbModel;

public class d_2 {

    private final DbModel model;

    public d_2(DbModel model) {
        this.model = model;
    }

    /** getString: null when the column is missing or NULL */
    public String a(String columnName) {
        return model.getString(columnName);
    }

    /** getInt */
    public int b(String columnName) {
        return model.getInt(columnName, 0);
    }

    /** getLong */
    public long f(String columnName) {
        return model.getLong(columnName, 0L);
    }

    @Override
    public String toString() {
        return String.valueOf(model.getDataMap());
    }
}
