/*
 * Shows the second and third level of a cached book's contents as an expandable list and lets the
 * user select and delete cached videos. onCreate only reads the book name, type, object id and per
 * from the intent. Each onResume rebinds the views, reloads groups from the local database through
 * buildGroups and installs a new KnowledgeExpandAdapter, restoring browse or edit mode from
 * modeLabel. Selection lives in the adapter, and selectionListener keeps the delete and select-all
 * labels in step with its count. Deleting removes the chosen videos, rebuilds the groups and
 * returns to browse mode, or closes the screen when nothing is left.
 */
package com.example.aliyunplayer.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.ChildrenItem;
import com.example.Bean.GroupItem;
import com.example.Bean.LastBookBean;
import com.example.Views.CommonDialogBuilder;
import com.example.aliyunplayer.adapter.KnowledgeExpandAdapter;
import com.example.aliyunplayer.database.AliDbManager;
import com.yingedu.yxksbao.Activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  知识列表调转下一页，这里面还是有多级目录
 *  用知识列表adpter和javabean
 */

public class KnowledgeNextActivity extends AppCompatActivity implements View.OnClickListener {

    private ExpandableListView listView;
    private KnowledgeExpandAdapter adapter;
    private RelativeLayout backLayout;
    private LinearLayout buttonLayout;
    private TextView editText, selectAllText,deleteText;
    /**
     * Group list passed to the adapter. After a delete it is cleared and refilled in place rather
     * than replaced.
     */
    private List<GroupItem> groupItems;
    private AliDbManager localCacheHelper;
    private String bookName = "";
    /**
     * Intent extras default to 0 when absent. objectId and type filter the database queries, and
     * per is only handed on to the adapter.
     */
    private int objectId = 0, type = 0,per=0;
    /**
     * Ids of every child row, in the same group*child form the children carry; select all copies
     * this list into the adapter.
     */
    private List<String> itemIds = new ArrayList<>();
    /**
     * modeLabel holds the label the edit button shows. "编辑" means the list is browsing and "取消"
     * means edit mode is on. onResume reads it to restore the matching mode on the new adapter.
     */
    private String  modeLabel = "编辑";
    /**
     * Recomputed by buildGroups as one per child plus one per group with no children, so a group
     * with 3 children beside an empty group gives 4.
     */
    int totalCount = 0; // 所有章节总数
    /**
     * Handed to the adapter as its selection callback. It keeps the delete label showing the
     * selected count and switches the select-all label at totalCount.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged() {
            int count = adapter.getSelectedIds().size();
            if (count > 0) {
                deleteText.setClickable(true);
                deleteText.setTextColor(getResources().getColor(R.color.red));
                deleteText.setText("删除(" + count + ")");


                // Below totalCount the label offers 全选, and at exactly totalCount it offers 全不选;
                // with 2 of 4 selected it shows 全选.
                if (count < totalCount )
                    selectAllText.setText("全选");
                else if (count == totalCount)
                    selectAllText.setText("全不选");
            }else {
                // With nothing selected, delete takes the same disabled colour and label as in
                // bindViews and is made unclickable. The select-all label is left as it was.
                deleteText.setTextColor(Color.parseColor("#ff7575"));
                deleteText.setText("删除");
                deleteText.setClickable(false);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_next);
        localCacheHelper = new AliDbManager(this);
        Intent intent = getIntent();
        // bookName is null when the oneBook extra is missing and is passed to the queries as it
        // is.
        bookName = getIntent().getStringExtra("oneBook");
        type = getIntent().
                getIntExtra("type",0);
        objectId = getIntent().getIntExtra("objectID",0);
        per = intent.getIntExtra("per",0);


    }

    @Override
    protected void onResume() {
        // Views, data and adapter are all rebuilt on each resume, so data is reloaded from the
        // database. Resuming in edit mode restarts with an empty selection.
        super.onResume();
        // bindViews must run first because the mode switch below writes to the views it looks up.
        bindViews();
        groupItems = new ArrayList<>();
        groupItems.clear();

        groupItems.addAll(buildGroups());

        listView.setGroupIndicator(null);
        // A fresh adapter starts without this screen's mode, so the switch below applies it again.
        adapter = new KnowledgeExpandAdapter(this, groupItems, per,selectionListener);
            switch(modeLabel ){
                case"编辑":
                        adapter.setEditMode(false);
                        editText.setText("编辑");
                        buttonLayout.setVisibility(View.GONE);
                        selectAllText.setVisibility(View.GONE);
                        deleteText.setVisibility(View.GONE);
                    break;
                case"取消":
                        adapter.setEditMode(true);
                        // Edit mode restarts with an empty selection and every group set to state
                        // 0, the same steps the edit button takes.
                        List<String> childId2 = new ArrayList<>();
                        adapter.setSelectedIds(childId2);
                    for (int i = 0; i < groupItems.size(); i++) {
                        adapter.setItemState(groupItems.get(i), 0);
                    }
                        editText.setText("取消");
                        selectAllText.setVisibility(View.VISIBLE);
                        deleteText.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.VISIBLE);
                    break;
            }

        listView.setAdapter(adapter);

    }


    /**
     * Builds one GroupItem per second-level name with its third-level entries as children, and
     * rebuilds itemIds and totalCount as it goes. Ids are positional: group i gets id i and its
     * child j gets i*j, so child 2 of group 1 is 1*2. Ids are reassigned on every reload.
     */
    private List<? extends GroupItem> buildGroups() {

            List<GroupItem> groups = new ArrayList<>();
            itemIds = new ArrayList<>();
            totalCount = 0;

            List<String> nextBookNames = localCacheHelper.queryNextBookNames(objectId,bookName,type);
            for (int i = 0; i < nextBookNames.size(); i++) {
                String nextBookName = nextBookNames.get(i);
                LogUtils.e("data二级目录："+nextBookName);
                List<ChildrenItem> childrenItems = new ArrayList<>();
                List<LastBookBean> lastBooks = localCacheHelper.queryLastBooks(objectId, bookName, nextBookName,type);
                // A group with no third-level entries still appears with an empty child list. It
                // counts once toward totalCount but adds nothing to itemIds.
                if (lastBooks == null || lastBooks.size()==0) {// 如果三级目录为空话，要计算所有章节个数
                    ++totalCount;
                    groups.add(new GroupItem("" + i, nextBookName, childrenItems));
                    LogUtils.e("data---三级："+"："+(lastBooks == null ? 0 : lastBooks.size()));
                } else {
                    LogUtils.e("data---三级1："+"："+lastBooks.size());
                    for (int j = 0; j < lastBooks.size(); j++) {
                        itemIds.add(i + "*" + j);
                        ++totalCount;
                        // Each child takes its title, encrypted video path, video id, vid and free
                        // flag from the queried record. The vid is what delete later passes to
                        // deleteVideo.
                        childrenItems.add(new ChildrenItem(i + "*" + j, lastBooks.get(j).getTitle(),lastBooks.get(j).getVideoEncryptPath(),lastBooks.get(j).getVideoID(),lastBooks.get(j).getVId(),lastBooks.get(j).getIsFree()));
                    }
                    groups.add(new GroupItem("" + i, nextBookName, childrenItems));
                }
            }
            return groups;

    }

