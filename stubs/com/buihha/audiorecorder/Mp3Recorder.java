// Stand-in for the MP3 recorder library's recorder (com.buihha.audiorecorder; not served
// anywhere). A microphone stand-in, written from its callers in MainActivity:
//   startRecording()  starts recording (no-op while one runs); field isRecording tells whether a
//        recording is running, which the caller reads right after startRecording() as "the
//        microphone could be opened";
//   stopRecording()  stops and writes the file: MPEG-1 Layer III frames of silence (mono, 32 kHz, 32 kbit/s,
//        144 bytes = 36 ms each) for the time recorded, at most MAX_SECONDS; throws IOException
//        when the file cannot be written;
//   getFile()  the File of the current / last recording.
// new Mp3Recorder(path) records to that path (each recording replaces the file); new Mp3Recorder() records each
// recording to a new record_<time>.mp3 under java.io.tmpdir (the app's cache dir on Android).
package com.buihha.audiorecorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {

    public static final int MAX_SECONDS = 600;
    private static final int FRAME_BYTES = 144;
    private static final int FRAME_MS = 36;

    /** True while recording. */
    public boolean isRecording;

    private final String fixedPath;
    private File file;
    private long startUptime;

    public Mp3Recorder() {
        this(null);
    }

    public Mp3Recorder(String path) {
        this.fixedPath = path;
        if (path != null) {
            file = new File(path);
        }
    }

    /** The file of the current or last recording (null before the first one when no path was given). */
    public File getFile() {
        return file;
    }

    /** Starts recording. */
    public void startRecording() {
        if (isRecording) {
            return;
        }
        if (fixedPath != null) {
            file = new File(fixedPath);
        } else {
            file = new File(System.getProperty("java.io.tmpdir"), "record_" + System.currentTimeMillis() + ".mp3");
        }
        startUptime = SystemClock.uptimeMillis();
        isRecording = true;
    }

    /** Stops recording and writes the file. */
    public void stopRecording() throws IOException {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        long ms = Math.min(SystemClock.uptimeMillis() - startUptime, MAX_SECONDS * 1000L);
        int frames = (int) Math.max(1, ms / FRAME_MS);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        byte[] frame = new byte[FRAME_BYTES];
        // frame header: sync, MPEG-1 Layer III no CRC; 32 kbit/s, 32 kHz; mono, original.
        // The zero side information and main data that follow decode as silence.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x18;
        frame[3] = (byte) 0xC4;
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
    }
}
