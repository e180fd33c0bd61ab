/*
 * Shows a popup listing a video's available definitions and reports the tapped row's index to a
 * listener supplied by the caller. The three-argument constructor inflates the layout, configures
 * the window and pre-measures the content. It then fills the list through an inner adapter that
 * labels each VideoBean by its quality string. showAt places the window just above an anchor view,
 * and a touch on the content outside the list's bounds dismisses it.
 */
package com.example.Views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.VideoBean;
import com.example.adapter.BaseListAdapter;
import com.yingedu.yxksbao.Activity.R;

import java.util.List;

public class VideoDefinitionPopup extends PopupWindow {
    private List<VideoBean> videos;
    private ListView listView;
    private DefinitionAdapter adapter;
    private Context context;
    private View contentView;

    private int measuredWidth;
    private int measuredHeight;

    //listener component
    private OnDefinitionSelectedListener callback;

    /**
     * Order matters: initView creates contentView and listView, which setupPopup then measures and
     * hooks, and initList fills.
     */
    public VideoDefinitionPopup(Context context, List<VideoBean> definitions, OnDefinitionSelectedListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;

        initView(this.context);
        setupPopup();
        initList(this.context, definitions);
    }
    /**
     * Only stores the context; this form sets up no content view, list or listener.
     */
    public VideoDefinitionPopup(Context context) {
        super(context);
        this.context = context;
    }


    private void setupPopup() {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AppTheme);
        this.setBackgroundDrawable(new ColorDrawable(0));
        // Measuring with spec 0 (UNSPECIFIED) records the content's own preferred size, which
        // showAt reads later.
        contentView.measure(0, 0);
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int touchY = (int) event.getY();
                int touchX = (int) event.getX();
                // 缩小的区域
                int top = contentView.findViewById(R.id.lv_switch_video_definition).getTop();
                int bottom = contentView.findViewById(R.id.lv_switch_video_definition).getBottom();

                int left = contentView.findViewById(R.id.lv_switch_video_definition).getLeft();
                int right = contentView.findViewById(R.id.lv_switch_video_definition).getRight();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchY < top || touchY > bottom || touchX < left || touchX > right) {//在布局以外区域

                        dismiss();// 将pop_video_definition叉掉
                    }
                }
                return true;
            }
        });

    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_video_definition, null);
        listView = (ListView) contentView.findViewById(R.id.lv_switch_video_definition);
        setContentView(contentView);
    }
    private void initList(Context context,List<VideoBean> definitions) {
        adapter = new DefinitionAdapter(this.context,R.layout.switch_video_dialog_item,definitions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
    }


    /**
     * Anchors the window at the view's screen x and 110 pixels above its screen y, with gravity 0.
     * For a view at (40, 900), the popup's top-left goes to (40, 790). The measured sizes are only
     * logged.
     */
    public void showAt(View view) {
        int[] location=new int[2];
        measuredHeight = contentView.getMeasuredHeight();
        measuredWidth = contentView.getMeasuredWidth();
        view.getLocationOnScreen(location);
        LogUtils.e("pop",measuredHeight+";"+measuredWidth);
        showAtLocation(view,0,location[0], location[1]-110);//控制弹出的位置
    }

    private class DefinitionAdapter extends BaseListAdapter {

        public DefinitionAdapter(Context context, @LayoutRes int resId, List<VideoBean> objects) {
            super(context, resId, objects);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object entity, int position) {
            bindHolder((DefinitionViewHolder) holder,
                    (VideoBean) entity, position);
        }

        @Override
        protected BaseViewHolder onCreateViewHolder(ViewGroup parent, View itemView) {
            return createHolder(parent, itemView);
        }

        protected DefinitionViewHolder createHolder(ViewGroup parent, View itemView){
            return new DefinitionViewHolder(itemView);
        }
        /**
         * "20" is checked before "10", so a quality such as "1020" gets the first label. A null
         * quality, or one containing neither, leaves the label's text as it is.
         */
        protected void bindHolder(DefinitionViewHolder holder, VideoBean item, int position){
            if (item.getQuality() != null) {
                if (item.getQuality().contains("20")) {
                    holder.label.setText("高清");
                } else if (item.getQuality().contains("10")) {
                    holder.label.setText("标清");
                }
            }
        }
        public class DefinitionViewHolder extends BaseViewHolder {
            private TextView label;
            public DefinitionViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.tv_video_switch_dialog);
            }
        }
    }
    private class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses before notifying; position is the tapped row's index in the list view.
            dismiss();
            callback.onSelected(position);
        }
    }
    public interface OnDefinitionSelectedListener {
        public void onSelected(int index);
    }
}
