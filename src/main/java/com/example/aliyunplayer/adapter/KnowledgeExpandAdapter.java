/*
 * Binds GroupItem rows and their ChildrenItem rows to an ExpandableListView and keeps the edit
 * selection in two structures: selectedIds, the ids of checked children, and groupStates, which
 * maps a group id to a state constant. Group checkbox clicks go through setItemState and child
 * clicks through toggleChild; both refresh the list and call the SelectionListener. Rows read both
 * structures back when drawn, so these structures, not the CheckBoxes, hold the selection. Outside
 * edit mode a child click opens PlayerVideoActivity on the saved file, gated by per.
 */
package com.example.aliyunplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Bean.ChildrenItem;
import com.example.Bean.GroupItem;
import com.example.aliyunplayer.database.AliDbManager;
import com.example.aliyunplayer.ui.KnowledgeNextActivity;
import com.example.aliyunplayer.ui.PlayerVideoActivity;
import com.yingedu.yxksbao.Activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考点精讲缓存列表（二级目录为组，三级目录的视频为子项）
 * 编辑状态下可勾选子项，选中的子项id（"组*子项"）保存在 selectedIds 中，每次变化都通知 selectionListener。
 * 组的勾选状态：STATE_DEFAULT 初始、STATE_ALL 全部选中、STATE_PART 部分选中、STATE_NONE 全部取消。
 * 非编辑状态下点击子项播放本地缓存视频。
 */
public class KnowledgeExpandAdapter extends BaseExpandableListAdapter {

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ALL = 1;
    public static final int STATE_PART = 2;
    public static final int STATE_NONE = 3;

    private Context context;
    private List<GroupItem> groupItems;
    /**
     * Passed in by the activity and read only when a child is clicked outside edit mode.
     */
    private int per;
    private KnowledgeNextActivity.SelectionListener selectionListener;
    /**
     * setEditMode only stores the flag, so the caller must refresh the list before the checkboxes
     * appear or disappear.
     */
    private boolean editMode = false;
    /**
     * Holds ids in the group*child form of ChildrenItem; because it is a list, contains and remove
     * scan it from the start.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Groups that were never set here read as STATE_DEFAULT through getItemState.
     */
    private Map<String, Integer> groupStates = new HashMap<>();
    private AliDbManager localCacheHelper;

    public KnowledgeExpandAdapter(Context context, List<GroupItem> groupItems, int per,
                                  KnowledgeNextActivity.SelectionListener selectionListener) {
        this.context = context;
        this.groupItems = groupItems;
        this.per = per;
        this.selectionListener = selectionListener;
        this.localCacheHelper = new AliDbManager(context);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Returns the live list, so changes the caller makes show in the checkboxes on the next
     * refresh.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<String> selectedIds) {
        // Replaces the list but leaves groupStates as it is, so group checkboxes keep their
        // previous state.
        this.selectedIds = selectedIds;
    }

    /**
     * 设置组的勾选状态：STATE_ALL 选中组内全部子项，STATE_NONE 取消组内全部子项，
     * 其他状态只记录状态，不改变选中的子项
     */
    public void setItemState(GroupItem groupItem, int state) {
        // The state is stored first, even when the group has no children, so the group box still
        // reflects the click.
        groupStates.put(groupItem.getId(), state);
        List<ChildrenItem> children = groupItem.getChildrenItems();
        if (children == null) {
            return;
        }
        for (ChildrenItem child : children) {
            if (state == STATE_ALL) {
                // The contains check keeps the list free of duplicates when a group is selected
                // twice.
                if (!selectedIds.contains(child.getId())) {
                    selectedIds.add(child.getId());
                }
            } else if (state == STATE_NONE) {
                // remove(Object) drops the first occurrence, and since there are no duplicates,
                // that clears the child.
                selectedIds.remove(child.getId());
            }
        }
    }

    public int getItemState(GroupItem groupItem) {
        Integer state = groupStates.get(groupItem.getId());
        return state != null ? state : STATE_DEFAULT;
    }

