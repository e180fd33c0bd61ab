/*
 * Shows the cached videos under one first-level book for explanation types 1 and 2. The user can
 * play a cached file, or switch to an edit mode to select cached videos and delete them. onResume
 * rebuilds the views, reloads the videos from AliDbManager and creates a new adapter every time.
 * The activity's videos and checkedStates lists are the same instances the adapter holds, so both
 * sides must keep one entry per video at matching indices. The adapter reports each check change
 * through SelectionListener, which updates the delete and select-all buttons.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Bean.LastBookBean;
import com.example.Views.CommonDialogBuilder;
import com.example.aliyunplayer.database.AliDbManager;
import com.yingedu.yxksbao.Activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The launching intent supplies oneBook, type, objectID and per. These choose which cached videos
 * are listed and whether tapping a row may start playback.
 */
public class ErrorNextVideoActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView videoList;
    private TextView editButton;
    private TextView deleteButton;
    private TextView selectAllButton;
    private TextView titleView;
    /**
     * The adapter holds this same instance. After a delete it is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing the current list.
     */
    private List<LastBookBean> videos;
    /**
     * Holds one flag per entry in videos, at the same index. The adapter writes row check changes
     * into it, and the partial delete loop reads it.
     */
    private List<Boolean> checkedStates;
    private SelectableVideoAdapter adapter;
    private AliDbManager cacheDao;
    private String bookName = "";
    private int objectId = 0;
    private int type = 0;//类型
    private RelativeLayout backLayout;
    /**
     * Passed through from the intent. A value of 0 blocks playback with a toast, a positive value
     * starts the player, and a negative value makes a row tap do nothing.
     */
    private int per = 0;
    /**
     * True when every row is checked. On a confirmed delete it selects the bulk path, which
     * removes all files and records in one call instead of deleting one vid at a time.
     */
    private boolean allSelected = false;
    /**
     * Mirrors the edit button's text, either the edit label or the cancel label. onResume reads it
     * to restore edit mode after the views and adapter are rebuilt.
     */
    private String modeLabel = "编辑";
    private LinearLayout buttonLayout;

    /**
     * The adapter calls this after every row bind and every check change, and it recomputes the
     * buttons from the size of selectedPositions. With 3 of 5 rows checked, the delete label shows
     * (3), turns red and becomes clickable, and select-all keeps the 全选 label. With 5 of 5
     * checked, allSelected becomes true and the label flips to 全不选.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged() {
            int count = adapter.getSelectedPositions().size();
            if (count > 0) {
                deleteButton.setClickable(true);
                deleteButton.setTextColor(getResources().getColor(R.color.red));
                deleteButton.setText("删除(" + count + ")");
                if (count == videos.size()) {
                    allSelected = true;
                    selectAllButton.setText("全不选");
                } else {
                    allSelected = false;
                    selectAllButton.setText("全选");
                }
            } else {
                deleteButton.setTextColor(Color.parseColor("#ff7575"));
                deleteButton.setText("删除");
                deleteButton.setClickable(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_next_video);
        cacheDao = new AliDbManager(this);
        Intent intent = getIntent();
        // This is the first-level book name passed in by KnowledgeDownloadingActivity. Every
        // database query on this screen is keyed on it.
        bookName = getIntent().getStringExtra("oneBook");
        type = getIntent().getIntExtra("type", 0);
        objectId = getIntent().getIntExtra("objectID", 0);
        per = intent.getIntExtra("per", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views and listeners are looked up and reset on every resume. Because of that, the lists,
        // the adapter and the mode below are rebuilt each time, for example after returning from
        // the player.
        bindViews();
        videos = new ArrayList<>();
        videos.clear();
        List<? extends LastBookBean> videoResults = loadVideos();
        if (videoResults == null || videoResults.size() == 0) {
            finish();
        }
        videos.addAll(videoResults);
        // Every row starts unchecked. The adapter constructor derives its selectedPositions from
        // this list.
        checkedStates = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            checkedStates.add(false);
        }
        adapter = new SelectableVideoAdapter(checkedStates, videos, this, R.layout.knowledge_downloading_item3, selectionListener);
        // Restores the mode the user was in before the pause. It reads modeLabel because bindViews
        // has just set the button text from the same field.
        switch (modeLabel) {
            case "编辑":
                adapter.setEditMode(false);
                editButton.setText("编辑");
                modeLabel = "编辑";
                buttonLayout.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                break;
            case "取消":
                adapter.setEditMode(true);
                editButton.setText("取消");
                modeLabel = "取消";
                buttonLayout.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
        }
        videoList.setAdapter(adapter);
    }

    /**
     * Collects the videos for bookName. If the database reports next-level book names, it queries
     * each name in turn and concatenates the results. Otherwise it queries the videos stored
     * directly under the first-level book.
     */
    private List<? extends LastBookBean> loadVideos() {
        List<LastBookBean> videos = new ArrayList<>();
        List<String> nextBookNames = cacheDao.queryNextBookNames(objectId, bookName, type);
        String nullValue = "";
        // A single null or empty name counts as having no next level. For example, [""] falls
        // through to queryBooksByOneBook, while ["", "A"] still loops over both names.
        if (nextBookNames != null && nextBookNames.size() != 0 &&
                (nextBookNames.size() != 1 || (nextBookNames.get(0) != null && !nextBookNames.get(0).equals(nullValue)))) {
            for (int i = 0; i < nextBookNames.size(); i++) {
                LogUtils.e("n--" + nextBookNames.get(i));
                List<LastBookBean> videoResults = cacheDao.queryLastBooks(objectId, bookName, nextBookNames.get(i), type);
                videos.addAll(videoResults);
            }

        } else {
            videos.addAll(cacheDao.queryBooksByOneBook(objectId, type, bookName));
        }
        return videos;
    }

    /**
     * Looks up the views, hides the edit-only controls and resets delete and select-all to their
     * unselected state. It then wires the back, delete, select-all and edit click handlers.
     */
    private void bindViews() {
        videoList = (ListView) findViewById(R.id.show_list);
        editButton = (TextView) findViewById(R.id.edit);
        deleteButton = (TextView) findViewById(R.id.delete_tv);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        titleView = (TextView) findViewById(R.id.jingjiang_title);
        buttonLayout.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteButton.setOnClickListener(this);
        deleteButton.setTextColor(Color.parseColor("#ff7575"));
        deleteButton.setText("删除");
        selectAllButton.setText("全选");
        deleteButton.setClickable(false);
        selectAllButton.setOnClickListener(this);
        if (type == 1) {//题目类型（1：错题精讲；2：真题精讲）
            titleView.setText("错题精讲");
        } else if (type == 2) {
            titleView.setText("真题精讲");
        }
        // The edit button's text is seeded from modeLabel, because the toggle below branches on
        // the button's text.
        editButton.setText(modeLabel);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label is the mode state. modeLabel is kept equal to it so
                // onResume can restore the mode.
                switch ((String) editButton.getText()) {
                    case "编辑":
                        adapter.setEditMode(true);
                        editButton.setText("取消");
                        modeLabel = "取消";
                        buttonLayout.setVisibility(View.VISIBLE);
                        selectAllButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        break;
                    case "取消":
                        adapter.setEditMode(false);
                        editButton.setText("编辑");
                        modeLabel = "编辑";
                        buttonLayout.setVisibility(View.GONE);
                        selectAllButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        break;
                }
                // Redraws the rows so their checkboxes pick up the new checkVisibility.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all:
                String nextLabel = "全选";
                TextView tv = (TextView) view;
                String currentLabel = tv.getText().toString();
                // Select-all checks every row through setSelectionMode, which also rebuilds
                // selectedPositions. The delete button then shows the full video count, e.g. 删除(4)
                // for four videos.
                if (currentLabel.equals("全选")) {
                    nextLabel = "全不选";
                    allSelected = true;
                    adapter.setSelectionMode(true);
                    deleteButton.setClickable(true);
                    deleteButton.setTextColor(getResources().getColor(R.color.red));
                    deleteButton.setText("删除(" + videos.size() + ")");
                } else if (currentLabel.equals("全不选")) {
                    nextLabel = "全选";
                    allSelected = false;
                    adapter.setSelectionMode(false);
                    deleteButton.setTextColor(Color.parseColor("#ff7575"));
                    deleteButton.setText("删除");
                    deleteButton.setClickable(false);
                }
                // Rebinding the visible rows calls selectionListener for each of them, which
                // recomputes the button state from the real selection count.
                adapter.notifyDataSetChanged();
                tv.setText(nextLabel);
                break;
            case R.id.delete_tv:
                // The delete only runs after the dialog is confirmed. When nothing is selected,
                // the button is just put back into its disabled state.
                int count = adapter.getSelectedPositions().size();
                if (count > 0) {
                    deleteButton.setTextColor(getResources().getColor(R.color.red));
                    new CommonDialogBuilder(this)
                            .builder()
                            .setTitle("温馨提示")
                            .setMessage("确定删除所选视频？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When every row is checked, this collects each video's vid
                                    // and encrypted path and removes them all in one call.
                                    // Otherwise it deletes only the checked indices, one vid at a
                                    // time.
                                    if (allSelected) {
                                        List<String> vids = new ArrayList<>();
                                        List<String> videoSavePaths = new ArrayList<>();
                                        for (int i = 0; i < videos.size(); i++) {
                                            videoSavePaths.add(videos.get(i).getVideoEncryptPath());
                                            vids.add(videos.get(i).getVId());
                                        }
                                        cacheDao.deleteFilesAndRecords(vids, videoSavePaths);
                                    } else {
                                        for (int i = 0; i < videos.size(); i++) {
                                            if (checkedStates.get(i)) {
                                                cacheDao.deleteVideo(videos.get(i).getVId());
                                            }
                                        }
                                    }
                                    // Reloads from the database instead of removing entries
                                    // locally, so the list shows what actually remains. videos is
                                    // refilled in place because the adapter holds the same
                                    // instance.
                                    videos.clear();
                                    List<? extends LastBookBean> videoResults = loadVideos();
                                    if (videoResults == null || videoResults.size() == 0) {
                                        finish();
                                    }
                                    videos.addAll(videoResults);
                                    // setSelectionMode(false) clears select-all and every old
                                    // flag. checkedStates is then rebuilt with one false per
                                    // remaining video, so its indices line up with videos again.
                                    adapter.setSelectionMode(false);
                                    checkedStates.clear();
                                    for (int i = 0; i < videos.size(); i++) {
                                        checkedStates.add(false);
                                    }
                                    adapter.setCheckedStates(checkedStates);
                                    adapter.notifyDataSetChanged();
                                    // Leaves edit mode and returns every control to the state that
                                    // bindViews sets up.
                                    adapter.setEditMode(false);
                                    editButton.setText("编辑");
                                    modeLabel = "编辑";
                                    deleteButton.setTextColor(Color.parseColor("#ff7575"));
                                    deleteButton.setText("删除");
                                    deleteButton.setClickable(false);
                                    buttonLayout.setVisibility(View.GONE);
                                    selectAllButton.setVisibility(View.GONE);
                                    deleteButton.setVisibility(View.GONE);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    deleteButton.setTextColor(Color.parseColor("#ff7575"));
                    deleteButton.setText("删除");
                    deleteButton.setClickable(false);
                }
                break;
        }
    }

    /**
     * The adapter uses this callback to tell the activity that the set of selected rows may have
     * changed.
     */
    public interface SelectionListener {
        public void onSelectionChanged();
    }

    /**
     * Binds each video row with its title and checkbox, and keeps checkedStates and
     * selectedPositions in step. It reports every change through the listener. While edit mode and
     * selectionMode are both on, every row is forced to show as checked.
     */
    private class SelectableVideoAdapter extends BaseAdapter {
        private List<LastBookBean> videos;
        private Context context;
        private int layoutId;
        private boolean selectionMode = false;
        private boolean editMode = false;
        private ItemHolder holder;
        /**
         * The constructor replaces this with the activity's list. Writes made here are therefore
         * visible to the activity's delete loop.
         */
        private List<Boolean> checkedStates = new ArrayList<>();
        /**
         * Holds the indices of checked rows, with no duplicates. Its size is the count shown on
         * the delete button.
         */
        private List<Integer> selectedPositions = new ArrayList<>();
        /**
         * setEditMode sets this value, and it is applied to each checkbox whenever a row is bound.
         */
        private int checkVisibility = View.GONE;
        private SelectionListener selectionListener;

        public SelectableVideoAdapter(List<Boolean> checkedStates, List<LastBookBean> videos, Context context, int layoutId, SelectionListener selectionListener) {
            this.checkedStates = checkedStates;
            this.videos = videos;
            this.context = context;
            this.layoutId = layoutId;
            this.selectionListener = selectionListener;
            selectedPositions = new ArrayList<>();
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) {
                    if (!selectedPositions.contains(i)) {
                        selectedPositions.add(i);
                    }
                }
            }
        }

        public boolean isSelectionMode() {
            return selectionMode;
        }

        /**
         * Writes the same flag into every row, then rebuilds selectedPositions from the flags.
         * Passing true selects every index; passing false clears them all.
         */
        public void setSelectionMode(boolean selectionMode) {
            this.selectionMode = selectionMode;
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.set(i, selectionMode);
            }
            setCheckedStates(checkedStates);
        }

        public List<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        public void setSelectedPositions(List<Integer> selectedPositions) {
            this.selectedPositions = selectedPositions;
        }

        public List<Boolean> getCheckedStates() {
            return checkedStates;
        }

        /**
         * Rebuilds selectedPositions from the flags, e.g. [true, false, true] gives [0, 2]. It
         * clears the existing selectedPositions list in place rather than replacing it.
         */
        public void setCheckedStates(List<Boolean> checkedStates) {
            this.checkedStates = checkedStates;
            selectedPositions.clear();
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) {
                    if (!selectedPositions.contains(i)) {
                        selectedPositions.add(i);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return videos != null ? videos.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return videos != null ? videos.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A recycled convertView brings its holder back through the view tag, but the child views
         * are still looked up again on every bind.
         */
        @Override
        public View getView(final int position, final View convertView, ViewGroup viewGroup) {
            View view = convertView;
            if (view == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(context).inflate(layoutId, null);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            holder.titleView = (TextView) view.findViewById(R.id.show);
            holder.checkBox = (CheckBox) view.findViewById(com.yalantis.ucrop.R.id.checkbox);
            holder.errorLayout = (RelativeLayout) view.findViewById(R.id.layout_error);
            final String title = videos.get(position).getTitle();
            holder.titleView.setText(title);
            holder.checkBox.setVisibility(checkVisibility);
            // The old listener is removed before setChecked. Otherwise restoring a recycled row's
            // state would fire a listener bound to a different position.
            holder.checkBox.setOnCheckedChangeListener(null);
            // While edit mode and select-all are both on, each row is drawn checked whatever its
            // stored flag says.
            if (editMode && selectionMode) {
                LogUtils.e("编辑状态下的全选");
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(checkedStates.get(position));
            }
            // Stores the drawn state back into checkedStates, syncs selectedPositions and notifies
            // the activity. Because this runs on every bind, scrolling alone re-triggers the
            // button update.
            checkedStates.set(position, holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                if (!selectedPositions.contains(position)) {
                    selectedPositions.add(position);
                }
            } else {
                if (selectedPositions.contains(position)) {
                    int index = selectedPositions.indexOf(position);
                    selectedPositions.remove(index);
                }
            }
            selectionListener.onSelectionChanged();
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    checkedStates.set(position, isChecked);
                    if (isChecked) {
                        if (!selectedPositions.contains(position)) {
                            selectedPositions.add(position);
                        }
                    } else {
                        // Unchecking any row turns select-all off. Later binds then use the stored
                        // flags instead of forcing every row checked.
                        selectionMode = false;
                        if (selectedPositions.contains(position)) {
                            int index = selectedPositions.indexOf(position);
                            selectedPositions.remove(index);
                        }
                    }
                    selectionListener.onSelectionChanged();
                }
            });
            // Outside edit mode, a tap plays the cached file if it exists. In edit mode it flips
            // the checked state of the checkbox found inside the tapped layout.
            holder.errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("data::item点击：" + videos.get(position).getTitle());
                    videos.get(position).getIsFree();
                    final String videoEncryptPath = videos.get(position).getVideoEncryptPath();
                    final String vid = videos.get(position).getVId();
                    final String videoName = videos.get(position).getTitle();

                    if (new File(videoEncryptPath).exists()) {  //视频存在
                        Intent intent = new Intent(context, PlayerVideoActivity.class);
                        intent.putExtra("url", videoEncryptPath);
                        intent.putExtra("vid", vid);
                        intent.putExtra("name", videoName);
                        if (!editMode) {
                            // The per field gates playback. A value of 0 shows a toast, a positive
                            // value starts PlayerVideoActivity with url, vid and name extras, and
                            // a negative value does nothing.
                            if (per > -1) {
                                if (per == 0) {
                                    ToastUtils.showShort("充值后才能观看缓存视频");
                                } else {
                                    context.startActivity(intent);
                                }
                            }
                        } else {
                            final CheckBox check = (CheckBox) v.findViewById(com.yalantis.ucrop.R.id.checkbox);
                            check.setChecked(!check.isChecked());
                        }

                    } else {
                        // If the file is missing, its database row is removed by path. The entry
                        // is then dropped from both shared lists at the same index, and
                        // selectedPositions is recomputed so all indices stay aligned.
                        ToastUtils.showShort("视频路径失效");
                        cacheDao.deleteByVideoSavePath(videoEncryptPath);
                        videos.remove(position);
                        checkedStates.remove(position);
                        setCheckedStates(checkedStates);
                        notifyDataSetChanged();
                    }
                }
            });
            return view;
        }

        /**
         * Only records the mode and the checkbox visibility. Callers must call
         * notifyDataSetChanged before the rows redraw.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            if (editMode) {
                checkVisibility = View.VISIBLE;
            } else {
                checkVisibility = View.GONE;
            }

        }

        /**
         * Caches the row's title, checkbox and tappable layout. It is attached to each row view
         * through its tag.
         */
        private class ItemHolder {
            private TextView titleView;
            private CheckBox checkBox;
            private RelativeLayout errorLayout;
        }
    }
}
