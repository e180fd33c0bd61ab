/*
 * Full-width bottom PopupWindow over the pop_head layout. Both buttons share the caller's single
 * listener, which tells them apart by view id. Because the popup is focusable and
 * outside-touchable, the back key or a tap outside it closes it.
 */
package com.example.Views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yingedu.yxksbao.Activity.R;

/**
 * Bottom popup for changing the user's head: pick a picture from the gallery
 * (btn_head_gallery) or choose one of the default heads (btn_head_default). Both buttons report
 * to the caller's listener, which dismisses the popup itself.
 */
public class HeadPopup extends PopupWindow {

    public HeadPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_head, null);
        contentView.findViewById(R.id.btn_head_gallery).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.btn_head_default).setOnClickListener(itemsOnClick);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events and the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for a touch outside the popup to dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
