package com.example.Activity;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Views.CommonDialogBuilder;
import com.example.Views.IconFontTextView;
import com.example.aliyunplayer.AliyunDownloadHelper;
import com.example.aliyunplayer.database.AliDbManager;
import com.example.common.AppActions;
import com.example.video.util.NetworkTypeUtil;
import com.yingedu.yxksbao.Activity.R;
import java.util.List;
import java.util.Map;

/**
 * This activity hosts the video screen, covering play and pause, seeking, speed, network-dependent
 * autoplay, and the download, pause or delete button for Aliyun videos.
 */
public class MainActivity extends FragmentActivity implements
		SensorEventListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		View.OnClickListener {

    public static final int DEFAULT_LIMIT = 800;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static boolean isDebug = false;
	public static final int REQUEST_CODE = 1111;
	private static final int REQUEST_CODE_SECONDARY = 8327;
	private static int sCounter;

	private SeekBar seekBar;
	private String currentVideoId = "";
	/**
	 * This is evaluated once, when the object is built, while currentVideoId is still "". Later
	 * assignments to currentVideoId do not change this path.
	 */
	private String videoFilePath = dataDirPath
			+ "/"
			+ currentVideoId + ".mp4";
	private boolean isAliyunVideo = false;
	private String aliyunVideoId;
	private String aliyunPlayAuth;
	private IconFontTextView mDownloadButton;
	/**
	 * This flag is static, so every instance of the activity sees the same value.
	 */
	private static boolean isCacheDialogShowing = false;
	private AliyunVodPlayer vodPlayer;
	private boolean isLocked = false;
	private boolean isConnected = false;
	private boolean isScrolling = false;
	private String batchDownloadData;
	private boolean isAutoPlay;
	private boolean isCountdownActive = false;
	private boolean isGuidePlaying;
	private boolean isClicked;
	private RelativeLayout controlLayout;
	private Handler handler;


	/**
	 * This method attaches all player and control listeners, then prepares one of three sources. A
	 * cached Aliyun video plays from the stored file URL. An uncached Aliyun video streams via vid
	 * and play auth at "LD". Any other video plays videoPath as a local source. vodPlayer,
	 * seekBar, handler and controlLayout must be non-null before the call. isAliyunVideo,
	 * aliyunVideoId and aliyunPlayAuth must already be set.
	 */
	private void playVideo2(String videoPath) {
		// The download config is applied only on the first call. isScrolling is then set to true,
		// so later calls skip this block and keep the first config.
		if (!isScrolling) {
			AliyunDownloadConfig configs = new AliyunDownloadConfig();
			String downloadDir = getFilesDir().getAbsolutePath()
					+ "/encryptedApp.dat";
			configs.setSecretImagePath(downloadDir);
			downloadDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/yxksbdp/yingBase/save/";
			configs.setDownloadDir(downloadDir);
			configs.setMaxNums(3);
			AliyunDownloadManager.getInstance(this).setDownloadConfig(configs);
			isScrolling = true;
		}

		LogUtils.e("下个视频initAliPlayer(1):isClicked" + isClicked);
		vodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
			@Override
			public void onLoadStart() {
				View viewById = findViewById(R.id.progress_layout);
				viewById.setBackgroundColor(getResources().getColor(R.color.transparent));
				viewById.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadEnd() {
				View viewById = findViewById(R.id.progress_layout);
				viewById.setBackgroundColor(getResources().getColor(R.color.balck));
				TextView textView1 = (TextView) findViewById(R.id.test_pro);
				textView1.setText("");
				viewById.setVisibility(View.GONE);
				if (!isCacheDialogShowing){
					vodPlayer.stop();
				}
			}

			@Override
			public void onLoadProgress(int i) {
				TextView textView1 = (TextView) findViewById(R.id.test_pro);
				textView1.setText(i + "%");
			}
		});


		mDownloadButton = (IconFontTextView) findViewById(R.id.btn_download_video);
		// 播放
        final ImageView startPauseButton = (ImageView) findViewById(R.id.start_pause);
        // This is the continue path for the branches below that turned autoplay off. It hides the
        // reminder, resumes, shows the progress layer and switches to the pause icon.
        findViewById(R.id.tv_continue_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
				vodPlayer.resume();
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
				startPauseButton.setImageResource(R.drawable.pause);
            }
        });
		if(isAliyunVideo) {
			AliDbManager aliDbManager = new AliDbManager(this);
			Map<String,Object> datas = aliDbManager.queryDownloadState(aliyunVideoId);
			// The state map must hold a Boolean under "isDon". If the key is missing, unboxing
			// null throws a NullPointerException.
			boolean isDon = (Boolean) datas.get("isDon");
			String url = (String) datas.get("url");
			// In the cached case the button gets the delete label, because the click handler below
			// routes on that text. The file URL stored in the database becomes the local source.
			if(isDon) {
				ToastUtils.showShort("视频已缓存,播放本地文件");
                mDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                mDownloadButton.setText(getResources().getString(R.string.delete));
                mDownloadButton.setBackground(getResources().getDrawable(R.drawable.delete));
                mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));

				AliyunLocalSource.AliyunLocalSourceBuilder localSourceBuilder =
						new AliyunLocalSource.AliyunLocalSourceBuilder();
				localSourceBuilder.setSource(url);
				AliyunLocalSource localSource = localSourceBuilder.build();
				vodPlayer.prepareAsync(localSource);
			}else {
			    //判断是否4网络   true 暂停播放 及弹出布局
                if (NetworkTypeUtil.getNetworkType(this)==3){
                    findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                    ToastUtils.showShort("wifi网络,已自动播放");
                    vodPlayer.setAutoPlay(true); //设置是否开启自动播放，true开启，false关闭
                }else if (NetworkTypeUtil.getNetworkType(this)==2 || NetworkTypeUtil.getNetworkType(this)==4){
                    ToastUtils.showShort("当前4G网络,将使用流量播放视频");
                    findViewById(R.id.layout_wifi_remind).setVisibility(View.VISIBLE);
                    vodPlayer.setAutoPlay(false); //设置是否开启自动播放，true开启，false关闭
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    startPauseButton.setImageResource(R.drawable.play);
                }
                LogUtils.e("下个视频isDianBo:isClicked"+isClicked);

                // This sets the download label that the click handler matches against
                // R.string.download.
                mDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));
                mDownloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                mDownloadButton.setText(getResources().getString(R.string.download));

                AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
				aliyunPlayAuthBuilder.setVid(aliyunVideoId);
				aliyunPlayAuthBuilder.setPlayAuth(aliyunPlayAuth);
				// The download confirmation below builds the same vid, auth and "LD" quality for
				// prepareDownloadMedia.
				aliyunPlayAuthBuilder.setQuality("LD");
				AliyunPlayAuth aliyunPlayAuth2 = aliyunPlayAuthBuilder.build();
				LogUtils.e("云点播：：vid和author::"+aliyunVideoId+",,"+aliyunPlayAuth);
				vodPlayer.prepareAsync(aliyunPlayAuth2);
			}
			mDownloadButton.setVisibility(View.VISIBLE);
		}else {
            //判断是否4网络   true 暂停播放 及弹出布局
            if (NetworkTypeUtil.getNetworkType(this)==3){
                findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                ToastUtils.showShort("wifi网络,已自动播放");
                vodPlayer.setAutoPlay(true); //设置是否开启自动播放，true开启，false关闭
            }else if (NetworkTypeUtil.getNetworkType(this)==2 || NetworkTypeUtil.getNetworkType(this)==4){
                findViewById(R.id.layout_wifi_remind).setVisibility(View.VISIBLE);
                vodPlayer.setAutoPlay(false); //设置是否开启自动播放，true开启，false关闭
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
				startPauseButton.setImageResource(R.drawable.play);
                ToastUtils.showShort("当前4G网络,将使用流量播放视频");
            }
			mDownloadButton.setVisibility(View.GONE);
			//配置播放源LocalSource数据来源
			AliyunLocalSource.AliyunLocalSourceBuilder localSourceBuilder =
					new AliyunLocalSource.AliyunLocalSourceBuilder();
			localSourceBuilder.setSource(videoPath);
			AliyunLocalSource localSource = localSourceBuilder.build();
			//设置播放源
			vodPlayer.prepareAsync(localSource);
		}
		// The button's visible text is its state. The download string asks to start a download,
		// the delete string asks to delete, "继续" or "等待中" asks to resume, and any other text asks
		// to pause. Renaming any of these labels or resources changes which branch runs.
		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((IconFontTextView) v).getText().toString().trim();
				if(getResources().getString(R.string.download).equals(text)) {
				    String message = "是否下载该视频课程？";
                    if (NetworkTypeUtil.getNetworkType(MainActivity.this)==2 || NetworkTypeUtil.getNetworkType(MainActivity.this)==4){
                        message = "当前4G网络,是否用流量下载该视频课程？";
                    }
                    new CommonDialogBuilder(MainActivity.this).builder()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
                                    List<AliyunDownloadMediaInfo> list = downloadManager.getDownloadingMedias();
                                    for (int i = 0; i < list.size(); i++) {
                                        LogUtils.e("云点播下载列表：" + i + "--" + list.get(i).getTitle());
                                    }
                                    // The helper receives the batch JSON before the manager
                                    // prepares the media for download.
                                    AliyunDownloadHelper.getInstance(MainActivity.this).startDownloadFromJson(aliyunVideoId, aliyunPlayAuth, currentVideoId,batchDownloadData);
                                    LogUtils.e("云点播下载");
                                    AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                                    aliyunPlayAuthBuilder.setVid(aliyunVideoId);
                                    aliyunPlayAuthBuilder.setPlayAuth(aliyunPlayAuth);
                                    aliyunPlayAuthBuilder.setQuality("LD");
                                    AliyunPlayAuth aliyunPlayAuth2 = aliyunPlayAuthBuilder.build();
                                    new AliyunDataSource.AliyunDataSourceBuilder(MainActivity.this).setVideoId(aliyunVideoId);
                                    downloadManager.prepareDownloadMedia(aliyunPlayAuth2);
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

                }else {
					if(getResources().getString(R.string.delete).equals(text)) {
						new CommonDialogBuilder(MainActivity.this).builder()
								.setTitle(getResources().getString(R.string.app_tip))
								.setMessage("确定删除此项视频？")
								.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The local copy is deleted first. The button goes back to
										// the download label only when a matching entry is still
										// in the downloading list; otherwise it keeps the delete
										// label.
										deleteVideo(aliyunVideoId);
										AliyunDownloadMediaInfo downloadingMedia = findDownloadingMedia(aliyunVideoId);
										if (downloadingMedia != null) {
											AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
											downloadManager.removeDownloadMedia(downloadingMedia);
                                            mDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                                            mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));
                                            mDownloadButton.setBackground(getResources().getDrawable(R.drawable.download));
											mDownloadButton.setText(getResources().getString(R.string.download));
										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
					}else {
						//判断是否继续下载
						if("继续".equals(mDownloadButton.getText())||"等待中".equals(mDownloadButton.getText())) {
                            String message = "是否下载该视频课程？";
                            if (NetworkTypeUtil.getNetworkType(MainActivity.this)==2 || NetworkTypeUtil.getNetworkType(MainActivity.this)==4){
                                message = "当前4G网络,是否用流量下载该视频课程？";
                            }
                            new CommonDialogBuilder(MainActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.app_tip))
                                    .setMessage(message)
                                    .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
                                            AliyunDownloadMediaInfo downloadingMedia = findDownloadingMedia(aliyunVideoId);
                                            if (downloadingMedia != null) {
                                                downloadManager.startDownloadMedia(downloadingMedia);
                                            }
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }else {
                            new CommonDialogBuilder(MainActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.app_tip))
                                    .setMessage("是否暂停下载该课程？")
                                    .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
                                            AliyunDownloadMediaInfo downloadingMedia = findDownloadingMedia(aliyunVideoId);
                                            if (downloadingMedia != null) {
                                                downloadManager.stopDownloadMedia(downloadingMedia);
                                            }
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
					}
				}

			}
		});


		startPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only Started, Paused and Completed react. A tap in any other state, such as
				// while preparing, does nothing.
				IAliyunVodPlayer.PlayerState state = vodPlayer.getPlayerState();
				if (state == IAliyunVodPlayer.PlayerState.Started) {
					vodPlayer.pause();
					startPauseButton.setImageResource(R.drawable.play);
				} else if (state == IAliyunVodPlayer.PlayerState.Paused) {
					vodPlayer.resume();
					isGuidePlaying = false;
					startPauseButton.setImageResource(R.drawable.pause);

				}else if (state == IAliyunVodPlayer.PlayerState.Completed) {
					isLocked = false;
					// Replay starts from the beginning, so the seek restores the seek bar's
					// current progress value. isLocked is cleared here, which lets later drags set
					// isConnected again.
					vodPlayer.replay();
					vodPlayer.seekTo(seekBar.getProgress());
					startPauseButton.setImageResource(R.drawable.pause);
					LogUtils.e("ldddd----"+state);
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//手动调节滚动条,设置停止滑动标志
				if (vodPlayer != null) {
					LogUtils.e("---拖拽结束");
					seekThrottled(seekBar.getProgress());
					// isConnected becomes the opposite of isLocked. After completion isLocked is
					// true, so a drag then leaves isConnected false. onSeekComplete and onStopped
					// also reset it to false.
					if(isLocked) {
						isConnected = false;
					}else {
						isConnected = true;
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				//手动调节滚动条,设置开始滑动标志
				LogUtils.e("---开始拖拽");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		vodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
			@Override
			public void onPrepared() {
				LogUtils.e("下个视频准备完成触发"+isClicked);
				handler.sendEmptyMessage(709);
			}
		});

		vodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
			@Override
			public void onFirstFrameStart() {
				findViewById(R.id.progress_layout).setVisibility(View.GONE);
				//横向全屏，头和底都隐藏
				if (getScreenRotation()==0) {
					controlLayout.setVisibility(findViewById(R.id.layout_bottoms).getVisibility());
				}else {
					controlLayout.setVisibility(View.GONE);
				}
				startPauseButton.setImageResource(R.drawable.pause);
				LogUtils.e("下个视频首帧显示触发1"+isClicked);
				// isClicked stays set from the tap until the first frame of the new video appears.
				isClicked = false;
				LogUtils.e("下个视频首帧显示触发2"+isClicked);
				updatePlaybackProgress();
				if (!isCacheDialogShowing) {
					vodPlayer.stop();
				}
			}
		});
		vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
			@Override
			public void onError(int i, int i1, String s) {
				LogUtils.e("--播放---+"+i+",--"+i1+",,;;;"+s);
				String messageingString = s;
				// These three codes get one generic retry message. Every other code shows the
				// player's own message s unchanged.
				if (i == 4002 || i == 4017 || i == 4012) {
					messageingString = "视频播放失败，请重新播放视频";
				}
				new CommonDialogBuilder(MainActivity.this).builder()
						.setTitle(getResources().getString(R.string.app_tip))
						.setMessage(messageingString)
						.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();

			}
		});

		vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
			@Override
			public void onCompletion() {          //播放完成
				LogUtils.e("--播放---+正常");
				// isLocked marks that playback reached the end. Only the replay branch of the play
				// button clears it.
				isLocked = true;
				isConnected = false;
				startPauseButton.setImageResource(R.drawable.play);
				// The auto-advance message is sent only when autoplay is on and no countdown is
				// active. An active countdown suppresses one completion and is then cleared, so
				// the next completion can advance again.
				if (isAutoPlay && !isCountdownActive) {
					handler.sendEmptyMessage(1003);
				}
				if (isCountdownActive) {
					isCountdownActive = false;
				}
				updatePlaybackProgress();
			}
		});
		vodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete() {        //拖拽结束
				isConnected = false;
				LogUtils.e("---拖拽完成");
			}
		});

		vodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
			@Override
			public void onStopped() {

				startPauseButton.setImageResource(R.drawable.play);

				isConnected = false;
			}
		});

		vodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
			@Override
			public void onChangeQualitySuccess(String finalQuality) {

			}

			@Override
			public void onChangeQualityFail(int code, String msg) {

			}

		});

		//倍速的监听
		findViewById(R.id.speed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String trim = ((TextView) v).getText().toString();
				float gears = 1.0f;
				// Tapping cycles the speed 1.0x, 1.25x, 1.5x, then back to 1.0x. The initial "倍速"
				// label counts as 1.0x. Any other label leaves gears at 1.0 and the label
				// unchanged, so the speed falls back to 1.0.
				switch (trim) {
					case "倍速":
					case "1.0x":
						((TextView) findViewById(R.id.speed)).setText("1.25x");
						gears = 1.25f;
						break;
					case "1.25x":
						gears = 1.5f;
						((TextView) findViewById(R.id.speed)).setText("1.5x");
						break;
					case "1.5x":
						gears = 1.0f;
						((TextView) findViewById(R.id.speed)).setText("1.0x");
						break;
				}
				vodPlayer.setPlaySpeed(gears);
			}
		});


	}


	class HeadJsBridge {

		public HeadJsBridge(Context context) {
		}

		@JavascriptInterface
		public void editHeadOnAndroid(String path, String url) {
			if (!StringUtils.isEmpty(path) && !StringUtils.isEmpty(url)) {
				headImageUrl = url;
				headImagePath = path;
			}
			AppActions.performAction(MainActivity.this, 1);
		}
	}

	/**
	 * This bridge stores the path as given, including null or empty, and then runs action 2.
	 */
	private class ChatImageJsBridge {

		public ChatImageJsBridge(Context context) {

		}

		@JavascriptInterface
		public void chatImage(String path) {
			chatImagePath = path;
			AppActions.performAction(MainActivity.this, 2);
		}
	}


}
