/*
 * Wraps a plain Dialog around the common layout. Calls must go in this order: builder() first,
 * because it creates the views every setter writes to, then any setters, then show(). The has
 * flags record which parts were set, and show() turns them into visibility, so an unset title or
 * button is removed from the layout rather than left blank.
 */
package com.example.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yingedu.yxksbao.Activity.R;

/**
 * Small confirm dialog: an optional title, a message, a negative button on the left and a
 * positive button on the right. builder() creates the dialog; the setters fill it and return the
 * builder so calls chain; show() hides the parts that were never set. Each button runs its
 * listener, then dismisses the dialog.
 */
public class CommonDialogBuilder {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private View buttonDivider;
    private boolean hasTitle = false;
    private boolean hasNegative = false;
    private boolean hasPositive = false;

    public CommonDialogBuilder(Context context) {
        this.context = context;
    }

    public CommonDialogBuilder builder() {
        // Inflated without a parent, because the Dialog's setContentView below attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        titleView = (TextView) view.findViewById(R.id.tv_common_dialog_title);
        messageView = (TextView) view.findViewById(R.id.tv_common_dialog_message);
        negativeButton = (Button) view.findViewById(R.id.btn_common_dialog_negative);
        positiveButton = (Button) view.findViewById(R.id.btn_common_dialog_positive);
        buttonDivider = view.findViewById(R.id.common_dialog_button_divider);
        dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public CommonDialogBuilder setTitle(String title) {
        hasTitle = true;
        titleView.setText(title);
        return this;
    }

    /**
     * The message has no flag and show() never changes its visibility, so it keeps the layout's
     * setting and stays empty if never set.
     */
    public CommonDialogBuilder setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CommonDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        hasPositive = true;
        bindButton(positiveButton, text, listener);
        return this;
    }

    public CommonDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        hasNegative = true;
        bindButton(negativeButton, text, listener);
        return this;
    }

    /** The button runs the caller's listener (if any), then closes the dialog. */
    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal runs after the listener, so the listener still sees the dialog open;
                // every button closes it.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both exist; for example, a dialog with
        // only a positive button shows that one button with no line beside it.
        buttonDivider.setVisibility(hasNegative && hasPositive ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
