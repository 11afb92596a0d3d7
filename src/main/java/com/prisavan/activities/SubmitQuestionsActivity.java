/*
 * Lets a user write a question with photos attached (the picker is capped at nine) and send it
 * either as a new question for a chosen course or as a follow-up to an existing one. The intent
 * and the application's current course seed the course and category ids; in new-question mode the
 * course list is loaded so the user can pick a course from a bottom dialog. Submitting runs a
 * chain: a purchase check, then, if the course is bought, a background thread that compresses and
 * uploads each photo over OkHttp, and once every photo has a URL, the question request with the
 * URLs joined by "|". Server responses reach handleResponse and are turned into handler messages
 * 257, 263 and 258, which onHandlerMessage acts on. The photo list always ends with a "paizhao"
 * marker entry, so the photo count is its size minus one.
 */
package com.prisavan.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.AndroidBug5497Workaround;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.PoseExam;
import com.prisavan.emojiUtil.EmojiInputFilter;
import com.prisavan.photopicker.SelectModel;
import com.prisavan.photopicker.intent.PhotoPickerIntent;
import com.prisavan.photopicker.intent.PhotoPreviewIntent;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.SubmitPicAdapter;
import app.adapter.SubjectSelectAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.util.DensityUtil2;
import util.DateUtil;
import app.util.KeyboardUtil;
import app.util.LogUtil2;
import util.ViewClickListener;

/**
 * Two modes share this screen: a non-empty questionId means a follow-up to that question, and an
 * empty one means a new question whose course the user may change.
 */
public class SubmitQuestionsActivity extends BaseActivity {

    private String categoryId; //分类id
    private String questionId; //问题id
    /**
     * Only the value 2 matters here: with a questionId it sends the text as a reply conversation,
     * and any other value sends it as added question details.
     */
    private int replyState; // 回复状态--判断是否是继续留言或者提问补充
    private ArrayList<PoseExam.ListBean> courseList; // 课程列表
    private PoseExam.ListBean selectedCourse; // 选择的课程
    /**
     * Set from the purchase-check response; only the string "1" counts as bought, so a missing
     * field is treated as not bought.
     */
    private String isBuy;//是否购买课程
    private String questionContent; // 问题内容

    private TextView courseNameTv;
    private GridView picGridView;
    private EditText describeEt;
    private TextView submitBtn;

    /**
     * Picked photo paths followed by the "paizhao" marker; the grid, the picker and the upload
     * loop all read this same list.
     */
    private ArrayList<String> picPaths;
    private SubmitPicAdapter photoAdapter; // 提问图片适配器
    private SubjectSelectAdapter courseAdapter; //选择课程适配器

    /**
     * The two request codes tell the picker result apart from the preview result in
     * onActivityResult.
     */
    private final int requestPick = 10; //选择图片请求
    private final int requestPreview = 20; //图片预览
    private final int maxTextLength = 500; //描述最大字数
    private final int maxPicCount = 9; //最多上传图片数

