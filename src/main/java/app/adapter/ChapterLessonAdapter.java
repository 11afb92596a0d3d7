/*
 * Lists the lessons of one chapter in a ListView and controls access to each: a row shows a play
 * icon, a buy label or a lock, depending on the lesson's isbuy and isfree flags and the
 * chapter-wide isshare flag. Row taps are dispatched by view id: buy opens the product details
 * screen and lock opens a share popup. Sharing posts an image to WeChat and, five seconds later,
 * asks the server to unlock the lessons; on success isshare becomes "1" and the list is redrawn.
 * playVideo asks the server which player to use and starts it.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.PlayChaptersAndLessonsActivityNew;
import com.prisavan.baijiayun.activity.BJYChaptersAndLessonsActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.view.CustomToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.ImageSaver;
import app.util.VolleyHttpUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterLessonAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same object as context; the constructor casts it, so a context that is not a
     * BaseActivity throws ClassCastException at construction.
     */
    private BaseActivity courseActivity;
    private List<ChaptersAndLessons.ListBean.OnelistBean> courseGoodList;
    /**
     * Supplies the chapter-wide isshare flag read during bind and the memberSysId sent to the
     * product details screen.
     */
    private ChaptersAndLessons chaptersAndLessons;
    /**
     * Sent as a parameter in both the unlock and the video source requests, and passed on to the
     * player as the "model" extra.
     */
    private String module;
    public ChapterLessonAdapter(Context context, List<ChaptersAndLessons.ListBean.OnelistBean> courseGoodList,
                                String module, ChaptersAndLessons chaptersAndLessons) {
        this.context = context;
        this.courseGoodList = courseGoodList;
        courseActivity = (BaseActivity) context;
        this.chaptersAndLessons = chaptersAndLessons;
        this.module = module;
    }

    @Override
    public int getCount() {
        return courseGoodList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseGoodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ChildViewHolder holder = null;
        // The holder is stored in the view's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.bind(courseGoodList.get(position), false);
        return convertView;
    }

    /**
     * Listens for clicks on its own buy and lock views and keeps the last bound item, so onClick
     * acts on whatever lesson the row currently shows.
     */
    class ChildViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView parentIcon, playView, lockView;
        private View lineView;
        private TextView buyView;
        private ChaptersAndLessons.ListBean.OnelistBean item;
        public ChildViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.childChildTV);
            parentIcon = (ImageView) v.findViewById(R.id.parenticon_iv);
            lineView = v.findViewById(R.id.line_v);
            buyView = v.findViewById(R.id.buy_tv);
            playView = v.findViewById(R.id.play_tv);
            lockView = v.findViewById(R.id.lock_iv);
            buyView.setOnClickListener(this);
            lockView.setOnClickListener(this);
        }

        /**
         * Example: isbuy "0", isfree "2" and chapter isshare "1" shows play, hides the lock and
         * tells the share listener true; with isshare "0" the lock is shown instead.
         */
        public void bind(ChaptersAndLessons.ListBean.OnelistBean item, boolean isShowLine) {
            this.item = item;
            titleView.setText(item.getTitle());
            if (isShowLine) {
                lineView.setVisibility(View.GONE);
            }
            // Comparing from the literal side means a null flag on the item simply matches no
            // branch instead of throwing.
            if ("1".equals(item.getIsbuy())) {
                playView.setVisibility(View.VISIBLE);
            } else {
                if ("1".equals(item.getIsfree())) {
                    playView.setVisibility(View.VISIBLE);
                }
                if ("0".equals(item.getIsfree())) {
                    buyView.setVisibility(View.VISIBLE);
                }
                if ("2".equals(item.getIsfree())) {
                    if ("1".equals(chaptersAndLessons.getIsshare())) {
                        playView.setVisibility(View.VISIBLE);
                        lockView.setVisibility(View.GONE);
                        // This runs on every bind of such a row, so the listener can be told true
                        // many times while the list scrolls.
                        if (shareListener != null) {
                            shareListener.onShareStateChanged(true);
                        }
                    } else {
                        lockView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.lock_iv) {
                showSharePopup();
            } else if (id == R.id.play_tv) {
                playVideo(item.getVid());
            } else if (id == R.id.buy_tv) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // The product shown is the chapter's memberSysId, the same for every row.
                intent.putExtra("id", chaptersAndLessons.getMemberSysId());
                context.startActivity(intent);
            }
        }
    }

    /**
     * scene 0 posts to a chat session and any other value to the timeline. When title and content
     * are both empty, path is read as a local image file and shared as the image itself; otherwise
     * path is used as a webpage URL with a thumbnail from the image resource, or from the app logo
     * when image is 0. Example: onShareClicked passes scene 1 with empty strings, giving an image
     * post to the timeline.
     */
    public void shareToWeChat(int scene, String path, String title, String content, int image) {
        if (!isWeChatInstalled()) {
            CustomToast.makeText(context, "安装微信可分享", Toast.LENGTH_LONG).show();
            return;
        }
        WXMediaMessage msg = null;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            msg = new WXMediaMessage();
            attachThumbImage(msg, path);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = path;
            msg = new WXMediaMessage(webpage);
            if (image == 0) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), image);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseActivity.wxApi.sendReq(req);
    }

    /**
     * Sends the full decoded image and a 150x150 scaled thumbnail; if the file is missing or
     * cannot be decoded nothing is attached.
     */
    private void attachThumbImage(WXMediaMessage msg, String path) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bmp == null) {
            return;
        }
        msg.mediaObject = new WXImageObject(bmp);
        // The scaled thumbnail is made before the full bitmap is recycled, because
        // createScaledBitmap reads from the source.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.setThumbImage(thumbBmp);
        bmp.recycle();
    }

    // 判断微信是否安装
    private boolean isWeChatInstalled() {
        // A new API object is created and registered with the app id on each call, just to ask
        // whether WeChat is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(BaseActivity.wxAppId);
        return api.isWXAppInstalled();
    }

    /**
     * Optional; bind and a failed unlock only notify it when it has been set.
     */
    private ChapterListAdapter.OnShareStateListener shareListener;
    public void setListener(ChapterListAdapter.OnShareStateListener shareListener) {
        this.shareListener = shareListener;
    }

    public void showSharePopup() {
        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside taps cannot close the popup, so only the share button and the close
        // icon dismiss it.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.com_brush_problem_popw, null);
        Window popw = dialog.getWindow();
        popw.setGravity(Gravity.CENTER);
        // Android requires window features to be requested before content is added, so this comes
        // before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent, unpadded decor view with a match-parent width lets the popup layout span
        // the whole screen width.
        popw.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        popw.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = popw.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popw.setAttributes(lp);
        View popw_btn = view.findViewById(R.id.popw_btn);
        popw_btn.setOnClickListener(new ShareClickListener(this, dialog));
        View closeIV = view.findViewById(R.id.close_iv);
        closeIV.setOnClickListener(new DismissClickListener(dialog));
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * The share runs 100 ms after the click: the bundled share image is decoded, saved to the
     * cache as "/SignShare.png" and that file path is shared to the timeline. The dialog closes at
     * once, and 5000 ms later unlockByShare runs whether or not the share went through. Both
     * Handlers are created on the clicking thread and post back to it.
     */
    final void onShareClicked(Dialog dialog, View view) {
        new Handler().postDelayed(() ->
                shareToWeChat(1, ImageSaver.saveBitmapToCache(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.share_wx, null), "/SignShare.png"), "", "", 0), 100);
        dialog.dismiss();
        new Handler().postDelayed(() -> unlockByShare(), 5000);
    }

    /**
     * Static because closing the popup needs only the dialog, not the adapter.
     */
    final static void onDismissClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }
    /**
     * Reads the current course id directly, so a current course has to be set before this runs.
     * sharesource "1" is sent with the user's uid and session id.
     */
    public void unlockByShare() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("courseid", App.getAppInstance().currentCourse.getId());
        paramsMap.put("uid", App.getAccount(context).getUid());
        paramsMap.put("sessionid", App.getAccount(context).getSessionid());
        paramsMap.put("module", module);
        paramsMap.put("sharesource", "1");
        courseActivity.showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, getClass().getSimpleName(), App.apiBaseUrl + "/knowPoint" +
                        "/sharingUnlock",
                "【章节课】分享解锁免费视频", paramsMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        courseActivity.dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 when errcode is absent, so a response without an
                            // errcode counts as a successful unlock.
                            long errcode = jsonObject.optInt("errcode");
                            if (errcode == 0) { // 恭喜用户解锁成功
                                courseActivity.showToast("恭喜您，解锁成功");
                                if (chaptersAndLessons != null) {
                                    // With isshare set to "1", every lesson whose isfree is "2"
                                    // rebinds as playable without another request.
                                    chaptersAndLessons.setIsshare("1");
                                    notifyDataSetChanged();
                                }
                                MainActivity.classFragment.onRefresh();
                            } else {
                                if (shareListener != null) {
                                    shareListener.onShareStateChanged(false);
                                }
                                courseActivity.showToast("解锁失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON shows a network error instead of a toast.
                            courseActivity.dismissLoading();
                            courseActivity.showNetworkError();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure only hides the loading indicator; no message is
                        // shown.
                        courseActivity.dismissLoading();
                    }
                });
    }
    /**
     * Returns silently when no course is selected. The server answer picks the player activity,
     * which receives kpid unchanged and module under the key "model".
     */
    private void playVideo(final String kpid) {
        if (App.getAppInstance().currentCourse == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("module", module);
        params.put("courseid", App.getAppInstance().currentCourse.getId());
        // The request tag here is the hosting activity's class name, whereas unlockByShare tags
        // its request with this adapter's class name.
        String request = context.getClass().getSimpleName();
        VolleyHttpUtil.sendGatewayRequest(context, request, App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseVideoSource(response);
                    }
                    public void parseVideoSource(String response) {
                        Class clazz = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int videoSource = jsonObject.optInt("videosource");
                            // videosource 1 uses the standard player, 3 the BJY player; any other
                            // value or bad JSON leaves clazz null, and an error is shown.
                            if (videoSource == 1) {
                                clazz = PlayChaptersAndLessonsActivityNew.class;
                            } else if (videoSource == 3) {
                                clazz = BJYChaptersAndLessonsActivity.class;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (clazz == null) {
                            courseActivity.showToast(courseActivity.getString(R.string.unknown_error));
                            return;
                        }
                        Intent intent = new Intent(context, clazz);
                        intent.putExtra("kpid", kpid);
                        intent.putExtra("model", module);
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network failures show the same generic error as an unknown video source.
                        courseActivity.showToast(courseActivity.getString(R.string.unknown_error));

                    }
                });
    }
}
