/*
 * Lists media that the shared download manager is caching, one row per item, and turns each row's
 * buttons into calls on that manager, a remote play-auth request and the local database. Items
 * enter through addItem or addItems, which drop entries already present. updateItem copies
 * progress, status and save path from a fresh media info onto the matching entry. Each row's bind
 * renders cover, title, size text, progress and status, and wires its start, stop and remove
 * buttons to the item it shows. Removing the last item, by remove or by start on a finished item,
 * finishes the hosting activity, so the context passed in must be an Activity.
 */
package com.example.aliyunplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.google.gson.Gson;
import com.blankj.utilcode.util.LogUtils;
import com.squareup.picasso.Picasso;
import com.example.Bean.httpbean.AuthorPlayBean;
import com.example.aliyunplayer.database.entity.DownloadInfoRecord;
import com.example.aliyunplayer.database.AliDbManager;
import com.example.common.http.HttpCallback;
import com.example.common.http.HttpHelper;
import com.yingedu.yxksbao.Activity.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 正在缓存的视频下载列表适配器
 */
public class DownloadListAdapter extends BaseAdapter {

    private static final String TAG = DownloadListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Backing list for the rows. containsItem keeps duplicates out of it, and the start, remove
     * and updateItem paths delete from it in place.
     */
    private List<AliyunDownloadMediaInfo> items = new ArrayList<>();
    /**
     * Manager instance obtained once from the application context and used by the stop and remove
     * buttons.
     */
    private final AliyunDownloadManager downloadManager;


    /**
     * The context is kept as given for Picasso, toasts, database helpers and the cast to Activity;
     * only the manager lookup uses its application context.
     */
    public DownloadListAdapter(Context context) {
        this.context = context;
        downloadManager = AliyunDownloadManager.getInstance(this.context.getApplicationContext());
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an item's id changes when rows before it are removed.
        return position;
    }

