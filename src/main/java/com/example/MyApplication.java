/*
 * Runs once when the process starts. onCreate initialises xUtils and the utilcode helpers and
 * builds the download database configuration, which getDownloadDb later turns into a DbManager.
 * Both getters rely on onCreate having run first; before that, dbConfig is null.
 */
package com.example;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The application (the manifest's android:name). Starts xUtils, which the download database and
 * the app's xUtils HTTP calls use, and hands the context to the utilcode helpers (toasts).
 */
public class MyApplication extends Application {

    /** File name of the one download database (tables aliInfo, downloadAli, videoprogress). */
    private static final String DOWNLOAD_DB_NAME = "aliyun_download.db";
    private static final int DOWNLOAD_DB_VERSION = 1;

    private DbManager.DaoConfig dbConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // x.Ext.init must run before any x.getDb or x.http call, which is why it comes first.
        x.Ext.init(this);
        Utils.init(this);
        // setAllowTransaction(true) lets xUtils wrap its batch writes in a transaction.
        dbConfig = new DbManager.DaoConfig()
                .setDbName(DOWNLOAD_DB_NAME)
                .setDbVersion(DOWNLOAD_DB_VERSION)
                .setAllowTransaction(true);
    }

    /**
     * The xUtils configuration of the download database, kept in the app's databases folder.
     * getDownloadDb opens it through x.getDb, which returns one shared manager for this
     * configuration.
     */
    public DbManager.DaoConfig getDownloadDbConfig() {
        return dbConfig;
    }

    /**
     * The one manager of the download database, for AliDbManager and AliyunDbHelper. They open it
     * in their constructors without a try, so a database that cannot be opened is an unchecked
     * error here.
     */
    public DbManager getDownloadDb() {
        try {
            return x.getDb(dbConfig);
        } catch (DbException e) {
            // The checked DbException is wrapped with its cause kept, so the stack trace still
            // shows why opening failed.
            throw new IllegalStateException("cannot open the download database", e);
        }
    }
}
