package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.example.common.http.HttpHelper;

/**
 * Html.ImageGetter for the question text: each &lt;img&gt; gets a placeholder at once, the picture
 * is fetched in the background (http/https sources from the network, others as local files), and
 * the TextView is laid out again when it has arrived.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private static final String TAG = "HtmlImageGetter";

    private final TextView textView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HtmlImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final ImageHolder holder = new ImageHolder();
        if (source == null || source.isEmpty()) {
            return holder;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(source);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        if (maxWidth > 0 && width > maxWidth) {
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        drawable.setBounds(0, 0, width, height);
                        holder.setDrawable(drawable);
                        // Setting the same text again makes the TextView measure the spans anew.
                        textView.setText(textView.getText());
                    }
                });
            }
        }, "question-image").start();
        return holder;
    }

    private static Bitmap load(String source) {
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                byte[] data = HttpHelper.request(source, null, null);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            return BitmapFactory.decodeFile(source);
        } catch (Exception e) {
            Log.w(TAG, "picture not loaded: " + source, e);
            return null;
        }
    }

    /** The placeholder handed to the text; draws the picture once it is set. */
    private static class ImageHolder extends BitmapDrawable {
        private Drawable drawable;

        @SuppressWarnings("deprecation")
        ImageHolder() {
            setBounds(0, 0, 0, 0);
        }

        void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            setBounds(drawable.getBounds());
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
