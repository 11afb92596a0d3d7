/*
 * Shows the exams of one industry category as tabs over a pager, with one CourseListFragment per
 * exam, and lets the user jump between them through a grid dialog. onCreateView reads the exam id
 * from the app's home course selection. loadCategory then either asks the user to pick one on the
 * home page or sends request 1680. processJson finds the category holding that exam id, stores its
 * index in selectedTab and posts a handler message, which runs setupTabs to build the tabs and
 * select that index. Afterwards the chooser dialog updates selectedTab and categoryId, while
 * currentCategory feeds both the tabs and the dialog grid.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.ConfirmDialogBuilder;
import com.prisavan.view.ScrollableViewPager;
import com.google.gson.Gson;

import app.adapter.ExamChooseAdapter;
import app.adapter.ExamPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil2;

import dialog.ChooseExamDialog;

/**
 * 选择课程
 */
public class SelectCourseFragment extends BaseFragmentNew implements View.OnClickListener {
    /**
     * Static, so the value read from the arguments in onCreate is shared by every instance of this
     * class.
     */
    public static boolean firstIn;//是否是第一次进入
    private MainActivity mainActivity;

    private View rootView;
    private ScrollableViewPager pager;
    private TabLayout tabLayout;
    private ExamPagerAdapter pagerAdapter;//考试分页适配器

    private ImageView chooseButton;//选择考试图标
    private RelativeLayout networkLayout;//网络异常时提示布局
    private LinearLayout loadingLayout;//正在加载中显示布局

    private List<Fragment> fragments = new ArrayList<>();
    private ExamChooseAdapter gridAdapter;//选择考试分类对话框的adapter
    /**
     * Set by processJson to the category whose exam list contains categoryId. The tabs, pager
     * fragments and chooser grid are all built from its exam list.
     */
    private ExamByCategory currentCategory;//当前的考试
    /**
     * Exam id to open. It starts from the home selection and is changed by the chooser.
     */
    private String categoryId;

