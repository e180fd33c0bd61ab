// Stand-in for the Umeng share SDK's share action (not served here). Written from its caller in
// MainActivity: new ShareAction(activity).setDisplayList(platforms).withMedia(link)
// .setCallback(listener).open(board). open() puts the board up (it is drawn nowhere; current()
// gives the open one) with the chosen platforms. Choosing on the board, which a test does:
//   pick(platform, true)   the board closes, listener gets onStart then onResult;
//   pick(platform, false)  the board closes, listener gets onStart then onCancel (user backed out);
//   dismiss()              the board closes with no platform chosen.
// Whenever the board closes, its OnDismissListener is told (as a popup's would be). A platform
// not on the board is refused (IllegalArgumentException). Calls run at once on the caller's thread.
package com.umeng.socialize;

import android.app.Activity;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    private static ShareAction openAction;

    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private UMWeb media;
    private UMShareListener callback;
    private ShareBoardConfig board;
    private boolean open;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        if (platforms != null) {
            displayList.addAll(Arrays.asList(platforms));
        }
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Puts the board up with the chosen platforms; a board already open is closed first. */
    public void open(ShareBoardConfig board) {
        if (openAction != null && openAction != this) {
            openAction.dismiss();
        }
        this.board = board;
        this.open = true;
        openAction = this;
    }

    /** The board that is open, or null. */
    public static ShareAction current() {
        return openAction;
    }

    public boolean isOpen() {
        return open;
    }

    public List<SHARE_MEDIA> getDisplayList() {
        return Collections.unmodifiableList(displayList);
    }

    public UMWeb getMedia() {
        return media;
    }

    public ShareBoardConfig getBoard() {
        return board;
    }

    /** Chooses a platform on the open board; shared tells whether the share went through. */
    public void pick(SHARE_MEDIA platform, boolean shared) {
        if (!open) {
            throw new IllegalStateException("share board is not open");
        }
        if (!displayList.contains(platform)) {
            throw new IllegalArgumentException(platform + " is not on the share board");
        }
        close();
        if (callback != null) {
            callback.onStart(platform);
            if (shared) {
                callback.onResult(platform);
            } else {
                callback.onCancel(platform);
            }
        }
    }

    /** Closes the board without choosing. */
    public void dismiss() {
        if (open) {
            close();
        }
    }

    private void close() {
        open = false;
        if (openAction == this) {
            openAction = null;
        }
        if (board != null) {
            PopupWindow.OnDismissListener l = board.getDismissListener();
            if (l != null) {
                l.onDismiss();
            }
        }
    }
}
