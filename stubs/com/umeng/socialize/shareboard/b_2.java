// Stand-in for the Umeng share SDK's share-board settings (shortened name shareboard.b_2; not
// served here). Written from its caller in MainActivity: a(text) sets the board's title text,
// b(flag) shows or hides that title, a(listener) is told when the board closes. d(flag) is a
// display switch the caller turns off; the callers do not show what it governs, so it is kept
// only.
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class b_2 {

    private String titleText;
    private boolean titleVisible;
    private boolean d;
    private PopupWindow.OnDismissListener dismissListener;

    public b_2() {
    }

    /** Title text. */
    public void a(String text) {
        titleText = text;
    }

    /** Title shown or not. */
    public void b(boolean visible) {
        titleVisible = visible;
    }

    public void d(boolean flag) {
        d = flag;
    }

    /** Told when the board closes. */
    public void a(PopupWindow.OnDismissListener listener) {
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
