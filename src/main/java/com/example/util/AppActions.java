/*
 * Static helpers shared by the app's screens, with no state of their own. A permission request
 * maps a feature code to its permission list and hands both to MPermissions. The answer comes back
 * to the activity through annotated methods keyed by that same code. clearAppData works through
 * the application context in a fixed order: caches, then preferences, then databases. The update
 * prompt may be triggered from any thread, posts its dialog to the main thread, and its button
 * leads to openStorePage.
 */
package com.example.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.example.MyApplication;
import com.zhy.m.permission.MPermissions;

import org.xutils.x;

import java.io.File;

/**
 * App-wide actions: the runtime permission requests behind the page's features, clearing the
 * app's data and caches, and the update prompt.
 */
public class AppActions {

    private static final String TAG = "AppActions";

    /** Head picture: camera and storage. */
    private static final int CODE_HEAD_PICTURE = 1;
    /** Chat picture: camera and storage. */
    private static final int CODE_CHAT_PICTURE = 2;
    /** Video download: storage. */
    private static final int CODE_VIDEO_STORAGE = 3;
    /** Voice recording: microphone and storage. */
    private static final int CODE_RECORD_AUDIO = 4;
    /** Share board: storage, location, phone and contacts. */
    private static final int CODE_SHARE = 321;

    /**
     * Asks for the permissions of the feature behind code; MPermissions then calls the activity's
     * {@code @PermissionGrant(code)} or {@code @PermissionDenied(code)} method. An unknown code
     * asks for nothing.
     */
    public static void requestPermission(Activity activity, int code) {
        String[] permissions = permissionsFor(code);
        // An unknown code is logged and nothing is requested, so neither annotated method runs for
        // it.
        if (permissions == null) {
            Log.w(TAG, "no permissions known for request code " + code);
            return;
        }
        MPermissions.requestPermissions(activity, code, permissions);
    }

    private static String[] permissionsFor(int code) {
        switch (code) {
            case CODE_HEAD_PICTURE:
            // Head and chat pictures fall through to the same list.
            case CODE_CHAT_PICTURE:
                return new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case CODE_VIDEO_STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case CODE_RECORD_AUDIO:
                return new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case CODE_SHARE:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS};
            default:
                // null marks an unknown code for requestPermission.
                return null;
        }
    }

    /**
     * Clears the app's data as "clear data" would, except the files folder (it holds the
     * download configuration copied at start): the internal and external caches, every
     * SharedPreferences file, the download database's tables (dropped on the open connection, so
     * they come back empty on next use) and the other databases.
     */
    public static void clearAppData(Context context) {
        Context app = context.getApplicationContext();
        deleteFiles(app.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // deleteFiles then returns at once.
        deleteFiles(app.getExternalCacheDir());
        clearSharedPreferences(app);
        clearDatabases(app);
    }

    private static void clearSharedPreferences(Context app) {
        File prefsDir = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        // listFiles gives null when the shared_prefs folder does not exist yet, which ends the
        // method.
        File[] files = prefsDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
                // The name minus its 4-character ".xml" suffix is the preferences name, e.g.
                // "settings.xml" gives "settings". Clearing through the SharedPreferences object
                // also clears the copy Android keeps in memory, which deleting the file would
                // leave stale.
                SharedPreferences sp = app.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE);
                // commit() writes synchronously, so each file is empty before clearAppData moves
                // on to the databases.
                sp.edit().clear().commit();
            }
        }
    }

    private static void clearDatabases(Context app) {
        String downloadDb = null;
        // A download database exists only when the app object is MyApplication with a config. Its
        // name is kept so the loop below skips it.
        if (app instanceof MyApplication && ((MyApplication) app).getDownloadDbConfig() != null) {
            downloadDb = ((MyApplication) app).getDownloadDbConfig().getDbName();
            try {
                // The database is dropped on the open xUtils connection, so that connection's file
                // is emptied rather than deleted. A failure is logged, and the other databases are
                // still deleted.
                x.getDb(((MyApplication) app).getDownloadDbConfig()).dropDb();
            } catch (Exception e) {
                Log.e(TAG, "clearing the download database failed", e);
            }
        }
        for (String name : app.databaseList()) {
            // Names ending in -journal, -wal or -shm are skipped because deleting a database by
            // its main name removes those companion files with it. The download database's own
            // companions stay along with it.
            if (name.equals(downloadDb) || name.endsWith("-journal") || name.endsWith("-wal") || name.endsWith("-shm")) {
                continue;
            }
            app.deleteDatabase(name);
        }
    }

    /**
     * Deletes what dir holds, sub-folders included; dir itself stays. A plain file is deleted.
     * A missing dir (or null) does nothing.
     */
    public static void deleteFiles(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            dir.delete();
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error or an unreadable folder, and then nothing is
        // deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Sub-folders are emptied first because File.delete fails on a folder that still has
            // content.
            if (child.isDirectory()) {
                deleteFiles(child);
            }
            child.delete();
        }
    }

    /**
     * Deletes the files under dir (sub-folders included) last modified before time (ms since the
     * epoch), and the sub-folders left empty; returns how many files were deleted.
     */
    public static int clearCacheDir(File dir, long time) {
        int deleted = 0;
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleted += clearCacheDir(child, time);
                // After the recursion, a sub-folder with nothing left is removed. Its removal is
                // not counted, and a sub-folder that was empty to begin with is removed whatever
                // time says.
                String[] left = child.list();
                if (left != null && left.length == 0) {
                    child.delete();
                }
            } else if (child.lastModified() < time && child.delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    /**
     * Tells the user a new version is out and offers the app's store page. May be called from any
     * thread: the dialog is shown on the main thread, and only while context is an activity that
     * is not finishing.
     */
    public static void showUpdateDialog(final Context context) {
        // Posting to the main looper lets any thread call this. The finishing check runs when the
        // Runnable executes, because the activity may finish between posting and running.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(context)
                        .setTitle("版本更新")
                        .setMessage("发现新版本，是否前往更新？")
                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openStorePage(context);
                            }
                        })
                        .setNegativeButton("以后再说", null)
                        .show();
            }
        });
    }

    private static void openStorePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场，请到应用市场搜索更新", Toast.LENGTH_SHORT).show();
        }
    }
}
