// Stand-in name for xUtils 3's org.xutils.db.sqlite.WhereBuilder (shortened to org.a.d.c.d_2 in the
// app's code): a thin adapter holding the real WhereBuilder. a = WhereBuilder.b(column, op, value),
// b = and(column, op, value).
package org.a.d.c;

import org.xutils.db.sqlite.WhereBuilder;

public class d_2 {

    private final WhereBuilder whereBuilder;

    private d_2(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
    }

    /** WhereBuilder.b(columnName, op, value): a new condition */
    public static d_2 a(String columnName, String op, Object value) {
        return new d_2(WhereBuilder.b(columnName, op, value));
    }

    /** and(columnName, op, value) */
    public d_2 b(String columnName, String op, Object value) {
        whereBuilder.and(columnName, op, value);
        return this;
    }

    /** The real WhereBuilder, for org.a.b_2. */
    public WhereBuilder unwrap() {
        return whereBuilder;
    }

    @Override
    public String toString() {
        return whereBuilder.toString();
    }
}
