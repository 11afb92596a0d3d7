/*
 * Plays back a recorded class: after a network check, launch extras supply a room id and token,
 * and enterPlayback builds a playback room and a video player, binds them and enters the room,
 * while the room's launch-step callbacks drive a loading dialog. Video and slides live in two
 * fragments placed in the ppt, video and fullscreen containers, and are swapped by a quick double
 * tap or by controller callbacks for main-view toggles and orientation changes. The room's chat
 * history fills a read-only list that an Rx subscription refreshes, next to a handout tab. A
 * periodic report task, a chat service and the handler follow the lifecycle and are released in
 * onDestroy, and the back key can be held back for an evaluation dialog.
 */
package com.prisavan.baijiayun.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.baijiahulian.livecore.LiveSDK;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.LiveEvaluationActivity;
import com.prisavan.baijiayun.fragment.BjyReplayPPTFragment;
import com.prisavan.baijiayun.fragment.BjyReplayVideoFragment;
import com.prisavan.baijiayun.view.BaiJiaYunReplayMediaController;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;

import app.util.CameraToggle;
import app.util.LiveChatService;
import app.util.LivePlayHelper;
import app.util.NetworkUtil;
import app.util.SessionCleaner;

import io.reactivex.disposables.Disposable;

import baijiayun.CacheVideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import emoji.ChatTips;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回放界面
 */


