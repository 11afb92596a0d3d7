// Stand-in for the Gensee live/VOD SDK: looks a recording up by the number it is given;
// it has no server, so the recording's id is that number and its detail is empty.
package com.gensee.vod;

import android.content.Context;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;

import java.util.List;

public class VodSite {
    private OnVodListener listener;

    public interface OnVodListener {
        default void onVodObject(String vodId) {}
        default void onVodErr(int errCode) {}
        default void onVodDetail(VodObject vodObject) {}
        default void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more) {}
        default void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more) {}
    }

    public VodSite(Context context) {}

    public static void init(Context context, Object callback) {}

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam param) {
        listener.onVodObject(param.number);
    }

    public void getVodDetail(String vodId) {
        listener.onVodDetail(new VodObject());
    }

    public static void release() {}
}
