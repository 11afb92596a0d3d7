/*
 * Forwards doc-list and page-index changes from a DocListVM to an LPPPTFragmentInterface. start
 * subscribes to both observables, stop disposes them, and destroy only calls stop. Nothing reaches
 * the fragment before start.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.PPTVM;

import java.util.List;

/**
 * <pre>
 *     desc   : ppt视图模型，同时管理PPT数据和流程
 * </pre>
 */

public class PPTViewModel extends BaseViewModel implements PPTVM {

    private DocListVM docListVM;
    private ea.b_2 pageIndexSubscription, docListSubscription;

    private LPPPTFragmentInterface pptFragment;

    public PPTViewModel(LPPPTFragmentInterface fragmentInterface, LPSDKContext sdkContext,
                        DocListVM docListVM){
        super(sdkContext);
        this.docListVM = docListVM;
        this.pptFragment = fragmentInterface;
    }

    @Override
    public void start(){
        // Each start makes new subscriptions on the observables that DocListVM builds for this
        // call.
        docListSubscription = docListVM.getObservableOfDocListChanged()
                .a(1000)
                .a(dz.a_2.a())
                .a(this::handleDocList);
        pageIndexSubscription = docListVM.getObservableOfDocPageIndex()
                .a(1000)
                .a(dz.a_2.a())
                .a(this::handlePageIndex);
    }

    private void handleDocList(List<DocListViewModel.DocItem> docItems) {
        // With no fragment the doc list is dropped.
        if (this.pptFragment != null)
            this.pptFragment.initDocList(docItems);
    }

    private void handlePageIndex(Integer pageIndex) {
        if(this.pptFragment != null) {
            // The page limit is moved only when there is no current user, or the user is neither
            // teacher nor assistant. updatePage runs either way, with false as its second
            // argument.
            if (getContext().getCurrentUser() == null || !getContext().isTeacherOrAssistant())
                this.pptFragment.setMaxPage(pageIndex);
            this.pptFragment.updatePage(pageIndex, false);
        }
    }

    @Override
    public void stop() {
        LPRxUtils.dispose(docListSubscription);
        LPRxUtils.dispose(pageIndexSubscription);
    }

    @Override
    public void destroy() {
        stop();
    }
}
