/*
 * Shows the purchasable course goods for one course filter in a grid, taking them from the hosting
 * BuyShopActivity's courseGoods list. newInstance stores the filter in the arguments, onCreate
 * reads it back, and onCreateView builds the views once. Goods reach the adapter only through
 * refreshGoods. Every trigger calls it: view creation, visibility changes and the two retry views.
 * It does nothing until the view exists and the page is visible.
 */
package com.prisavan.fragments;

import adapter.CourseAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.prisavan.activities.BuyShopActivity;
import com.prisavan.bean.CourseGood;
import com.cqwgquestionbank_firetfw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * “立即购买”页面的子主页
 */
public class BuyShopFragment extends BaseFragmentNew implements View.OnClickListener {
    /**
     * Cast from getActivity in onCreate, so this fragment must be hosted by BuyShopActivity;
     * refreshGoods reads its courseGoods field directly instead of holding its own copy of the
     * source data.
     */
    private BuyShopActivity shopActivity;
    //课程开通筛选  -99:全部商品  其他值则表示具体的某科试题分类
    private String courseId;
    private View rootView;
    /**
     * 界面上显示的课程响应列表
     */
    private CourseAdapter courseAdapter;
    /**
     * 界面显示的课程商品列表
     */
    private List<CourseGood> goodsList;
    /**
     * 课程响应列表
     */
    private GridView courseGridView;
    /**
     * 断网布局
     */
    private RelativeLayout networkLayout;
    /**
     * 当前fragment是否对用户可见
     */
    private boolean isVisibleToUser = false;
    /**
     * 课程控件是否初始化完毕
     */
    private boolean isViewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so on later calls the views, adapter and listeners
        // are not built again, and refreshGoods is not re-run from here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_buy_shop, container, false);
            initViews();
            // Set before refreshGoods so that call can pass its gate when setUserVisibleHint
            // already marked the page visible earlier.
            isViewCreated = true;
            //首次创建时要判断该子页面是否允许用户可见
            refreshGoods();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopActivity = (BuyShopActivity) getActivity();
        if (getArguments() != null) {
            courseId = getArguments().getString("courseId");
        }
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        courseGridView = rootView.findViewById(R.id.course_split_xlv);
        networkLayout = rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        courseAdapter = new CourseAdapter(getActivity());
        /**
         * 给GridView关联适配器
         */
        courseGridView.setAdapter(courseAdapter);
        // When the adapter holds no items the grid hides itself and shows this view, which also
        // serves as a tap-to-reload target.
        View noDataView = rootView.findViewById(R.id.no_data);
        /**
         * 设置GridView的没有数据展示页面
         */
        courseGridView.setEmptyView(noDataView);
        rootView.findViewById(R.id.no_data).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // 重新加载数据
            refreshGoods();
        });
    }

    /**
     * May run before onCreateView; refreshGoods then returns at once, and the goods are shown
     * later when onCreateView calls it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //用户可见状态
        this.isVisibleToUser = isVisibleToUser;
        //如果界面控件已经初始化完毕，可直接刷新课程
        refreshGoods();
    }

    /**
     * 根据courseId 展示对应课程
     */
    private void refreshGoods() {
        //如果界面控件初始化完毕并且用户可见、产品数据大于0则允许刷新商品
        if (isViewCreated && isVisibleToUser) {
            // With a null or empty source list the adapter keeps whatever it showed before; on a
            // first load it stays empty, so the grid's empty view appears.
            if (shopActivity.courseGoods != null && shopActivity.courseGoods.size() > 0) {
                if (goodsList == null) {
                    goodsList = new ArrayList<>();
                } else {
                    goodsList.clear();
                }
                //全部商品
                if (courseId.equals("-99")) {
                    // The "-99" filter hands the activity's own list to the adapter, so goodsList
                    // stays unused on this path.
                    courseAdapter.setData(shopActivity.courseGoods);
                    courseAdapter.notifyDataSetChanged();
                } else {
                    // Keeps only goods whose courseId equals the filter, in source order; e.g.
                    // filter "12" over goods with ids 12, 7, 12 keeps the first and third.
                    for (int i = 0; i < shopActivity.courseGoods.size(); i++) {
                        if (shopActivity.courseGoods.get(i).getCourseId().equals(courseId)) {
                            goodsList.add(shopActivity.courseGoods.get(i));
                        }
                    }
                    courseAdapter.setData(goodsList);
                    courseAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 创建当前类对象
     *
     * @param courseId 课程ID
     * @return 当前类对象
     */
    public static BuyShopFragment newInstance(String courseId) {
        // The id travels in the arguments bundle under "courseId", the same key onCreate reads
        // back.
        BuyShopFragment buyShopFragment = new BuyShopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        buyShopFragment.setArguments(bundle);
        return buyShopFragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.no_network_refresh) {
            refreshGoods();
        }
    }
}
