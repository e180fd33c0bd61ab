/*
 * Uses the same bottom PopupWindow setup as HeadPopup, over a ListView whose rows are the
 * default_heads strings. Row clicks go straight to the caller's listener, so the position it
 * receives indexes that array.
 */
package com.example.Views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.yingedu.yxksbao.Activity.R;

/**
 * Bottom popup listing the default heads (string-array default_heads). Row n (from 0) is head
 * n + 1; the caller's item listener receives the row position and dismisses the popup itself.
 */
public class ListPopup extends PopupWindow {

    public ListPopup(Activity context, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_default_heads, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_default_heads);
        // Each row inflates item_default_head and puts its string into tv_default_head, so the
        // resource array fixes the number of rows.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_default_head, R.id.tv_default_head,
                context.getResources().getStringArray(R.array.default_heads)));
        listView.setOnItemClickListener(itemClickListener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the back key closes the popup and the list receives touches.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for a touch outside the popup to dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
