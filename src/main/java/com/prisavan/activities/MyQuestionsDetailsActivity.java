/*
 * Shows one question's conversation thread and the actions allowed on it, with the session id and
 * uid taken from App.getAccount. onCreate reads the serialized question from the intent, and
 * initViews sets the buttons by the question state and requests the conversation with request code
 * 260. handleResponse then rebuilds questionList from the title, reply and complaint data and
 * sends message 260, so onHandlerMessage hands the list to the adapter. Confirm and close go
 * through a confirmation dialog and then submitState (code 259), whose response updates the
 * buttons and may open the rating popup. Follow-up questions and complaints come back through
 * onActivityResult and are appended to the adapter directly.
 */
package com.prisavan.activities;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MyQuestions;
import com.prisavan.bean.QuestionComplain;
import com.prisavan.bean.QuestionDetailsList;
import com.prisavan.bean.QuestionDetailsTitle;
import com.prisavan.bean.TiWenStar;
import com.prisavan.view.AssessPopup;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.QuestionDetailAdapter;
import util.DateUtil;
import app.util.ImageSaver;
import app.util.LogUtil2;
import util.ViewClickListener;

/**
 * 提问详情页
 */
public class MyQuestionsDetailsActivity extends BaseActivity implements AssessPopup.OnAssessListener {

    /**
     * 提问信息 MyQuestions.ListBean对象
     */
    private MyQuestions.ListBean question;
    /**
     * 问题回复状态
     */
    private int replyState;
    // -----UI-----
    private ListView listView; // 回复列表
    /**
     * Filled with an empty adapter in initViews; the rows arrive later through setQuestions or
     * setQuestionsAndExtras when message 260 is handled.
     */
    private QuestionDetailAdapter adapter;
    /**
     * Created together with imageDialog on the first image tap and reused on later taps.
     */
    private ImagePagerAdapter imagePagerAdapter; // 图片ViewPager适配器
    /**
     * Rebuilt on every 260 response: the question titles come first, then the replies, then any
     * local placeholder teacher reply.
     */
    private ArrayList<QuestionDetailsList> questionList; // 数据集合
    /**
     * Built only when initViews finds a question, so it stays null if the activity finishes early.
     */
    private AssessPopup assessPopup;
    /**
     * 返回的数据 默认为0; 为1时返回时设置RESULT_OK
     */
    private int resultState = 0;
    /**
     * 投诉提问结果
     */
    private QuestionComplain complaint = null;
    /**
     * true：提问已结束
     */
    private boolean isFinished;
    /**
     * true:关闭问题，否则确认完成
     */
    private boolean isCloseAction;
    /**
     * 放大图片的对话框
     */
    private Dialog imageDialog;
    // -----Animator-----
    private ValueAnimator expandAnimator, collapseAnimator;
    /**
     * Shared by the expand and collapse animators, so dimming and restoring take the same 300 ms.
     */
    private final Integer animDuration = 300;

    // -----View-----
    private TextView doneBtn, closeBtn, goOnBtn, commentBtn;
    private ImageView backButton;
    private LinearLayout detailsLayout;

