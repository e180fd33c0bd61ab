/*
 * Fixed dialog with CommonDialogStyle over dialog_loading; it has no text setter, so it shows
 * whatever text the layout holds.
 */
package com.example.Views;

import android.app.Dialog;
import android.content.Context;

import com.yingedu.yxksbao.Activity.R;

/**
 * Modal "loading" dialog: a spinning progress bar above a short text.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_loading);
    }
}