public class BaiJiaYunReplayChatRoomActivity extends BaseActivity implements View.OnClickListener,
		LPLaunchListener, BaiJiaYunReplayMediaController.PlayStateListener,
		BaiJiaYunReplayMediaController.DownloadListener2,
		BaiJiaYunReplayMediaController.PPPTVideoListener,
		BaiJiaYunReplayMediaController.ScaleChangeListener,
		BaiJiaYunReplayMediaController.ShareDataProvider {

	/**
	 * Static, so every instance of this screen shares it; the chat scroll listener sets it true
	 * only while the last row is visible.
	 */
	public static boolean isListAtBottom = true;

	private BaiJiaYunReplayMediaController mediaController;

	private IBJYVideoPlayer player;
	private PBRoom pbRoom;
	private long playbackSessionId;
	private long playbackRoomId;
	private String playbackToken;
	private Disposable subscription;
	private BjyReplayVideoFragment videoFragment;
	private BjyReplayPPTFragment pptFragment;
	private FragmentTransaction fragmentTransaction;


	/**
	 * 显示状态View
	 */
	private View appStatusView;
	private HandOutFragment handOutFragment;

	/**
	 * Only their ratio is used: adjustVideoHeight scales the top layout to 180/320 of the screen
	 * width.
	 */
	private int videoWidth = 320, videoHeight = 180;
	private View topLayout;
	private View chatLayout;
	private boolean isPlaying;

	private String token;
	private String roomId;   // vodId
	private String channelNumber;
	private String module;
	private String sessionIdText = "0";
	private LiveChatService chatService;

	/** 播放时是否需要重建回放房间 */
	private boolean needsRoomRecreate = false;

	/**
	 * Set true when the user starts dragging the seek bar; nothing shown here sets it back to
	 * false.
	 */
	public boolean isSeeking = false;

	/**
	 * 横屏全屏播放
	 */
	private FrameLayout fullscreenFrame;
	private View bottomLayout;
	private String kejianUrl;//课件URL
	private String title;
	private HomeSelectCourse.CourseListBean course;
	private String courseId;
	private String courseName;
	private JSONObject courseJson = null;
	private LiveParametersV2 liveParameters;
	private LiveParametersV2.ParametersBean parameters;
	private CameraToggle cameraToggle;
	private TextView actChatRoomText;
	private ListView chatListView;
	private TextView chatRoomText;
	private TextView handOutText;
	private EmojiconTextView emptyText;

	private FrameLayout chatRoomFrame;

	/**
	 * Run by cameraToggle.startReporting once the player exists; each run reports the current
	 * channel and module.
	 */
	private TimerTask pollTask = new TimerTask() {
		@Override
		public void run() {
			// Both values come from intent extras and stay null when the network check failed or
			// liveParameters was missing, so the report is skipped.
			if (TextUtils.isEmpty(channelNumber) || TextUtils.isEmpty(module)) {
				return;
			}
			cameraToggle.reportWatchVod(channelNumber, module);
		}
	};

	/**
	 * Back is passed on only while both flags are true; otherwise onBackPressed opens the
	 * evaluation dialog, whose buttons set both back to true.
	 */
	private boolean leaveAllowed = true;
	private boolean backAllowed = true;

	public boolean isVideoVisible = true;
	public View videoLayout;// 视频窗口
	public ImageButton closeVideoButton;// 关闭视频按钮
	/**
	 * Time of the last tap on the swap button that did not swap; a swap needs a second tap within
	 * 1000 ms of it.
	 */
	private long lastClickTime = 0;
	/**
	 * True while the slides hold the main container; each swap flips it, and the controller
	 * callbacks overwrite it with the value they report.
	 */
	private boolean isPptMain = true;
	private boolean isFlagSet = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Keeps the screen on for the whole time this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_baijiayun_replay_chat_room);

		// Set before any room is created, because enterPlayback runs later inside initViews.
		LiveSDK.customEnvironmentPrefix = getString(R.string.BJYhost);

		// With no network, only the alert dialog is shown: extras are not read, views are not
		// wired and no room is entered, so those fields stay null.
		if (checkNetworkAvailable()) {
			readIntentExtras(getIntent());
			initViews();
			LivePlayHelper.checkEvaluation(context, handler, "2", course.getId(), module, channelNumber);
		}

	}

	private void readIntentExtras(Intent intent) {
		// A malformed course JSON is only logged and courseJson stays null; the rest of the extras
		// are still read.
		String cstr = intent.getStringExtra("jsonCourse");
		if (cstr != null) {
			try {
				courseJson = new JSONObject(cstr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		courseId = intent.getStringExtra("courseId");
		courseName = intent.getStringExtra("courseName");

		// 如果课程ID为空，则使用App当前的课程
		if (TextUtils.isEmpty(courseId)) {
			// Without a course id the app-wide current course is used; otherwise a new course is
			// built with a default title when no name was passed.
			course = App.getAppInstance().currentCourse;
		} else {
			course = new HomeSelectCourse.CourseListBean();
			course.setId(courseId);
			if (TextUtils.isEmpty(courseName)) {
				course.setTitle("聊天室");
			} else {
				course.setTitle(courseName);
			}
		}

		// If this extra is missing the method returns here, leaving roomId, token, channelNumber
		// and module null; initViews then shows a toast instead of playing.
		liveParameters = (LiveParametersV2) intent.getSerializableExtra("liveParameters");
		if (liveParameters == null)
			return;
		parameters = liveParameters.getParameters();
		kejianUrl = liveParameters.getKejian();
		title = liveParameters.getTitle();
		channelNumber = intent.getStringExtra("channelnumber");
		roomId = parameters.getRoom_id();// roomid 同时作为 vodid
		token = parameters.getToken();
		module = intent.getStringExtra("module");

		// A null module also differs from "25", so the chat service is created in that case too.
		if (!"25".equals(module)) {
			chatService = new LiveChatService(this, module, course);
			chatService.setCourse(course);
		}

	}

	/**
	 * Binds the controller and views, starts playback, then sizes the video area and attaches the
	 * chat adapter; the adapter only attaches if enterPlayback already created pbRoom.
	 */
	private void initViews() {
		mediaController = (BaiJiaYunReplayMediaController) findViewById(R.id.videocontroller);
		appStatusView = findViewById(R.id.appstatus);
		topLayout = findViewById(R.id.toplayout);
		mediaController.setParentLayout(topLayout);
		mediaController.setOnPPPTandVideoListener(this);
		mediaController.setShareListener(this);
		mediaController.setNetWorkChangeListener(this);
		mediaController.setOnDownloadListener(this);
		mediaController.setOnScaleChangeListener(this);
		mediaController.setTitle(title);
		mediaController.setVodId(roomId);
		chatLayout = findViewById(R.id.show_chat_layout);
		fullscreenFrame = (FrameLayout) findViewById(R.id.fullscreenframelayout);
		bottomLayout = findViewById(R.id.bottomlayout);
		videoLayout = findViewById(R.id.baijiayun_video_layout);//视频窗口
		closeVideoButton = (ImageButton) findViewById(R.id.close_baijiayun_video);//视频关闭按钮
		chatListView = (ListView) findViewById(R.id.listview);
		chatRoomText = (TextView) findViewById(R.id.text_chatroom);
		handOutText = (TextView) findViewById(R.id.text_handouts);
		chatRoomFrame = (FrameLayout) findViewById(R.id.chatroom_frame);
		handOutText.setOnClickListener(this);
		chatRoomText.setOnClickListener(this);
		findViewById(R.id.btn_referm).setOnClickListener(this);
		closeVideoButton.setOnClickListener(this);

		actChatRoomText = (TextView) findViewById(R.id.text_act_chat_room);
		actChatRoomText.setOnClickListener(this);

		// Playback starts only when both roomId and token are non-empty. If readIntentExtras
		// returned early because liveParameters was missing, both are still null and the
		// toast is shown instead.
		if (!TextUtils.isEmpty(roomId)&&!TextUtils.isEmpty(token)){
			enterPlayback(roomId, token, sessionIdText, true);// 进入直播回放以及播放器的创建
		}else {
			CustomToast.makeText(this, "视频剪辑中，稍后再试!", CustomToast.LENGTH_LONG).show();
		}

		// For example, on a 1080-pixel-wide screen the height becomes 1080 * 180 / 320 = 607 with
		// integer division.
		adjustVideoHeight(); // 根据屏幕宽度来调节视频窗口大小

		emptyText = (EmojiconTextView) findViewById(R.id.listView_act_chat_room_emtpy);
		// The empty view appears whenever the adapter has no messages, including when no adapter
		// was set because no room exists.
		emptyText.setText("聊天室暂无消息" + ChatTips.items[5].getEmoji());
		chatListView.setEmptyView(emptyText);
		setupChatAdapter();


		fullscreenFrame = (FrameLayout) findViewById(R.id.fullscreenframelayout);

		//播放暂停监听
		mediaController.playPauseButton.setOnClickListener(new View.OnClickListener() {
			// Controller state 0 means a click should pause (moving to 1), and state 1 means a
			// click should play (moving to 0).
			@Override
			public void onClick(View view) {
				// 暂停标识
				if (mediaController.state == 0) {
					pauseVideo();
					mediaController.state = 1;
				} else if (mediaController.state == 1) {
					// 播放标识
					playVideo();
					mediaController.state = 0;

					// 需要时重建回放房间
					if(needsRoomRecreate) {
						// The flag is cleared right after rebuilding, so a room is rebuilt at most
						// once per time the flag is set.
						recreatePlayBackRoom();
						needsRoomRecreate = false;
					}

				}
			}
		});

		//拖动监听
		mediaController.playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (player != null) {
					// The seek bar max and progress come from the playing-time callback, so its
					// progress is already in the unit player.seek receives; it is kept in
					// seekProgress.
					seekProgress = seekBar.getProgress();
					player.seek(seekProgress);
				}
			}
		});
		//聊天布局监听
		chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView aListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// With 10 rows of which rows 6 to 9 are visible, 6 + 4 == 10 counts as the bottom;
				// an empty list never counts as the bottom.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0)) {
					// 处于聊天列表底部
					isListAtBottom = true;
				} else {
					isListAtBottom = false;
				}
			}
		});

		findViewById(R.id.changepptvideo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//一秒内再次点击才更换播放区域
				if ((System.currentTimeMillis() - lastClickTime) > 1000) {
					// The first tap only records the time; only a second tap within one second
					// falls through to the swap below.
					lastClickTime = System.currentTimeMillis();
					return;
				}

				//播放区域更换功能
				videoFragment = new BjyReplayVideoFragment(player);
				// Both fragments are created fresh for each swap and replace whatever each
				// container held, rather than reusing the fragments added in initPlayer.
				pptFragment = new BjyReplayPPTFragment(player, pbRoom);
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				// With slides as main, video moves to the main container and slides to the small
				// window, whose close button is hidden and whose controller clicks are turned off;
				// the other branch reverses all three.
				if (isPptMain) {       //ppt主屏
					fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
					fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
					videoLayout.setVisibility(View.VISIBLE);// 视频浮窗
					closeVideoButton.setVisibility(View.GONE);//关闭视频按钮
					mediaController.setisclicks(false);//设置不可点击
					isPptMain = false;
				} else {       //video主屏
					fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
					fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
					closeVideoButton.setVisibility(View.VISIBLE);//关闭视频按钮
					mediaController.setisclicks(true);//视频可点击
					isPptMain = true;
				}
				// Allowing state loss lets the swap commit even after the activity state has been
				// saved, at the cost of the swap being lost if the state is restored.
				fragmentTransaction.commitAllowingStateLoss();
			}
		});

	}

	/**
	 * Builds the room from the ids stored by enterPlayback, builds the player, adds the fragments,
	 * then binds the player before entering the room so the room can drive it.
	 */
	private void initPlayer() {
		// An empty token is replaced by a fixed default string before the room is created.
		if (TextUtils.isEmpty(playbackToken)) {
			playbackToken = "test12345678";
		}
		// The room is created with this activity as its launch listener, so onLaunchSteps,
		// onLaunchError and onLaunchSuccess report the entry started below.
		pbRoom = BJYPlayerSDK.newPlayBackRoom(
				this,
				playbackRoomId,
				playbackSessionId,
				playbackToken
		);


		BJLog.e("Enter", "enter room " + System.currentTimeMillis());

		//  BJYPlayerSDK builder
		player = new VideoPlayerFactory.Builder()
				.setSupportLooping(true)
				.setSupportBackgroundAudio(false)
				.setSupportBreakPointPlay(true, context)
				.setPreferredDefinitions(new ArrayList<VideoDefinition>() {
					{
						add(VideoDefinition.SD);
					}
				})
				.setLifecycle(getLifecycle())
				.build();

		// The transaction must exist before setupFragments, because both show methods add to this
		// shared field and setupFragments commits it.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		setupFragments(pbRoom);

		player.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
			@Override
			public void onPlayingTimeChange(int currTime, int totalTime) {
				// formatTime reads the callback values as seconds; the controller's own position
				// and duration fields get them times 1000.
				mediaController.seekPosition = currTime * 1000;
				mediaController.duration = totalTime * 1000;

				// The max is set before the progress so the progress is not clamped to an older,
				// shorter max.
				mediaController.playSeekBar.setMax(totalTime);
				mediaController.playSeekBar.setProgress(currTime);
				mediaController.currentTimeText.setText(formatTime(currTime));
				mediaController.totalTimeText.setText(formatTime(totalTime));
			}
		});


		player.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
			@Override
			public void onStatusChange(PlayerStatus playerStatus) {

			}
		});

		// The player is bound and handed to the controller before enterRoom, so both are ready
		// when the launch callbacks start.
		pbRoom.bindPlayer(player);
		mediaController.setPlayer(player);
		pbRoom.enterRoom(this);

		// The reporter is created only once; a later call to enterPlayback keeps the existing one
		// and its running task.
		if (player != null && cameraToggle == null) {
			cameraToggle = new CameraToggle(this);
			cameraToggle.setCourse(course);
			cameraToggle.startReporting(pollTask);
		}

	}

	/**
	 * Adds or shows both fragments plus an empty fragment in the fullscreen container, all in one
	 * commit of the shared transaction.
	 */
	private void setupFragments(PBRoom pbRoom) {
		showVideoFragment();
		showPptFragment(pbRoom);
		fragmentTransaction.add(R.id.fullscreenframelayout, new Fragment());
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * A fragment is built only on first use; later calls just show the existing one in the same
	 * transaction.
	 */
	private void showVideoFragment() {
		if (videoFragment == null) {
			videoFragment = new BjyReplayVideoFragment(player);
			fragmentTransaction.add(R.id.videoframelayout, videoFragment);
		} else {
			fragmentTransaction.show(videoFragment);
		}
	}

	private void showPptFragment(PBRoom room) {
		if (pptFragment == null) {
			pptFragment = new BjyReplayPPTFragment(player, room);
			fragmentTransaction.add(R.id.pptframelayout, pptFragment);
		} else {
			fragmentTransaction.show(pptFragment);
		}
	}

	/**
	 * For example, 3725 seconds gives hour 1, minute 125 / 60 = 2 and second 5, formatted as
	 * "01:02:05"; hours are not capped at 24.
	 */
	private String formatTime(int totalSeconds) {
		StringBuilder stringBuilder = new StringBuilder();
		int hour = totalSeconds / 3600;
		int minute = (totalSeconds % 3600) / 60;
		int second = totalSeconds % 60;

		stringBuilder
				.append(String.format("%02d", hour))
				.append(":")
				.append(String.format("%02d", minute))
				.append(":")
				.append(String.format("%02d", second));
		return stringBuilder.toString();
	}

	/**
	 * Quits any room already entered, then stores the ids for initPlayer and recreatePlayBackRoom;
	 * the goodAtNetwork flag is not read here.
	 */
	public void enterPlayback(String roomId, String token, String sessionId, boolean goodAtNetwork) {
		if (null != pbRoom) {
			pbRoom.quitRoom();
		}

		// Long.parseLong throws NumberFormatException for a non-numeric room id, so the id must be
		// digits only; the session text defaults to "0".
		playbackRoomId = Long.parseLong(roomId);
		playbackSessionId = Long.parseLong(sessionId);
		playbackToken = token;
		initPlayer();
	}

	/**
	 * Only starts a player that is not already playing, and switches the button icon to pause.
	 */
	public void playVideo() {
		if (player != null && !player.isPlaying()) {
			player.play();
			mediaController.playPauseButton.setImageResource(R.drawable.zhanshi_icon_pause);
		}
	}

	/**
	 * Pauses unconditionally when a player exists, and switches the button icon to play.
	 */
	public void pauseVideo() {
		if (player != null) {
			player.pause();
			mediaController.playPauseButton.setImageResource(R.mipmap.zhanshi_icon_play);
		}
	}

	/**
	 * Returns false after showing a two-button dialog: confirm opens the system settings and
	 * cancel finishes this activity.
	 */
	private boolean checkNetworkAvailable() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			return true;
		} else {
			showDialogWithTwoButtons(getString(R.string.app_alert), getString(R.string.app_no_network),
					getString(R.string.app_confirm), new ConfirmDialog.DialogButtonListener() {
						@Override
						public void onButtonClick(int whichButton, View v) {
							Intent sttintent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(sttintent);
						}
					}, getString(R.string.app_cancel), new ConfirmDialog.DialogButtonListener() {
						@Override
						public void onButtonClick(int whichButton, View v) {
							finish();
						}
					});
			return false;
		}
	}

	private void adjustVideoHeight() {
		ViewGroup.LayoutParams params = topLayout.getLayoutParams();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Integer math multiplies first, so precision is lost only in the final division.
		params.height = screenWidth * videoHeight / videoWidth;
		topLayout.setLayoutParams(params);
	}


	//重建PlayBackRoom
	private void recreatePlayBackRoom() {
		// Builds a new room from the ids and token stored by enterPlayback; the room reference is
		// replaced, but no player is bound and enterRoom is not called here.
		pbRoom = BJYPlayerSDK.newPlayBackRoom(
				this,
				playbackRoomId,
				playbackSessionId,
				playbackToken
		);
	}


	/**
	 * 进入房间回调
	 */
	@Override
	public void onLaunchSteps(int step, int totalStep) {
		// Steps 1 to 3 keep the loading dialog up, and every other step number closes it.
		switch (step) {
			case 1:
			case 2:
			case 3: {
				showLoading("正在加载视频", true);
				break;
			}
			default:
				dismissLoading();
				break;
		}
		// The percentage uses integer math, for example step 2 of 4 logs 50.
		BJLog.e("Enter", "enter Room " + step * 100 / totalStep + "% at:" + System.currentTimeMillis());
	}


	/**
	 * Any launch failure shows an alert whose button finishes this activity, then logs the error
	 * code and message.
	 */
	@Override
	public void onLaunchError(LPError error) {

		//直播间创建失败
		showAlert("进入直播回放失败，\n请退出重新尝试进入", new ConfirmDialog.DialogButtonListener() {
			@Override
			public void onButtonClick(int whichButton, View v) {
				BaiJiaYunReplayChatRoomActivity.this.finish();
			}
		});

		Log.e("onLaunchError", error.getCode() + " " + error.getMessage());
	}

	/**
	 * The announcement request goes to the activity's own room field, not to the callback
	 * argument.
	 */
	@Override
	public void onLaunchSuccess(PBRoom pbRoom) {
		Log.e("Enter", "enter Room Success at:" + System.currentTimeMillis());
		// 请求公告
		this.pbRoom.requestAnnouncement();
	}


	/**
	 * The two tab texts swap their highlight colours, and each tab shows its own panel while
	 * hiding the other.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_referm:
				// Udesk客服
				startUdeskChat();
				break;
			case R.id.text_chatroom: // 点击聊天室 按钮
				chatRoomText.setTextColor(getResources().getColor(R.color.theme_bar_title));
				handOutText.setTextColor(getResources().getColor(R.color.gb3b3b3));
				chatLayout.setVisibility(View.VISIBLE);
				chatRoomFrame.setVisibility(View.GONE);
				break;
			case R.id.text_handouts: // 点击课件 按钮
				chatRoomText.setTextColor(getResources().getColor(R.color.gb3b3b3));
				handOutText.setTextColor(getResources().getColor(R.color.theme_bar_title));
				chatLayout.setVisibility(View.GONE);
				chatRoomFrame.setVisibility(View.VISIBLE);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// The handout fragment is built once with channel, title, courseware URL and tag
				// 10; later clicks only show it again.
				if (handOutFragment == null) {
					handOutFragment = new HandOutFragment();
					Bundle bundle = new Bundle();
					bundle.putString("kpid", channelNumber);
					bundle.putString("title", title);
					bundle.putString("kejianurl", kejianUrl);
					bundle.putInt("tag", 10);
					handOutFragment.setArguments(bundle);
					transaction.add(R.id.chatroom_frame, handOutFragment);
				} else {
					transaction.show(handOutFragment);
				}
				transaction.commitAllowingStateLoss();
				break;
			//回放只能查看聊天记录. 不能发言
			case R.id.text_act_chat_room:
				// Playback chat is read-only, so the input bar only shows a toast.
				CustomToast.makeText(this, "回放课程不支持留言", CustomToast.LENGTH_SHORT).show();
				break;
			// Hides the floating video window and records it as hidden until a portrait
			// slides-main layout shows it again.
			case R.id.close_baijiayun_video://关闭视频按钮
				isVideoVisible = false;
				videoLayout.setVisibility(View.GONE);
				break;
		}
	}


	/**
	 * Opens the customer-service chat, identified by the account uid and preloaded with its
	 * nickname and username.
	 */
	private void startUdeskChat() {

		Map<String, String> info = new HashMap<String, String>();
		info.put("sdk_token", App.getAccount(context).getUid());
		info.put("nick_name", App.getAccount(context).getNickname());
		info.put("cellphone", App.getAccount(context).getUsername());
		info.put("description", "用户");
		UdeskConfig.Builder builder = new UdeskConfig.Builder();
		builder.setdefaultUserInfo(info);
		UdeskSDKManager.getInstance().entryChat(context, builder.build(), App.getAccount(context).getUid());
	}


	/**
	 * Reporting resumes only while the screen is in the foreground; the chat service starts only
	 * for module "26".
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (cameraToggle != null && !cameraToggle.isEnabled()) {
			cameraToggle.setEnabled(true);
		}
		if (TextUtils.equals(module, "26") && chatService != null) {
			chatService.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (cameraToggle != null && cameraToggle.isEnabled()) {
			cameraToggle.setEnabled(false);
		}
		// The chat service is stopped on every pause, even though only module "26" starts it on
		// resume.
		if (chatService != null) {
			chatService.stop();
		}
	}

	/**
	 * Releases in order: the room, the chat service, the reporting timer, pending handler messages
	 * and the chat subscription, all before super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		quitRoom();
		if (chatService != null) {
			chatService.stop();
		}
		if (cameraToggle != null) {
			cameraToggle.stopReporting();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		LPRxUtils.dispose(subscription);
		super.onDestroy();
	}

	/**
	 * Back first leaves fullscreen; only in portrait does it either close the screen or, while a
	 * flag is false, open the evaluation dialog.
	 */
	@Override
	public void onBackPressed() {
		if (player != null && mediaController.isFullscreen()) {
			mediaController.setFullscreen(false);
		} else {
			if (leaveAllowed && backAllowed) {
				super.onBackPressed();
			} else {
				showEvaluateDialog();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Quits the room when it exists; when the room also has a current user, quitRoom is called a
	 * second time.
	 */
	private void quitRoom() {
		if (pbRoom != null && pbRoom.getCurrentUser() != null) {
			pbRoom.quitRoom();
		}
		if (pbRoom != null) {
			pbRoom.quitRoom();
		}
	}


	/**
	 * Both branches cache the playback with the same arguments, except the category label: the
	 * course title for module "26", otherwise the "categoryname" extra.
	 */
	@Override
	public void onDownloadClick(boolean isSupport) {
		if (module.equals("26")) {
			CacheVideoHelper.cacheVideo(true, (BaseActivity) context, isSupport, channelNumber, roomId, token,
					title, course.getTitle(), module, title, true, DownloadType.Playback);
		} else {
			CacheVideoHelper.cacheVideo(true, (BaseActivity) context, isSupport, channelNumber, roomId, token,
					title, getIntent().getStringExtra("categoryname"), module, title, true, DownloadType.Playback);
		}
	}


	/**
	 * Runs only when enterPlayback has already created pbRoom; if it has not, the list keeps its
	 * empty view.
	 */
	private void setupChatAdapter() {
		if (pbRoom != null) {

			BaiJiaYunReplayChatRoomActivity.ChatMessageAdapter chatAdapter =
					new BaiJiaYunReplayChatRoomActivity.ChatMessageAdapter(this, pbRoom);
			chatListView.setAdapter(chatAdapter);

			// Each data-change event from the room's chat model refreshes the list on the main
			// thread; the subscription is kept so onDestroy can dispose of it.
			subscription = pbRoom.getChatVM().getObservableOfNotifyDataChange()
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(messages -> chatAdapter.notifyDataSetChanged());

			// Selecting the position equal to the message count scrolls the list to its end.
			chatListView.setSelection(pbRoom.getChatVM().getMessageCount());
		}
	}

	/**
	 * Reads messages straight from the room's chat model by position, so the list always mirrors
	 * the model without keeping a copy.
	 */
	public class ChatMessageAdapter extends BaseAdapter {

		private Context context;
		private PBRoom room;

		public ChatMessageAdapter(Context context, PBRoom pbRoom) {
			this.context = context;
			this.room = pbRoom;
		}

		@Override
		public int getCount() {
			// A null room gives zero rows, while getItem and getView expect a non-null room.
			return null == room ? 0 : room.getChatVM().getMessageCount();
		}

		@Override
		public Object getItem(int position) {
			return room.getChatVM().getMessage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse their inflated view and cached holder; each call loads the sender avatar with
		 * a default image for missing or failed loads.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_baijiayun_replaychat_item, null);
				holder = new ViewHolder();
				holder.avatar = (CircleNetworkImage) convertView
						.findViewById(R.id.icon_left_list_chat_item);
				holder.content = (EmojiconTextView) convertView
						.findViewById(R.id.tvContent_left_list_chat_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			IMessageModel message = room.getChatVM().getMessage(position);
			holder.avatar.setImageUrl(message.getFrom().getAvatar(), App.imageLoader);
			holder.avatar.setDefaultImageResId(R.mipmap.logo_default);
			holder.avatar.setErrorImageResId(R.mipmap.logo_default);
			// The sender name and a full-width colon come before the text; the span covers the
			// name plus that colon, so "Tom" colours "Tom：", indices 0 to 4.
			SpannableString shownMsg = new SpannableString(message.getFrom().getName()
					+ "：" + message.getContent());

			// Names containing the marker text "主持人" get the highlight colour; every other name is
			// grey.
			if (message.getFrom().getName().indexOf("主持人") != -1) {
				shownMsg.setSpan(
						new ForegroundColorSpan(
								context.getResources().getColor(R.color.g3880e6)), 0,
						message.getFrom().getName().length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				shownMsg.setSpan(
						new ForegroundColorSpan(
								context.getResources().getColor(R.color.gb3b3b3)),
						0,
						message.getFrom().getName().length() + 1,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			holder.content.setText(shownMsg);
			return convertView;
		}

		class ViewHolder {
			public CircleNetworkImage avatar;
			public EmojiconTextView content;
		}
	}


	/**
	 * 显示测评窗口
	 */
	private void showEvaluateDialog() {
		// Builds a title-less dialog that fills the screen width, with a transparent, unpadded
		// background, centred vertically.
		final Dialog dialog = new Dialog(BaiJiaYunReplayChatRoomActivity.this);
		LayoutInflater inflater = LayoutInflater.from(BaiJiaYunReplayChatRoomActivity.this);
		final View textEntryView = inflater.inflate(R.layout.act_evaluate_dialog, null);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		textEntryView.findViewById(R.id.sevaluate_leave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both flags must be set before onBackPressed, or the call would open this dialog
				// again instead of closing the screen.
				leaveAllowed = true;
				backAllowed = true;
				onBackPressed();
				dialog.dismiss();
			}
		});
		// Opens the evaluation screen with module, course, live type "2" and channel, then closes
		// this screen the same way as the leave button.
		textEntryView.findViewById(R.id.evaluate_evaluate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leaveAllowed = true;
				backAllowed = true;
				startActivity(new Intent(context, LiveEvaluationActivity.class)
						.putExtra("module", module)
						.putExtra("courseid", course.getId())
						.putExtra("liveType", "2")
						.putExtra("videoid", channelNumber));
				onBackPressed();
				dialog.dismiss();
			}
		});
		dialog.setContentView(textEntryView);
		dialog.show();
	}


	/**
	 * Rebuilds both fragments and places them by the four combinations of main view and
	 * fullscreen; an empty fragment fills whichever container is unused.
	 */
	@Override
	public void onPPPTVideoToggle(boolean isPPTMain, boolean isFullScreen) {
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		videoFragment = new BjyReplayVideoFragment(player);
		pptFragment = new BjyReplayPPTFragment(player, pbRoom);

		this.isPptMain = isPPTMain;

		// In fullscreen the secondary view goes to the fullscreen container; in portrait it goes
		// to the small window and the fullscreen container is hidden.
		if (isPPTMain) {
			if (isFullScreen) {//横屏，ppt主
				fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
				fragmentTransaction.replace(R.id.videoframelayout, new Fragment());
				fragmentTransaction.replace(R.id.fullscreenframelayout, videoFragment);
				fullscreenFrame.setVisibility(View.VISIBLE);
			} else {//竖屏，ppt主
				fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
				fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
				fragmentTransaction.replace(R.id.fullscreenframelayout, new Fragment());
				isVideoVisible = true;
				closeVideoButton.setVisibility(View.VISIBLE);
				fullscreenFrame.setVisibility(View.GONE);
			}
		} else {
			if (isFullScreen) {//横屏，视频主屏
				fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
				fragmentTransaction.replace(R.id.videoframelayout, new Fragment());
				fragmentTransaction.replace(R.id.fullscreenframelayout, pptFragment);
				fullscreenFrame.setVisibility(View.VISIBLE);
			} else {//竖屏，视频主屏
				fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
				fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
				fragmentTransaction.replace(R.id.fullscreenframelayout, new Fragment());
				closeVideoButton.setVisibility(View.GONE);
				fullscreenFrame.setVisibility(View.GONE);
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	//横竖屏变化后接口回调在这里
	@Override
	public void onScaleChanged(boolean isFullScreen, boolean isPPTMain) {
		// Like onPPPTVideoToggle, but also hides the bottom layout and status view in fullscreen
		// and shows them again in portrait.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		videoFragment = new BjyReplayVideoFragment(player);
		pptFragment = new BjyReplayPPTFragment(player, pbRoom);
		// One shared empty fragment clears either the small window or the fullscreen container,
		// depending on orientation.
		Fragment nullFragment = new Fragment();//空的fragment

		this.isPptMain = isPPTMain;

		if (isFullScreen) {
			fragmentTransaction.replace(R.id.videoframelayout, nullFragment);
			if (isPPTMain) { //横屏ppt主屏
				fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
				fragmentTransaction.replace(R.id.fullscreenframelayout, videoFragment);
			} else { //横屏视频主屏
				fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
				fragmentTransaction.replace(R.id.fullscreenframelayout, pptFragment);
			}
			fullscreenFrame.setVisibility(View.VISIBLE);
			// Hiding these lets the player area take the whole landscape screen.
			bottomLayout.setVisibility(View.GONE);
			appStatusView.setVisibility(View.GONE);
		} else {
			fragmentTransaction.replace(R.id.fullscreenframelayout, nullFragment);
			if (isPPTMain) { //竖屏ppt主屏
				fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
				fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
				closeVideoButton.setVisibility(View.VISIBLE);
			} else { //竖屏视频主屏
				fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
				fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
				videoLayout.setVisibility(View.VISIBLE);// 视频浮窗
				closeVideoButton.setVisibility(View.GONE);
			}
			fullscreenFrame.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			appStatusView.setVisibility(View.VISIBLE);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Module "26" returns five entries: link, title, video title, description and logo resource
	 * id; other modules return four, without the video title.
	 */
	@Override
	public String[] getShareData() {
		try {
			// A missing "categoryname" extra falls back to the app's current category title.
			if (TextUtils.equals(module, "26")) {
				String categoryname = getIntent().getStringExtra("categoryname");
				if (categoryname == null) {
					categoryname = App.getAppInstance().currentCategory.getTitle();
				}
				return new String[]{
						"http://www.share-host.example/live/h5liveDetailsView?cid="
								+ course.getId() + "&channelnumber="
								+ channelNumber + "&roomid="
								+ liveParameters.getTalkroomid() + "&coursename="
								+ course.getTitle() + "&livetitle="
								+ title + "&source=YTK&categoryname=" + categoryname,
						"直播回放|" + categoryname + "《" + course.getTitle() + "》",
						title,
						"针对零基础学员的直播课程，互动式教学，真人在线直播。",
						"" + R.mipmap.live_wx_share_logo};
			}
			// liveParameters is null when the extra was missing; the exception is caught below and
			// the method then returns null.
			return new String[]{
					"http://www.share-host.example/weixin/chatroom?roomid="
							+ liveParameters.getTalkroomid() + "&channelnumber="
							+ channelNumber + "&url=&title=" + title,
					"直播回放-" + title,
					"针对零基础学员的直播课程，互动式教学，真人在线直播。",
					"" + R.mipmap.live_wx_share_logo};
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Stores the controller's latest play state; nothing in this class reads it.
	 */
	@Override
	public void onPlayStateChanged(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**
	 * Code 1000 shows the message text, then closes all activities and clears the session; code
	 * 4886 carries a Boolean for backAllowed.
	 */
	@Override
	public void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		switch (msg.what) {
			case 1000:
				showToast(String.valueOf(msg.obj));
				App.finishAllActivities();
				SessionCleaner.clear();
				break;
			case 4886:
				backAllowed = (boolean) msg.obj;
				break;
			// Every code other than the two above also closes all activities and clears the
			// session.
			default:
				App.finishAllActivities();
				SessionCleaner.clear();
				break;
		}
	}

	/**
	 * Last seek bar progress sent to the player by onStopTrackingTouch.
	 */
	int seekProgress;


}
