/*
 * Renders each AudioBean as a row with a voice icon and a duration, and turns a tap into play or
 * stop on the shared Mp3Player instance. While playing, a Runnable on a Handler fires every
 * second. It counts remainingMs down into the row's length text and restores the row once the
 * count passes zero. The playing flag, remainingMs and voiceAnim are fields of the adapter, so all
 * rows share one playback state. A tap on any row while something plays takes the stop branch.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Player;
import com.buihha.audiorecorder.TimeText;
import com.example.Bean.AudioBean;
import com.example.helper.AudioRecordHelper;
import com.yingedu.yxksbao.Activity.R;

import java.util.List;

public class AudioAdapter extends BaseListAdapter {
    private AnimationDrawable voiceAnim;
    /**
     * One flag for the whole adapter, not one per row. It is true from a start tap until a stop
     * tap or until the countdown passes zero.
     */
    private boolean playing = false;
    private Mp3Player player = Mp3Player.getInstance();
    private long remainingMs;
    private AudioRecordHelper audioHelper;

    public AudioAdapter(Context context, @LayoutRes int resId) {
        super(context, resId);
    }

    public AudioAdapter(Context context, @LayoutRes int resId, List objects) {
        super(context, resId, objects);
        audioHelper = new AudioRecordHelper(context);
    }

    public long getRemainingMs() {
        return remainingMs;
    }

    /**
     * A tap on a row overwrites whatever value is set here with that item's length.
     */
    public void setRemainingMs(long remainingMs) {
        this.remainingMs = remainingMs;
    }


    @Override
    protected void convert(BaseViewHolder holder, Object entity, int position) {
        bindHolder((AudioViewHolder) holder,
                (AudioBean) entity, position);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent, View itemView) {
        return createHolder(parent, itemView);
    }


    protected AudioViewHolder createHolder(ViewGroup parent, View itemView) {
        return new AudioViewHolder(itemView);
    }

    /**
     * Created with the constructing thread's Looper. It only runs posted Runnables; handleMessage
     * adds nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    protected void bindHolder(final AudioViewHolder holder, final AudioBean item, int position) {


        // Built anew on each bind, capturing that row's holder and item. Worked example with
        // getLength() 3000: the ticks show 2000, 1000, 0 and -1000. At -1000 playing is cleared,
        // but the next tick was already posted. That tick takes the else branch, resets the icon
        // and text, and stops rescheduling.
        final Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    remainingMs = remainingMs - 1000;
                    holder.lengthText.setText(TimeText.format(remainingMs));
                    handler.postDelayed(this, 1000);//设置延迟时间，此处是1秒
                    if (remainingMs < 0) {
                        playing = false;
                        holder.lengthText.setText(item.getAudioLenInList());
                        voiceAnim.stop();
                        holder.voiceIcon.setVisibility(View.VISIBLE);
                        holder.animView.setVisibility(View.GONE);
                    }

                } else {
                    voiceAnim.stop();
                    holder.voiceIcon.setVisibility(View.VISIBLE);
                    holder.animView.setVisibility(View.GONE);
                    holder.lengthText.setText(item.getAudioLenInList());


                }
            }
        };

        holder.recordedLayout.setVisibility(View.VISIBLE);
        holder.voiceIcon.setBackgroundResource(R.drawable.voice);
        holder.lengthText.setText(item.getAudioLenInList());
        holder.recordedLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reset on every tap, in both branches, from the item's length.
                remainingMs = item.getLength();
                if (!playing) {
                    playing = true;
                    // The cast needs animView's background to be an AnimationDrawable; voiceAnim
                    // then points at the most recently started row.
                    voiceAnim = (AnimationDrawable) holder.animView.getBackground();
                    holder.animView.setVisibility(View.VISIBLE);
                    holder.voiceIcon.setVisibility(View.GONE);
                    voiceAnim.start();
                    // If the shared player is already busy, this tap only stops it and posts no
                    // tick. The animation then runs until a later tap on a row takes the stop
                    // branch.
                    if (player.isPlaying()) {
                        player.stop();
                    } else {
                        player.play(item.getPath());
                        handler.postDelayed(progressTask, 1000);//设置延迟时间，此处是1秒
                    }
                } else {
                    playing = false;
                    voiceAnim.stop();
                    holder.voiceIcon.setVisibility(View.VISIBLE);
                    holder.animView.setVisibility(View.GONE);
                    player.stop();
                    holder.lengthText.setText(item.getAudioLenInList());
                    // Drops the tick already queued, so a start within the second runs one
                    // countdown, and runs the reset branch now.
                    handler.removeCallbacks(progressTask);
                    handler.post(progressTask);
                }
            }
        });
    }

    /**
     * Stops the audio only; the playing flag, the animation and any queued tick are left as they
     * are.
     */
    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public class AudioViewHolder extends BaseViewHolder {
        private ImageView animView;
        private LinearLayout recordedLayout;//当有录音时显示出播放布局，点击播放音频
        private TextView lengthText;//播放布局中显示播音频时常
        private ImageView voiceIcon;//播放布局中显示的话筒图标

        public AudioViewHolder(View itemView) {
            super(itemView);
            animView = (ImageView) itemView.findViewById(R.id.iv_voice_anim);
            recordedLayout = (LinearLayout) itemView.findViewById(R.id.layout_recorded);
            lengthText = (TextView) itemView.findViewById(R.id.tv_recorded_voice_length);
            voiceIcon = (ImageView) itemView.findViewById(R.id.iv_voice);

        }
    }


}
