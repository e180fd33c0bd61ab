// Stand-in name for xUtils 3's org.xutils.DbManager (shortened to org.a.b_2 in the app's code): a
// thin adapter with the members the app calls, handing on to the real org.xutils.DbManager.
// Every DbException of the real manager comes out as org.a.e.b_2.
//
// Letters as the callers use them:
//   b(Object)             save an entity; the app saves the play progress of one videoId again
//                         and again through it, so it writes over an existing row (saveOrUpdate)
//   d(Object)             write a changed entity back (replace)
//   a(Class, id)          deleteById          a(Class, WhereBuilder)  delete where
//   a(Class)              delete all rows     a(String)               execNonQuery
//   b(Class, id)          findById            c(Class)                findAll
//   a(SqlInfo)            findDbModelFirst    b(SqlInfo)              findDbModelAll
package org.a;

import org.xutils.DbManager;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class b_2 implements Closeable {

    private final DbManager db;

    public b_2(DbManager db) {
        this.db = db;
    }

    /** saveOrUpdate */
    public void b(Object entity) throws org.a.e.b_2 {
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    /** replace */
    public void d(Object entity) throws org.a.e.b_2 {
        try {
            db.replace(entity);
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    /** deleteById */
    public void a(Class<?> entityType, Object idValue) throws org.a.e.b_2 {
        try {
            db.deleteById(entityType, idValue);
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    /** delete(Class, WhereBuilder): the number of rows deleted */
    public int a(Class<?> entityType, org.a.d.c.d_2 whereBuilder) throws org.a.e.b_2 {
        try {
            return db.delete(entityType, whereBuilder.unwrap());
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    /** delete(Class): every row of the entity's table */
    public void a(Class<?> entityType) throws org.a.e.b_2 {
        try {
            db.delete(entityType);
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    /** execNonQuery(String) */
    public void a(String sql) throws org.a.e.b_2 {
        try {
            db.execNonQuery(sql);
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    /** findById */
    public <T> T b(Class<T> entityType, Object idValue) throws org.a.e.b_2 {
        try {
            return db.findById(entityType, idValue);
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    /** findAll */
    public <T> List<T> c(Class<T> entityType) throws org.a.e.b_2 {
        try {
            return db.findAll(entityType);
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    /** findDbModelFirst: null when no row matches */
    public org.a.d.d.d_2 a(org.a.d.c.b_2 sqlInfo) throws org.a.e.b_2 {
        try {
            DbModel model = db.findDbModelFirst(sqlInfo.unwrap());
            return model == null ? null : new org.a.d.d.d_2(model);
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    /** findDbModelAll: null when the real manager gives null */
    public List<org.a.d.d.d_2> b(org.a.d.c.b_2 sqlInfo) throws org.a.e.b_2 {
        try {
            List<DbModel> models = db.findDbModelAll(sqlInfo.unwrap());
            if (models == null) {
                return null;
            }
            List<org.a.d.d.d_2> result = new ArrayList<>(models.size());
            for (DbModel model : models) {
                result.add(new org.a.d.d.d_2(model));
            }
            return result;
        } catch (DbException e) {
            throw new org.a.e.b_2(e);
        }
    }

    @Override
    public void close() throws IOException {
        db.close();
    }
}
