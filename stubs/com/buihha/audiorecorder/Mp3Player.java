// Stand-in for the MP3 recorder library's audio player (com.buihha.audiorecorder; not served
// anywhere). A speaker stand-in, written from its caller AudioAdapter:
//   getInstance()  the shared player;
//   play(path)     plays the file: playing until stop() or until the file's length has passed;
//   stop()         stops;  isPlaying()  whether it is playing.
// The length comes from the first MPEG audio frame header's bit rate (constant bit rate assumed:
// bytes * 8 / bit rate); a file that is missing plays nothing, one not recognised lasts 1 s.
// The end is posted on the main Looper.
package com.buihha.audiorecorder;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Mp3Player {

    private static final int[] MPEG1_L3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] MPEG2_L3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};

    private static Mp3Player instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;
    private String path;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playing = false;
        }
    };

    private Mp3Player() {
    }

    public static synchronized Mp3Player getInstance() {
        if (instance == null) {
            instance = new Mp3Player();
        }
        return instance;
    }

    /** Plays the file at path. */
    public void play(String path) {
        handler.removeCallbacks(end);
        playing = false;
        this.path = path;
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        playing = true;
        handler.postDelayed(end, lengthMs(file));
    }

    /** Stops playing. */
    public void stop() {
        handler.removeCallbacks(end);
        playing = false;
    }

    /** Whether a file is playing. */
    public boolean isPlaying() {
        return playing;
    }

    private static long lengthMs(File file) {
        byte[] h = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(h) != 4) {
                return 1000;
            }
        } catch (IOException e) {
            return 1000;
        }
        if ((h[0] & 0xFF) != 0xFF || (h[1] & 0xE0) != 0xE0 || ((h[1] >> 1) & 0x03) != 1) {
            return 1000;
        }
        boolean mpeg1 = ((h[1] >> 3) & 0x03) == 3;
        int index = (h[2] >> 4) & 0x0F;
        int kbps = mpeg1 ? MPEG1_L3_KBPS[index] : MPEG2_L3_KBPS[index];
        if (kbps == 0) {
            return 1000;
        }
        return file.length() * 8 / kbps;
    }
}
