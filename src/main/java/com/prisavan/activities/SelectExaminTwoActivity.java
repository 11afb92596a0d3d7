/*
 * Shows an exam picker whose choice leads straight to MainActivity. onCreate reads the class type,
 * back-icon and tips flags, then calls loadExams. loadExams calls fetchExams, which requests the
 * categories, collects them into examList and passes them to showExams. showExams marks
 * selectedExam from the app's home course selection, binds CategoryTwoAdapter and may open a tip
 * dialog. Item clicks reach onItemClick through OnExamTwoItemListener and call openMain with
 * selectedExam's id.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.view.ListViewForScrollView;
import com.prisavan.view.MyScrollView;
import com.google.gson.Gson;

import app.adapter.CategoryTwoAdapter;
import app.adapter.ExamItemTwoAdapter;
import app.adapter.ExaminTabAdapter;

import app.util.LoginChecker;
import app.util.VolleyHttpUtil;

import ui.AttentionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择考试列表
 */
public class SelectExaminTwoActivity extends BaseActivity implements ExamItemTwoAdapter.OnExamTwoItemListener {

    /**
     * Appended to on every successful response and never cleared here.
     */
    private List<ExamByCategory> examList = new ArrayList<>();
    private MyScrollView scrollView;
    private ListViewForScrollView listView;
    /**
     * Public; written by showExams and read without a null check in onItemClick, so a click needs
     * it to be set first.
     */
    public ExamByCategory.ExamListBean selectedExam = null;
    private int classType;
    private CategoryTwoAdapter categoryAdapter = null;
    private boolean isShowGoBack = false;
    private ImageView gobackIcon;
    private String examNames[] = new String[]{"幼儿教师资格考试", "小学教师资格考试", "中学教师资格考试",};
    private boolean isShowTips = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_select_examin_two_layout);
        classType = getIntent().getIntExtra("isClass", 0);
        // The back icon is only made visible when this extra is true; otherwise its visibility
        // comes from the layout.
        isShowGoBack = getIntent().getBooleanExtra("isShowGoBack", false);
        // When true, the tip dialog opens each time showExams runs, which is after the category
        // response arrives.
        isShowTips = getIntent().getBooleanExtra("isShowTips", false);
        loadExams();
    }

    private void loadExams() {
        if ("1210".contains(",")) {
            showExams(null);
        } else {
            fetchExams();
        }
        // fetchExams returns before its response, so the back icon is configured before the list
        // appears.
        gobackIcon = findViewById(R.id.gobcak_iv);
        if (isShowGoBack) {
            gobackIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示考试列表数据条目
     */
    private void showExams(List<ExamByCategory> list) {
        scrollView = findViewById(R.id.myscroll_sv);
        listView = findViewById(R.id.examin_lv);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // There is no break, so every match overwrites selectedExam and the last matching
                // exam across all categories wins.
                for (int j = 0; j < list.get(i).getExamList().size(); j++) {
                    if (App.getAppInstance().homeCourseSelection != null) {
                        // The numeric category id is compared as text, e.g. 7 becomes "7".
                        if (list.get(i).getExamList().get(j).getId().equals(String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()))) {
                            selectedExam = list.get(i).getExamList().get(j);
                        }
                    }
                }
            }
            categoryAdapter = new CategoryTwoAdapter(this, list);
            listView.setAdapter(categoryAdapter);
        } else {
            if ("1210".contains(",")) {
                ExaminTabAdapter adapter = new ExaminTabAdapter(this, examNames);
                listView.setAdapter(adapter);
                String[] examids = "1210".split(",");
                int indexOf = -1;
                // Preselects the tab whose split id equals the home selection's category id; ids
                // of 0 or less leave nothing selected.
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
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    adapter.setSelectedIndex(position);
                    // A tapped tab opens MainActivity with its split id and the outline flag fixed
                    // at 1.
                    openMain(examids[position], 1);
                });
            }
        }
        scrollView.setOnScrollChangeListener(y -> px2dp(this, dp2px(this, y)));
        if (isShowTips) {
            showTipDialog();
        }
    }


    /**
     * 将dp值转换为px值
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将px值转换为dp值
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    private void openMain(String id, int isShowOutline) {
        // MainActivity is started on top without finishing this screen, so pressing back returns
        // to the picker.
        Intent intent = new Intent(context, MainActivity.class);

        intent.putExtra("examinid", id);
        intent.putExtra("isClass", classType);
        intent.putExtra("isShowUnit", isShowOutline);

        context.startActivity(intent);

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 0x55000000);
        }
    }

    /**
     * 显示提示窗口
     */
    private void showTipDialog() {
        View attentionView = View.inflate(context, R.layout.dialog_select_examin, null);
        // The dialog's content comes from the inflated dialog_select_examin layout.
        AttentionDialog attentionDialog = new AttentionDialog(context, 0, 0, attentionView, R.style.MyDialogStyle);
        attentionDialog.show();
        // The select_em button only closes the dialog; it does not pick an exam.
        attentionDialog.findViewById(R.id.select_em).setOnClickListener(v -> {
            attentionDialog.dismiss();
        });
    }

    // 获取考试类目
    public void fetchExams() {
        // 组装参数
        final HashMap<String, String> params = new HashMap<String, String>(16);
        // The current account's session id is the only request parameter.
        params.put("sessionid", App.getAccount(context).getSessionid());
        showLoading(false);
        String url = App.apiBaseUrl + "/exam/findExamByCategory";
        VolleyHttpUtil.sendGatewayRequest(context, pageName, url, "【首页】第一步_分类别输出考试", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing errcode reads as 0 through optInt and is treated as success.
                    if (jsonObject.optInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray("industryList");
                        ExamByCategory examByCategory = new ExamByCategory();
                        // industryList must be present, because optJSONArray returns null when the
                        // key is absent.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            Gson gson = new Gson();
                            ExamByCategory category = gson.fromJson(object.toString(), ExamByCategory.class);
                            examList.add(category);
                        }
                        showExams(examList);
                    } else {
                        // A non-zero errcode shows the network error toast, the same one the error
                        // listener uses.
                        showToastFromResource(R.string.network_error);
                    }

                } catch (JSONException e) {
                    // Parse failures are only logged, and the list stays unbound.
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked position becomes the "isShowUnit" extra passed to MainActivity.
        openMain(selectedExam.getId(), position);
    }

    @Override
    public void onItemLongClick(View view) {

    }
}
