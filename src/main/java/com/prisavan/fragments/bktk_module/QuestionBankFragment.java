/*
 * Drives the question-bank tab. On view creation it requests the course list for the category in
 * App.getAppInstance().homeCourseSelection and picks a course: the one saved in AppPrefs, else the
 * first, or the one the user confirms in a selection dialog. It then requests that course's bank
 * data to fill the stats, the module grid and the paper grid. Both responses are parsed into
 * fields (courseData, questionBankData) and handed to questionBankHandler, which runs
 * restoreSelectedCourse or fillQuestionBankData from its message queue. courseId is shared state:
 * loadQuestionBank sets it, and refreshLastStudy and the ranking button read it.
 */
package com.prisavan.fragments.bktk_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.QuestionBankStudyHistoryActivity;
import com.prisavan.activities.RankingListActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.bean.FragmentQuestionBankData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.tools.arcView.PercentView;
import com.prisavan.tools.myGridView.MyGridView;
import com.prisavan.view.MyListView;
import com.google.gson.Gson;

import adapter.QuestionGridAdapter;
import adapter.SubjectAdapter;

import account.AppPrefs;

import ui.AttentionDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateUtil;
import app.util.HomeEntryLauncher;
import util.LoginHelper;
import app.util.LogUtil2;
import util.ViewClickListener;
import app.util.PaperLoader;
import app.util.VolleyHttpUtil;

/**
 * 功能模块说明:做题界面
 */

public class QuestionBankFragment extends BaseFragmentNew implements View.OnClickListener{

    // 做题界面
    // 当前显示的部分
    private ScrollView scrollView;
    // 没有网络显示的部分
    private RelativeLayout networkLayout;
    // 根view
    private View rootView;

    // 做题模块
    private MyGridView moduleGrid;

    // 指定试卷部分
    private MyGridView paperGrid;
    /**
     * Both grids use the same adapter class, built with 1 for the module grid and 2 for the paper
     * grid. fillQuestionBankData fills them through setModuleList and setPaperList.
     */
    private QuestionGridAdapter moduleAdapter;
    private QuestionGridAdapter paperAdapter;

    // 选择课程的弹框
    private AttentionDialog chooseSubjectDialog;
    /**
     * Recreated each time the subject dialog is shown. Its item click rewrites the isSelect flags
     * in courseData's list and sets that list on the adapter again.
     */
    private SubjectAdapter subjectAdapter;

    /**
     * Replaced whole on each successful bank response. The grid click listeners read it at click
     * time, so a position maps to the latest data.
     */
    private FragmentQuestionBankData questionBankData;// 题库数据
    /**
     * Replaced on each successful course-list response. The subject dialog edits the isSelect
     * flags of its course items in place.
     */
    private HomeSelectCourse courseData;// 课程列表数据
    private TextView totalNumText;
    private TextView practiceTimeText;
    private PercentView arcView;
    private TextView correctText;
    private TextView nameText;
    private TextView lastStudyText;
    private View lastViewLayout;

    /**
     * Message codes handled by questionBankHandler.
     */
    private final int MSG_LOAD_QUESTION_BANK=1001;
    /**
     * Sent once courseData is parsed; the handler answers it with restoreSelectedCourse.
     */
    private final int MSG_SELECT_COURSE=1002;

    /**
     * Set only by the course-name click. It makes the next restoreSelectedCourse open the subject
     * dialog instead of auto-loading a course, and is cleared there, so later course-list loads
     * (such as the no-network refresh) auto-load again.
     */
    private boolean pendingCourseSelect = false;

    /**
     * Id of the course whose bank data was last requested. It stays empty until loadQuestionBank
     * runs, so an early onResume looks up last-study data under an empty id.
     */
    private String courseId="";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching. bindViews needs rootView set first because every lookup goes
        // through it.
        rootView = inflater.inflate(R.layout.fragment_question_bank, container, false);