    /**
     * One listener serves all five buttons and picks the action by view id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.question_details_sure_done: // 确认完成
                    // "1" makes the confirmation dialog ask to confirm completion; the same string
                    // is later sent as the state in submitState.
                    showStateDialog("1");
                    break;
                case R.id.question_details_go_on: // 继续追问
                    // Request code 2 is matched in onActivityResult, which appends the new
                    // follow-up locally instead of reloading the conversation.
                    startActivityForResult(new Intent(context, SubmitQuestionsActivity.class)
                            .putExtra("questionId", question.getOrderid())
                            .putExtra("replyState", replyState)
                            .putExtra("courseid", question.getCourseid())
                            .putExtra("categoryid", question.getCategoryid()), 2);
                    break;
                case R.id.close_question: // 关闭提问
                    // "0" makes the dialog ask to close the question, and isCloseAction becomes
                    // true for the 259 response.
                    showStateDialog("0");
                    break;
                case R.id.question_comment:// 评价
                    // The popup and animator are both needed to open the rating sheet with the
                    // dimming effect, so the tap only shows an error toast if either is missing.
                    if (assessPopup == null || expandAnimator == null) {
                        showToastFromResource(R.string.unknown_error);
                        break;
                    }
                    View containers = findViewById(R.id.my_question_details_containers);
                    assessPopup.showAtLocation(containers, Gravity.BOTTOM, 0, 0);
                    // Every show and visibility change in this class is also passed to VdsAgent
                    // with the same arguments, so the tracking calls keep the same order as the
                    // real ones.
                    VdsAgent.showAtLocation(assessPopup, containers, Gravity.BOTTOM, 0, 0);
                    expandAnimator.start();
                    break;
                case R.id.title_bar_back_img:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // Handles the message sent at the end of the 260 response. With no parsed complaint,
            // or one whose star rank is reported empty, only the plain conversation is shown.
            case 260: {
                if (complaint == null || complaint.isEmptyStarRank()) {
                    adapter.setQuestions(questionList, isFinished);
                    break;
                }
                QuestionDetailsList complaintList;
                List<TiWenStar> stars = null;
                // An evaluated complaint hides every action button (state 5) and adds a rank row
                // with its star rank and the chosen tags. Otherwise a zero-star row shows the
                // complaint text with close state 2.
                if (complaint.isEvaluated()) {
                    // 已评价
                    updateButtonVisibility(5);
                    complaintList = buildRankItem(complaint.getStarrank(), complaint.getComplainttime());
                    stars = parseStars(complaint.getStarrank(), complaint.getJudge());
                } else {
                    complaintList = buildRankItem(0, complaint.getComplainttime());
                    complaintList.setReply_content(complaint.getContent());
                    complaintList.setCloseState(2);
                }
                adapter.setQuestionsAndExtras(questionList, isFinished, complaintList, stars);
                break;
            }
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    /**
     * Rebuilds the four fixed tag labels for a star band and marks those the user picked. A rank
     * of 4 or 5 gives the positive set, 1 or 2 the negative set, and 3 the neutral set. An empty
     * judge string or a rank of 0 or less returns null, while a rank above 5 returns an empty
     * list. For example, rank 5 with judge "回答及时|态度很好" selects the first and fourth tags.
     */
    private List<TiWenStar> parseStars(int starRank, String judgeList) {
        if (TextUtils.isEmpty(judgeList) || starRank <= 0) {
            return null;
        }
        List<TiWenStar> stars = new ArrayList<>();
        // split takes a regular expression, so the pipe must be escaped to be used as a literal
        // separator.
        String[] tempArr = judgeList.split("\\|");
        switch (starRank) {
            case 4:
            case 5:
                stars.add(new TiWenStar("回答及时", false));
                stars.add(new TiWenStar("讲解清晰", false));
                stars.add(new TiWenStar("解题专业", false));
                stars.add(new TiWenStar("态度很好", false));
                break;
            case 1:
            case 2:
                stars.add(new TiWenStar("答非所问", false));
                stars.add(new TiWenStar("逻辑混乱", false));
                stars.add(new TiWenStar("回答延迟", false));
                stars.add(new TiWenStar("态度不好", false));
                break;
            case 3:
                stars.add(new TiWenStar("讲解一般", false));
                stars.add(new TiWenStar("逻辑还行", false));
                stars.add(new TiWenStar("回答一般", false));
                stars.add(new TiWenStar("态度一般", false));
                break;
            default:
                break;
        }
        // A tag is selected only when a judge entry matches its label exactly, and judge entries
        // that match no label are ignored.
        for (int i = 0; i < stars.size(); i++) {
            for (int j = 0; j < tempArr.length; j++) {
                if (tempArr[j].equals(stars.get(i).getEvaluate())) {
                    stars.get(i).setSelected(true);
                    break;
                }
            }
        }
        return stars;
    }

    /**
     * The rank row carries only a star rank and a time; any content or close state is set by the
     * caller.
     */
    private QuestionDetailsList buildRankItem(int starRank, String date) {
        QuestionDetailsList item = new QuestionDetailsList();
        item.setStarRank(starRank);
        item.setAddtime(date);
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with App before any view work, even when initViews later finishes
        // it.
        App.addActivity(this);
        setContentView(R.layout.act_my_questions_details);
        if (getIntent() != null) {
            // The question stays null if the extra is absent, and initViews then ends the
            // activity.
            question = (MyQuestions.ListBean) getIntent().getSerializableExtra("questions");
        }
        initViews();
        // Runs even after initViews has called finish, so the animators always exist.
        initAnimators();
    }

