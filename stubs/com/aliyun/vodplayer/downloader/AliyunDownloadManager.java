// Stand-in for the Aliyun VOD downloader (com.aliyun.vodplayer.downloader.AliyunDownloadManager;
// the SDK and its video service are not served anywhere). Written from the callers
// (AliyunDownloadHelper, DownloadListAdapter, MainActivity, the database classes). It does the
// work itself, with no network: the "video service" is this class.
//  - prepareDownloadMedia(auth): a vid with a credential gets one entry per quality (LD, SD, FD,
//    sizes QUALITY_SIZES), status Prepare, savePath <download dir>/<vid>_<quality>.mp4, reported
//    to onPrepared. A missing vid or credential is reported to onError (ERROR_NO_AUTH).
//  - startDownloadMedia: the entry (added if it is not in the list yet) reports Wait, then Start
//    once fewer than maxNums downloads run, then writes its file in CHUNKS pieces, one every
//    CHUNK_INTERVAL_MS, reporting onProgress after each, then Complete with the savePath.
//    The file is a small placeholder produced here: an mp4-style header carrying the video's
//    length ("duration_ms=" tag, read back by the stand-in player) followed by zero bytes.
//    A stopped download resumes from the bytes already in the file.
//  - stopDownloadMedia: Stop (onStop); removeDownloadMedia: drops the task and deletes its file.
// Everything runs on the main Looper through one Handler, so under Robolectric the test drives it
// with ShadowLooper (idle / idleFor / runUiThreadTasksIncludingDelayedTasks).
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AliyunDownloadManager {

    public static final String[] QUALITIES = {"LD", "SD", "FD"};
    public static final int[] QUALITY_SIZES = {200 * 1024, 400 * 1024, 800 * 1024};
    /** Length of every video of the stand-in service, as the stand-in player plays it. */
    public static final long SERVICE_DURATION_MS = 10 * 60 * 1000L;
    public static final int CHUNKS = 5;
    public static final long CHUNK_INTERVAL_MS = 200;
    public static final int ERROR_NO_AUTH = 4004;
    public static final int ERROR_WRITE_FAILED = 4015;
    /** The code the app's listener treats as "storage full". */
    public static final int ERROR_STORAGE_FULL = 4023;

    private static AliyunDownloadManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AliyunDownloadInfoListener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private AliyunDownloadConfig config = new AliyunDownloadConfig();
    private AliyunRefreshPlayAuthCallback refreshCallback;

    private AliyunDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AliyunDownloadManager(app != null ? app : context);
        }
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setRefreshAuthCallBack(AliyunRefreshPlayAuthCallback callback) {
        this.refreshCallback = callback;
    }

    /** A listener already registered is not added twice. */
    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener listener) {
        listeners.remove(listener);
    }

    /** The entries in the manager (waiting, running, stopped, failed and completed), in order added. */
    public List<AliyunDownloadMediaInfo> getDownloadingMedias() {
        List<AliyunDownloadMediaInfo> list = new ArrayList<>();
        for (Task t : tasks) {
            list.add(t.info);
        }
        return list;
    }

    public void prepareDownloadMedia(final AliyunPlayAuth auth) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (auth == null || isEmpty(auth.getVid()) || isEmpty(auth.getPlayAuth())) {
                    AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                    if (auth != null) {
                        info.setVid(auth.getVid());
                        info.setQuality(auth.getQuality());
                    }
                    info.setStatus(AliyunDownloadMediaInfo.Status.Error);
                    for (AliyunDownloadInfoListener l : snapshot()) {
                        l.onError(info, ERROR_NO_AUTH, "播放凭证无效", newRequestId());
                    }
                    return;
                }
                List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
                for (int i = 0; i < QUALITIES.length; i++) {
                    AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                    info.setVid(auth.getVid());
                    info.setQuality(QUALITIES[i]);
                    info.setFormat(isEmpty(auth.getFormat()) ? "mp4" : auth.getFormat());
                    info.setSize(QUALITY_SIZES[i]);
                    info.setTitle(isEmpty(auth.getTitle()) ? auth.getVid() : auth.getTitle());
                    info.setCoverUrl("");
                    info.setDuration(SERVICE_DURATION_MS);
                    info.setDownloadIndex(i);
                    info.setEncripted(auth.getIsEncripted());
                    info.setProgress(0);
                    info.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
                    info.setSavePath(new File(downloadDir(), auth.getVid() + "_" + QUALITIES[i] + "." + info.getFormat())
                            .getAbsolutePath());
                    info.playAuth = auth;
                    infos.add(info);
                }
                for (AliyunDownloadInfoListener l : snapshot()) {
                    l.onPrepared(infos);
                }
            }
        });
    }

    /** Puts the entry in the list (once per video, quality and format) without starting it. */
    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        taskFor(info, true);
    }

    public void startDownloadMedia(AliyunDownloadMediaInfo info) {
        final Task task = taskFor(info, true);
        if (task == null) {
            return;
        }
        AliyunDownloadMediaInfo.Status s = task.info.getStatus();
        if (s == AliyunDownloadMediaInfo.Status.Wait || s == AliyunDownloadMediaInfo.Status.Start
                || s == AliyunDownloadMediaInfo.Status.Complete) {
            return;
        }
        if (info != task.info && info.playAuth != null && task.info.playAuth == null) {
            task.info.playAuth = info.playAuth;
        }
        task.info.setStatus(AliyunDownloadMediaInfo.Status.Wait);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener l : snapshot()) {
                    l.onWait(task.info);
                }
                pump();
            }
        });
    }

    public void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        final Task task = taskFor(info, false);
        if (task == null) {
            return;
        }
        AliyunDownloadMediaInfo.Status s = task.info.getStatus();
        if (s != AliyunDownloadMediaInfo.Status.Wait && s != AliyunDownloadMediaInfo.Status.Start) {
            return;
        }
        handler.removeCallbacks(task.step);
        task.info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener l : snapshot()) {
                    l.onStop(task.info);
                }
                pump();
            }
        });
    }

    /** Drops the task and deletes its file. */
    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        Task task = taskFor(info, false);
        String path = info == null ? null : info.getSavePath();
        if (task != null) {
            handler.removeCallbacks(task.step);
            tasks.remove(task);
            if (task.info.getSavePath() != null) {
                path = task.info.getSavePath();
            }
        }
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                pump();
            }
        });
    }

    // ---- internals ----

    private final class Task {
        final AliyunDownloadMediaInfo info;
        final String requestId = newRequestId();
        final Runnable step = new Runnable() {
            @Override
            public void run() {
                writeChunk(Task.this);
            }
        };

        Task(AliyunDownloadMediaInfo info) {
            this.info = info;
        }
    }

    private Task taskFor(AliyunDownloadMediaInfo info, boolean create) {
        if (info == null) {
            return null;
        }
        for (Task t : tasks) {
            if (t.info == info) {
                return t;
            }
        }
        for (Task t : tasks) {
            if (t.info.sameMedia(info)) {
                return t;
            }
        }
        if (!create) {
            return null;
        }
        Task t = new Task(info);
        tasks.add(t);
        return t;
    }

    /** Starts waiting tasks, in order, while fewer than maxNums run. */
    private void pump() {
        int running = 0;
        for (Task t : tasks) {
            if (t.info.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                running++;
            }
        }
        int max = Math.max(1, config.getMaxNums());
        for (Task t : new ArrayList<>(tasks)) {
            if (running >= max) {
                break;
            }
            if (t.info.getStatus() == AliyunDownloadMediaInfo.Status.Wait) {
                running++;
                begin(t);
            }
        }
    }

    private void begin(Task task) {
        AliyunDownloadMediaInfo info = task.info;
        if (info.playAuth == null || isEmpty(info.playAuth.getPlayAuth())) {
            AliyunPlayAuth fresh = refreshCallback == null ? null : refreshCallback.refreshPlayAuth(
                    info.getVid(), info.getQuality(), info.getFormat(), info.getTitle(), info.isEncripted() == 1);
            if (fresh == null || isEmpty(fresh.getPlayAuth())) {
                fail(task, ERROR_NO_AUTH, "播放凭证无效");
                return;
            }
            info.playAuth = fresh;
        }
        if (info.getSize() <= 0) {
            info.setSize(sizeOf(info.getQuality()));
        }
        if (info.getDuration() <= 0) {
            info.setDuration(SERVICE_DURATION_MS);
        }
        if (isEmpty(info.getSavePath())) {
            String format = isEmpty(info.getFormat()) ? "mp4" : info.getFormat();
            info.setSavePath(new File(downloadDir(), info.getVid() + "_" + info.getQuality() + "." + format).getAbsolutePath());
        }
        info.setStatus(AliyunDownloadMediaInfo.Status.Start);
        for (AliyunDownloadInfoListener l : snapshot()) {
            l.onStart(info);
        }
        handler.postDelayed(task.step, CHUNK_INTERVAL_MS);
    }

    private void writeChunk(Task task) {
        AliyunDownloadMediaInfo info = task.info;
        if (info.getStatus() != AliyunDownloadMediaInfo.Status.Start || !tasks.contains(task)) {
            return;
        }
        File file = new File(info.getSavePath());
        int total = info.getSize();
        long have = file.isFile() ? file.length() : 0;
        if (have > total) {
            have = 0;
        }
        int chunk = (total + CHUNKS - 1) / CHUNKS;
        int n = (int) Math.min(chunk, total - have);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            fail(task, ERROR_WRITE_FAILED, "无法创建下载目录: " + dir);
            return;
        }
        if (dir != null && dir.getUsableSpace() < n) {
            fail(task, ERROR_STORAGE_FULL, "存储空间不足");
            return;
        }
        try (OutputStream out = new FileOutputStream(file, have > 0)) {
            byte[] bytes = new byte[n];
            if (have == 0) {
                byte[] header = header(info);
                System.arraycopy(header, 0, bytes, 0, Math.min(header.length, n));
            }
            out.write(bytes);
        } catch (IOException e) {
            fail(task, ERROR_WRITE_FAILED, "写入失败: " + e.getMessage());
            return;
        }
        long now = have + n;
        int percent = (int) (now * 100 / total);
        info.setProgress(percent);
        for (AliyunDownloadInfoListener l : snapshot()) {
            l.onProgress(info, percent);
        }
        if (now >= total) {
            info.setProgress(100);
            info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            for (AliyunDownloadInfoListener l : snapshot()) {
                l.onCompletion(info);
            }
            pump();
        } else if (info.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
            handler.postDelayed(task.step, CHUNK_INTERVAL_MS);
        }
    }

    private void fail(Task task, int code, String msg) {
        task.info.setStatus(AliyunDownloadMediaInfo.Status.Error);
        for (AliyunDownloadInfoListener l : snapshot()) {
            l.onError(task.info, code, msg, task.requestId);
        }
        pump();
    }

    /**
     * An mp4-style head: an 'ftyp' box, then a 'free' box with the video's details (the stand-in
     * player reads duration_ms back), then the header of the 'mdat' box the zero bytes fill.
     */
    private static byte[] header(AliyunDownloadMediaInfo info) {
        byte[] ftyp = box("ftyp", "isom\0\0\u0002\0isommp41".getBytes(StandardCharsets.ISO_8859_1));
        String text = "duration_ms=" + info.getDuration() + ";vid=" + info.getVid() + ";quality=" + info.getQuality() + ";";
        byte[] free = box("free", text.getBytes(StandardCharsets.UTF_8));
        int mdatSize = info.getSize() - ftyp.length - free.length;
        byte[] out = new byte[ftyp.length + free.length + 8];
        System.arraycopy(ftyp, 0, out, 0, ftyp.length);
        System.arraycopy(free, 0, out, ftyp.length, free.length);
        int at = ftyp.length + free.length;
        putInt(out, at, Math.max(8, mdatSize));
        System.arraycopy("mdat".getBytes(StandardCharsets.ISO_8859_1), 0, out, at + 4, 4);
        return out;
    }

    private static byte[] box(String type, byte[] body) {
        byte[] out = new byte[8 + body.length];
        putInt(out, 0, out.length);
        System.arraycopy(type.getBytes(StandardCharsets.ISO_8859_1), 0, out, 4, 4);
        System.arraycopy(body, 0, out, 8, body.length);
        return out;
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static int sizeOf(String quality) {
        for (int i = 0; i < QUALITIES.length; i++) {
            if (QUALITIES[i].equals(quality)) {
                return QUALITY_SIZES[i];
            }
        }
        return QUALITY_SIZES[0];
    }

    private File downloadDir() {
        String dir = config.getDownloadDir();
        if (isEmpty(dir)) {
            return new File(context.getFilesDir(), "aliyun_download");
        }
        return new File(dir);
    }

    private List<AliyunDownloadInfoListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    private static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
