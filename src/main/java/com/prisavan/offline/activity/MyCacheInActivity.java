/*
 * Hosts the offline-cache screen, which has two pages, videos and handouts (PDFs), plus an edit
 * mode for deleting several items at once. The lists arrive as intent extras in onCreate. The
 * video page treats three lists (plain, ZhanShi and Baijiayun videos) as one run of indices, while
 * the handout page indexes pdfList alone. Tab clicks and page changes keep isHandout, the tab
 * colours and the ViewPager in step, and leaving a page while editing drops edit mode. The public
 * selectedPositions list holds the chosen indices of the current page, which select-all, delete
 * and the counter read, and the screen closes once a delete leaves all four lists empty.
 */
package com.prisavan.offline.activity;

import download.ZhanShiDownloadManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.offline.fragment.MyCacheInHandoutFragment;
import com.prisavan.offline.fragment.MyCacheInVoideFragment;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.NoScrollViewPager;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

import app.download.StorageUtils;
import baijiayun.VodDownloadManager;

/**
 * 说明：离线缓存
 */

public class MyCacheInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as fields so the casts in selectAll, enterEditMode, exitEditMode and
     * clearSelectionAndRefresh can call refresh on whichever page is showing.
     */
    private Fragment voideFragment, handoutFragment;
    /**
     * Singletons fetched in onCreate; each one removes a different kind of download when the user
     * deletes.
     */
    private PdfDownloadManager pdfDownloadManager;
    private VideoDownloadManager videoDownloadManager;
    private NoScrollViewPager viewPager;
    private FragmentPagerAdapter viewPagerAdapter;
    private LinearLayout deleteLl;
    private ZhanShiDownloadManager zhanShiDownloadManager;
    private VodDownloadManager vodDownloadManager;

    //页面来的时候传过来的视频
    public ArrayList<DownloadVideoInfo> videoList;
    //展示的正式的视频
    public ArrayList<ZhanShiDownloadInfo> zhanshiVoideList;
    //百家云的视频
    public ArrayList<BaijiayunDownloadInfo> baijiayunVoideList;
    //页面来的时候传过来的PDF
    public ArrayList<DownloadPDFInfo> pdfList;
    //选中的视频和讲义的数量
    private TextView selectedNumTv;
    // 编辑按钮
    private TextView editTv;
    // 是否处于编辑模式
    public boolean editMode = false;
    /**
     * Bottom bar holding select-all, the selected counter and delete; it is made visible only by
     * enterEditMode and hidden by exitEditMode.
     */
    public LinearLayout editLl;
    private LinearLayout handoutLl, voideLl;
    private TextView handoutTv, voideTv;
    private View handoutLine, voideLine;
    /**
     * True while the handout page is chosen. It decides whether the delete dialog calls
     * deleteSelectedPdfs or deleteSelectedVideos, and which total updateSelectionUi compares
     * against.
     */
    private boolean isHandout = false;
    /**
     * Order is fixed by initFragments: index 0 is the video page and index 1 the handout page,
     * matching every getCurrentItem() == 1 check below.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private TextView selectAllTv;
    /**
     * 这个是代表全选，false的时候代表取消全选显示的
     */
    private boolean isSelectAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cache_in_layout);
        videoDownloadManager = VideoDownloadManager.getInstance();
        pdfDownloadManager = PdfDownloadManager.getInstance();
        zhanShiDownloadManager = ZhanShiDownloadManager.getInstance();
        // Unlike the other three managers, the Baijiayun one is obtained with the activity as its
        // Context.
        vodDownloadManager = VodDownloadManager.getInstance(this);

        //页面来的时候传过来的视频
        videoList = getIntent().getParcelableArrayListExtra("video");
        //页面来的时候传过来的PDF
        pdfList = getIntent().getParcelableArrayListExtra("pdf");
        //展示的正式的视频
        zhanshiVoideList = getIntent().getParcelableArrayListExtra("zhanshivideo");
        //百家云的视频
        baijiayunVoideList = getIntent().getParcelableArrayListExtra("baijia");
        // Views are bound first because the page listener set up in initViewPager styles them, and
        // the adapter reads fragmentList, which initFragments fills.
        initViews();
        initFragments();
        initViewPager();
    }

    private void initFragments() {
        //视频
        voideFragment = new MyCacheInVoideFragment();
        fragmentList.add(voideFragment);
        //讲义
        handoutFragment = new MyCacheInHandoutFragment();
        fragmentList.add(handoutFragment);
    }

    private void initViewPager() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Hands back the two fragments built in initFragments, by position, so the page count is
        // always two.
        viewPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };

        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Repeats the tab styling from onClick. Leaving a page while editing drops edit
                // mode and the selection, so indices picked on one page are never applied to the
                // other page's list.
                switch (i) {
                    case 0://视频
                        //设置下划线
                        voideLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                        //设置文字颜色
                        voideTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        handoutTv.setTextColor(getResources().getColor(R.color.g333333));
                        handoutLine.setBackgroundColor(getResources().getColor(R.color.white));
                        isHandout = false;

                        if (editMode) {
                            exitEditMode();
                            updateSelectionUi();
                        }
                        break;
                    case 1://讲义
                        //设置下划线
                        voideLine.setBackgroundColor(getResources().getColor(R.color.white));
                        //设置文字颜色
                        handoutTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        voideTv.setTextColor(getResources().getColor(R.color.g333333));
                        handoutLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                        isHandout = true;

                        if (editMode) {
                            exitEditMode();
                            updateSelectionUi();
                        }
                        break;
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Page changes are driven by the tabs in onClick through setCurrentItem.
        viewPager.setNoScroll(true);


    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    private void initViews() {
        voideLl = (LinearLayout) findViewById(R.id.voide_ll);
        handoutLl = (LinearLayout) findViewById(R.id.handout_ll);
        // Tabs, the edit button, the delete bar and select-all all route to onClick below.
        voideLl.setOnClickListener(this);
        handoutLl.setOnClickListener(this);
        voideTv = (TextView) findViewById(R.id.voide_tv);
        handoutTv = (TextView) findViewById(R.id.handout_Tv);
        voideLine = findViewById(R.id.lineforbuypre1);
        handoutLine = findViewById(R.id.lineforbuypre2);
        editTv = (TextView) findViewById(R.id.edit_tv);
        editTv.setOnClickListener(this);
        editLl = (LinearLayout) findViewById(R.id.edit_ll);
        deleteLl = (LinearLayout) findViewById(R.id.delete_ll);
        selectedNumTv = (TextView) findViewById(R.id.selected_num);
        selectAllTv = (TextView) findViewById(R.id.all_selecte_tv);
        //删除
        deleteLl.setOnClickListener(this);
        //全选
        selectAllTv.setOnClickListener(this);
        if ("com.example.questionbank_flavor".equals("com.example.classroom")) {
            View tabView = findViewById(R.id.id_tab);
            tabView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tabView, View.GONE);
        }


    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.voide_ll:
                //视频
                //设置下划线
                voideLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                //设置文字颜色
                voideTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                handoutTv.setTextColor(getResources().getColor(R.color.g333333));
                handoutLine.setBackgroundColor(getResources().getColor(R.color.white));
                // Set before updateSelectionUi so the select-all label and counter are computed
                // against the video total. exitEditMode runs before setCurrentItem, so it still
                // refreshes the page that was being edited.
                isHandout = false;

                //代表是否已经是编辑模式了
                if (editMode) {
                    //从讲义换到视频时取消上一步选的视频状态
                    exitEditMode();
                    updateSelectionUi();

                }
                if (viewPager != null)
                    viewPager.setCurrentItem(0);
                break;
            case R.id.handout_ll:
                //讲义
                //设置下划线
                voideLine.setBackgroundColor(getResources().getColor(R.color.white));
                //设置文字颜色
                handoutTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                voideTv.setTextColor(getResources().getColor(R.color.g333333));
                handoutLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                // Same ordering as the video tab: the flag is set first, and the handout page is
                // shown only after the old page has left edit mode.
                isHandout = true;

                //代表是否已经是编辑模式了
                if (editMode) {
                    //从视频换到讲义时取消上一步选的视频状态
                    exitEditMode();
                    updateSelectionUi();

                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }

                break;
            // With nothing selected, the button toggles edit mode. With a selection, it only
            // clears that selection, so while it reads 取消 the first tap empties the selection and
            // a second tap leaves edit mode.
            case R.id.edit_tv:
                // 编辑
                if (selectedPositions.size() == 0) {
                    startEditing();
                } else {
                    clearSelectionAndRefresh();
                }

                break;
            case R.id.delete_ll:
                // Asks only when something is selected. The listener goes with the confirm label,
                // and the cancel label gets null. isHandout picks which list the stored indices
                // refer to.
                if (selectedPositions.size() > 0) {
                    // 确认删除所选内容吗？
                    showDialogWithTwoButtons("确认删除所选内容么？", null, "确认", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int button, View view) {
                            if (isHandout) {
                                //讲义的删除
                                deleteSelectedPdfs();
                            } else {
                                deleteSelectedVideos();
                            }
                        }
                    }, "取消", null);
                }
                break;
            case R.id.all_selecte_tv:
                // isSelectAll mirrors the label set by updateSelectionUi: while it reads 全选 every
                // item of the current page is selected, and while it reads 取消全选 the selection is
                // cleared.
                if (isSelectAll) {
                    selectAll();
                } else {
                    clearSelectionAndRefresh();
                }
                break;
        }
    }

    /**
     * @description 说明：确认删除所选的课程
     */
    private void deleteSelectedVideos() {
        //删除视频集合
        ArrayList<DownloadVideoInfo> deleteVideoList = new ArrayList<DownloadVideoInfo>();
        // Selected items are copied out first and removed afterwards, because removing them while
        // still reading by index would shift the later indices.
        ArrayList<ZhanShiDownloadInfo> deleteZhanShiList = new ArrayList<ZhanShiDownloadInfo>();
        ArrayList<BaijiayunDownloadInfo> deleteBaijiayunList = new ArrayList<BaijiayunDownloadInfo>();
        // 选中的索引按 视频、展示视频、百家云视频 的顺序连续排列
        for (Integer i : selectedPositions) {
            // Example: with 2 plain, 3 ZhanShi and 1 Baijiayun video, index 1 is videoList[1].
            // Index 4 fails 2 > 4 but meets 5 > 4, so it maps to zhanshiVoideList[4 - 2 = 2].
            // Index 5 maps to baijiayunVoideList[5 - 2 - 3 = 0].
            if (videoList.size() > i) {
                deleteVideoList.add(videoList.get(i));
            } else if (zhanshiVoideList.size() + videoList.size() > i) {
                deleteZhanShiList.add(zhanshiVoideList.get(i - videoList.size()));
            } else {
                deleteBaijiayunList.add(baijiayunVoideList.get(i - videoList.size() - zhanshiVoideList.size()));
            }
        }
        if (deleteVideoList.size() > 0) {
            for (DownloadVideoInfo mDownloadVideoInfo : deleteVideoList) {
                try {
                    videoDownloadManager.deleteDownload(mDownloadVideoInfo);
                    // Runs only if the manager call did not throw, so a video whose delete failed
                    // stays listed.
                    videoList.remove(mDownloadVideoInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        if (deleteZhanShiList.size() > 0) {
            for (ZhanShiDownloadInfo mZhanShiDownloadInfo : deleteZhanShiList) {
                // ZhanShi downloads are deleted by their vod id rather than by the info object,
                // and this call has no DbException to catch.
                zhanShiDownloadManager.deleteDownload(mZhanShiDownloadInfo.getVodid());
                zhanshiVoideList.remove(mZhanShiDownloadInfo);
            }
        }
        if (deleteBaijiayunList.size() > 0) {
            for (BaijiayunDownloadInfo mBaijiayunDownloadInfo : deleteBaijiayunList) {
                try {
                    vodDownloadManager.deleteDownload(mBaijiayunDownloadInfo);
                    baijiayunVoideList.remove(mBaijiayunDownloadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        // Clears the indices, which no longer match the shrunken lists, then redraws the current
        // page and the counter.
        clearSelectionAndRefresh();
        /**
         * 这里判断视频和讲义集合的长度，如果里面都没有数据的话要关闭页面
         */
        if (pdfList.size() == 0 && (videoList.size() + zhanshiVoideList.size() + baijiayunVoideList.size()) == 0) {
            // Reached only when both pages are empty; if either page still has items, the screen
            // stays open.
            finish();
        }
    }

    /**
     * @description 说明：删除所选的讲义
     */
    private void deleteSelectedPdfs() {
        ArrayList<DownloadPDFInfo> deletePdfList = new ArrayList<DownloadPDFInfo>();
        for (Integer i : selectedPositions) {
            // Indices map straight onto pdfList, since selectAll fills them from 0 to
            // pdfList.size() - 1 on this page.
            deletePdfList.add(pdfList.get(i));
        }
        if (deletePdfList.size() > 0) {
            for (DownloadPDFInfo mDownloadPDFInfo : deletePdfList) {
                try {
                    pdfDownloadManager.deleteDownload(mDownloadPDFInfo);
                    pdfList.remove(mDownloadPDFInfo);
                    // Besides the manager record, the saved file at getFileSavePath is deleted. A
                    // DbException from the manager skips both the list removal and the file
                    // deletion for that item.
                    StorageUtils.deleteFile(mDownloadPDFInfo.getFileSavePath());
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        clearSelectionAndRefresh();
        /**
         * 这里判断视频和讲义集合的长度，如果里面都没有数据的话要关闭页面
         */
        if (pdfList.size() == 0 && (videoList.size() + zhanshiVoideList.size() + baijiayunVoideList.size()) == 0) {
            finish();

        }
    }

    /**
     * 说明：这里是全选选中的视频和讲义
     */
    private void selectAll() {
        // Any earlier selection is dropped before the current page's full range of indices is
        // added.
        selectedPositions.clear();
        //全选
        if (viewPager.getCurrentItem() == 1) {
            for (int i = 0; i < pdfList.size(); i++) {
                selectedPositions.add(new Integer(i));
            }
            if (handoutFragment != null) {
                ((MyCacheInHandoutFragment) handoutFragment).refresh();
            }
        } else {
            // On the video page the range spans all three lists end to end, matching the index
            // layout that deleteSelectedVideos decodes; e.g. 2 + 3 + 1 videos give indices 0 to 5.
            for (int i = 0; i < videoList.size() + zhanshiVoideList.size() + baijiayunVoideList.size(); i++) {
                selectedPositions.add(new Integer(i));
            }
            if (voideFragment != null) {
                ((MyCacheInVoideFragment) voideFragment).refresh();
            }
        }

        // With a non-empty page this switches the label to 取消全选 and shows the full count.
        updateSelectionUi();
    }


    /**
     * 说明：开始编辑了
     */
    private void startEditing() {
        // Refuses to enter edit mode on an empty page, leaving editMode false. Leaving edit mode
        // is allowed at any time.
        if (!editMode) {
            boolean hasData;
            if (viewPager.getCurrentItem() == 1) {
                hasData = pdfList.size() > 0;
            } else {
                hasData = videoList.size() + zhanshiVoideList.size() + baijiayunVoideList.size() > 0;
            }
            if (!hasData) {
                editMode = false;
                return;
            }
        }
        //编辑模式
        if (!editMode) {
            //进入编辑模式
            enterEditMode();

        } else {
            //退出编辑模式
            exitEditMode();

        }
    }

    /**
     * description 进入编辑模式；
     */
    public void enterEditMode() {
        //编辑模式
        editMode = true;
        viewPager.setNoScroll(true);
        editTv.setText("取消");
        editLl.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(editLl, View.VISIBLE);
        // Both entering and leaving edit mode refresh the current page's fragment so its rows can
        // redraw, then empty the selection.
        if (viewPager.getCurrentItem() == 1) {
            if (handoutFragment != null) {
                ((MyCacheInHandoutFragment) handoutFragment).refresh();
            }
        } else {
            if (voideFragment != null) {
                ((MyCacheInVoideFragment) voideFragment).refresh();
            }
        }
        selectedPositions.clear();
    }

    /**
     * description 退出编辑模式；
     */
    public void exitEditMode() {

        editMode = false;
        editTv.setText("编辑");
        editLl.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(editLl, View.GONE);
        if (viewPager.getCurrentItem() == 1) {
            if (handoutFragment != null) {
                ((MyCacheInHandoutFragment) handoutFragment).refresh();
            }
        } else {
            if (voideFragment != null)
                ((MyCacheInVoideFragment) voideFragment).refresh();
        }

        selectedPositions.clear();
    }

    /**
     * 说明：清空选中的，然后刷新数据
     */
    private void clearSelectionAndRefresh() {
        // Leaves editMode and the edit button text untouched; only the selection and the visible
        // page change.
        selectedPositions.clear();
        if (viewPager.getCurrentItem() == 1) {
            if (handoutFragment != null) {
                ((MyCacheInHandoutFragment) handoutFragment).refresh();
            }
        } else {
            if (voideFragment != null)
                ((MyCacheInVoideFragment) voideFragment).refresh();
        }
        updateSelectionUi();
    }

    // 选中的索引的集合（从0开始）
    public ArrayList<Integer> selectedPositions = new ArrayList<Integer>();


    /**
     * description 判断集合中是否包含该索引；
     */

    public boolean isSelected(int poistion) {

        // contains compares by Integer equality, so the boxed position matches a stored index of
        // the same value.
        return selectedPositions.contains(new Integer(poistion));
    }


    /**
     * Uses isHandout to pick the total. The label reads 取消全选 only when at least one item is
     * selected and the count equals that total, e.g. 6 of 6 videos; on an empty page both counts
     * are 0, and the size > 0 check keeps the label at 全选.
     */
    public void updateSelectionUi() {
        if (!isHandout) {
            if (selectedPositions.size() > 0 && videoList.size() + zhanshiVoideList.size() + baijiayunVoideList.size() == selectedPositions.size()) {
                selectAllTv.setText("取消全选");
                isSelectAll = false;
            } else {
                selectAllTv.setText("全选");
                isSelectAll = true;
            }
        } else {
            if (selectedPositions.size() > 0 && pdfList.size() == selectedPositions.size()) {
                selectAllTv.setText("取消全选");
                isSelectAll = false;
            } else {
                selectAllTv.setText("全选");
                isSelectAll = true;
            }
        }
        // The counter shows the count in full-width brackets, such as （3）, and is blank at zero.
        if (selectedPositions.size() > 0) {
            selectedNumTv.setText("（" + selectedPositions.size() + "）");
        } else {
            selectedNumTv.setText("");
        }

    }


}