    /**
     * 初始化动画
     */
    private void initAnimators() {
        // Dims the whole window from full opacity to 0.6 while the rating popup is open;
        // collapseAnimator reverses this when the popup is dismissed.
        expandAnimator = ValueAnimator.ofFloat(1.0f, 0.6f);
        expandAnimator.setDuration(animDuration);
        expandAnimator.addUpdateListener(animation -> setWindowAlpha((Float) animation.getAnimatedValue()));
        collapseAnimator = ValueAnimator.ofFloat(0.6f, 1.0f);
        collapseAnimator.setDuration(animDuration);
        collapseAnimator.addUpdateListener(animation -> setWindowAlpha((Float) animation.getAnimatedValue()));
    }

    /**
     * Each animation frame rewrites the window's layout params, because changing the alpha only
     * takes effect after setAttributes.
     */
    private void setWindowAlpha(float value) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = value;
        window.setAttributes(params);
    }

    /**
     * 初始化简单控件；加载对话信息
     */
    private void initViews() {
        // Without a question there is no order id to load, so the page logs, shows a toast and
        // closes before any listener or request is set up.
        if (question == null) {
            LogUtil2.error(pageName, "MyQuestionsDetailsActivity 提问详情页参数错误 ------- questions is null---------");
            showToastFromResource(R.string.unknown_error);
            finish(); // 问题为空，退出 MyQuestionsDetailsActivity
            return;
        }
        doneBtn = (TextView) findViewById(R.id.question_details_sure_done);
        closeBtn = (TextView) findViewById(R.id.close_question);
        backButton = (ImageView) findViewById(R.id.title_bar_back_img);
        detailsLayout = (LinearLayout) findViewById(R.id.question_details_relayout);
        goOnBtn = (TextView) findViewById(R.id.question_details_go_on);
        commentBtn = (TextView) findViewById(R.id.question_comment);
        // 设置按钮显示
        updateButtonVisibility(Integer.parseInt(question.getState()));
        // ListView设置
        adapter = new QuestionDetailAdapter();
        listView = (ListView) findViewById(R.id.question_details_lv);
        listView.setAdapter(adapter);
        // AssessPopup设置
        assessPopup = new AssessPopup(question, this);
        // Dismissing the popup in any way runs collapseAnimator, which brings the window back to
        // full opacity.
        assessPopup.setOnDismissListener(() -> collapseAnimator.start());
        assessPopup.setOnAssessListener(this);
        // ↓绑定OnClick↓
        doneBtn.setOnClickListener(clickListener);
        goOnBtn.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        commentBtn.setOnClickListener(clickListener);
        // ↓绑定点击图片事件↓
        setPicClickListener();
        // 加载对话
        loadConversation(question.getOrderid());
    }

    /**
     * 根据提问状态改变按钮的显示与隐藏
     *
     * @param state 提问状态
     */
    private void updateButtonVisibility(int state) {
        // Maps a question state to the action bar. State 2 shows follow-up and confirm; 0 and 1
        // show follow-up and close; 3 and 4 show only rating; 5 hides the whole bar. States 3, 4
        // and 5 also set isFinished, which the adapter receives when message 260 is handled. Any
        // other state only shows an error toast.
        switch (state) {
            case 2: // --继续追问 确认完成--
                doneBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(doneBtn, View.VISIBLE);
                goOnBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(goOnBtn, View.VISIBLE);
                closeBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(closeBtn, View.GONE);
                commentBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(commentBtn, View.GONE);
                break;
            case 0:
            case 1: // 只显示 继续向老师追问 和 关闭提问
                closeBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(closeBtn, View.VISIBLE);
                goOnBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(goOnBtn, View.VISIBLE);
                doneBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(doneBtn, View.GONE);
                commentBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(commentBtn, View.GONE);
                break;
            case 3:
            case 4: // 只显示评价按钮
                commentBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(commentBtn, View.VISIBLE);
                doneBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(doneBtn, View.GONE);
                goOnBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(goOnBtn, View.GONE);
                closeBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(closeBtn, View.GONE);
                if (!isFinished) {
                    isFinished = true;
                }
                break;
            case 5: // 隐藏全部操作按钮
                // Hides the container itself, so the individual button visibilities no longer
                // matter once state 5 is reached.
                detailsLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(detailsLayout, View.GONE);
                if (!isFinished) {
                    isFinished = true;
                }
                break;
            default:
                showMessage(getString(R.string.unknown_error));
                break;
        }
    }

    /**
     * Empty messages are dropped, and the toast is posted through the handler rather than shown in
     * place.
     */
    private void showMessage(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        handler.post(() -> {
            CustomToast toast = CustomToast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        });
    }

    /**
     * 设置点击图片监听事件
     */
    private void setPicClickListener() {
        if (adapter == null) {
            return;
        }
        // On the first image tap the dialog and pager adapter are built; every tap then replaces
        // the pager pages with fresh views for that item's URLs.
        adapter.setListener((v, extra) -> {
            // 加载图片
            if (imagePagerAdapter == null || imageDialog == null) {
                createImageDialog();
            }
            imagePagerAdapter.setImages(createImageViews(extra.getPicUrls()));
            imageDialog.show();
            VdsAgent.showDialog(imageDialog);
        });
    }

    /**
     * 创建作为ViewPager的Item的图片元素
     *
     * @param picUrls 图片组的路径
     * @return ViewPager适配器中的元素
     */
    private List<NetworkImageView> createImageViews(String[] picUrls) {
        // Makes one NetworkImageView per URL, loaded through App.imageLoader with an error
        // drawable as fallback. An empty array gives an empty list, so the pager shows no pages.
        List<NetworkImageView> list = new ArrayList<>();
        NetworkImageView imageView;
        for (String url : picUrls) {
            imageView = new NetworkImageView(this);
            imageView.setImageUrl(url, App.imageLoader);
            imageView.setErrorImageResId(R.mipmap.default_error);
            list.add(imageView);
        }
        return list;
    }

    /**
     * 提交提问问题状态<br>
     * 问题状态：1：确认完成，0：关闭问题
     *
     * @param orderId 提问Id
     * @param state   提问状态
     */
    private void submitState(String orderId, String state) {
        // Sends the session id, uid, order id and state ("1" to confirm, "0" to close). The
        // response returns with code 259, where isCloseAction decides what the page shows next.
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("orderid", orderId);
        map.put("state", state);
        request(App.apiBaseUrl + "/study/modifyConversationState", "【新官网学习中心】确认完成或关闭", map, 259);
    }

    /**
     * 获取问题对话、投诉回复数据信息
     *
     * @param orderId : 提问列表数据中的orderid字段
     */
    private void loadConversation(String orderId) {
        // Request code 260 routes the response to the matching branch of handleResponse, which
        // ends by sending handler message 260.
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("orderid", orderId);
        map.put("from", "androidapp");
        // request 标识：260
        request(App.apiBaseUrl + "/study/getConversation", "【新官网学习中心】提问详情", map, 260);
    }

    @Override
    protected void handleResponse(String response, int requestCode, Object other) throws Exception {
        // A body that is not a JSON object throws here, and the exception leaves the method as
        // declared.
        JSONObject json = new JSONObject(response);
        switch (requestCode) {
            case 260: {
                JSONArray titleArr = json.optJSONArray("title");
                // Without title data there is nothing to show, so the method returns before
                // sending message 260 and the list stays as it was.
                if (titleArr == null || titleArr.length() <= 0) {
                    showMessage(getString(R.string.unknown_error));
                    return;
                }
                parseTitles(titleArr);
                JSONArray replyArr = json.optJSONArray("list");
                if (replyArr != null && replyArr.length() > 0) {
                    parseReplies(replyArr);
                } else { // 老师回复列表数据为空
                    // If the server sent no replies yet, a placeholder teacher reply is added,
                    // dated at the time of the last question entry.
                    if (questionList != null && questionList.size() > 0) {
                        questionList.add(buildReplyItem(questionList.get(questionList.size() - 1).getAddtime()));
                    }
                }
                // 投诉信息
                if (json.has("complaint")) {
                    JSONObject jo = json.optJSONObject("complaint");
                    if (jo != null) {
                        parseComplaint(jo);
                    }
                }
                // The adapter is updated later in onHandlerMessage, after the complaint field has
                // been set.
                handler.sendEmptyMessage(260);
                break;
            }
            case 259: // 确认完成或关闭
                // isCloseAction was set in showStateDialog before the request was sent, and it
                // picks between the closed and the confirmed flow.
                setResult(RESULT_OK);
                if (isCloseAction) { // 关闭问题，没有评价
                    detailsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(detailsLayout, View.GONE);
                    // Closing ends the question without a rating, so the action bar is hidden and
                    // only a closed notice is added to the list.
                    adapter.addClosedNotice();
                } else { // 确认完成，显示评价操作
                    adapter.addConfirmedNotice();
                    // State 4 leaves only the rating button, and the rating popup then opens right
                    // away with the window dimmed.
                    updateButtonVisibility(4);
                    View containers = findViewById(R.id.my_question_details_containers);
                    assessPopup.showAtLocation(containers, Gravity.BOTTOM, 0, 0);
                    VdsAgent.showAtLocation(assessPopup, containers, Gravity.BOTTOM, 0, 0);
                    expandAnimator.start();
                }
                break;
            default:
                super.handleResponse(response, requestCode, other);
                break;
        }
    }

    @NonNull
    private QuestionDetailsList buildReplyItem(String lastQuestionTime) {
        QuestionDetailsList item = new QuestionDetailsList();
        item.setWorkerid("0");
        item.setWorkername("答疑老师");
        // 【该字段是本地添加的】
        if (adapter == null) {
            adapter = new QuestionDetailAdapter();
        }
        item.setReply_content(adapter.defaultReplyContent);
        item.setAddtime(lastQuestionTime);
        return item;
    }

    /**
     * 解析问题的标题数据
     */
    private void parseTitles(@NonNull JSONArray titleArr) {
        // Each title object becomes the user's own row, marked with worker id "-1". replyState
        // keeps the state of the last title parsed and is passed on when a follow-up is started.
        questionList = new ArrayList<>();
        for (int i = 0; i < titleArr.length(); i++) {
            JSONObject jo = titleArr.optJSONObject(i);
            Gson gson = new Gson();
            QuestionDetailsTitle listitem = gson.fromJson(jo.toString(), QuestionDetailsTitle.class);
            // Titles that Gson cannot map to an object are skipped, not added as empty rows.
            if (listitem == null) {
                continue;
            }
            QuestionDetailsList detailsItem = new QuestionDetailsList();
            detailsItem.setWorkerid("-1"); // 标识自己
            detailsItem.setUserid(listitem.getUserid());
            detailsItem.setUsername(listitem.getUsername());
            detailsItem.setReply_content(listitem.getProblem_description());
            detailsItem.setReply_attachment(listitem.getProblem_attachment());
            detailsItem.setAddtime(listitem.getAddtime());
            replyState = listitem.getState();
            questionList.add(detailsItem);
        }
    }

    /**
     * 解析老师回复的信息列表
     */
    private void parseReplies(@NonNull JSONArray replyArr) {
        // Reads the last title's time and the first title's username, so it expects parseTitles to
        // have added at least one row.
        if (questionList == null) {
            return;
        }
        String lastTeacherComment = "";
        // 最后一条提问的时间
        String lastQuestionTime = questionList.get(questionList.size()-1).getAddtime();
        // 自己的用户名
        String myName = questionList.get(0).getUsername();
        for (int i = 0; i < replyArr.length(); i++) {
            JSONObject jo = replyArr.optJSONObject(i);
            Gson gson = new Gson();
            QuestionDetailsList detailsItem = gson.fromJson(jo.toString(), QuestionDetailsList.class);
            // In the reply data, worker id "0" marks the user's own follow-up. Such rows are
            // relabelled "-1", given the user's name and advance lastQuestionTime; any other row
            // is a teacher reply and updates lastTeacherComment.
            if ("0".equals(detailsItem.getWorkerid())) {
                detailsItem.setWorkerid("-1"); // 标识自己
                detailsItem.setUsername(TextUtils.isEmpty(myName) ? "" : myName);
                lastQuestionTime = detailsItem.getAddtime();
            } else {
                lastTeacherComment = detailsItem.getAddtime();
            }
            questionList.add(detailsItem);
        }
        // The times are compared as strings, which matches time order only for fixed-width
        // formats. If the user's latest follow-up is later than the last teacher reply, or no
        // teacher reply exists (lastTeacherComment is "", so any non-empty time is greater), a
        // placeholder teacher row is added.
        if (!TextUtils.isEmpty(lastQuestionTime) && lastQuestionTime.compareTo(lastTeacherComment) > 0) {
            questionList.add(buildReplyItem(lastQuestionTime));
        }
    }

    /**
     * 解析投诉信息
     */
    private void parseComplaint(@NonNull JSONObject jo) {
        Gson gson = new Gson();
        // The parsed complaint is kept in a field and read only when message 260 is handled.
        complaint = gson.fromJson(jo.toString(), QuestionComplain.class);
    }

    /**
     * 创建最大化显示图片的对话框
     */
    private void createImageDialog() {
        // Builds a borderless, transparent dialog that fills the screen. Below KitKat it uses the
        // fullscreen flag; from KitKat on it makes the status and navigation bars translucent
        // instead.
        imageDialog = new Dialog(context);
        View imageDialogView = LayoutInflater.from(context).inflate(R.layout.layout_full_img_details, null);

        Window window = imageDialog.getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            window.setGravity(Gravity.CENTER);
            // The platform requires requestWindowFeature to be called before setContentView, which
            // this method calls last.
            imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        ViewPager viewPager = (ViewPager) imageDialogView.findViewById(R.id.viewpager);
        // The pager adapter is built here together with the dialog, so the tap listener can fill
        // it with images right after the first call.
        imagePagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(imagePagerAdapter);

        imageDialog.setContentView(imageDialogView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1, RESULT_OK is passed back to the caller and the page closes. For request
        // 2, the returned content, time and attachment become the user's own row, followed by a
        // placeholder teacher row with the same time.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 2) { // 继续追问
                if (data != null && questionList != null) {
                    String now = data.getStringExtra("addTime");
                    adapter.appendQuestion(buildOwnReply(
                            data.getStringExtra("content"),
                            now,
                            data.getStringExtra("attachment")), buildReplyItem(now));
                }
            }
        } else if (1 == resultCode) {
            if (requestCode == 1) {
                setResult(1);
                // 显示投诉回复信息
                if (adapter != null && data != null) {
                    adapter.insertFollowUp(buildComplainReply(
                            data.getStringExtra("complainTime"),
                            data.getStringExtra("complainContent")));
                    updateButtonVisibility(5); // 隐藏操作按钮
                }
            }
        }
    }

    /**
     * 构建自己的回复消息
     */
    private QuestionDetailsList buildOwnReply(String content, String now, String attachment) {
        // Copies the user's id and name from the first row marked "-1". It returns null if no such
        // row exists.
        QuestionDetailsList item = null;
        for (QuestionDetailsList q : questionList) {
            if ("-1".equals(q.getWorkerid())) {
                item = new QuestionDetailsList();
                item.setWorkerid(q.getWorkerid());
                item.setWorkername(q.getWorkername());
                item.setUserid(q.getUserid());
                item.setUsername(q.getUsername());
                item.setReply_attachment(attachment);
                item.setReply_content(content);
                item.setAddtime(now);
                break;
            }
        }
        return item;
    }

    /**
     * 构建投诉回复消息
     */
    private QuestionDetailsList buildComplainReply(String now, String complainContent) {
        // Takes the same identity as buildOwnReply and puts a fixed "complaint succeeded" prefix
        // before the text; it returns null when no "-1" row exists.
        QuestionDetailsList item = null;
        for (QuestionDetailsList q : questionList) {
            if ("-1".equals(q.getWorkerid())) {
                item = new QuestionDetailsList();
                item.setWorkerid(q.getWorkerid());
                item.setWorkername(q.getWorkername());
                item.setUserid(q.getUserid());
                item.setUsername(q.getUsername());
                item.setReply_content("【投诉成功】" + complainContent);
                item.setAddtime(now);
                break;
            }
        }
        return item;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before the superclass call so that it reaches the caller when the
        // activity finishes.
        if (resultState == 1) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Shows a confirmation dialog that can't be dismissed by tapping outside it or by pressing
     * back. It sets isCloseAction, which is later read by the 259 response. The confirm button
     * gets a listener built from this activity, the dialog and the state, and the cancel button
     * gets one built from the dialog.
     */
    private void showStateDialog(final String state) { // 根据提问状态弹出对话框 1：确认完成；0：关闭问题
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.popup_view_tiwen, null);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        TextView tishi = (TextView) view.findViewById(R.id.tishiyu);
        TextView title = (TextView) view.findViewById(R.id.title_tv);

        if ("1".equals(state)) {
            isCloseAction = false; // 确认完成提问
            title.setText("确认完成");
            tishi.setText("确认完成后，将结束此提问");
        } else {
            isCloseAction = true; // 关闭问题
            title.setText("关闭提问");
            tishi.setText("此次提问还没为您解答！确定要关闭问题吗？");
        }

        view.findViewById(R.id.btn_confirm).setOnClickListener(new MyQuestionsDetailsDeleteClickListener(this, dialog, state));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new MyQuestionsDetailsStaticClickListener(dialog));

        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * 点击确认
     *
     * @param dialog 对话框
     * @param state 状态
     */
    final void onConfirmClick(Dialog dialog, String state, View view) {
        // The dialog is dismissed before the request is sent, so a slow response leaves no dialog
        // on screen.
        dialog.dismiss();
        // 确认完成或关闭问题
        submitState(question.getOrderid(), state);
    }

    /**
     * 点击取消
     *
     * @param dialog 对话框
     */
    static final void onCancelClick(Dialog dialog, View view) {
        // Static because cancelling needs nothing from the activity, only the dialog to dismiss.
        dialog.dismiss();
    }

    @Override
    public void onAssessed(float score, List<TiWenStar> tiWenStars, String comment) {
        updateButtonVisibility(5); // 把评价按钮隐藏
        if (adapter != null) {
            adapter.addStarRating((int) score, tiWenStars, comment); // 向列表中添加评价
        }
    }

    /**
     * Shows the full-screen images given through setImages. Because getItemPosition returns
     * POSITION_NONE, notifyDataSetChanged rebuilds every page, so a new image set fully replaces
     * the old one.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<NetworkImageView> images;

        public void setImages(List<NetworkImageView> list) {
            images = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until setImages has been called, so the pager shows no pages before that.
            return images != null && images.size() > 0 ? images.size() : 0;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Returns the view built in createImageViews rather than inflating a new one, so each
            // page keeps its loaded image.
            final NetworkImageView view = images.get(position);
            view.setOnClickListener(new MyQuestionsDetailsHandlerClickListener(this));
            // 长按保存图片
            view.setOnLongClickListener(v -> {
                showDialogWithTwoButtons(null, "是否保存当前图片？", "确定", (which, button) -> {
                    // Only an image that has finished loading into a BitmapDrawable is saved. The
                    // file name combines the current time with the 1-based page number.
                    if (view.getDrawable() instanceof BitmapDrawable) {
                        ImageSaver.saveImageToGallery(context, ((BitmapDrawable) view.getDrawable()).getBitmap(),
                                DateUtil.getCurrentDate("yyyyMMddHHmmss") + "_" + (position + 1) + ".jpg");
                        showMessage("保存成功~");
                    } else {
                        showMessage(getString(R.string.unknown_error));
                    }
                }, "取消", null);
                // Returning false means the long press is not reported as consumed.
                return false;
            });
            // The view is removed before it is added, so the same instance is not added to the
            // container twice.
            if (container.getParent() != null) {
                container.removeView(view);
            }
            container.addView(view);
            return view;
        }

        /**
         * Does nothing if the dialog has not been created yet.
         */
        final void dismissDialog(View view) {
            if (imageDialog != null) {
                imageDialog.dismiss();
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the page view lets the same instance be attached again when the page is
            // built again.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its own view, so identity is the only check needed.
            return view == object;
        }
    }
}