    /**
     * Filled from the upload thread in upload order and cleared before each submit attempt, so its
     * size can be compared with the photo count.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>(); //图片上传成功后的url
    private String addTime; //提问完成时间
    /**
     * Pipe-joined upload URLs, rebuilt by getAttachments; null when nothing was uploaded.
     */
    private String attachmentStr; //提问完成的附件字符串 去除动态添加的【拍照】选项

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_submit_questions);
        AndroidBug5497Workaround.assistActivity(this);
        // The intent is parsed before the views are built because initViews reads questionId to
        // choose the mode and the course-list request sends categoryId.
        parseIntent(getIntent());
        initViews();
    }

    /**
     * 解析意图
     */
    private void parseIntent(Intent intent) {
        // 需要意图和App中的当前课程信息
        if (intent == null || App.getAppInstance().currentCourse == null
                || App.getAppInstance().homeCourseSelection == null) {
            // On missing data the fields stay null; selectedCourse being null later makes
            // checkPurchase and submitQuestion show the same error instead of sending a request.
            showToastFromResource(R.string.unknown_error);
            return;
        }
        selectedCourse = new PoseExam.ListBean();
        // 解析并处理可能出现的参数
        questionId = intent.getStringExtra("questionId");
        replyState = intent.getIntExtra("replyState", 0);
        // 课程id
        String courseId = intent.getStringExtra("courseid");
        // Without a courseid extra the app's current course supplies both id and title; with one,
        // only the id is known and the name is filled in once the course list (message 257) finds
        // a matching id.
        if (TextUtils.isEmpty(courseId)) {
            courseId = App.getAppInstance().currentCourse.getId();
            selectedCourse.setCourseName(App.getAppInstance().currentCourse.getTitle());
        }
        selectedCourse.setCourseid(courseId);
        categoryId = intent.getStringExtra("categoryid");
        // The category falls back to the home course selection, turned into a string since that id
        // is not a String there.
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        }
    }

    /**
     * 初始化布局组件
     */
    private void initViews() {
        courseNameTv = findViewById(R.id.course_name_tv);
        TextView tvTitle = findViewById(R.id.act_submit_title);
        // In follow-up mode the course row and its divider are hidden and the course list is never
        // requested, so courseAdapter stays null.
        if (!TextUtils.isEmpty(questionId)) { // 继续留言补充的时候，隐藏选择课程视图
            tvTitle.setText("继续留言");
            View lin = findViewById(R.id.linear);
            lin.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lin, View.GONE);
            View vLine = findViewById(R.id.line);
            vLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(vLine, View.GONE);
        } else { // 学习中心的提问，加载课程列表
            courseNameTv.setOnClickListener(clickListener);
            requestCourseList();
        }
        describeEt = findViewById(R.id.describe_et);
        picGridView = findViewById(R.id.pic_view_mgv);
        submitBtn = findViewById(R.id.submit_btn);

        // 设置监听
        submitBtn.setOnClickListener(clickListener);
        describeEt.setOnClickListener(new SubmitQuestionsClickListener(this));
        // The emoji filter replaces any other input filters on the field; the 500-character limit
        // is applied by the text watcher, not by a length filter.
        describeEt.setFilters(new InputFilter[]{new EmojiInputFilter()});
        describeEt.addTextChangedListener(textWatcher);
        picGridView.setOnItemClickListener(new SubmitQuestionsItemClickListener(this));

        // 初始化图片适配器
        picPaths = new ArrayList<>();
        // The marker entry is the grid's extra cell; clicking the cell that holds it opens the
        // picker, and every other cell opens the preview.
        picPaths.add("paizhao");// 先加一个标记在里面
        photoAdapter = new SubmitPicAdapter(context, picPaths, 9);
        picGridView.setAdapter(photoAdapter);
    }

    /**
     * 显示输入光标
     */
    final void showCursor(View view) {
        describeEt.setCursorVisible(true);
    }

    /*
        编辑文本输入监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 根据输入框中的字数控制提交按钮
            if (s.length() > 0) {
                // The submit button is only marked selected for any non-empty text; the click
                // handler does its own emptiness check.
                submitBtn.setSelected(true);
                if (KeyboardUtil.isSoftInputActive(context, describeEt)) {
                    // The cap is applied only while the soft keyboard is active: text of 520
                    // characters shows the toast and is cut back to its first 500.
                    if (s.length() >= maxTextLength) {
                        CustomToast toast = CustomToast.makeText(context, "最多输入" + maxTextLength + "字~", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        s.replace(maxTextLength, s.length(), "");
                    }
                }
            } else {
                submitBtn.setSelected(false);
            }
        }
    };

    /**
     * 选择图片，或者预览图片
     */
    final void onPicItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The marker string is compared with the clicked grid item to choose between adding photos
        // and previewing them.
        if ("paizhao".equals((String) parent.getItemAtPosition(position))) {
            // All three permissions are requested together, and this click does nothing more; the
            // user has to tap the cell again after granting them.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission
                    .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat
                    .checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return;
            }
            // 图片数加上拍照标记
            if (picPaths.size() < maxPicCount + 1) {
                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                intent.setSelectModel(SelectModel.MULTI);
                intent.setShowCamera(true);
                intent.setMaxTotal(9);
                // The current list, marker included, is handed to the picker as already selected,
                // and its result replaces the whole list in updatePics.
                intent.setSelectedPaths(picPaths);
                startActivityForResult(intent, requestPick);
            } else {
                showMessage("最多上传9张图片~");
            }
        } else {
            PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
            // Grid position doubles as the preview page because photos occupy the grid cells in
            // list order.
            intent.setCurrentItem(position);
            intent.setPhotoPaths(picPaths);
            startActivityForResult(intent, requestPreview);
        }
    }

    // 显示信息
    private void showMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            CustomToast toast = CustomToast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    // 展示课程名称
    private void setCourseName(String courseName) {
        courseNameTv.setText(courseName);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 257:// 科目加载成功
                // Finds the first course whose id equals the selected id and shows its name; if
                // none matches, the label keeps its current text.
                for (int i = 0; i < courseList.size(); i++) {
                    if (selectedCourse != null && courseList.get(i).getCourseid().equals(selectedCourse.getCourseid())) {
                        selectedCourse.setCourseName(courseList.get(i).getCourseName());
                        setCourseName(selectedCourse.getCourseName()); // 展示课程名称
                        break;
                    }
                }
                break;
            case 263: // 购买状态已返回
                if ("1".equals(isBuy)) { // 已购买
                    // Size above 1 means at least one photo besides the marker, so uploads must
                    // finish before the question is sent.
                    if (picPaths.size() > 1) {
                        showLoading(true);
                        // URLs from a previous submit attempt are cleared so the count check in
                        // uploadImage starts from zero. attachmentStr is rebuilt from the new URLs
                        // when the question is submitted.
                        uploadedUrls.clear();
                        // Uploads use blocking OkHttp calls, so they run on a new thread; the
                        // question request is sent from uploadImage once every photo has a URL.
                        new Thread(() -> uploadPics(picPaths)).start();
                    } else {
                        uploadedUrls.clear();
                        // Without photos the URL list is emptied so getAttachments returns null
                        // and no attachment parameter is sent.
                        submitQuestion(describeEt.getText().toString().trim());
                    }
                } else { // 未购买
                    showPurchaseDialog(); // 提示不可提问未购买课程
                }
                break;
            case 258: // 提交问题成功
                showSuccessDialog();
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    /**
     * 提问已完成
     */
    private void showSuccessDialog() {
        // 初始化对话框
        final Dialog dialog = new Dialog(context);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        View linsuccess = LayoutInflater.from(context).inflate(R.layout.layout_toast_question, null);
        dialog.setContentView(linsuccess);
        dialog.show();
        VdsAgent.showDialog(dialog);
        // After 1.3 seconds the dialog closes and the screen finishes; only in follow-up mode is
        // RESULT_OK returned with the sent text, its time and the rebuilt attachment string.
        handler.postDelayed(() -> {
            dialog.dismiss();
            if (!TextUtils.isEmpty(questionId)) { // 继续留言时，回传更新信息给详情界面
                setResult(Activity.RESULT_OK, getIntent().putExtra("content", questionContent)
                        .putExtra("addTime", addTime).putExtra("attachment", getAttachments()));
            }
            finish();
        }, 1300);
    }

    // 显示选择课程对话框
    private void showCourseSelectDialog() {
        // courseAdapter exists only after a non-empty course list has arrived, so tapping the
        // course name earlier, or after an empty list, shows the error.
        if (courseAdapter == null || selectedCourse == null) { //判断课程列表
            showToastFromResource(R.string.unknown_error);
            return;
        }
        // 对话框默认选择科目
        courseAdapter.setSelectedCourseId(selectedCourse.getCourseid());
        final Dialog dialog = new Dialog(context);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        View choiceView = LayoutInflater.from(context).inflate(
                R.layout.layout_select_choice, null);
        choiceView.findViewById(R.id.close_iv).setOnClickListener(new SubmitQuestionsDialogClickListener(dialog));
        ListView lvCategory = choiceView.findViewById(R.id.listview);
        // With more than 8 courses the list height is fixed to dip2px(context, 1400f); with 8 or
        // fewer it keeps the layout's height.
        if (courseList.size() > 8) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvCategory.getLayoutParams();
            params.height = DensityUtil2.dip2px(context, 1400f);
            lvCategory.setLayoutParams(params);
        }
        lvCategory.setAdapter(courseAdapter);
        lvCategory.setOnItemClickListener(new SubmitQuestionsDialogItemClickListener(this, dialog));
        dialog.setContentView(choiceView);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    // 关闭课程选择对话框
    final static void dismissDialog(final Dialog dialog, View v) {
        dialog.dismiss();
    }

    // 选择课程
    final void onCourseItemClick(final Dialog dialog, final AdapterView<?> parent, View view, final int position, long id) {
        // The picked adapter item replaces selectedCourse, so the next purchase check and
        // new-question request use its course id.
        selectedCourse = courseAdapter.getExam(position);
        setCourseName(selectedCourse.getCourseName()); // 展示课程名称
        dialog.dismiss();
    }

    /*----------------------------------------数据请求----------------------------------------*/

    // 获取提问列表科目分组
    private void requestCourseList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("categoryid", categoryId);
        // Request code 257 routes the reply to handleResponse, which builds courseList and
        // courseAdapter.
        request(App.apiBaseUrl + "/study/getQuestionListGroupbyCourse", "【新官网学习中心】获取提问列表科目分组",
                map, 257);

    }

    // 判断是否购买课程
    private void checkPurchase() {
        // This check runs on every submit; its reply (code 263) decides between uploading,
        // submitting directly and the purchase dialog.
        if (selectedCourse == null) {
            showToastFromResource(R.string.unknown_error);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("categoryid", categoryId);//分类id
        map.put("courseid", selectedCourse.getCourseid());//课程id
        request(App.apiBaseUrl + "/study/isBuyCourse", "【新官网学习中心】判断是否购买课程",
                map, 263, false, true);
    }

    /**
     * 提交问题
     *
     * @param questionContent 问题内容
     */
    private void submitQuestion(String questionContent) {
        if (selectedCourse == null) {
            showToastFromResource(R.string.unknown_error);
            return;
        }
        // Stored so the success dialog can return the sent text to the caller in follow-up mode.
        this.questionContent = questionContent;
        HashMap<String, String> map = new HashMap<>(8);
        // 公用参数
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        // 区分留言详情和提问
        if (!TextUtils.isEmpty(questionId)) {// 留言详情进入的需要(提问单ID)
            map.put("orderid", questionId);
            // The three branches use different endpoints and parameter names: addConversation with
            // content and reply_attachment, addQuestionDetails with addDetails and
            // replyAttachment, and addQuestion with content, categoryid, courseid and
            // problem_attachment; all reply with code 258.
            if (replyState == 2) { // 回复状态
                //留言请求参数
                map.put("content", questionContent);//留言内容
                // getAttachments is called first because it rebuilds attachmentStr from
                // uploadedUrls; the field read right after holds that fresh value.
                if (!TextUtils.isEmpty(getAttachments())) map.put("reply_attachment", attachmentStr);//留言附件地址
                request(App.apiBaseUrl + "/study/addConversation", "【新官网学习中心】提问回复老师",
                        map, 258);
            } else {
                //补充提问请求参数
                map.put("addDetails", questionContent);//内容
                if (!TextUtils.isEmpty(getAttachments())) map.put("replyAttachment", attachmentStr);//附件
                request(App.apiBaseUrl + "/study/addQuestionDetails", "【新官网学习中心】提问补充问题详情",
                        map, 258);
            }
        } else { // 新增问题
            map.put("content", questionContent);
            map.put("categoryid", categoryId);//分类ID
            map.put("courseid", selectedCourse.getCourseid());//课程ID
            if (!TextUtils.isEmpty(getAttachments())) map.put("problem_attachment", attachmentStr);
            request(App.apiBaseUrl + "/study/addQuestion", "【新官网学习中心】新增提问",
                    map, 258);
        }
    }

    // 获取提问完成后拼接的附件地址
    private String getAttachments() {
        if (uploadedUrls == null) return "";
        // The joined string is rebuilt from uploadedUrls on each call and stored in attachmentStr.
        // With URLs a, b, c the result is "a|b|c"; with no URLs it is
        // null, so no attachment parameter is added.
        attachmentStr = null;
        // With URLs a, b and c the loop appends a separator after every element but the last,
        // giving "a|b|c".
        if (uploadedUrls.size() > 0) {
            StringBuilder stringBuffer = new StringBuilder();
            for (int i = 0; i < uploadedUrls.size(); i++) {
                stringBuffer.append(uploadedUrls.get(i));
                if (i != uploadedUrls.size() - 1)
                    stringBuffer.append("|");
            }
            attachmentStr = stringBuffer.toString();
        }
        return attachmentStr;
    }

    @Override
    protected void handleResponse(String result, int requestCode) throws Exception {
        JSONObject object = new JSONObject(result);
        switch (requestCode) {
            case 257:// 科目加载成功
                // Gson maps the whole reply onto PoseExam; the adapter and message 257 are only
                // produced when the list has at least one course.
                PoseExam poseExam = new Gson().fromJson(object.toString(), PoseExam.class);
                if (poseExam != null) {
                    courseList = new ArrayList<>();
                    courseList.addAll(poseExam.getList());
                    if (courseList != null && courseList.size() > 0) {
                        // 初始化课程选择适配器
                        courseAdapter = new SubjectSelectAdapter(courseList);
                        handler.obtainMessage(257).sendToTarget();
                    }
                }
                break;
            case 263:
                // optString gives an empty string when isBuy is absent, which onHandlerMessage
                // treats as not bought.
                isBuy = object.optString("isBuy"); //是否购买课程
                handler.sendEmptyMessage(263);
                break;
            case 258:
                // The completion time is taken on the device when the reply arrives, not from the
                // server's reply.
                addTime = DateUtil.getCurrentTime(); //提问完成时间
                handler.sendEmptyMessage(258);
                break;
            default:
                super.handleResponse(result, requestCode);
                break;
        }
    }

    /**
     * 显示没有购买问题对话框
     */
    private void showPurchaseDialog() {
        // The positive button opens the course purchase screen with the current category; the
        // negative one only closes the dialog.
        showDialogWithCancelable(null, "您尚未购买，无法提问本课程内容",
                "去购买",
                (dialog, which) -> context.startActivity(new Intent(context, VIPCoursesActivity.class).putExtra("CateID", categoryId)),
                "暂不购买", null, true);
    }

    /**
     * 上传成功数量=图片总数-1(减去拍照标记)时开始提问
     */
    private void submitAfterUploads() {
        // With only the marker left, stale URLs are cleared so that 0 photos equals 0 URLs and the
        // question is sent without attachments.
        if (picPaths.size() == 1) uploadedUrls.clear();
        if ((picPaths.size() - 1) == uploadedUrls.size()) { //当前数组==上传成功图片张数
            //上传图片成功
            submitQuestion(describeEt.getText().toString().replace("+", "＋"));
        } else if (picPaths.size() == 9 && uploadedUrls.size() == 9) { //9张长度上传成功后数组长度仍然为9
            submitQuestion(describeEt.getText().toString().replace("+", "＋"));
        } else {
            // Reached when the URL count does not match the photo count, so the question is not
            // sent yet.
            CustomToast toast = CustomToast.makeText(context, "正在上传图片，\n请稍后......", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker or preview screens leave the photo list as it was.
        if (resultCode == RESULT_OK) { // 结果正常
            switch (requestCode) {
                case requestPick: // 图片选择
                    updatePics(data.getStringArrayListExtra("select_result"));
                    break;
                case requestPreview: // 图片预览
                    updatePics(data.getStringArrayListExtra("preview_result"));
                    break;
            }
        }
    }

    // 更新图片列表
    private void updatePics(ArrayList<String> pics) {
        if (picPaths == null) {
            picPaths = new ArrayList<>(pics);
        } else {
            // The returned list replaces the old one completely and the marker is appended again
            // at the end, keeping the marker-last rule.
            picPaths.clear();
            picPaths.addAll(pics);
        }
        picPaths.add("paizhao");
        if (photoAdapter == null) { //初始化适配器
            photoAdapter = new SubmitPicAdapter(context, picPaths, 9);
        } else {
            // The adapter gets the same list object, so later changes to picPaths are the
            // adapter's data too.
            photoAdapter.setPictures(picPaths);
        }
    }

    // 压缩并上传图片
    private void uploadPics(ArrayList<String> picPaths) {
        for (int i = 0; i < picPaths.size(); i++) {
            String path = picPaths.get(i); //上传图片地址
            // The marker is always last, so stopping at it uploads every photo, one at a time, in
            // list order.
            if (TextUtils.equals("paizhao", path)) break;//遇到拍照标记结束
            // A file that cannot be decoded gives a null bitmap, which compressBitmap turns into
            // null and uploadImage reports as a read failure for that photo.
            Bitmap bm = BitmapFactory.decodeFile(path);
            uploadImage(compressBitmap(bm, path, i), i);
        }
        // If any photo failed to produce a URL, the loading indicator is closed on the handler and
        // nothing is submitted; on success it stays until the screen finishes.
        if (uploadedUrls.size() != picPaths.size() - 1) handler.post(() -> dismissLoading());
    }

    // 上传-服务器配置
    public void uploadImage(final byte[] imageByte, final int index) {
        // Index is zero-based, so the toast numbers photos from 1: index 0 is reported as photo 1.
        if (imageByte == null) {
            LogUtil2.error(pageName, "数据错误：imageByte 为空---------");
            handler.post(() -> {
                CustomToast toast = CustomToast.makeText(context, "第" + (index + 1) + "张图片读取失败~", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            });
        } else {
            OkHttpClient httpClient;
            try {
                String url = App.apiBaseUrl + "/study/uploadImg"; // 请求圖片地址
                httpClient = new OkHttpClient();
                MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("image/jpeg");
                RequestBody fileBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, imageByte);
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("sessionid", App.getAccount(context).getSessionid())//参数：sessionid
                        .addFormDataPart("uid", App.getAccount(context).getUid())//参数：uid
                        .addFormDataPart("file", "image", fileBody)//图片数据
                        .build();
                LogUtil2.info("VolleyHttpUtil", "Request URL:" + url + "  params:{uid:"
                        + App.getAccount(context).getUid() + "}");
                Request request = new Request.Builder()
                        .url(url)
                        .post(multipartBody)
                        .build();
                // execute blocks until the server replies, which is why this runs on the upload
                // thread started for message 263.
                Response response = httpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String resultData = response.body().string();
                    LogUtil2.info("VolleyHttpUtil", "Response：" + resultData);
                    if (resultData.length() > 0) {
                        JSONObject object = new JSONObject(resultData);
                        String msg = object.optString("errmsg");
                        int error = object.optInt("error");
                        // error 0 means success; the URL is appended only when present, so an
                        // empty url leaves the count short and the question is not sent.
                        if (error == 0) { // 成功上传图片
                            String imageUrl = object.optString("url");
                            if (!TextUtils.isEmpty(imageUrl))
                                uploadedUrls.add(imageUrl);//图片上传成功后的url
                            // The last successful upload brings the URL count up to the photo
                            // count (size minus the marker) and triggers the submit, still on the
                            // upload thread.
                            if ((picPaths.size() - 1) == uploadedUrls.size()) {
                                submitAfterUploads();
                            }
                        } else {
                            LogUtil2.error(pageName, "图片上传失败：" + msg);
                        }
                    }
                } else {
                    LogUtil2.error(pageName, "post返回码 code<200 || code>=300 --------------");
                }
            } catch (Exception e) {
                // Any failure in building, sending or parsing the request shows a toast on the
                // handler; that photo adds no URL.
                handler.post(() -> {
                    CustomToast toast = CustomToast.makeText(context, "图片上传失败~", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * 把bitmap 转换成byte[]字节
     *
     * @param bitmap 图片格式
     */
    public byte[] compressBitmap(Bitmap bitmap, String filePath, int index) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File file = new File(filePath);
        long length = file.length();
        // File.length returns 0 for a missing file, so such a path falls into the first band and
        // is saved at full quality.
        if (length < 1040001) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        } else if (length < 2080001 && length > 1040000) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        } else if (length > 2080000 && length < 5240001) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        } else if (length > 5240000 && length < 10480001) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        } else if (length > 10480000) {
            handler.post(() -> showToast("选择的第" + (index + 1) + "张图片过大，无法上传，请重新选择！"));
            return null;
        }
        // Closing a ByteArrayOutputStream does not discard its data, so toByteArray still returns
        // the compressed bytes.
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * ---------------------------------监听---------------------------------
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.course_name_tv: // 选择课程名称
                    showCourseSelectDialog(); //显示课程选择框
                    break;
                case R.id.submit_btn: //提交问题
                    // Non-empty text starts the purchase check, which leads on to uploading and
                    // submitting.
                    if (TextUtils.isEmpty(describeEt.getText().toString())) {
                        CustomToast toast = CustomToast.makeText(context, "请输入问题描述~", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        checkPurchase();//判断是否购买课程
                    }
                    break;
            }
        }
    };
}
