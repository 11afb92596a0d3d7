/*
 * Turns doc-list batches from the room server into calls on DocListManager, which updates the
 * docList and pageIndex values that this class exposes. Each batch is replayed in order into a
 * local list. A full response resets that list, an add appends, and a delete drops the first entry
 * with the matching doc id. Only the last page change is kept. The list is forwarded only when it
 * is non-empty, and the page change only when one arrived.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPKVOSubject;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.DocListVM;

import dx.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * desc   : 文档列表视图模型，同时管理PPT数据和流程
 */

public class DocListViewModel extends BaseViewModel implements DocListVM{

    /**
     * Fields describing one document page, carried in the docList value.
     */
    public static class DocItem {
        public String url, pptUrl, name, docId,number;
        public int width, height, page, index;
    }

    private LPKVOSubject<List<DocItem>> docList;
    private LPKVOSubject<Integer> pageIndex;
    private ea.b_2 docListSubscription;
    private LPResRoomDocListModel docListModel = null;
    private DocListManager docListManager;


    public DocListViewModel(LPSDKContext context) {
        super(context);
        docList = new LPKVOSubject<>(new ArrayList<>());
        pageIndex = new LPKVOSubject<>(0);
        // docList and pageIndex are shared with DocListManager, which writes them; this class only
        // reads and observes them.
        docListManager = new DocListManager(context, docList, pageIndex);
        initSubscriptions();
    }

    @Override
    public c_2<List<DocItem>> getObservableOfDocListChanged() {
        // Each call builds a new observable from docList, so every caller gets its own.
        return docList.newObservableOfParameterChanged();
    }

    @Override
    public c_2<Integer> getObservableOfDocPageIndex() {
        return pageIndex.newObservableOfParameterChanged();
    }

    @Override
    public List<DocItem> getDocList() {
        return docList.getParameter();
    }

    @Override
    public int getDocPageIndex() {
        // A negative stored index is reported as page 0.
        return Math.max(0, pageIndex.getParameter());
    }

    @Override
    public void destroy() {
        docListManager.destroy();
        LPRxUtils.dispose(docListSubscription);
    }

    private void initSubscriptions() {
        docListSubscription = getContext().getRoomServer().getObservableOfDocList()
                .a(list -> {
                    // Created fresh for each batch, so a doc_del can only remove a doc listed or
                    // added earlier in the same batch.
                    List<LPResRoomDocListModel> updated = Collections.synchronizedList(new ArrayList<LPResRoomDocListModel>());
                    LPResRoomDocListModel lastPageChange = null;
                    for (LPResRoomDocListModel model : list) {
                        switch (model.messageType) {
                            case "doc_all_res":
                                updated.clear();
                                updated.add(model);
                                break;
                            case "doc_add":
                                updated.add(model);
                                break;
                            case "doc_del":
                                for (LPResRoomDocListModel it : updated) {
                                    if (it.doc.id.equals(model.docId)) {
                                        // Breaking right after the removal ends the for-each
                                        // before its iterator runs again on the changed list.
                                        updated.remove(it);
                                        break;
                                    }
                                }
                                break;
                            case "page_change":
                                lastPageChange = model;
                                break;
                        }
                    }
                    // A batch whose entries cancel out sends no list. For example, [doc_all_res
                    // with A, doc_del A] leaves updated empty.
                    if (updated.size() > 0)
                        docListManager.updateDocList(updated);
                    // Earlier page changes in the batch are dropped; only the last one reaches
                    // updatePage.
                    if (lastPageChange != null)
                        docListManager.updatePage(lastPageChange);
                });
    }
}