    /**
     * Adds one item and refreshes the list. An item that containsItem reports as present is
     * ignored without a refresh.
     */
    public void addItem(AliyunDownloadMediaInfo mediaInfo) {
        if (!containsItem(mediaInfo)) {
            items.add(mediaInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Skips entries that match existing rows or earlier entries of the same list, then refreshes
     * once even if nothing was added.
     */
    public void addItems(List<AliyunDownloadMediaInfo> list) {
        for (AliyunDownloadMediaInfo mediaInfo : list) {
            if (!containsItem(mediaInfo)) {
                items.add(mediaInfo);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Two entries count as the same download when format, quality, vid and the encryption flag all
     * match. The argument's format, quality and vid must be non-null, since equals is called on
     * them. Each check scans the whole list.
     */
    private boolean containsItem(AliyunDownloadMediaInfo mediaInfo) {
        for (AliyunDownloadMediaInfo info : items) {
            if (mediaInfo.getFormat().equals(info.getFormat())
                    && mediaInfo.getQuality().equals(info.getQuality())
                    && mediaInfo.getVid().equals(info.getVid())
                    && mediaInfo.isEncripted() == info.isEncripted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Convert-view recycling: a row is inflated only when none is offered, and its
            // ViewHolder is stored as the tag so later calls reuse the looked-up child views.
            convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.adapter_item_download, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        // Each row gets a distinct view id, the fixed base value plus its position, so position 2
        // gets base + 2.
        convertView.setId(0x7f0e0004 +position);
        return convertView;
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller that changes it must call
     * notifyDataSetChanged itself.
     */
    public List<AliyunDownloadMediaInfo> getItems() {
        return items;
    }

    /**
     * Holds one row's child views. As an inner class, its listeners reach the adapter's items,
     * context and manager directly.
     */
    private class ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView sizeText;
        private TextView statusText;
        private Button startButton;
        private Button stopButton;
        private Button removeButton;
        private ProgressBar progressBar;


        public ViewHolder(View convertView) {
            cover = (ImageView) convertView.findViewById(R.id.cover);
            title = (TextView) convertView.findViewById(R.id.title);
            sizeText = (TextView) convertView.findViewById(R.id.data);
            statusText = (TextView) convertView.findViewById(R.id.status);
            progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            startButton = (Button) convertView.findViewById(R.id.start);
            stopButton = (Button) convertView.findViewById(R.id.stop);
            removeButton = (Button) convertView.findViewById(R.id.remove);

        }

        /**
         * Fills the row from info and replaces all three click listeners, so a recycled row acts
         * on the item it now shows rather than the one it showed before.
         */
        public void bind(final AliyunDownloadMediaInfo info) {
            String coverUrl = info.getCoverUrl();


            // A null or empty cover URL falls back to the bundled default cover.
            if (!TextUtils.isEmpty(coverUrl)) {
                Picasso.with(context).load(coverUrl).into(cover);
            } else {
                Picasso.with(context).load(R.drawable.default_cover).into(cover);


            }
            title.setText(info.getTitle());


            // getSizeStr must be non-null here because its length is taken before any formatting.
            int dataLength = info.getSizeStr().length();
            int size = info.getSize();
            LogUtils.e("-------大小：："+info.getTitle()+"----"+info.getSizeStr());
            int downloadSize = 0;

            VcPlayerLog.d(TAG, "progress = " + info.getProgress());
            // Downloaded amount in K: size is divided by 100 in integer math, scaled by the
            // percent progress, then divided by 1024. For size 10485760 at progress 50, 104857 *
            // 50 = 5242850, and 5242850 / 1024 truncates to 5119.
            downloadSize = (int) (size / 100 * info.getProgress() / 1024f);
            String downloadedText;

            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(1);
            // Below 1024 the amount is shown in K. Otherwise it is divided by 1024 and shown with
            // at most one decimal: 5119 / 1024 = 4.999, which formats as 5M.
            if (downloadSize < 1024) {
                downloadedText = nf.format(downloadSize) + "K";
            } else {
                downloadedText = nf.format(downloadSize / 1024f) + "M";
            }

            // Size strings longer than three characters are cut to their first three characters
            // plus the second-to-last character. For 123.45MB that gives 123 and M, so the text
            // reads, for example, 5M/123M. Shorter strings are appended whole.
            if (dataLength > 3) {
                String sizeHead = info.getSizeStr().substring(0, 3);
                String sizeUnit = info.getSizeStr().substring(dataLength - 2, dataLength - 1);
                LogUtils.e("-------大小：："+info.getTitle()+"----substring----"+sizeHead+"-------------substring1-------"+sizeUnit);

                sizeText.setText(downloadedText + "/" + sizeHead+ sizeUnit);
            }else {
                sizeText.setText(downloadedText + "/" + info.getSizeStr());
            }

            progressBar.setProgress(info.getProgress());


            // Label kept when the status matches none of the listed cases.
            String status = "暂停";

            // Start shows only for Error, Stop and unlisted states. Stop shows for Idle, Start,
            // Wait and Prepare. Neither shows for Complete. The remove button is not touched, so
            // it stays visible in every state.
            switch (info.getStatus()) {
                case Idle:
                    status = "空闲";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    break;
                case Error:
                    status = "错误";
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    break;
                case Complete:
                    status = "完成";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    break;
                case Stop:
                    status = "已暂停";
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    break;
                case Start:
                    status = "下载中";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    break;
                case Wait:
                    status = "等待中";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    break;
                case Prepare:
                    status = "准备";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    break;
            }

            statusText.setText(status);

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("点击开始");
                    // The status is read when the button is clicked, not when the row was bound.
                    if (info.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                        Toast.makeText(context.getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                        items.remove(info);
                        notifyDataSetChanged();
                        // A finished item is saved as a DownloadInfoRecord, and its isSave field
                        // in aliInfo is set to 1.
                        DownloadInfoRecord record = new DownloadInfoRecord(info);
                        AliDbManager localCacheHelper = new AliDbManager(context);
                        localCacheHelper.saveDownloadMedia(record);
                        localCacheHelper.updateIntField(info.getVid(),"aliInfo","isSave",1);
                        // Finishing on an empty list casts the context to Activity, which throws
                        // ClassCastException for any other context.
                        if (getCount() == 0) {
                            ((Activity) context).finish();
                        }
                    } else {
                        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder =
                                new AliyunPlayAuth.AliyunPlayAuthBuilder();
                        aliyunPlayAuthBuilder.setVid(info.getVid());

                        Map<String, String> param = new HashMap<>();
                        // The request sends only the vid, under the videoId key. The JSON response
                        // must hold data.playAuth.
                        param.put("videoId", info.getVid());

                        // The request is asynchronous, so the download is prepared only inside
                        // onSuccess. onError here only logs after the base handling.
                        HttpHelper.post("https://api-test.example:9206/api/cacheVideo/singVideoUrl", param, new HttpCallback() {
                            @Override
                            public void onSuccess(Object object) {

                                String responseJson = (String)object;

                                super.onSuccess(responseJson);

                                Gson gson = new Gson();

                                LogUtils.e("下载playouth----" + responseJson);
                                // The response object is cast to String and parsed with Gson.
                                // getData() must be non-null, or reading playAuth throws.
                                AuthorPlayBean bean = gson.fromJson(responseJson, AuthorPlayBean.class);
                                String playAuth = bean.getData().getPlayAuth();

                                LogUtils.e("下载playouth----" + playAuth);
                                AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder =
                                        new AliyunPlayAuth.AliyunPlayAuthBuilder();
                                aliyunPlayAuthBuilder.setVid(info.getVid());
                                aliyunPlayAuthBuilder.setPlayAuth(playAuth);
                                // The auth passed to prepareDownloadMedia carries the vid, the
                                // fetched playAuth and the quality FD; the row's info object
                                // itself is not passed.
                                aliyunPlayAuthBuilder.setQuality("FD");
                                AliyunPlayAuth aliyunPlayAuth = aliyunPlayAuthBuilder.build();
                                AliyunDataSource.AliyunDataSourceBuilder aliyunDataSourceBuilder = new AliyunDataSource.AliyunDataSourceBuilder(context);
                                aliyunDataSourceBuilder.setVideoId(info.getVid());
                                AliyunDownloadManager.getInstance(context).prepareDownloadMedia(aliyunPlayAuth);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                LogUtils.e("下载---" + ex.toString());
                            }
                        });

                    }

                }

            });

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("点击停止");
                    // Stopping only asks the manager. This listener does not change info or redraw
                    // the row.
                    downloadManager.stopDownloadMedia(info);
                }
            });


            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The vid is deleted from the database and the download removed from the
                    // manager before the row is dropped. Finishing on an empty list comes last.
                    AliDbManager localCacheHelper = new AliDbManager(context);
                    localCacheHelper.deleteVideo(info.getVid());
                    downloadManager.removeDownloadMedia(info);
                    items.remove(info);
                    notifyDataSetChanged();
                    if (getCount() == 0) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    /**
     * Finds the first entry with the same vid, quality and format, ignoring the encryption flag
     * that containsItem also compares, and copies save path, progress and status onto it. A
     * Complete update removes that entry, and no match leaves the list unchanged. This method does
     * not call notifyDataSetChanged itself.
     */
    public void updateItem(AliyunDownloadMediaInfo mediaInfo) {
        AliyunDownloadMediaInfo existing = null;
        for (AliyunDownloadMediaInfo info : items) {
            if (info.getVid().equals(mediaInfo.getVid()) && info.getQuality().equals(mediaInfo.getQuality())
                    && info.getFormat().equals(mediaInfo.getFormat())) {
                existing = info;
                break;
            }
        }
        if (existing != null) {
            existing.setSavePath(mediaInfo.getSavePath());
            existing.setProgress(mediaInfo.getProgress());
            existing.setStatus(mediaInfo.getStatus());
            if (mediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                items.remove(existing);
            }
        }
    }

}
