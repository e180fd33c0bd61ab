/*
 * Uses the same full-width bottom PopupWindow setup as HeadPopup, over pop_main_menu. The three
 * buttons share one listener from the caller, which tells them apart by id. Focus and outside
 * touch let the back key or a tap elsewhere close the menu without making a choice.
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
 * Bottom menu shown on the back key: clear the app's data (btn_main_clean_data), reload the page
 * (btn_main_refresh) or leave the app (btn_exit). The three buttons report to the caller's
 * listener, which dismisses the popup itself.
 */
public class MainMenuPopup extends PopupWindow {

    public MainMenuPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_main_menu, null);
        contentView.findViewById(R.id.btn_main_clean_data).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.btn_main_refresh).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.btn_exit).setOnClickListener(itemsOnClick);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Without outside touch the menu would stay open until a button or the back key closed it.
        setOutsideTouchable(true);
        // A background is needed for a touch outside the popup to dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
