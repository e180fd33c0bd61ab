/*
 * Reads the iconFont attribute once, in the three-argument constructor, and applies that asset as
 * the typeface. The one-argument constructor skips this, so a view built in code keeps the default
 * typeface.
 */
package com.example.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yingedu.yxksbao.Activity.R;

/**
 * TextView for icon-font glyphs. The layout may name a font file in the assets with the iconFont
 * attribute; without one the text keeps the plain typeface.
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's TextView defaults while going through the
        // constructor that reads iconFont.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconFontTextView);
        String fontAsset = a.getString(R.styleable.IconFontTextView_iconFont);
        // The TypedArray is recycled as soon as the string is read and must not be used after
        // this.
        a.recycle();
        if (!TextUtils.isEmpty(fontAsset)) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontAsset));
        }
    }
}
