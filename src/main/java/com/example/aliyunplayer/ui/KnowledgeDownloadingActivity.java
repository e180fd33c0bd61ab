/*
 * Lists the first-level book names that have cached videos for one object and explanation type,
 * and opens the next screen for the tapped name. On every resume it rebuilds the views, queries
 * AliDbManager through loadTitles and sets a new TitleAdapter. A tap forwards the chosen name
 * together with objectID, per and type. Type 0 opens KnowledgeNextActivity, and types 1 and 2 open
 * ErrorNextVideoActivity. When no names are found it shows a toast and the empty layout, then
 * closes.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.aliyunplayer.database.AliDbManager;
import com.yingedu.yxksbao.Activity.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.table.DbModel;

public class KnowledgeDownloadingActivity extends AppCompatActivity {
    private ListView listView;
    private TitleAdapter adapter;
    private List<String> titles;
    private RelativeLayout backLayout;
    private RelativeLayout emptyLayout;
    private AliDbManager cacheDao;
    /**
     * Read from the first queryAliInfo row, it decides which query supplies the names.
     */
    private String levelNum;
    private int objectId = 0;
    private int type = 0;
    /**
     * Static, so it is shared across instances of this activity. loadTitles clears and refills it
     * only when levelNum is "1".
     */
    private static List<DbModel> records = new ArrayList<>();
    private TextView titleView;
    /**
     * Not interpreted here; it is passed through unchanged to the next screen.
     */
    private int per = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_downloading);
        cacheDao = new AliDbManager(this);
        Intent intent = getIntent();
        objectId = intent.getIntExtra("objectID", 0);
        type = intent.getIntExtra("type", 0);
        per = intent.getIntExtra("per", 0);

        LogUtils.e("data::type:" + type + ";object:" + objectId + ";per:" + per);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the names reflect any deletions made on the next screen.
        bindViews();
        titles = new ArrayList<>();
        titles.clear();
        titles.addAll(loadTitles());
        if (titles != null && titles.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.showShort("没有找到您缓存的视频哦");
            emptyLayout.setVisibility(View.VISIBLE);
            finish();
        }

        adapter = new TitleAdapter(titles, this, R.layout.knowledge_downloading_item0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stays KnowledgeNextActivity for any type other than 1 or 2.
                Class cls = KnowledgeNextActivity.class;
                LogUtils.e("type---" + type);
                switch (type) {//题目类型（0：考点精讲；1：错题精讲；2：真题精讲）
                    case 0:
                        cls = KnowledgeNextActivity.class;
                        break;
                    case 1:
                    case 2:
                        cls = ErrorNextVideoActivity.class;
                        break;
                }
                Intent intentTemp = new Intent(KnowledgeDownloadingActivity.this, cls);
                // The next screen uses this name as the key for its own queries.
                intentTemp.putExtra("oneBook", titles.get(i));//一级名称
                intentTemp.putExtra("objectID", objectId);
                intentTemp.putExtra("per", per);
                intentTemp.putExtra("type", type);
                startActivity(intentTemp);
                LogUtils.e("一级目录-1111---" + levelNum + "-----" + levelNum.equals("1") + "---------" + (type == 1 || type == 2));
            }
        });

    }

    /**
     * If the first aliInfo row has levelNum "1", the names come from the oneBook column of
     * queryBookList. For any other value they come from queryOneBookNames. With no aliInfo rows,
     * the result is empty.
     */
    private List<String> loadTitles() {
        List<String> oneBookNames = new ArrayList<>();
        List<DbModel> videoResults = cacheDao.queryAliInfo(type, objectId);
        if (videoResults != null && videoResults.size() > 0) {
            levelNum = videoResults.get(0).getString("levelNum");
            if ("1".equals(levelNum)) {
                records.clear();
                records.addAll(cacheDao.queryBookList(objectId, type));
                if (records != null) {
                    for (int i = 0; i < records.size(); i++) {
                        oneBookNames.add(records.get(i).getString("oneBook"));
                    }
                }
            } else {
                oneBookNames.addAll(cacheDao.queryOneBookNames(objectId, type));
            }
        }
        for (int i = 0; i < oneBookNames.size(); i++) {
            LogUtils.e("data考点精讲一级目录：" + oneBookNames.get(i));
        }
        return oneBookNames;
    }

    /**
     * Returns the stored record at index i, or null when i is past the end of the list.
     */
    private DbModel getRecord(int i) {
        LogUtils.e("videoinfo====" + records.get(i).getString("oneBook"));
        return records != null && records.size() - 1 >= i ? records.get(i) : null;
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.downloading_list0);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        emptyLayout = (RelativeLayout) findViewById(R.id.video_empty);
        titleView = (TextView) findViewById(R.id.title_tv);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title text follows type. Any type other than 0, 1 or 2 leaves it empty.
        String titleName = "";
        switch (type) {
            case 0:
                titleName = "考点精讲";
                break;
            case 1:
                titleName = "错题精讲";
                break;
            case 2:
                titleName = "真题精讲";
                break;
        }
        titleView.setText(titleName);
    }

    /**
     * Shows one text row per name. It holds the same titles list that the click handler indexes
     * into, so row i always corresponds to titles.get(i).
     */
    private class TitleAdapter extends BaseAdapter {
        private List<String> titles;
        private Context context;
        private int layoutId;
        private TitleHolder holder;

        public TitleAdapter(List<String> titles, Context context, int layoutId) {
            this.titles = titles;
            this.context = context;
            this.layoutId = layoutId;
        }


        @Override
        public int getCount() {
            return titles != null ? titles.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return titles != null ? titles.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView brings back its holder, and the text view is looked up again and
         * refilled with the name at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                holder = new TitleHolder();
                view = LayoutInflater.from(context).inflate(layoutId, null);
                view.setTag(holder);
            } else {
                holder = (TitleHolder) view.getTag();
            }
            holder.titleView = (TextView) view.findViewById(R.id.show);
            holder.titleView.setText(titles.get(position));
            return view;
        }

        private class TitleHolder {
            private TextView titleView;

        }
    }
}