    private int initialTab = 0;
    /**
     * Index into currentCategory's exam list. It equals the tab and page index, because all three
     * are built from that list in the same order.
     */
    private int selectedTab = 0;//当前选中的tab

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.selectcourse_fragment_layout, container, false);
        mainActivity = (MainActivity) getActivity();
        // Falls back to "0" when no home selection exists, so categoryId is never empty; the
        // dialog branch in loadCategory is reached when no home selection exists or the value is empty.
        categoryId = String.valueOf(App.getAppInstance().homeCourseSelection != null ? App.getAppInstance().homeCourseSelection.getCategoryId() : 0);

        initViews();
        loadCategory();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstIn = getArguments().getBoolean("firstIn");
        }
    }

    /**
     * 初始化/绑定
     */
    private void initViews() {
        pager = (ScrollableViewPager) rootView.findViewById(R.id.select_course_vp);
        pager.setScanScroll(false);
        chooseButton = (ImageView) rootView.findViewById(R.id.id_to_choose);
        chooseButton.setOnClickListener(this);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.id_ll);
        tabLayout = (TabLayout) rootView.findViewById(R.id.course_exam_tab);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);

        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);

        // Created here but only attached to the pager in setupTabs, after data has arrived.
        pagerAdapter = new ExamPagerAdapter(getChildFragmentManager());
    }

    private void loadCategory() {
        // If there is no home selection or the id is empty, and the activity is attached, the user
        // is asked to choose an exam on the home page. The button sets App.selectedCategoryId to 1
        // and calls switchFragment(1) on the activity. Otherwise the categories are requested.
        if ((TextUtils.isEmpty(categoryId) || App.getAppInstance().homeCourseSelection == null) && mainActivity != null) {
            showConfirmDialog("请前往首页选择考试后重试~", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int buttonId, View view) {
                    App.selectedCategoryId = 1;
                    mainActivity.switchFragment(1);
                }
            });
        } else {
            requestCategories();
        }
    }

    /**
     * 设置Tabs & ViewPager
     */
    private void setupTabs() {
        // Runs from the 1680 message, which is posted only after currentCategory has been set.
        if (currentCategory.getExamList() != null && currentCategory.getExamList().size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            // fragments is cleared before rebuilding. Each exam then gets one tab titled with its
            // name and one CourseListFragment built from the category id and the exam id, both in
            // list order.
            fragments.clear();

            for (int i = 0; i < currentCategory.getExamList().size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(currentCategory.getExamList().get(i).getTitle()));
                fragments.add(CourseListFragment.newInstance(currentCategory.getId(), currentCategory.getExamList().get(i).getId()));
            }
            pagerAdapter.setData(fragments, currentCategory.getExamList());
            pager.setAdapter(pagerAdapter);
            // Linking the tabs to the pager keeps tab taps and page changes in step; selectTab
            // then opens the exam found in processJson.
            tabLayout.setupWithViewPager(pager);
            selectTab();
        } else {
            LogUtil2.e(pageName, "数据错误：curBigExam 为空（考试列表为空）------");
            // With an empty exam list no tabs are built; the dialog's button retries the category
            // request.
            ConfirmDialogBuilder.with(context).setMessage(getString(R.string.unknown_error)).setButtonListener((buttonId, view) -> requestCategories());
        }
    }

    /**
     * 切换tab
     */
    private void selectTab() {
        // Skips -1, which TabLayout's getSelectedTabPosition returns when nothing is selected, and
        // any index with no tab. Both the pager and the tab are set so they agree.
        if (selectedTab > -1 && tabLayout.getTabAt(selectedTab) != null) {
            pager.setCurrentItem(selectedTab);
            tabLayout.getTabAt(selectedTab).select();
        }
    }

    /**
     * 请求考试分类接口
     */
    private void requestCategories() {
        // Shows the activity's loading indicator, which onRequestFinished and onRequestFailed
        // dismiss. The first call comes through loadCategory, which checks that
        // homeCourseSelection is non-null before getTemplateId is used here.
        mainActivity.showLoading(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("templateId", String.valueOf(App.getAppInstance().homeCourseSelection.getTemplateId()));
        requestApi(App.apiBaseUrl + "/exam/findExamByCategory", "【首页】第一步_分类别输出考试", params, 1680, true, false);
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // On failure the loading layout and pager give way to the network layout; processJson
        // reverses this on the next successful response.
        mainActivity.dismissLoading();
        loadingLayout.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        networkLayout.setVisibility(View.VISIBLE);

        showNetworkError();
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        mainActivity.dismissLoading();
    }

    /**
     * 成功响应 && json提交:通过code区分
     */
    @Override
    protected void processJson(JSONObject json, int requestCode) throws Exception {
        // Any successful response first hides the network layout, so a retry after a failure shows
        // the pager again.
        networkLayout.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        switch (requestCode) {
            case 1680:
                // A non-zero errcode never reaches here: the base class shows its message and then
                // calls onRequestFailed or onRequestFinished, which end the loading state.
                if (json.optInt("errcode") == 0) {
                    JSONArray jsonArray = json.optJSONArray("industryList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ExamByCategory examByCategory;
                        // After each industry is scanned, the loop stops as soon as
                        // currentCategory is non-null. Within an industry, selectedTab takes the
                        // index of the exam whose id equals categoryId. For example, a match on
                        // the third exam of the second industry gives selectedTab 2. An industry
                        // scanned while no category is set only logs and dismisses the loading
                        // indicator.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            examByCategory = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), ExamByCategory.class);
                            if (examByCategory != null && examByCategory.getExamList() != null) {
                                for (int j = 0; j < examByCategory.getExamList().size(); j++) {
                                    if (categoryId.equals(examByCategory.getExamList().get(j).getId())) {
                                        selectedTab = j;
                                        currentCategory = examByCategory;
                                        break;
                                    }
                                }
                            }
                            if (currentCategory != null) {
                                handler.obtainMessage(1680).sendToTarget();
                                break;
                            } else {
                                LogUtil2.e(pageName, "curBigExam 为空~~~~~~~");
                                mainActivity.dismissLoading();
                            }
                        }
                    } else {
                        LogUtil2.e(pageName, "获取数据错误：industryList为空");
                        showMessageDialog("加载数据失败~");
                    }
                }
                break;
            default:
                // Other request codes go to the base class; 1680 is handled here without calling
                // it.
                super.processJson(json, requestCode);
                break;
        }
    }


    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 1680:
                // Builds the tabs on the message path, after processJson has set currentCategory
                // and selectedTab.
                setupTabs();
                break;
            default:
                super.onMessageReceived(msg);
                break;
        }
    }

    /**
     * 打开考试列表
     */
    private void bindGrid(GridView mGrid, ChooseExamDialog dialog) {
        // Without a loaded category the grid stays empty.
        if (currentCategory != null) {
            gridAdapter = new ExamChooseAdapter(1, getActivity(), null, currentCategory);
            mGrid.setAdapter(gridAdapter);
            // selectedTab is refreshed from the tab strip first, so the highlighted grid cell
            // matches the currently selected tab.
            selectedTab = tabLayout.getSelectedTabPosition();
            gridAdapter.setSelectedPosition(selectedTab);
            mGrid.setOnItemClickListener((parent, view, position, id) -> onGridItemSelected(dialog, parent, view, position, id));
        }
    }

    /**
     * 考试列表Item点击事件触发
     */
    final void onGridItemSelected(ChooseExamDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // Grid positions index the same exam list as the tabs, so a position maps straight to a
        // tab; choosing the current one only closes the dialog. categoryId follows the new exam,
        // so a later category request reopens that exam.
        if (position != selectedTab) {
            selectedTab = position;

            gridAdapter.setSelectedPosition(position);
            categoryId = currentCategory.getExamList().get(position).getId();
            selectTab();
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * 选择考试
     */
    private void showChooser() {
        // The chooser is rebuilt each time it opens; its window attributes are set for top gravity
        // with an x offset of 0.
        View contentView = View.inflate(context, R.layout.dialog_show, null);
        final ChooseExamDialog dialog = new ChooseExamDialog(context, contentView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.gravity = Gravity.TOP;
        ((TextView) contentView.findViewById(R.id.id_close)).setOnClickListener(v -> dismissDialog(dialog, v));
        GridView mGrid = (GridView) contentView.findViewById(R.id.id_grid_choose);
        bindGrid(mGrid, dialog);
        dialog.show();
    }

    /**
     * Close-button handler for the chooser dialog.
     */
    static final void dismissDialog(ChooseExamDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_network_refresh:
                // Retry goes through loadCategory, so a missing home selection brings up the
                // prompt again instead of sending a request.
                loadCategory();
                break;
            case R.id.id_to_choose:
                showChooser();
                break;
        }
    }
}
