// Stand-in name for the multi-image-selector library's builder (MultiImageSelector, shortened to
// me.nereo.multi_image_selector.b_2 in the app's code): collects the options and starts
// MultiImageSelectorActivity for a result. a(Context) = create, a(boolean) = show camera,
// a(int) = count, b() = multi mode, c() = single mode, a(ArrayList) = the paths chosen
// beforehand, a(Activity, int) = start for result with that request code.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class b_2 {

    private boolean showCamera = true;
    private int count = 9;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;
    private ArrayList<String> origin;

    private b_2() {
    }

    public static b_2 a(Context context) {
        return new b_2();
    }

    public b_2 a(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public b_2 a(int count) {
        this.count = count;
        return this;
    }

    public b_2 b() {
        this.mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    public b_2 c() {
        this.mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    public b_2 a(ArrayList<String> images) {
        this.origin = images;
        return this;
    }

    public void a(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