    @Override
    public int getGroupCount() {
        return groupItems != null ? groupItems.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null child list reads as having no children.
        List<ChildrenItem> children = groupItems.get(groupPosition).getChildrenItems();
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check is needed here because the list asks only for positions below
        // getChildrenCount, which is 0 for a null list.
        return groupItems.get(groupPosition).getChildrenItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; because hasStableIds is false, the list does not rely on
        // them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.knowledge_expand_group, parent, false);
            holder = new GroupHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.group_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        final GroupItem groupItem = groupItems.get(groupPosition);
        holder.nameView.setText(groupItem.getName());
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Checked only for STATE_ALL, so STATE_PART shows as unchecked and the box cannot show a
        // partial selection.
        holder.checkBox.setChecked(getItemState(groupItem) == STATE_ALL);
        // A click listener rather than a change listener, so the setChecked call above does not
        // fire it when a recycled row is rebound.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already flipped when onClick runs, so isChecked is the new
                // state: checking selects all children and unchecking clears them.
                setItemState(groupItem, ((CheckBox) v).isChecked() ? STATE_ALL : STATE_NONE);
                notifyDataSetChanged();
                selectionListener.onSelectionChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.knowledge_expand_child, parent, false);
            holder = new ChildHolder();
            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.layout_child);
            holder.nameView = (TextView) convertView.findViewById(R.id.child_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final GroupItem groupItem = groupItems.get(groupPosition);
        final ChildrenItem child = groupItem.getChildrenItems().get(childPosition);
        holder.nameView.setText(child.getName());
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Set from selectedIds every time, because a recycled CheckBox still holds the state of
        // the row it showed before.
        holder.checkBox.setChecked(selectedIds.contains(child.getId()));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling from the box updates selectedIds, and the refresh in toggleChild then
                // redraws the box from that list.
                toggleChild(groupItem, child);
            }
        });
        holder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("data::item点击：" + child.getName());
                final String videoEncryptPath = child.getPath();
                // The file is checked on every click, not when the list was built.
                if (videoEncryptPath != null && new File(videoEncryptPath).exists()) {  //视频存在
                    if (!editMode) {
                        Intent intent = new Intent(context, PlayerVideoActivity.class);
                        // The player gets the saved file path under the key url, together with the
                        // child's vid and name.
                        intent.putExtra("url", videoEncryptPath);
                        intent.putExtra("vid", child.getVid());
                        intent.putExtra("name", child.getName());
                        // For example, per 0 shows the top-up toast and stays, per 3 opens the
                        // player, and per -1 does nothing at all.
                        if (per > -1) {
                            if (per == 0) {
                                ToastUtils.showShort("充值后才能观看缓存视频");
                            } else {
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        // In edit mode a tap anywhere on the row toggles the selection, the same
                        // as the checkbox.
                        toggleChild(groupItem, child);
                    }
                } else {
                    ToastUtils.showShort("视频路径失效");
                    // A missing file removes the database row saved under that path.
                    localCacheHelper.deleteByVideoSavePath(videoEncryptPath);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * 切换子项的选中状态，并据此更新组的状态
     */
    private void toggleChild(GroupItem groupItem, ChildrenItem child) {
        if (selectedIds.contains(child.getId())) {
            selectedIds.remove(child.getId());
        } else {
            selectedIds.add(child.getId());
        }
        // Recounts the group's checked children from selectedIds instead of keeping a counter, so
        // the count also covers changes made elsewhere.
        int selected = 0;
        List<ChildrenItem> children = groupItem.getChildrenItems();
        // children is not null here, because the child row that called this came from this list.
        for (ChildrenItem item : children) {
            if (selectedIds.contains(item.getId())) {
                selected++;
            }
        }
        // For example, 2 of 5 checked gives STATE_PART, 5 of 5 gives STATE_ALL and 0 gives
        // STATE_NONE; the group box then shows checked only for STATE_ALL.
        int state = selected == 0 ? STATE_NONE : (selected == children.size() ? STATE_ALL : STATE_PART);
        groupStates.put(groupItem.getId(), state);
        notifyDataSetChanged();
        selectionListener.onSelectionChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupHolder {
        private TextView nameView;
        private CheckBox checkBox;
    }

    private static class ChildHolder {
        private RelativeLayout childLayout;
        private TextView nameView;
        private CheckBox checkBox;
    }
}