        bindViews();
        return rootView;
    }

    private void bindViews() {
        // 做题界面
        scrollView=(ScrollView) rootView.findViewById(R.id.id_scroll);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        // 模块界面
        moduleGrid = (MyGridView) rootView.findViewById(R.id.id_my_grid);
        // 指定试卷部分
        paperGrid = (MyGridView) rootView.findViewById(R.id.id_my_grid_paper);

        moduleAdapter = new QuestionGridAdapter(getActivity(), 1);
        paperAdapter = new QuestionGridAdapter(getActivity(), 2);
        moduleGrid.setAdapter(moduleAdapter);
        paperGrid.setAdapter(paperAdapter);
        // 已做题数量
        totalNumText = (TextView) rootView.findViewById(R.id.id_all_number);
        // 累计练习天数和总时长
        practiceTimeText = (TextView) rootView.findViewById(R.id.id_practice_time);
        correctText = (TextView) rootView.findViewById(R.id.id_correct);
        nameText = (TextView) rootView.findViewById(R.id.id_name);
        arcView = (PercentView) rootView.findViewById(R.id.id_arc);
        lastStudyText = (TextView) rootView.findViewById(R.id.id_last_study);
        lastViewLayout = rootView.findViewById(R.id.id_last_view);
        // Tapping the course name refetches the course list with pendingCourseSelect raised, so
        // the reply opens the subject dialog instead of reloading the bank. When App.isHomeVisible
        // is true the login flow opens instead.
        nameText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (!App.isHomeVisible) {
                    pendingCourseSelect = true;
                    loadCourseList(String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
                } else {
                    LoginHelper.toLogin(context);
                }
            }
        });

        // The four shortcut buttons and the refresh button all route to onClick, which switches on
        // the view id.
        rootView.findViewById(R.id.id_collection).setOnClickListener(this);
        rootView.findViewById(R.id.id_wrong).setOnClickListener(this);
        rootView.findViewById(R.id.id_record).setOnClickListener(this);
        rootView.findViewById(R.id.id_image_list).setOnClickListener(this);

        // The refresh button sits in the no-network layout. It restarts from loadCourseList, the
        // same first step that bindViews triggers at its end.
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);

        // 加载课程列表
        loadCourseList(String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));

    }

    // 加载题库界面数据
    private void loadQuestionBank(String courseId,String courseTitle){
        // Stored before the request, so the dialog's OK handler, which calls refreshLastStudy
        // right after, already reads the new id. The title shown here is what
        // restoreSelectedCourse later matches against.
        this.courseId=courseId;
        nameText.setText(courseTitle);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount((Context) getActivity()).getSessionid());
        params.put("uid", App.getAccount((Context) getActivity()).getUid());
        params.put("market", App.channelCode);// 市场渠道
        // categoryId always comes from the global home selection, while courseId comes from the
        // argument.
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        params.put("courseId", courseId);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/index/getBKWQuestionBankData",
                "【首页】获取帮考题库数据_题库页", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The content is shown on any delivered response, even one with a non-zero
                        // errcode. Only the error listener switches to the no-network layout.
                        setContentVisible(true);
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // JSONObject is used only to read errcode and errmsg. Gson then maps
                            // the same response string in full onto the bean.
                            int code = jObject.optInt("errcode");
                            String msg = jObject.optString("errmsg");
                            if (code == 0) {
                                // 解析题库数据
                                questionBankData = new Gson().fromJson(response, FragmentQuestionBankData.class);
                                // Filling the views is deferred to questionBankHandler instead of
                                // being done inside the listener.
                                questionBankHandler.sendEmptyMessage(MSG_LOAD_QUESTION_BANK);
                            } else {
                                // A server-side error keeps the previous questionBankData and
                                // shows errmsg in a dialog.
                                showMessageDialog(msg);
                            }
                        } catch (JSONException e) {
                            // A body that isn't valid JSON is only printed, and the views keep
                            // whatever they showed before.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setContentVisible(false);
                    }
                });
    }

    /**
     * Built in a field initializer with no Looper argument, so it posts to the looper of the
     * thread that constructs the fragment. Returning false also lets Handler's own handleMessage
     * run, which this instance does not override.
     */
    final private Handler questionBankHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==MSG_LOAD_QUESTION_BANK){
                fillQuestionBankData();
            }else if (msg.what==MSG_SELECT_COURSE){
                restoreSelectedCourse();
            }
            return false;
        }
    });

    // 填充顶部题库数据
    private void fillQuestionBankData(){
        // Nothing is touched while no bank data has arrived, so a message at that point has no
        // effect.
        if (questionBankData != null) {
            // 模块数据
            moduleAdapter.setModuleList(questionBankData.getModuleList());
            // 指定试卷数据
            paperAdapter.setPaperList(questionBankData.getAuthArray());
            // 显示正确率
            if (questionBankData.getAccuracy() != null && !questionBankData.getAccuracy().isEmpty()) {
                String accuracy;
                int angle;
                // Accuracy may arrive with or without a percent sign. With one, the last character
                // is dropped before parsing: "85%" is shown as is and gives 85. Without one, "85"
                // is shown as "85%" and also gives 85.
                if (questionBankData.getAccuracy().contains("%")) {
                    accuracy = questionBankData.getAccuracy();
                    correctText.setText(accuracy);
                    angle=Integer.parseInt(questionBankData.getAccuracy().substring(0, questionBankData.getAccuracy().length()-1));
                } else {
                    accuracy = questionBankData.getAccuracy() + "%";
                    correctText.setText(accuracy);
                    angle=Integer.parseInt(questionBankData.getAccuracy());
                }
                // The parsed percentage goes straight to the arc view as its angle value.
                arcView.setAngel(angle);
            }
            // The duration string must parse as an int. DateUtil.formatDuration turns it into
            // display text, and totalDay is inserted as received.
            if (questionBankData.getShuatiTimeLength() != null && !questionBankData.getShuatiTimeLength().isEmpty()) {
                String text = "累计练习" + questionBankData.getTotalDay() + "天   " +
                        "总时间" + DateUtil.formatDuration(Integer.parseInt(questionBankData.getShuatiTimeLength()));
                practiceTimeText.setText(text);
            }
            // 做题总数
            if (questionBankData.getTotalNum() != null && !questionBankData.getTotalNum().isEmpty()) {
                String text = "做题总数" + questionBankData.getTotalNum() + "道";
                totalNumText.setText(text);
            }
            // 模块的点击事件
            moduleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item's module string is converted to an int to choose the launch target.
                    // The course id comes from the response, not from the courseId field.
                    HomeEntryLauncher launcher = new HomeEntryLauncher(Integer.valueOf(questionBankData.getModuleList().get(position).getModule()),
                            questionBankData.getModuleList().get(position).getTitle(), (BaseActivity) getActivity());
                    launcher.setCourseId(questionBankData.getCourseId());
                    launcher.launch();
                }
            });
            // 指定试卷部分的点击
            paperGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 不同的类型跳转到不同的界面
                    HomeEntryLauncher launcher = new HomeEntryLauncher(Integer.valueOf(questionBankData.getAuthArray().get(position).getModule()),
                            questionBankData.getAuthArray().get(position).getTitle(), (BaseActivity) getActivity());
                    launcher.setCourseId(questionBankData.getCourseId());
                    launcher.launch();
                }
            });

        }
    }

    /**
     * 课程列表加载后的处理：弹出选择科目框，或加载已保存的课程（没有时加载第一个课程）
     */
    private void restoreSelectedCourse(){
        // Runs on MSG_SELECT_COURSE, so courseData is the list just received.
        if (courseData != null) {
            // Dialog path: it flags the course whose title equals the one now shown, opens the
            // dialog, and returns without loading bank data or refreshing last study. Other items
            // keep the flags they arrived with.
            if (pendingCourseSelect){
                pendingCourseSelect = false;
                if (courseData.getCourseList() != null && courseData.getCourseList().size() > 0) {
                    for (int i = 0; i < courseData.getCourseList().size(); i++) {
                        if (courseData.getCourseList().get(i).getTitle().equals(nameText.getText().toString().trim())) {
                            courseData.getCourseList().get(i).setIsSelect("1");
                            break;
                        }
                    }
                }
                // 显示选择科目弹框逻辑
                showChooseSubjectDialog();
                return;
            }

            // Index 0 of the saved subject is compared with course ids, and index 1 must also be
            // non-empty for the entry to count. The title loaded afterwards comes from the course
            // list, not from the saved entry.
            String[] subjectData = AppPrefs.getInstance().loadSubjectData(getActivity());
            if (subjectData[0] != null && subjectData[1] != null && !subjectData[0].isEmpty() && !subjectData[1].isEmpty()) {
                boolean hasSelect = false;
                if (courseData.getCourseList() != null && courseData.getCourseList().size() > 0) {
                    for (int i = 0; i < courseData.getCourseList().size(); i++) {
                        if(courseData.getCourseList().get(i).getId().equals(subjectData[0])){
                            // 过来初始化数据
                            loadQuestionBank(courseData.getCourseList().get(i).getId(),
                                    courseData.getCourseList().get(i).getTitle());
                            hasSelect=true;
                            break;
                        }
                    }
                    // A saved id that is not in the list falls back to the first course; for
                    // example, saved id "7" with list ids "3" and "5" loads "3".
                    if(!hasSelect){
                        loadQuestionBank(courseData.getCourseList().get(0).getId(),
                                courseData.getCourseList().get(0).getTitle());
                    }
                }
            } else {
                // With no saved subject the first course is loaded. With a null or empty list
                // nothing is loaded and courseId stays as it was.
                if (courseData.getCourseList() != null && courseData.getCourseList().size() > 0) {
                    // 过来初始化数据
                    loadQuestionBank(courseData.getCourseList().get(0).getId(),
                            courseData.getCourseList().get(0).getTitle());
                }
            }
            // Called right after loadQuestionBank has set courseId, so it reads last-study data
            // for the course just picked, before that course's bank response arrives.
            refreshLastStudy();
        }
    }

    // 请求考试下课程列表---第二步
    public void loadCourseList(String categoryId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        // The category id is sent under the key examId, and type is fixed at "1".
        params.put("examId", categoryId);
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", "1");
        params.put("market", App.channelCode);//  市场渠道
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/exam/findCourceByExamId",
                "【首页】第二步_输出考试下课程列表", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        setContentVisible(true);
                        dismissLoading();
                        try {
                            JSONObject jObject = new JSONObject(s);
                            int code = jObject.optInt("errcode");
                            if (code == 0) {
                                // 解析考试列表数据
                                courseData = new Gson().fromJson(s, HomeSelectCourse.class);
                                // As with the bank data, course selection runs through the handler
                                // once courseData is stored.
                                questionBankHandler.sendEmptyMessage(MSG_SELECT_COURSE);
                            } else {
                                String msg = jObject.optString("errmsg");
                                // Unlike loadQuestionBank, a non-zero errcode here is only logged,
                                // and courseData is left unchanged.
                                LogUtil2.log("VolleyHttpUtil", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        setContentVisible(false);
                    }
                });
    }

    /**
     * 网络错误显示无网络的界面，否则显示做题界面
     */
    private void setContentVisible(boolean visible) {
        // Exactly one of the scroll content and the no-network layout is visible. The false branch
        // also shows the network-error toast, once per failed request.
        if (visible) {
            scrollView.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            showToast(R.string.network_error);
        }
    }


    /**
     * 显示选择科目的弹框
     */
    private void showChooseSubjectDialog() {
        // A new dialog and adapter are built on every call. The view is inflated without a parent
        // and handed to AttentionDialog.
        View view = View.inflate(context, R.layout.dialog_choose_subject, null);
        chooseSubjectDialog = new AttentionDialog(context, 0, 0, view, R.style.MyDialogStyle);
        chooseSubjectDialog.show();
        // 科目列表
        MyListView subjectList = (MyListView) view.findViewById(R.id.subjectlist_rv);
        subjectAdapter = new SubjectAdapter(getActivity());
        subjectList.setAdapter(subjectAdapter);
        subjectAdapter.setCourseList(courseData.getCourseList());
        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps a single selection: the tapped index gets "1" and every other course gets
                // "2". The list is then set on the adapter again so it redraws.
                for (int j = 0; j < courseData.getCourseList().size(); j++) {
                    if (i == j) {
                        courseData.getCourseList().get(j).setIsSelect("1");// 选中某个科目
                    } else {
                        courseData.getCourseList().get(j).setIsSelect("2");// 取消选中 其他科目
                    }
                }
                subjectAdapter.setCourseList(courseData.getCourseList());
            }
        });

        // Closing leaves the flags set by taps in courseData until the list is fetched again.
        view.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseSubjectDialog != null) {
                    chooseSubjectDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.select_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the first course flagged "1". If none is flagged, the loop ends with no
                // effect and the dialog stays open. equals is called on getIsSelect, so each item
                // checked before the match needs a non-null flag.
                for (int i = 0; i < courseData.getCourseList().size(); i++) {
                    if (courseData.getCourseList().get(i).getIsSelect().equals("1")) {
                        App.isAutoUpdate = true;
                        // 重新请求题库数据
                        loadQuestionBank(courseData.getCourseList().get(i).getId(),
                                courseData.getCourseList().get(i).getTitle());

                        // The chosen course becomes the app-wide current course and is saved to
                        // AppPrefs, where restoreSelectedCourse looks on the next course-list
                        // load.
                        App.getAppInstance().currentCourse = courseData.getCourseList().get(i);// 设置当前选中的课程
                        refreshLastStudy();
                        // 保存科目
                        AppPrefs.getInstance().saveSubjectData(getActivity(), courseData.getCourseList().get(i).getId(), courseData.getCourseList().get(i).getTitle());
                        if (chooseSubjectDialog != null) {
                            chooseSubjectDialog.dismiss();
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads last-study data again on each resume, so the banner shows what AppPrefs holds for
        // courseId at that moment.
        refreshLastStudy();
    }

    private void refreshLastStudy() {
        // 上次做题情况
        String[] paperDataSp = AppPrefs.getInstance().loadQuestionBank(getActivity(), courseId);
        // The banner is hidden when any of indices 0 to 2 is empty or index 3 is one of the two
        // excluded titles. Index 6 is read when it is shown, so the stored array needs at least
        // seven non-null entries.
        if (paperDataSp[0].equals("") || paperDataSp[1].equals("") || paperDataSp[2].equals("") || paperDataSp[3].equals("每日一练")
                || paperDataSp[3].equals("智能组卷")) {
            lastStudyText.setVisibility(View.GONE);
            lastViewLayout.setVisibility(View.GONE);
        } else {
            lastStudyText.setVisibility(View.VISIBLE);
            lastViewLayout.setVisibility(View.VISIBLE);
            // Example: "A" at index 3 and "B" at index 6 produce 上次练习：【A】B.
            String last = "上次练习：【" + paperDataSp[3] + "】" + paperDataSp[6];
            lastStudyText.setText(last);
            // The listener receives this fragment and the same array, which matches
            // openLastStudy's parameters.
            lastStudyText.setOnClickListener(new LastStudyClickListener(this,paperDataSp));
        }
    }

    /**
     * Builds a PaperLoader from the stored entry. Index 2 is parsed as an int, and
     * refreshLastStudy's check ensures it is non-empty. Indices 3, 0 and 4 are constructor
     * arguments, 5 sets the analysis mode and 1 goes to loadLastPaper.
     */
    final void openLastStudy(String[] paperDataSp,View view){
            // 上次做题情况
            PaperLoader paperLoader = new PaperLoader((BaseActivity) getActivity(), Integer.parseInt(paperDataSp[2]), paperDataSp[3], paperDataSp[0],
                    paperDataSp[4]);
            paperLoader.setAnalysisMode(paperDataSp[5]);
            paperLoader.loadLastPaper(paperDataSp[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 刷新
            case R.id.no_network_refresh:
                // Retries from the course list. On success this leads again through
                // restoreSelectedCourse to loadQuestionBank.
                loadCourseList(String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
                break;

                // 收藏夹
            case R.id.id_collection:
                // Each shortcut checks App.isHomeVisible the same way: false opens the target
                // screen and true opens the login flow.
                if (!App.isHomeVisible) {
                    Intent intent = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
                    // Collection and wrong topics share one activity, told apart only by the
                    // isWrong extra.
                    intent.putExtra("isWrong", false);// 收藏取false
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;// 错题
            case R.id.id_wrong:
                if (!App.isHomeVisible) {
                    Intent intent = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
                    intent.putExtra("isWrong", true);// 错题取true
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;// 做题记录
            case R.id.id_record:
                if (!App.isHomeVisible) {
                    Intent intent = new Intent(getActivity(), QuestionBankStudyHistoryActivity.class);
                    intent.putExtra("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));// 考试分类id
                    // The history screen gets the category id and an empty course id, while the
                    // ranking screen below gets the current courseId.
                    intent.putExtra("courseid", "");// 课程id
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;// 排名
            case R.id.id_image_list:
                if (!App.isHomeVisible) {
                    Intent intent = new Intent(getActivity(), RankingListActivity.class);
                    intent.putExtra("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
                    intent.putExtra("courseId", courseId);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
        }
    }
}
