/*
 * Runs a course-video screen: it loads a catalog of videos, plays the selected one in a BaijiaYun
 * player, and shows its PDF handout in a second tab. onCreate starts two periodic report tasks,
 * builds the views and player, then requests the catalog; the catalog reply sets grade, fills
 * videoList in place and posts message 10, which picks a leaf through the static selection indices
 * and calls requestVideoCode. The reply to that request (tag 775) reaches handleJson, which takes
 * the numeric video id and token from its "parameters" string and hands them to setupVideo. Leaf
 * clicks also go through requestVideoCode and then post message 11, which moves the checked flag
 * to the new leaf. The handler is the one place where timer ticks, catalog results and selection
 * changes meet the UI and the player.
 */
package com.prisavan.baijiayun.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.VideoEvaluationActivity;
import com.prisavan.baijiayun.view.BJYVideoMediaController;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;

import app.adapter.ThreeLevelAdapter;
import app.adapter.TwoLevelAdapter;

import baijiayun.CacheVideoHelper;

import download.DownloadListener2;
import download.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CameraToggle;
import app.util.NetworkUtil;
import app.util.PlaybackReporter;
import app.util.VolleyHttpUtil;

/**
 * 观看视频页面
 */
public class BJYViewVideoAct extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener, BJYVideoMediaController.NetworkChangeListener, BJYVideoMediaController.OnDownloadListener, BJYVideoMediaController.ScaleChangeListener, BJYVideoMediaController.ShareInfoProvider{
	/**
	 * Built in initPlayer and released in onDestroy; the report task and message 2 check it for
	 * null because their timers start in onCreate before initPlayer runs.
	 */
	private IBJYVideoPlayer player;
	/**
	 * Its public fields (seek bar, time labels, loading, replay and cover views) are written
	 * directly by the player listeners set up in bindPlayerListeners.
	 */
	private BJYVideoMediaController mediaController;

	private BJYPlayerView playerView;
	// 视频信息
	private String videoId;
	/**
	 * Filled with videoId from the "parameters" object of the 775 reply and passed to both
	 * setupVideo and the offline cache call in onDownload.
	 */
	private String videoToken;

	private String shareUrl;
	private View bottomLayout;
	private String shareTitle;

	private LinearLayout shipingLayout;
	private TextView shipingText;
	private LinearLayout jiangyiLayout;
	private TextView jiangyiText;
	private View shipingLine;
	private View jiangyiLine;
	//是否显示课件PDF
	private boolean isShowingPdf = false;
	//是否已评价或无需评价
	private boolean evaluationDone = false;
	//返回时是否提示评价
	private boolean showEvaluateOnBack = false;

	private PDFView pdfView;
	private CameraToggle playRecordManager;
	private PlaybackReporter studyRecordReporter;
	private ExpandableListView levelOneList;
	private ExpandableListView levelTwoList;
	private VideolistTwo selectedTwo;
	private TwoLevelAdapter levelOneAdapter;
	public TextView titleText;
	private ThreeLevelAdapter levelTwoAdapter;
	private String title;
	private String module;
	private String courseId;
	public String targetTitle;
	private String videoTitle;
	/**
	 * Current position in milliseconds, read on each message 2; it stays -1 until the first tick
	 * while the player exists.
	 */
	private long playPosition = -1L;
	public String cover;
	public String vid;
	/**
	 * The same list instance is given to both adapters, so the parse methods clear and refill it
	 * rather than replace it, and notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<VideolistOne> videoList = new ArrayList<VideolistOne>();
	public VideolistThree selectedThree;
	/**
	 * Depth of the catalog from the list reply: 2 shows groups of leaves in levelOneList, 3 shows
	 * groups of sections of leaves in levelTwoList; any other value leaves both lists untouched.
	 */
	private int grade = 2;
	/**
	 * Static, so the three selection indices outlive this activity and can still point into
	 * another course's tree; the refresh methods catch that and fall back to selectFirstLeaf.
	 */
	public static int selectedLevelOneIndex;
	public static int selectedLevelTwoIndex;
	public static int selectedLevelThreeIndex;
	public static int lastSelectedLevelOneIndex;
	public static int lastSelectedLevelTwoIndex;
	public static int lastSelectedLevelThreeIndex;

	private MotionVideoData videoData = null;
	private View videoLayout;
	private View statusBackground;
	private View titleBar;
	/**
	 * True until the first STATE_PREPARED, which is the only prepare that can be turned into a
	 * paused cover preview.
	 */
	private boolean firstPrepare = true;


