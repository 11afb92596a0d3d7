/*
 * Shows one question from the paper held by QuestionAct, picked by the index argument, and routes
 * it to a child fragment chosen by its struct and engine mode. onCreate reads the question from
 * the activity's paper. onCreateView fills the header and posts message 1 to loadHandler, which
 * either requests the question details over the network or, once they are loaded, commits the
 * matching child fragment. QuestionResponseListener writes each response into the shared
 * QuestionNew objects and posts message 1 again, so the handler runs again after every response
 * until all parts are filled. The loadType field is shared between sending a request and handling
 * its response.
 */
package com.prisavan.question;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.QuestionNew;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtil2;
import app.util.VolleyHttpUtil;
import app.util.XmlMapUtil;

/**
 * 试题容器Fragment，路由分发，根据试题类型传递给具体实现类
 */
public class QuestionFragmentNew extends BaseFragmentNew {
    /**
     * Host activity, cast from getActivity() in loadArguments. Its paper, courseId, unitId,
     * learnType and currentIndex are read throughout, so this fragment must sit inside a
     * QuestionAct.
     */
    private QuestionAct activity;
    private QuestionNew question;
    private TextView curQuestionView, titleOthersView;
    /**
     * Zero-based position in the paper's question list, read from the "index" argument; the header
     * shows index + 1.
     */
    public int index = 0;
    private QuestionFragmentBase currentFragment;  //当前试题类型
    private QuestionResponseListener questionListener;
    private VolleyErrorListener errorListener = new VolleyErrorListener();
    /**
     * Set by each loadQuestion call and read whenever a response arrives: 1 is the question's own
     * load and 2 a sub-question load. Because it is a single field, a response is handled by the
     * value from the latest call, not from the request it answers.
     */
    private int loadType;
    /**
     * Holds the last non-empty "branchque" array seen in a type 1 response; it is only written in
     * this class.
     */
    private JSONArray branchArray;

    /**
     * Stores the index in the arguments Bundle so loadArguments can read it again when the
     * fragment is recreated.
     */
    public static QuestionFragmentNew newInstance(int index) {
        QuestionFragmentNew f = new QuestionFragmentNew();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which needs activity and question to be set.
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_questionnew, null);
        // 题序及标题view
        curQuestionView = (TextView) inflate.findViewById(R.id.cur_question);
        titleOthersView = (TextView) inflate.findViewById(R.id.id_title_others);
        // When loadArguments found no question, the activity is asked to go back, the view is
        // returned without a header and nothing is loaded.
        if (question == null) {
            activity.onBackPressed();
            return inflate;
        }
        String quetypename = question.getQuetypename();

