/*
 * Lets the user pick an exam from categories loaded from the server. onCreate reads the launch
 * extras and calls loadExams. loadExams calls fetchExams, which posts the session id to the
 * exam-by-category endpoint, turns each element of industryList into an ExamByCategory in
 * examList, and hands that list to showExams. showExams marks selectedExam, either by the passed
 * examId or by the app's home course selection, and binds a CategoryAdapter. Clicks come back
 * through onItemClick. It either switches to MyCourseActivityNew or goes through openSubject,
 * which returns the id as a result on the VIP page or opens SelectSubjectActivity.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.view.ListViewForScrollView;
import com.prisavan.view.MyScrollView;
import com.google.gson.Gson;

import app.adapter.CategoryAdapter;
import app.adapter.ExamItemAdapter;
import app.adapter.ExaminTabAdapter;

import app.util.LoginChecker;
import app.util.VolleyHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择考试
 */
public class SelectExaminActivity extends BaseActivity implements ExamItemAdapter.OnExamItemListener {

    /**
     * Only ever appended to in fetchExams and never cleared, so a second successful response would
     * add every category again.
     */
    private List<ExamByCategory> examList = new ArrayList<>();
    private MyScrollView scrollView;
    private ListViewForScrollView listView;
    /**
     * Public, so code outside this class can read or replace it; onItemClick reads its id
     * directly, so it must be set before a click arrives.
     */
    public ExamByCategory.ExamListBean selectedExam = null;
    private int classType;
    private CategoryAdapter categoryAdapter = null;
    private RelativeLayout titleLayout;
    private String examId;
    /**
     * Labels for ExaminTabAdapter; a tab's position is also used to index the ids split from the
     * comma-separated literal.
     */
    private String examNames[] = new String[]{"幼儿教师资格考试", "小学教师资格考试", "中学教师资格考试",};
    private boolean isVipPage=false;
    private boolean isMyCourseNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_select_examin_layout);
        // classType is not used here; it is only forwarded as the "isClass" extra to
        // SelectSubjectActivity.
        classType = getIntent().getIntExtra("isClass", 0);
        isVipPage=getIntent().getBooleanExtra("isVipPage",false);
        // May be null; showExams then falls back to the app-wide homeCourseSelection to pick the
        // preselected exam.
        examId=getIntent().getStringExtra("examId");
        isMyCourseNew = getIntent().getBooleanExtra("IsMyCourseNew", false);

        loadExams();
    }

    private void loadExams() {
        if ("1210".contains(",")) {
            showExams(null);
        } else {
            fetchExams();
        }
    }

    /**
     * 显示考试列表数据条目
     */
    private void showExams(List<ExamByCategory> list) {
        scrollView = findViewById(R.id.myscroll_sv);
        listView = findViewById(R.id.examin_lv);
        titleLayout = findViewById(R.id.tetle_rl);
        // The break only leaves the inner loop, so later categories are still scanned and a later
        // match overwrites selectedExam; every category's getExamList() must be non-null.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.get(i).getExamList().size(); j++) {
                    if (!TextUtils.isEmpty(examId)) {
                        if (examId.equals(list.get(i).getExamList().get(j).getId())) {
                            selectedExam = list.get(i).getExamList().get(j);
                            break;
                        }
                    } else if (App.getAppInstance().homeCourseSelection != null) {
                        // The numeric category id is compared as text, e.g. 12 becomes "12" and
                        // matches an exam whose id is "12".
                        if (list.get(i).getExamList().get(j).getId().equals(String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()))) {
                            selectedExam = list.get(i).getExamList().get(j);
                            break;
                        }
                    }
                }
            }
            // The adapter receives examList itself, so later changes to that list show up after
            // notifyDataSetChanged.
            categoryAdapter = new CategoryAdapter(this, list);
            listView.setAdapter(categoryAdapter);
        } else {
            if ("1210".contains(",")) {
                ExaminTabAdapter adapter = new ExaminTabAdapter(this, examNames);
                listView.setAdapter(adapter);
                String[] examids = "1210".split(",");
                int indexOf = -1;
                // Looks up the home selection's category id among the split ids and preselects
                // that tab; an id of 0 or less leaves no tab selected.
                if (App.getAppInstance().homeCourseSelection != null && App.getAppInstance().homeCourseSelection.getCategoryId() > 0) {
                    for (int i = 0; i < examids.length; i++) {
                        if (examids[i].equals(App.getAppInstance().homeCourseSelection.getCategoryId() + "")) {
                            indexOf = i;
                            break;
                        }
                    }
                    if (indexOf > -1 && indexOf < examids.length) {
                        adapter.setSelectedIndex(indexOf);
                    }
                }
                // Tapping a tab moves the highlight and opens the subject with the outline flag
                // fixed at 1.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    adapter.setSelectedIndex(position);
                    openSubject(examids[position], 1);
                });
            }
        }
        scrollView.setOnScrollChangeListener(y -> {
            // Converting dp to px and back gives roughly y again, e.g. density 2, y = 301 gives
            // 602 px and then 301, which is over 300 and shows the title bar.
            int sc = px2dp(this, dp2px(this, y));
            if (sc > 300) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        });

    }


    /**
     * 将dp值转换为px值
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest integer, e.g. 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将px值转换为dp值
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse, e.g. 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, cast to 3.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取考试类目
     */
    public void fetchExams() {
        // 组装参数
        final HashMap<String, String> params = new HashMap<String, String>(16);
        // The session id of the current account is the only request parameter.
        params.put("sessionid", App.getAccount(context).getSessionid());
        // The loading indicator shown here is dismissed first thing in both the success and the
        // error callback.
        showLoading(false);
        String url = App.apiBaseUrl + "/exam/findExamByCategory";
        VolleyHttpUtil.sendGatewayRequest(context, pageName, url, "【首页】第一步_分类别输出考试", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when errcode is missing, so a response without that field
                    // is handled as a success.
                    if (jsonObject.optInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray("industryList");
                        ExamByCategory examByCategory = new ExamByCategory();
                        // If industryList is absent, optJSONArray returns null and the loop is
                        // skipped, so no categories are added.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            Gson gson = new Gson();
                            ExamByCategory category = gson.fromJson(object.toString(), ExamByCategory.class);
                            examList.add(category);
                        }
                        // Runs even when no categories were parsed; showExams then takes its
                        // empty-list branch.
                        showExams(examList);
                    } else {
                        // A non-zero errcode leaves the list unbound and only shows a generic
                        // error toast.
                        showToastFromResource(R.string.unknown_error);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        // The toast is posted through the activity's handler rather than shown
                        // directly from the callback.
                        handler.post(() -> showToastFromResource(R.string.network_error));
                    }
                });
    }


    @Override
    public void onItemClick(View view, int position) {
        // Clicks before the category list is bound are ignored; notifyDataSetChanged redraws the
        // rows so the new selection is shown.
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
            if(isMyCourseNew){
                // Stores the chosen id under "categoryId" in default shared preferences and in the
                // static MyCourseActivityNew.examId before starting that screen, then sets
                // App.isSplashShown and closes this one.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("categoryId", selectedExam.getId()).apply();
                MyCourseActivityNew.examId = selectedExam.getId();
                Intent myCourseIntent = new Intent(SelectExaminActivity.this, MyCourseActivityNew.class);
                myCourseIntent.putExtra("examId", selectedExam.getId());
                startActivity(myCourseIntent);
                App.isSplashShown = true;
                finish();
            }else {
                // The clicked position is passed on as the isShowOutline value, which becomes the
                // "isShowUnit" extra.
                openSubject(selectedExam.getId(), position);
            }
        }
    }

    @Override
    public void onItemLongClick(View view) {

    }

    private void openSubject(String id, int isShowOutline) {
        // On the VIP page the launching intent is returned with the chosen "examId" and the screen
        // closes; otherwise SelectSubjectActivity is started and this activity stays on the back
        // stack.
        if(isVipPage){
            setResult(RESULT_OK,getIntent().putExtra("examId",id));
            finish();
        }else {
            Intent intent = new Intent(context, SelectSubjectActivity.class);
            intent.putExtra("examinid", id);
            intent.putExtra("isClass", classType);
            intent.putExtra("isShowUnit", isShowOutline);
            context.startActivity(intent);
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Falls back to a translucent black bar colour (alpha 0x55) only when the dark status-bar
        // theme could not be applied.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 0x55000000);
        }
    }
}
