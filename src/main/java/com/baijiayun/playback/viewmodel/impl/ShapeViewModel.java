/*
 * Turns whiteboard shape batches into calls on an LPShapeReceiverListener. start subscribes to the
 * room server's shape list and to the global mock-clear event, which deletes all shapes; destroy
 * disposes both. Each batch is sorted into local lists by message type, and later messages in a
 * batch can cancel earlier ones. requestPageAllShape asks the room server for all shapes on one
 * page of a document.
 */
package com.baijiayun.playback.viewmodel.impl;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.videoplayer.log.BJLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 *     desc   : 白板管理
 * </pre>
 */

public class ShapeViewModel extends BaseViewModel implements ShapeVM {

    /**
     * Set once in the constructor; every callback is sent to it.
     */
    private LPShapeReceiverListener shapeListener;
    private ea.b_2 shapeListSubscription, mockClearSubscription;

    public ShapeViewModel(LPSDKContext context, LPShapeReceiverListener listener) {
        super(context);
        this.shapeListener = listener;
    }

    @Override
    public void start() {
        // No batches or clears are handled until start has run.
        shapeListSubscription = getContext().getRoomServer().getObservableOfShapeList()
                .a(this::handleShapeList);
        mockClearSubscription = getContext().getGlobalVM().getMockClearSubject()
                .a(dz.a_2.a())
                .b(this::clearAllShapes);
    }

    /**
     * Sorts one batch into append, add, update and remove lists, then sends each non-empty list to
     * the listener in a fixed order, with delete-all first.
     */
    private void handleShapeList(List<LPResRoomShapeListModel> lpResRoomShapeListModels) {
        List<LPResRoomShapeListModel> addShapeList = new ArrayList<>();
        List<LPResRoomShapeListModel> appendAddShapeList = new ArrayList<>();
        List<LPResRoomShapeListModel> removeShapeList = new ArrayList<>();
        List<LPResRoomShapeListModel> updateShapeList = new ArrayList<>();
        LPResRoomShapeListModel deleteAllModel = null;

        for (LPResRoomShapeListModel shapeListModel : lpResRoomShapeListModels) {
            switch (shapeListModel.getMessageType()) {
                case "shape_add":
                    // A shape_add drops appends queued earlier in the batch. For example,
                    // [shape_append A, shape_add B] sends only addShape with B.
                    appendAddShapeList.clear();
                    addShapeList.add(shapeListModel);
                    BJLog.d("SAEngine2", "shapeAdd: " + shapeListModel.shape.id + "," + shapeListModel.shape.number);
                    break;
                case "shape_del":
                    if (!TextUtils.isEmpty(shapeListModel.shapeId)) {
                        //单个删除
                        addShapeList.remove(shapeListModel);
                        // Every queued append whose shape equals the deleted shape is dropped.
                        Iterator<LPResRoomShapeListModel> iterator = appendAddShapeList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().shape.equals(shapeListModel.shape)) {
                                //删除一个笔形状
                                iterator.remove();
                            }
                        }
                        //删除一个更改的
                        updateShapeList.remove(shapeListModel);
                        // The delete is still sent, so the listener also removes a shape that came
                        // in an earlier batch.
                        removeShapeList.add(shapeListModel);
                    } else {
                        //无shapeId表示删除整页，需要全部删除
                        removeShapeList.clear();
                        addShapeList.clear();
                        updateShapeList.clear();
                        appendAddShapeList.clear();

                        // Only the last page delete is kept. For example, [shape_add A, page
                        // delete, shape_add B] sends deleteAllShape and then addShape with B.
                        deleteAllModel = shapeListModel;
                    }
                    BJLog.d("SAEngine2", "shapeDel removeId:" + shapeListModel.shapeId);
                    break;
                case "shape_all_res":
                    // A full response with empty lists adds nothing; one message can enter both
                    // the add and append lists.
                    if (shapeListModel.shapeList != null && shapeListModel.shapeList.size() > 0) {
                        addShapeList.add(shapeListModel);
                    }
                    if (shapeListModel.shapeAppendList != null && shapeListModel.shapeAppendList.size() > 0) {
                        appendAddShapeList.add(shapeListModel);
                    }
                    break;
                case "shape_update":
                    //笔改
                    if (shapeListModel.shapeList != null && shapeListModel.shapeList.size() > 0) {
                        updateShapeList.add(shapeListModel);
                    }
                    break;
                case "shape_laser":
                    //激光坐标
                    shapeListModel.shape.id = "laser";
                    shapeListModel.shape.number = "laser_shape";
                    addShapeList.add(shapeListModel);
                    break;
                case "shape_append":
                    appendAddShapeList.add(shapeListModel);
                    break;
                // Unknown message types are ignored.
                default:
                    break;
            }

        }

        // Sent before the other lists, which hold only what came after the page delete in this
        // batch, so those shapes stay on the page.
        if (deleteAllModel != null) {
            shapeListener.deleteAllShape(deleteAllModel);
        }
        if (!appendAddShapeList.isEmpty()) {
            shapeListener.appendShape(appendAddShapeList);
        }
        if (!addShapeList.isEmpty()) {
            shapeListener.addShape(addShapeList);
        }
        if (!updateShapeList.isEmpty()) {
            shapeListener.updateShape(updateShapeList);
        }
        if (!removeShapeList.isEmpty()) {
            shapeListener.deleteShape(removeShapeList);
        }
    }

    private void clearAllShapes(LPMockClearCacheModel clearCacheModel) {
        // The clear model itself is passed as the delete-all argument.
        shapeListener.deleteAllShape(clearCacheModel);
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(mockClearSubscription);
        LPRxUtils.dispose(shapeListSubscription);
    }

    @Override
    public void requestPageAllShape(String docId, int pageNumber) {
        // Only sends the request; this class keeps no record of which page was asked for.
        getContext().getRoomServer().requestShapeAll(docId, pageNumber);
    }

}
