/*
 * Lists the download manager's unfinished tasks through DownloadListAdapter. onCreate fills the
 * list once and closes at once with a toast when nothing is pending. Otherwise it registers a
 * listener. Status callbacks from that listener push the changed task into the adapter and close
 * the screen once the adapter is empty, while onPrepared adds newly prepared tasks. The listener
 * is removed in onDestroy.
 */
package com.example.aliyunplayer.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yingedu.yxksbao.Activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理：列出下载管理器中未完成的视频，可暂停、继续、删除（见 DownloadListAdapter）。
 * 下载状态变化时刷新列表，列表为空时关闭。
 */
public class DownloadManagerActivity extends AppCompatActivity {

    private ListView listView;
    private DownloadListAdapter adapter;
    private AliyunDownloadManager downloadManager;

    /**
     * Every status event goes through refresh, including completion and error; M3U8 index updates
     * change nothing on screen.
     */
    private AliyunDownloadInfoListener downloadInfoListener = new AliyunDownloadInfoListener() {
        @Override
        public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
            addDownloadingMedias();
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo info) {
            refresh(info);
        }

        @Override
        public void onProgress(AliyunDownloadMediaInfo info, int percent) {
            refresh(info);
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo info) {
            refresh(info);
        }

        @Override
        public void onCompletion(AliyunDownloadMediaInfo info) {
            refresh(info);
        }

        @Override
        public void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId) {
            refresh(info);
        }

        @Override
        public void onWait(AliyunDownloadMediaInfo info) {
            refresh(info);
        }

        @Override
        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        LogUtils.e("data缓存管理：" + getIntent().getStringExtra("data"));
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.download_list);
        adapter = new DownloadListAdapter(this);
        listView.setAdapter(adapter);
        downloadManager = AliyunDownloadManager.getInstance(getApplicationContext());
        addDownloadingMedias();
        // The listener is added only after this check, so a screen that closes immediately never
        // starts receiving download events.
        if (adapter.getCount() == 0) {
            ToastUtils.showShort("没有正在缓存的视频");
            finish();
            return;
        }
        downloadManager.addDownloadInfoListener(downloadInfoListener);
    }

    /**
     * 把下载管理器中未完成的视频加入列表（已在列表中的不重复加入）
     */
    private void addDownloadingMedias() {
        // Tasks reported as Complete are left out. addItems skips tasks that are already listed,
        // so the repeated calls from onPrepared do not duplicate rows.
        List<AliyunDownloadMediaInfo> downloading = new ArrayList<>();
        for (AliyunDownloadMediaInfo info : downloadManager.getDownloadingMedias()) {
            if (info.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
                downloading.add(info);
            }
        }
        adapter.addItems(downloading);
    }

    private void refresh(AliyunDownloadMediaInfo info) {
        // The count is checked after the adapter update, so the screen closes as soon as the last
        // row leaves the list.
        adapter.updateItem(info);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal, later download events would still call refresh and finish on a
        // destroyed activity.
        downloadManager.removeDownloadInfoListener(downloadInfoListener);
    }
}