    /**
     * Looks up the views and resets them to browse appearance, with select-all and delete hidden
     * and delete disabled, before wiring the listeners. The edit label comes from modeLabel.
     */
    private void bindViews() {
        listView = (ExpandableListView) findViewById(R.id.show_lists);
        editText = (TextView) findViewById(R.id.edit);
        selectAllText = (TextView) findViewById(R.id.select_kall);
        deleteText = (TextView) findViewById(R.id.delete_ktv);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        selectAllText.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);

        // The activity's own onClick handles select-all and delete.
        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        deleteText.setTextColor(Color.parseColor("#ff7575"));
        deleteText.setClickable(false);
        editText.setText(modeLabel);
        selectAllText.setText("全选");
        backLayout.setOnClickListener(new View.OnClickListener() {// 返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the label currently shown rather than on modeLabel; both are set
                // together below.
                switch((String) editText.getText()){
                    case"编辑":
                        adapter.setEditMode(true);
                        // Entering edit mode clears the selection and resets every group to state
                        // 0, so no earlier marks remain.
                        List<String> childId2 = new ArrayList<>();
                        adapter.setSelectedIds(childId2);
                        for (int i = 0; i < groupItems.size(); i++) {
                            adapter.setItemState(groupItems.get(i), 0);
                        }
                        selectAllText.setText("全选");
                        editText.setText("取消");
                        modeLabel="取消";
                        selectAllText.setVisibility(View.VISIBLE);
                        deleteText.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.VISIBLE);
                        break;
                    case"取消":
                        adapter.setEditMode(false);
                        editText.setText("编辑");
                        modeLabel="编辑";
                        buttonLayout.setVisibility(View.GONE);
                        selectAllText.setVisibility(View.GONE);
                        deleteText.setVisibility(View.GONE);
                        break;
                }
                // One refresh after either branch redraws the rows in the new mode.
                adapter.notifyDataSetChanged();
            }

        });


    }




    /**
     * Joins the adapter's selected ids with commas, turning 0*1 and 2*0 into 0*1,2*0. A null or
     * empty selection leaves an empty string.
     */
    private void collectSelectedIds() {
        String joinedIds = "";
        List<String> selectedIds = adapter.getSelectedIds();
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (String id : selectedIds) {
                if (joinedIds.length() > 0) {
                    joinedIds += ",";
                }
                joinedIds+=id;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the select-all and delete views registered in bindViews.
        switch(v.getId()){
            case R.id.select_kall:
                LogUtils.e("全选---" + itemIds.size());
                String text = "全选";
                List<String> childId =new ArrayList<>();
                    TextView textView =(TextView) v;
                    // The action follows the label shown. 全选 selects every id in itemIds and sets
                    // each group to state 1, 全不选 sets an empty selection and each group to state
                    // 3, and any other label only refreshes.
                    String selectText = textView.getText().toString();
                    if (selectText.equals("全选")) {
                        childId.addAll(itemIds);
                        adapter.setSelectedIds(childId);
                        for (int i = 0; i < groupItems.size(); i++) {
                            adapter.setItemState(groupItems.get(i), 1);
                        }
                        text = "全不选";
                    }else if(selectText.equals("全不选")){
                        adapter.setSelectedIds(childId);
                        for (int i = 0; i < groupItems.size(); i++) {
                            adapter.setItemState(groupItems.get(i), 3);
                        }
                        text = "全选";
                    }

                adapter.notifyDataSetChanged();
               textView.setText(text);
                // The delete label follows the same rules as selectionListener. The select-all
                // label was already set above.
                int count = adapter.getSelectedIds().size();
                if (count > 0) {
                    deleteText.setClickable(true);
                    deleteText.setTextColor(getResources().getColor(R.color.red));
                    deleteText.setText("删除(" + count + ")");

                }else {
                    deleteText.setTextColor(Color.parseColor("#ff7575"));
                    deleteText.setText("删除");
                    deleteText.setClickable(false);
                }
               break;
            case R.id.delete_ktv:// 删除
                // The confirmation dialog opens only when at least one item is selected, and its
                // cancel button does nothing.
                if(adapter.getSelectedIds().size()>0) {
                    new CommonDialogBuilder(this).builder().setTitle("温馨提示").setMessage("确定删除所选视频？").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each child of every group whose positional id is selected has its
                            // vid deleted from the database. Ids are matched before the rebuild
                            // below, which numbers them afresh.
                            List<String> childIds = adapter.getSelectedIds();
                            for (int i = 0; i < groupItems.size(); i++) {


                                List<ChildrenItem> children = groupItems.get(i).getChildrenItems();
                                for (int j = 0; j < children.size(); j++) {
                                    String itemId = children.get(j).getId();
                                    LogUtils.e("删除1111"+children.get(j).getName());

                                    if (childIds.contains(itemId)) {
                                        LogUtils.e("删除"+children.get(j).getName());
                                        localCacheHelper.deleteVideo(children.get(j).getVid());

                                    }

                                }
                            }
                            // Groups are rebuilt from the database once all deletions are done,
                            // which also resets itemIds and totalCount.
                            groupItems.clear();
                            groupItems.addAll(buildGroups());
                            // If any group remains, the screen returns to browse mode with an
                            // empty selection and default labels. modeLabel is reset so a later
                            // resume also stays in browse mode. Otherwise the activity finishes.
                            if(groupItems != null && groupItems.size() != 0){
                                for (int i = 0; i < groupItems.size(); i++) {
                                    adapter.setItemState(groupItems.get(i), 0);
                                }

                                adapter.setEditMode(false);

                                List<String> childId1 =new ArrayList<>();
                                adapter.setSelectedIds(childId1);

                                deleteText.setTextColor(Color.parseColor("#ff7575"));
                                deleteText.setText("删除");
                                deleteText.setClickable(false);
                                selectAllText.setText("全选");
                                editText.setText("编辑");
                                modeLabel="编辑";
                                buttonLayout.setVisibility(View.GONE);
                                selectAllText.setVisibility(View.GONE);
                                deleteText.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }else{
                                finish();
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

                }
                break;

        }
    }

    /**
     * Callback given to the adapter in its constructor to report selection changes.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

}