	/**
	 * Message codes: 2 comes from progressReportTask, 10 after the catalog is parsed, 11 after a
	 * leaf is chosen; 12 is consumed with no action and any other code goes to the base class.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		switch (msg.what) {
			case 2:
				if (player != null) {
					// The position is in milliseconds and is sent as whole seconds, e.g. 95500
					// becomes "95"; a position of zero or less, or an empty vid, sends nothing.
					playPosition = (long) player.getCurrentPosition();
					if (!TextUtils.isEmpty(vid) && playPosition > 0) {
						studyRecordReporter.uploadVideoPosition(vid, String.valueOf(playPosition / 1000), module, videoTitle, courseId);
					}
				}
				break;
			case 10:
				// grade picks which list becomes visible and which refresh selects and plays the
				// first video.
				if (grade == 2) {
					levelOneList.setVisibility(View.VISIBLE);
					levelTwoList.setVisibility(View.GONE);
					refreshLevelOne();
				} else if (grade == 3) {
					levelOneList.setVisibility(View.GONE);
					levelTwoList.setVisibility(View.VISIBLE);
					refreshLevelTwo();
				}
				break;
			case 11:
				if (grade == 2) {
					selectLevelOne();
				} else if (grade == 3) {
					selectLevelTwo();
				}
				break;
			case 12:
				break;
			default:
				super.onHandlerMessage(msg);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_video_new_bjy);
		App.addActivity(this);
		// Set to true here and to false when a level-one leaf is clicked.
		MainActivity.isVisible2 = true;
		Intent intent = getIntent();
		this.title = intent.getStringExtra("title");
		this.module = intent.getStringExtra("module");
		this.courseId = intent.getStringExtra("courseid");
		this.playRecordManager = new CameraToggle(this.context);
		this.playRecordManager.startReporting(playRecordTask);
		this.studyRecordReporter = new PlaybackReporter(this.context);
		this.studyRecordReporter.setCourse(App.getAppInstance().currentCourse);
		this.studyRecordReporter.schedule(progressReportTask);
		initViews();
		initPlayer();
		requestVideoList(this.module);
	}

	@Override
	public void setupStatusBar() {
		super.setupStatusBar();
	}

	/**
	 * Binds the player view, builds a non-looping player with resume from the last break point, SD
	 * as the preferred definition and the activity lifecycle, then registers this activity for
	 * every controller callback before attaching listeners.
	 */
	private void initPlayer() {
		videoLayout = findViewById(R.id.fragment_video_layout);
		playerView = findViewById(R.id.activity_new_video_fl);
		mediaController = findViewById(R.id.fragment_video_alivc_controller);
		playerView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
		playerView.setBackgroundResource(R.mipmap.defualt_video_cover_image);
		player = new VideoPlayerFactory.Builder()
				.setSupportLooping(false)
				.setSupportBackgroundAudio(false)
				.setSupportBreakPointPlay(true, context)
				.setPreferredDefinitions(new ArrayList<VideoDefinition>() {{
					add(VideoDefinition.SD);
				}})
				.setLifecycle(getLifecycle())
				.build();
		player.bindPlayerView(playerView);
		playerView.setRenderType(0);
		mediaController.setOnScaleChangeListener(this);
		mediaController.setShareListener(this);
		mediaController.setNetWorkChangeListener(this);
		mediaController.setOnDownloadListener(this);
		mediaController.setParentLayout(videoLayout);
		mediaController.setPlayer(player);
		bindPlayerListeners();
		//默认不循环，即播放完即使暂停
		player.supportLooping(false);
	}
	/**
	 * The time listener reports seconds; the controller keeps milliseconds in mPosition and
	 * mDuration but drives the seek bar in seconds. For 75 of 3600 seconds: mPosition 75000, seek
	 * bar max 3600 and progress 75, labels "00:01:15" and "01:00:00".
	 */
	private void bindPlayerListeners() {
		player.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
			@Override
			public void onPlayingTimeChange(int currentSecond, int totalSecond) {
				mediaController.mPosition = currentSecond* 1000;
				mediaController.mDuration = totalSecond* 1000;
				mediaController.mSeekBar.setMax(totalSecond); // in seconds
				mediaController.mSeekBar.setProgress(currentSecond);
				mediaController.mCurrentTimeText.setText(formatTime(currentSecond));
				mediaController.mTotalTimeText.setText(formatTime(totalSecond));
			}
		});
		player.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
			@Override
			public void onStatusChange(PlayerStatus playerStatus) {
				// Each status only toggles controller views; completion also pauses and swaps the
				// controls for the replay layout.
				switch (playerStatus) {
					case STATE_PLAYBACK_COMPLETED:
						//播放结束
						player.pause();
						//显示重播按钮
						mediaController.mReplayLayout.setVisibility(View.VISIBLE);
						//隐藏其他控件
						mediaController.mControllerLayout.setVisibility(View.GONE);
						break;
					case STATE_STARTED:
						mediaController.mLoadingLayout.setVisibility(View.GONE);
						//设置播放按钮为播放状态
						mediaController.mPlayPauseView.setImageResource(R.drawable.zhanshi_icon_pause);
						break;
					case STATE_INITIALIZED:
						//显示控制栏
						mediaController.mControllerLayout.setVisibility(View.VISIBLE);
						mediaController.mLoadingLayout.setVisibility(View.VISIBLE);
						break;
					case STATE_PAUSED:
						//设置播放按钮为暂停状态
						mediaController.mPlayPauseView.setImageResource(R.mipmap.zhanshi_icon_play);
						break;
					// The first prepare while the controller's mIsLoading is set is paused and
					// shows the cover, so the page opens on a preview; every later prepare, e.g.
					// after choosing another leaf, hides the cover and loading views so playback
					// is visible.
					case STATE_PREPARED:
						//到底是预览视频还是要播放
						if (firstPrepare && mediaController.mIsLoading) {
							//预览，暂停播放，仅显示图片
							player.pause();
							mediaController.mPlayState = 1;
							//直接隐藏播放提示
							mediaController.mFirstPlayView.setVisibility(View.GONE);
							mediaController.showCoverImage();
							//直接预览，隐藏加载框
							mediaController.mLoadingLayout.setVisibility(View.GONE);
						}else{
							//隐藏播放按钮
							mediaController.mFirstPlayView.setVisibility(View.GONE);
							//隐藏首图
							mediaController.mCoverImage.setVisibility(View.GONE);
							//隐藏加载框
							mediaController.mLoadingLayout.setVisibility(View.GONE);
						}
						firstPrepare = false;
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Does nothing when either value is empty; a non-numeric videoId makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private void setupVideo(String videoId, String token) {
		if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(token)) {
			return;
		}
		player.setupOnlineVideoWithId(Long.parseLong(videoId), token);
	}

	/**
	 * Level-one leaf clicks are handled inline here, while level-three leaf picks arrive through
	 * the adapter's callback; the activity's own onChildClick does not consume clicks.
	 */
	private void initViews() {
		bottomLayout = findViewById(R.id.act_bjy_video_bottom_layout);
		statusBackground = findViewById(R.id.statu_background);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		findViewById(R.id.act_tv_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_bar_name);
		titleText.setText(title);
		shipingLayout = (LinearLayout) findViewById(R.id.shiping_ll);
		jiangyiLayout = (LinearLayout) findViewById(R.id.jiangyi_ll);
		shipingText = (TextView) findViewById(R.id.shiping_tv);
		jiangyiText = (TextView) findViewById(R.id.jiangyi_Tv);
		shipingLine = findViewById(R.id.lineforbuypre1s);
		jiangyiLine = findViewById(R.id.lineforbuypre2s);
		pdfView = findViewById(R.id.id_pdf);
		shipingLayout.setOnClickListener(this);
		jiangyiLayout.setOnClickListener(this);
		levelOneList = (ExpandableListView) findViewById(R.id.second_level_exlistview);
		levelOneList.setGroupIndicator(null);
		levelOneList.setDivider(null);
		levelOneList.setEmptyView(findViewById(R.id.relayout_live));
		levelOneAdapter = new TwoLevelAdapter(context, videoList);
		levelOneList.setAdapter(levelOneAdapter);
		levelOneList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				MainActivity.isVisible2 = false;
				// The group and child positions index videoList directly because the adapter was
				// built on the same list.
				selectedTwo = videoList.get(groupPosition).getOnelist().get(childPosition);
				selectedLevelOneIndex = groupPosition;
				selectedLevelTwoIndex = childPosition;
				cover = selectedTwo.getCover();
				vid = selectedTwo.getVid();
				// The video request is sent first; message 11 is posted so the checked flag and
				// expansion change after the click has been dispatched.
				requestVideoCode(courseId, module, vid, true);
				handler.sendEmptyMessage(11);
				return true;
			}
		});
		levelTwoList = (ExpandableListView) findViewById(R.id.three_level_exlistview);
		levelTwoList.setGroupIndicator(null);
		levelTwoList.setEmptyView(findViewById(R.id.relayout_live));
		levelTwoAdapter = new ThreeLevelAdapter(context, videoList, courseId, module, vid);
		levelTwoList.setAdapter(levelTwoAdapter);
		levelTwoList.setOnGroupExpandListener(this);
		levelTwoList.setOnChildClickListener(this);
		levelTwoAdapter.setOnLevelThreeSelectedListener(new ThreeLevelAdapter.OnLevelThreeSelectedListener() {
			@Override
			public void onLevelThreeSelected(int groupPosition, int secondLevelPosition, int id) {
				// The three positions walk group, section and leaf in videoList, the same
				// structure parseLevelTwoAndThree builds.
				selectedThree = videoList.get(groupPosition).getOnelist().get(secondLevelPosition).getTwolist().get(id);
				cover = selectedThree.getCover();
				vid = selectedThree.getVid();
				requestVideoCode(courseId, module, vid, true);
				handler.sendEmptyMessage(11);
			}
		});
		levelTwoList.setGroupIndicator(null);
		levelTwoList.setChildDivider(null);
		levelTwoList.expandGroup(0);
		levelTwoList.setDrawSelectorOnTop(true);
	}

	/**
	 * 联网获取视频列表
	 */
	public void requestVideoList(String key) {
		// Sends the account uid and session, the course id and the module as "type". A non-zero
		// errcode returns before message 10, so the lists keep their old content; a JSON error
		// still posts message 10.
		String url = App.apiBaseUrl + "/video/getvideolist";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", App.getAccount(context).getUid());
		map.put("sessionid", App.getAccount(context).getSessionid());
		map.put("courseid", courseId);
		map.put("type", key);
		map.put("ip", NetworkUtil.getIpAddress());
		map.put("from", "androidapp");
		showLoading(false);
		VolleyHttpUtil.sendGatewayRequest(context, pageName, url, "【动态视频】获取视频列表", map, response -> {
			dismissLoading();
			try {
				JSONObject object = new JSONObject(response);
				int errcode = object.optInt("errcode");
				if (errcode != 0) {
					return;
				}
				// grade is read before "list"; with no "list" key the previous videoList contents
				// are what message 10 redraws.
				grade = object.optInt("grade");
				if (object.has("list")) {
					JSONArray jsonArray = object.optJSONArray("list");
					if (grade == 2) {
						parseLevelOne(jsonArray);
					} else if (grade == 3) {
						parseLevelTwoAndThree(jsonArray);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(10);

		}, error -> {
			dismissLoading();
			showToastFromResource(R.string.network_error);
		});

	}

	/**
	 * A null or empty array returns before clear, keeping the old tree. Each group takes its title
	 * from "one" and its leaves from "onelist" via Gson; a group without leaves gets no setOnelist
	 * call, which is why the loops elsewhere skip a null onelist.
	 */
	private void parseLevelOne(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		videoList.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject groupJson = jsonArray.optJSONObject(i);
			VideolistOne level = new VideolistOne();
			level.setOne(groupJson.optString("one"));
			JSONArray array = groupJson.optJSONArray("onelist");
			ArrayList<VideolistTwo> list = new ArrayList<VideolistTwo>();
			if (array != null && array.length() != 0) {
				for (int j = 0; j < array.length(); j++) {
					JSONObject item = array.optJSONObject(j);
					VideolistTwo two = new Gson().fromJson(item.toString(), VideolistTwo.class);
					list.add(two);
				}
				level.setOnelist(list);
			}
			videoList.add(level);
		}
	}

	/**
	 * Builds group, section ("two") and leaf ("twolist") levels; only the first section of the
	 * first group is flagged expanded and only its first leaf checked, so a default selection
	 * shows before any refresh.
	 */
	private void parseLevelTwoAndThree(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		videoList.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject groupJson = jsonArray.optJSONObject(i);
			VideolistOne level = new VideolistOne();
			level.setOne(groupJson.optString("one"));
			JSONArray array = groupJson.optJSONArray("onelist");
			ArrayList<VideolistTwo> list = new ArrayList<VideolistTwo>();
			if (array != null && array.length() != 0) {
				for (int j = 0; j < array.length(); j++) {
					JSONObject item = array.optJSONObject(j);
					VideolistTwo levelTwo = new VideolistTwo();
					levelTwo.setTwo(item.optString("two"));
					if (i == 0 && j == 0) {
						levelTwo.setExpland(true);
					}
					JSONArray twoList = item.optJSONArray("twolist");
					ArrayList<VideolistThree> videolistThreeList = new ArrayList<VideolistThree>();
					if (twoList != null && twoList.length() != 0) {
						for (int k = 0; k < twoList.length(); k++) {
							JSONObject k2 = twoList.optJSONObject(k);
							VideolistThree levelThree = new Gson().fromJson(k2.toString(), VideolistThree.class);
							if (i == 0 && j == 0 && k == 0) {
								levelThree.setIscheck(true);
							}
							videolistThreeList.add(levelThree);
						}
						levelTwo.setTwolist(videolistThreeList);
					}
					list.add(levelTwo);
				}
				level.setOnelist(list);
			}
			videoList.add(level);
		}
	}

	/**
	 * When targetTitle is set, every leaf is scanned and the last match wins, e.g. matches at
	 * (0,1) and (2,0) select (2,0). The chosen leaf is then checked, its group expanded and its
	 * video requested.
	 */
	private void refreshLevelOne() {
		levelOneAdapter.notifyDataSetChanged();
		if (!TextUtils.isEmpty(targetTitle)) {
			if(videoList == null) {
				return;
			}
			for (int i = 0; i < videoList.size(); i++) {
				if (videoList.get(i).getOnelist() == null) {
					continue;
				}
				for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
					if (TextUtils.equals(videoList.get(i).getOnelist().get(j).getTitle(), targetTitle)) {
						selectedLevelOneIndex = i;
						selectedLevelTwoIndex = j;
					}
				}
			}
		}
		if (videoList.size() > 0) {
			try {
				// The static indices can point past a shorter list left from another course, or at a
				// group without leaves. The catch resets them to the first leaf.
				selectedTwo = videoList.get(selectedLevelOneIndex).getOnelist().get(selectedLevelTwoIndex);
			} catch (IndexOutOfBoundsException | NullPointerException e) {
				// False means no group has any leaf, so nothing is selected or played.
				if (!selectFirstLeaf(false)) {
					return;
				}
				selectedTwo = videoList.get(selectedLevelOneIndex).getOnelist().get(selectedLevelTwoIndex);
			}
			vid = selectedTwo.getVid();
			videoList.get(selectedLevelOneIndex).getOnelist().get(selectedLevelTwoIndex).setIscheck(true);
			levelOneList.expandGroup(selectedLevelOneIndex);
			playCurrentVideo();
		}
	}

	/**
	 * Same selection flow as refreshLevelOne over three levels; it does not expand any group,
	 * relying on the expanded flag set during parsing.
	 */
	private void refreshLevelTwo() {
		levelTwoAdapter.notifyDataSetChanged();
		if(videoList == null) return;
		if(!TextUtils.isEmpty(targetTitle)) {
			for (int i = 0; i < videoList.size(); i++) {
				if (videoList.get(i).getOnelist() == null) {
					continue;
				}
				for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
					if (videoList.get(i).getOnelist().get(j).getTwolist() == null) {
						continue;
					}
					for (int k = 0; k < videoList.get(i).getOnelist().get(j).getTwolist().size(); k++) {
						if (TextUtils.equals(videoList.get(i).getOnelist().get(j).getTwolist().get(k).getTitle(), targetTitle)) {
							selectedLevelOneIndex = i;
							selectedLevelTwoIndex = j;
							selectedLevelThreeIndex = k;
						}
					}
				}
			}
		}
		if (videoList.size() > 0) {
			try {
				selectedThree = videoList.get(selectedLevelOneIndex).getOnelist().get(selectedLevelTwoIndex).getTwolist().get(selectedLevelThreeIndex);
			} catch (IndexOutOfBoundsException | NullPointerException e) {
				if (!selectFirstLeaf(true)) {
					return;
				}
				selectedThree = videoList.get(selectedLevelOneIndex).getOnelist().get(selectedLevelTwoIndex).getTwolist().get(selectedLevelThreeIndex);
			}
			vid = selectedThree.getVid();
			playCurrentVideo();
		}
	}

	/**
	 * Points the static indices at the first leaf, skipping groups (and, in the three-level tree,
	 * sections) without leaves; false when the tree has none.
	 */
	private boolean selectFirstLeaf(boolean threeLevel) {
		// All three indices are reset first, so the third stays 0 and the first leaf of the chosen
		// section is used. In two-level mode any non-empty onelist matches; in three-level mode a
		// section needs a non-empty twolist, e.g. group 0 empty, group 1 section 0 empty, section
		// 1 filled gives (1,1,0). On false they stay at 0.
		selectedLevelOneIndex = 0;
		selectedLevelTwoIndex = 0;
		selectedLevelThreeIndex = 0;
		for (int i = 0; i < videoList.size(); i++) {
			List<VideolistTwo> sections = videoList.get(i).getOnelist();
			for (int j = 0; sections != null && j < sections.size(); j++) {
				if (!threeLevel || (sections.get(j).getTwolist() != null && !sections.get(j).getTwolist().isEmpty())) {
					selectedLevelOneIndex = i;
					selectedLevelTwoIndex = j;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears every checked flag and then marks the leaf at the current indices, which must point
	 * at an existing leaf since that line is not guarded.
	 */
	private void selectLevelOne() {
		if(videoList == null) {
			return;
		}
		for (int i = 0; i < videoList.size(); i++) {
			if (videoList.get(i).getOnelist() == null) {
				continue;
			}
			for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
				videoList.get(i).getOnelist().get(j).setIscheck(false);
			}
		}
		lastSelectedLevelOneIndex = selectedLevelOneIndex;
		lastSelectedLevelTwoIndex = selectedLevelTwoIndex;
		// The previous selection's flag was cleared by the loop above, so exactly this leaf ends
		// up checked.
		videoList.get(selectedLevelOneIndex).getOnelist().get(selectedLevelTwoIndex).setIscheck(true);
		levelOneList.expandGroup(selectedLevelOneIndex);
		levelOneAdapter.notifyDataSetChanged();
	}

	private void selectLevelTwo(){
		if(videoList == null) {
			return;
		}
		for (int i = 0; i < videoList.size(); i++) {
			if (videoList.get(i).getOnelist() == null) {
				continue;
			}
			for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
				if (videoList.get(i).getOnelist().get(j).getTwolist() == null) {
					continue;
				}
				for (int k = 0; k < videoList.get(i).getOnelist().get(j).getTwolist().size(); k++) {
					videoList.get(i).getOnelist().get(j).getTwolist().get(k).setIscheck(false);
				}
			}
		}
		lastSelectedLevelOneIndex = selectedLevelOneIndex;
		lastSelectedLevelTwoIndex = selectedLevelTwoIndex;
		lastSelectedLevelThreeIndex = selectedLevelThreeIndex;
		// Like selectLevelOne, the current three indices must name an existing leaf or this line
		// throws.
		videoList.get(selectedLevelOneIndex).getOnelist().get(selectedLevelTwoIndex).getTwolist().get(selectedLevelThreeIndex).setIscheck(true);
		levelTwoAdapter.notifyDataSetChanged();
	}

	/**
	 * Catalog refreshes always show the loading indicator; leaf clicks pass true directly to
	 * requestVideoCode as well.
	 */
	private void playCurrentVideo() {
		boolean showLoading = true;
		loadCurrentVideo(showLoading);
	}

	private void loadCurrentVideo(boolean showLoading) {
		requestVideoCode(courseId, module, vid, showLoading);
	}

	// 视频信息
	public void requestVideoCode(String courseId, String module, String vid, boolean isshow) {
		// vid is stored before the request, so the report tasks, the PDF file name and onDownload
		// see the new leaf even before its reply arrives.
		this.vid = vid;
		String url = App.apiBaseUrl + "/video/getvideocode";
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", App.getAccount(context).getUid());
		map.put("sessionid", App.getAccount(context).getSessionid());
		map.put("courseid", courseId);
		map.put("type", module);
		map.put("vid", vid);
		map.put("ip", NetworkUtil.getIpAddress());
		map.put("definition", "ld");
		map.put("market", App.channelCode);
		// 775 is the tag that handleJson and sendErrorMessage match on; the definition is always
		// sent as "ld".
		request(url, "【动态视频】获取视频地址", map, 775, isshow, true);
	}

	@Override
	protected void handleJson(JSONObject object, int type) {
		switch (type) {
			case 775:
				String data = object.toString();
				videoData = new Gson().fromJson(data, MotionVideoData.class);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(object.optString("parameters").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonObject != null) {
					videoId = jsonObject.optString("vid");
					videoToken = jsonObject.optString("token");
					mediaController.setTitle(videoData.getTitle());
					mediaController.setVodId(videoId);
					setupVideo(videoId, videoToken);
				}
				if (videoData != null) {
					// isEvaluation "1" marks the video as already evaluated, so back leaves
					// without the dialog.
					if ("1".equals(videoData.getIsEvaluation())) {
						evaluationDone = true;
					}
					videoTitle = videoData.getTitle();
					mediaController.setVideocover(videoData.getCover());
				} else {
					showToastById(R.string.unknown_error);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void sendErrorMessage(int type, int error, String msg) {
		if (type == 775) {
			if (error == 40036) {
				showDialogWithCancelable(null, "您尚未购买，无法学习本视频内容", "去购买", (which, view) -> context.startActivity(new Intent(context, VIPCoursesActivity.class)), "返 回", (which, view) -> finish(), true);

			} else if (error == 10003) {
				showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "去签署", (which, view) -> context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false)), "返 回", (which, view) -> finish(), true);

			}
		}
	}

	private void showShipingTab() {
		shipingLine.setVisibility(View.VISIBLE);
		shipingText.setTextColor(getResources().getColor(R.color.theme_bar_title));
		jiangyiText.setTextColor(getResources().getColor(R.color.g333333));
		jiangyiLine.setVisibility(View.GONE);
	}

	private void showJiangyiTab() {
		shipingLine.setVisibility(View.GONE);
		jiangyiText.setTextColor(getResources().getColor(R.color.theme_bar_title));
		shipingText.setTextColor(getResources().getColor(R.color.g333333));
		jiangyiLine.setVisibility(View.VISIBLE);
	}

	/**
	 * The shiping tab restores the bottom layout and hides the PDF container; the jiangyi tab
	 * loads the handout and swaps those two views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_tv_back:
				onBackPressed();
				break;
			case R.id.shiping_ll:
				isShowingPdf = false;
				showShipingTab();
				findViewById(R.id.act_video_bottom_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.video_view_linear_pdf).setVisibility(View.GONE);
				break;
			case R.id.jiangyi_ll:
				isShowingPdf = true;
				showJiangyiTab();
				loadPdf();
				findViewById(R.id.act_video_bottom_layout).setVisibility(View.GONE);
				findViewById(R.id.video_view_linear_pdf).setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * With no videoData or an empty kejianurl the no-content view shows. Otherwise the file is
	 * named vid + title + ".pdf", e.g. vid "123" and title "Math" give "123Math.pdf", so a later
	 * visit with the same pair reuses the saved file. The PDF view is shown at once, before any
	 * download finishes.
	 */
	private void loadPdf() {
		if (videoData == null || TextUtils.isEmpty(videoData.getKejianurl())) {
			findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.id_pdf).setVisibility(View.GONE);
		} else {
			try {
				downloadPdf(videoData.getKejianurl(), vid + title + ".pdf");
			} catch (Exception e) {
				e.printStackTrace();
			}
			findViewById(R.id.no_content_tv).setVisibility(View.GONE);
			findViewById(R.id.id_pdf).setVisibility(View.VISIBLE);
			boolean swipeVertical = true;
			pdfView.setSwipeVertical(swipeVertical);
		}
	}

	/**
	 * Returns null rather than an empty string when there is no title yet.
	 */
	public String getDownloadName() {
		if (!TextUtils.isEmpty(videoTitle)) {
			return videoTitle;
		} else {
			return null;
		}
	}

	/**
	 * 上传播放进度
	 */

	private TimerTask progressReportTask = new TimerTask() {
		public void run() {
			BJYViewVideoAct.this.handler.obtainMessage(2).sendToTarget();
		}
	};

	private TimerTask playRecordTask = new TimerTask() {

		@Override
		public void run() {
			// Reports only once a player exists and a vid has been chosen.
			if (BJYViewVideoAct.this.player != null && !TextUtils.isEmpty(BJYViewVideoAct.this.vid)) {
				BJYViewVideoAct.this.playRecordManager.reportWatchVod(BJYViewVideoAct.this.vid, BJYViewVideoAct.this.module);
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		if (playRecordManager != null && !playRecordManager.isEnabled()) {
			playRecordManager.setEnabled(Boolean.valueOf(true));
		}

		if (studyRecordReporter != null && !studyRecordReporter.isEnabled()) {
			studyRecordReporter.setEnabled(Boolean.valueOf(true));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (playRecordManager != null) {
			playRecordManager.stopReporting();
		}
		if (studyRecordReporter != null) {
			this.studyRecordReporter.cancel();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (player != null) {
			player.release();
		}
	}

	@Override
	public void onBackPressed() {
		if (player != null && mediaController.isFullscreen()) {
			//如果处于全屏模式，则退出；否则退出当前页面
			mediaController.setFullscreen(false);
		}else if(evaluationDone || !showEvaluateOnBack){
			super.onBackPressed();
		} else {
			//提示评价
			showEvaluateDialog();
		}
	}

	/**
	 * A centered, full-width, wrap-height dialog with no title and a transparent, unpadded window;
	 * requestWindowFeature is called before setContentView, as Android requires. Its two buttons
	 * get listeners built with this activity and the dialog.
	 */
	private void showEvaluateDialog() {
		final Dialog evaluateDialog;
		evaluateDialog = new Dialog(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
		Window window = evaluateDialog.getWindow();
		window.setGravity(Gravity.CENTER);

		evaluateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(layoutParams);
		dialogView.findViewById(R.id.sevaluate_leave).setOnClickListener(new VideoDialogButtonListener(this, evaluateDialog));
		dialogView.findViewById(R.id.evaluate_evaluate).setOnClickListener(new VideoDialogConfirmListener(this, evaluateDialog));
		evaluateDialog.setContentView(dialogView);
		evaluateDialog.show();
	}

	/**
	 * 不评价，直接退出
	 */
	final void onEvaluateLeave(Dialog evaluateDialog, final View view) {
		// Setting evaluationDone first makes the nested onBackPressed take the closing branch
		// instead of reopening this dialog.
		evaluationDone = true;
		onBackPressed();
		evaluateDialog.dismiss();
	}

	/**
	 * 评价，跳转到评价页面
	 */
	final void onEvaluateSubmit(Dialog evaluateDialog, final View view) {
		// Same flag as the leave path, so the page closes after starting the evaluation screen
		// with the module and the current vid.
		evaluationDone = true;
		Intent intent = new Intent(this, VideoEvaluationActivity.class);
		intent.putExtra("module", module);
		intent.putExtra("videoid", vid);
		startActivity(intent);
		onBackPressed();
		evaluateDialog.dismiss();
	}

	@Override
	public void onGroupExpand(int id) {
		for (int i = 0; i < videoList.size(); i++) {
			if (i != id) {
				levelTwoList.collapseGroup(i);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	/**
	 * Files live under filesDir/ytks/pdf/. An existing file is shown without downloading;
	 * otherwise the directory is created first, success shows the file and failure shows the error
	 * text in a toast.
	 */
	private void downloadPdf(String url, final String name) {
		String path = context.getFilesDir() + "/ytks/pdf/";
		final File file = new File(path, name);
		if (file.exists()) {
			showPdf(file);
		} else {
			File dir = new File(path);
			dir.mkdirs();
			FileDownloader downloader = new FileDownloader(url, file, new DownloadListener2() {
				@Override
				public void onSuccess(File file) {
					showPdf(file);
				}

				@Override
				public void onProgress(int current) {
				}

				@Override
				public void onFailure(String errorInfo) {
					Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
				}
			});
			downloader.start();
		}
	}

	/**
	 * Vertical scrolling from page 0, double-tap zoom and antialiasing on, annotations off, no
	 * password and no scroll handle.
	 */
	private void showPdf(File file) {
		// 配置并加载PDF
		pdfView.fromFile(file)
				.enableSwipe(true)
				.swipeHorizontal(false)
				.enableDoubletap(true)
				.defaultPage(0)
				.enableAnnotationRendering(false)
				.password(null)
				.scrollHandle(null)
				.enableAntialiasing(true)
				.spacing(0)
				.load();
	}

	/**
	 * Turns seconds into HH:MM:SS, e.g. 3725 gives "01:02:05"; hours do not wrap, so 90000 gives
	 * "25:00:00".
	 */
	private String formatTime(int time) {
		String sHour = String.format("%02d", time / (60 * 60));
		String sMint = String.format("%02d", time / 60 % 60);
		String sSecond = String.format("%02d", time % 60);
		return sHour + ":" + sMint + ":" + sSecond;
	}

	@Override
	public void onScaleChanged(boolean isFullScreen) {
		if (isFullScreen) {
			titleBar.setVisibility(View.GONE);
			statusBackground.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			statusBackground.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNetworkChanged(boolean b) {

	}

	@Override
	public void onDownload(boolean highQuality) {
		if(!TextUtils.isEmpty(videoId)){
			CacheVideoHelper.cacheVideo(true, (BaseActivity) context, highQuality, vid,
					videoId, videoToken, getDownloadName(), title, "14",
					title, true, DownloadType.Video);
		}else{
			showToast("视频ID为空，无法下载");
		}
	}

	@Override
	public String[] getShareInfo() {
		prepareShareInfo();

		return new String[] { shareTitle,shareUrl,
				"帮考网致力于用人工智能让考试变得更简单，我在这里刷题通过了考试"};
	}

	private void prepareShareInfo(){
	}

}