        //设置题序及当前试题题型
        curQuestionView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(curQuestionView, View.VISIBLE);
        View totalQuestionView = inflate.findViewById(R.id.total_question);
        totalQuestionView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(totalQuestionView, View.VISIBLE);
        curQuestionView.setText(String.valueOf(index + 1));
        // The total comes from the paper list size. For example, index 2 in a 10-question paper
        // shows "3" and "/10".
        String total = "/" + activity.paper.getQuestionList().size();
        ((TextView) inflate.findViewById(R.id.total_question)).setText(total);
        // Struct 2 hides the unit name and shows the sub-question count in Chinese numerals. For
        // example, 3 sub-questions give "  综合题  共三题".
        if (question.getStruct() == 2) {
            View unitNameView = inflate.findViewById(R.id.unit_name);
            unitNameView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(unitNameView, View.GONE);
            titleOthersView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleOthersView, View.VISIBLE);
            if (question.getSubquestionList() != null && question.getSubquestionList().size() > 0) {
                String titleOthers = "  综合题" + "  共" + toChineseNumber(question.getSubquestionList().size()) + "题";
                titleOthersView.setText(titleOthers);
            }
        } else {
            View unitNameView = inflate.findViewById(R.id.unit_name);
            unitNameView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(unitNameView, View.VISIBLE);
            titleOthersView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleOthersView, View.GONE);
            if (activity.paper != null) {
                ((TextView) inflate.findViewById(R.id.unit_name)).setText(quetypename);
            }
        }

        // Starts the load through loadHandler rather than directly, so the same path serves both the
        // first display and the network responses.
        loadHandler.obtainMessage(1).sendToTarget();

        return inflate;
    }

    /**
     * 在fragment销毁的时候把之前保存在fragmentmanager中的fragment全部清空
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onDestroyView() {
        try {
            // Removes each child fragment still held by the child manager. commitAllowingStateLoss
            // lets this run after the state is saved, and any exception is printed and ignored so
            // that super.onDestroyView still runs.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * 加载参数
     */
    private void loadArguments() {
        activity = (QuestionAct) getActivity();
        // getArguments() must hold the "index" set by newInstance. The question is looked up only
        // when both the activity and its paper exist; otherwise it stays null and onCreateView
        // backs out.
        index = getArguments().getInt("index");
        if (activity != null && activity.paper != null) {
            question = activity.paper.getQuestionList().get(index);
        }
    }

    private void loadQuestion(String qid, int type) {
        // Without a course id no request is sent, so the question stays unloaded and no response
        // ever posts message 1.
        if (activity.courseId == null) {
            return;
        }
        // Records the load kind in the shared field before the request goes out; the response
        // branch reads it later.
        loadType = type;
        LogUtil2.log(pageName, "loadQuestion 加载试题 " + (index + 1));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", activity.courseId);
        params.put("unitid", activity.unitId);
        params.put("qid", qid);
        // A missing paper id is sent as an empty string rather than null.
        params.put("paperid", activity.paper.getPaperid() != null ? activity.paper.getPaperid() : "");
        params.put("videosource", "aly");
        params.put("type", activity.learnType);
        params.put("market", App.channelCode);
        // A new listener is made for each request and holds the fragment's question reference at
        // this moment; the error listener is shared by all requests.
        questionListener = new QuestionResponseListener((question));
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/question/loadQuestion", "【考点练习】获取试题",
                params, questionListener, errorListener);
    }


    /**
     * Writes a non-negative int in Chinese numerals. It walks the decimal digits from the left and
     * takes each place unit from units by the digit's distance to the end. A non-zero digit adds
     * the digit and its unit. A zero adds 零 only when the next digit is non-zero, and never adds a
     * unit. Examples: 12 gives 一十二, 105 gives 一百零五, 100 gives 一百, and 0 gives an empty string. A
     * minus sign makes Integer.valueOf throw.
     */
    public String toChineseNumber(int num) {
        String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
        char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
        char[] val = String.valueOf(num).toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            //得到当前位对应的数字
            int cha = Integer.valueOf("" + val[i]);
            boolean f = (cha == 0) ? true : false;
            // The units index counts places from the right, so in 105 the 1 gets units[2], which
            // is 百.
            String unit = units[len - 1 - i];

            if (f) {
                //当前位为0时不加单位，只在后一位不是'0'时加入"零"
                if (i < len - 1 && '0' != val[i + 1]) {
                    sb.append(numArray[cha]);
                }

            } else {
                //如果不为零的话，需要添加相应的单位
                sb.append(numArray[cha]);
                sb.append(unit);
            }
        }
        return sb.toString();
    }

    //根据构型加载题目显示fragment并在试题fragment creat时，在handler中发送消息
    private void showOptionFragment() {
        // Struct 2 always uses GroupOBJFragmentNew, whatever the engine mode. Otherwise engine
        // modes 1 to 4 pick SingleChoiceFragmentNew, MultipleChoiceFragmentNew,
        // JudgementFragmentNew or SubjectFragmentNew, and any other value shows the error fragment
        // and logs the mode. Every branch replaces into lyt_title_option, so a later call swaps
        // out the previous child.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (question.getStruct() == 2) {
            currentFragment = GroupOBJFragmentNew.newInstance(question);
            // The replace call runs while the arguments are evaluated; VdsAgent receives the
            // transaction, container, fragment and the result of that replace.
            VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.lyt_title_option, currentFragment,
                    fragmentTransaction.replace(R.id.lyt_title_option, currentFragment));
        } else {
            //按试题引擎分发
            switch (question.getEnginemode()) {
                case 1:
                    //单选题加载
                    currentFragment = SingleChoiceFragmentNew.newInstance(question, 0);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.lyt_title_option, currentFragment,
                            fragmentTransaction.replace(R.id.lyt_title_option, currentFragment));
                    break;
                case 2:
                    //多选题加载
                    currentFragment = MultipleChoiceFragmentNew.newInstance(question, 0);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.lyt_title_option, currentFragment,
                            fragmentTransaction.replace(R.id.lyt_title_option, currentFragment));
                    break;
                case 3:
                    //判断题加载
                    currentFragment = JudgementFragmentNew.newInstance(question, 0);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.lyt_title_option, currentFragment,
                            fragmentTransaction.replace(R.id.lyt_title_option, currentFragment));
                    break;
                case 4:
                    //主观题加载
                    currentFragment = SubjectFragmentNew.newInstance(question, 0);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.lyt_title_option, currentFragment,
                            fragmentTransaction.replace(R.id.lyt_title_option, currentFragment));
                    break;
                default:
                    //未知题型加载ErrorQuestionTypeFragment
                    currentFragment = ErrorQuestionTypeFragmentNew.newInstance();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.lyt_title_option, currentFragment,
                            fragmentTransaction.replace(R.id.lyt_title_option, currentFragment));
                    LogUtil2.log(pageName, "showQuestion 显示试题错误：未知试题引擎-- " + question.getEnginemode());
                    break;
            }
        }
        // commitAllowingStateLoss keeps the commit from throwing when loadHandler runs after the
        // host's state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Goes to the group fragment's selectQuestion when that is the current child. Otherwise,
     * including before any child is shown, the index is only stored on the question.
     */
    public void setSubQuestionIndex(int subQuestionIndex) {
        if (currentFragment != null) {
            if (currentFragment instanceof GroupOBJFragmentNew) {
                ((GroupOBJFragmentNew) currentFragment).selectQuestion(subQuestionIndex);
                return;
            }
        }

        question.setCurSubQuestionIndex(subQuestionIndex);

    }

    /**
     * Replaces the question reference only; nothing is reloaded or redrawn, and a listener created
     * earlier keeps its old reference.
     */
    public void setQuestion(QuestionNew question) {
        this.question = question;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to every non-null child fragment, so the question fragment on screen
        // receives it too.
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments;
        fragments = this.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fr : fragments) {
                if (fr != null)
                    fr.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    /**
     * 试题加载结果监听
     */
    class QuestionResponseListener implements Response.Listener {
        /**
         * Reference captured when the request was sent. The setHasLoadDetail calls below mark this
         * object, while the struct and sub-question checks read the fragment's current question.
         */
        private QuestionNew question;

        public QuestionResponseListener(QuestionNew question) {
            this.question = question;
        }

        @Override
        public void onResponse(Object response) {
            JSONArray branchinfo;
            JSONObject branchQuestion;
            JSONObject mainQuestion;
            try {
                // Every step below reads the response as JSON; a malformed body lands in the
                // JSONException branch, which posts the "unknown json" message through loadHandler.
                JSONObject jsonJO = new JSONObject(response.toString());
                // optInt gives 0 when errcode is absent, so a body without errcode is handled as
                // success.
                int errcode = jsonJO.optInt("errcode");
                String errmsg = jsonJO.optString("errmsg");
                if (errcode == 0) {

                    //考点提取和相关视频
                    mainQuestion = jsonJO.optJSONArray("mainque").optJSONObject(0);
                    //子试题
                    branchinfo = jsonJO.optJSONArray("branchque");
                    if (loadType == 1) {
                    /*
                        加载完成后，进行赋值
                    */
                        if (QuestionFragmentNew.this.question.getStruct() == 1) {
                            fillQuestion(mainQuestion, QuestionFragmentNew.this.question);
                            question.setHasLoadDetail(true);
                            loadHandler.obtainMessage(1).sendToTarget();
                        } else {
                            // Each sub-question whose qid equals the parent's qid is filled from
                            // this response. Each other sub-question whose qid appears in
                            // branchque gets its own type 2 request. flag ends as the sub-question
                            // count, so only a parent with exactly one sub-question is marked
                            // loaded here; an empty list marks nothing and posts nothing.
                            int flag = 0;
                            for (QuestionNew item : QuestionFragmentNew.this.question.getSubquestionList()) {
                                flag++;
                                if (item.getQid().equals(QuestionFragmentNew.this.question.getQid())) {
                                    fillQuestion(mainQuestion, item);
                                } else {
                                    if (branchinfo != null && branchinfo.length() > 0) {
                                        branchArray = branchinfo;
                                        for (int b = 0; b < branchinfo.length(); b++) {
                                            branchQuestion = branchinfo.optJSONObject(b);
                                            if (item.getQid().equals(branchQuestion.optString("qid"))) {
                                                // This sets loadType to 2 at once, so every response
                                                // handled after it takes the type 2 branch until
                                                // another type 1 load is sent.
                                                loadQuestion(branchQuestion.optString("qid"), 2);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            if (flag == 1) {
                                question.setHasLoadDetail(true);
                                loadHandler.obtainMessage(1).sendToTarget();
                            }
                        }
                    } else {
                        // Fills only the sub-question whose qid matches this response. The parent
                        // is then marked loaded, and loadHandler waits until no sub-question's
                        // statistics is still null before it shows the options.
                        for (QuestionNew item : QuestionFragmentNew.this.question.getSubquestionList()) {
                            if (item.getQid().equals(mainQuestion.optString("qid"))) {
                                fillQuestion(mainQuestion, item);
                            }
                        }
                        question.setHasLoadDetail(true);
                        loadHandler.obtainMessage(1).sendToTarget();
                    }
                } else if (errcode == 20004) {
                    try {
                        showLoginDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other error codes hide the loading state and show the server's errmsg.
                    dismissLoading();
                    Toast toast = Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Posted through loadHandler so the message is shown on the handler's thread.
                loadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageById(R.string.unknown_json);
                    }
                });
            }

        }

        //        赋值给试题对象
        private void fillQuestion(JSONObject mainQuestion, QuestionNew question) {
            // Copies response fields onto the given question. optString returns an empty string
            // for a missing key, so statistics is non-null after this call. loadHandler's wait on
            // struct 2 sub-questions relies on this to tell that each one was filled.
            question.setCollectstate(mainQuestion.optString("collectstate") == null ? "" : mainQuestion.optString("collectstate"));
            // A missing enginemode becomes 0, which showOptionFragment sends to the error
            // fragment; a missing fenzhi becomes NaN.
            question.setEnginemode(mainQuestion.optInt("enginemode"));
            question.setStruct(mainQuestion.optInt("struct"));
            question.setFenzhi(mainQuestion.optDouble("fenzhi"));
            question.setNotecontent(mainQuestion.optString("notecontent") == null ? "" : mainQuestion.optString("notecontent"));
            question.setQuetypename(mainQuestion.optString("quetypename") == null ? "" : mainQuestion.optString("quetypename"));
            question.setStatistics(mainQuestion.optString("statistics") == null ? "" : mainQuestion.optString("statistics"));

            try {
                // Joins the knowpoint and knowpointcode values with newlines; for example, two
                // entries A and B give "A\nB". lastposition, vid and videocode are overwritten for
                // each entry, so the last entry's values remain.
                JSONArray knowcodes = mainQuestion.optJSONArray("zhishidian");
                if (knowcodes != null) {
                    StringBuffer knowpoint = new StringBuffer();
                    StringBuffer knowpointcode = new StringBuffer();
                    int codeSize = knowcodes.length();
                    for (int c = 0; c < codeSize; c++) {
                        JSONObject knowcodeObj = knowcodes.getJSONObject(c);
                        if (knowcodeObj.has("knowpoint")) {
                            knowpoint.append(knowcodeObj.optString("knowpoint"));
                            if (c < codeSize - 1) {
                                knowpoint.append("\n");
                            }
                        }
                        if (knowcodeObj.has("knowpointcode")) {
                            knowpointcode.append(knowcodeObj.optString("knowpointcode"));
                            if (c < codeSize - 1) {
                                knowpointcode.append("\n");
                            }
                        }

                        String lastPostion = knowcodeObj.optString("lastposition").trim();
                        question.setLastposition(lastPostion);
                        question.setVid(knowcodeObj.optString("vid").trim());
                        question.setVideocode(knowcodeObj.optString("videocode").trim());
                    }
                    question.setZhishidian(knowpoint.toString());
                    question.setKnowcontent(knowpointcode.toString());
                }
            } catch (Exception e) {
                // An error inside the array, such as a non-object element, stops the loop. Fields
                // already set remain, zhishidian and knowcontent are not written, and the rest of
                // fillQuestion still runs.
                e.printStackTrace();
            }

            // The content string is parsed by XmlMapUtil into a map. Values are turned into text
            // with String.valueOf, so a missing key becomes the string "null".
            Map<String, Object> jsonResult = XmlMapUtil.parseXmlToMap(mainQuestion.optString("content"));
            if (jsonResult != null && jsonResult.get("Title") != null) {

                question.setTitle(String.valueOf(jsonResult.get("Title")));
                question.setUnitId(String.valueOf(jsonResult.get("UnitId")));
                question.setqGuid(String.valueOf(jsonResult.get("QGuid")));
                question.setStem(String.valueOf(jsonResult.get("Stem")));
                question.setExtent(String.valueOf(jsonResult.get("Extent")));
                question.setThisType(String.valueOf(jsonResult.get("ThisType")));
                question.setPageCode(String.valueOf(jsonResult.get("PageCode")));
                question.setExplanation(String.valueOf(jsonResult.get("Explanation")));
                question.setOption(String.valueOf(jsonResult.get("Option")));
                question.setOptionIDs(String.valueOf(jsonResult.get("OptionID")));
                question.setOptionList(String.valueOf(jsonResult.get("OptionList")));
            } else {
                Toast toast = Toast.makeText(activity, "获取试题失败，请重新加载。", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * 试题加载错误监听
     */
    class VolleyErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Loading is dismissed even when the fragment is gone. The toast is shown only while
            // the fragment is added, not removing, detached or hidden. hasLoadDetail stays false,
            // so the next message 1 sends the request again.
            dismissLoading();

            if (!isAdded() || isRemoving() || isDetached() || isHidden()) {
                return;
            }
            showToast(R.string.network_error);

        }
    }


    /**
     * 考生登录信息过期，重新登录
     */
    public void showLoginDialog() {
        // Builds a dialog that cannot be cancelled and is sized to the full display, so the user
        // must choose. The button opens ChooseLoginModeActivity and the close icon finishes the
        // host activity; both dismiss the dialog.
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View popupView = LayoutInflater.from(context).inflate(R.layout.com_brush_login_popw, null);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // requireNonNull throws when the fragment has no activity. The caller catches that,
            // and the dialog is then never shown.
            if (Objects.requireNonNull(getActivity()).getWindowManager() != null) {
                Display d = Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = window.getAttributes();
                p.height = d.getHeight();
                p.width = d.getWidth();
                window.setAttributes(p);
            }
        }
        popupView.findViewById(R.id.popw_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(context,
                                ChooseLoginModeActivity.class);
                        startActivity(intent);
                        dialog.dismiss();

                    }

                });
        popupView.findViewById(R.id.close_iv)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        getActivity().finish();
                        dialog.dismiss();

                    }

                });
        dialog.setContentView(popupView);
        dialog.show();
        VdsAgent.showDialog(dialog);

    }

    @SuppressLint("HandlerLeak")
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (activity.paper != null && index >= 0 && index <= activity.paper.getQuestionList().size() - 1) {
                        if (question != null) {

                            if (question.isHasLoadDetail()) {
                                // A struct 2 question waits until every sub-question has non-null
                                // statistics, which fillQuestion sets. Until then each message 1
                                // returns without showing anything.
                                if (question.getStruct() == 2) {
                                    boolean flag = false;
                                    for (int i = 0; i < question.getSubquestionList().size(); i++) {
                                        if (question.getSubquestionList().get(i).getStatistics() == null) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (flag)
                                        return;
                                }

                                // The child fragment is committed only while this fragment is
                                // added. The activity's loading state is hidden only for the
                                // question at the activity's currentIndex, so other indexes leave
                                // it shown.
                                if (isAdded()) {
                                    //加载完成，隐藏试题等待对话框
                                    if (index == activity.currentIndex) {
                                        activity.dismissLoading();
                                    }
                                    showOptionFragment();
                                }
                            } else {
                                // The question is not loaded yet, so a type 1 request is sent; its
                                // response posts message 1 again.
                                loadQuestion(question.getQid(), 1);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


}
