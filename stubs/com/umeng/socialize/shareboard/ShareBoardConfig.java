// Stand-in for the Umeng share SDK's share-board settings (not served here). Written from its
// caller in MainActivity: setTitleText, setTitleVisibility, and setOnDismissListener, whose
// listener is told when the board closes. d(flag) is a
// display switch the caller turns off; the callers do not show what it governs, so it is kept
// only.
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class ShareBoardConfig {

    private String titleText;
    private boolean titleVisible;
    private boolean d;
    private PopupWindow.OnDismissListener dismissListener;

    public ShareBoardConfig() {
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    public void d(boolean flag) {
        d = flag;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public PopupWindow.OnDismissListener getDismissListener() {
        return dismissListener;
    }
}
