/*
 * Backs a flat list of chapter rows from one ChaptersAndLessons response and lets a viewer unlock
 * share-gated chapters by posting an image to the WeChat timeline. Each row's holder uses the
 * chapter's isbuy and isfree values and the response-wide isshare flag to decide whether to show
 * play, buy or a lock. The lock opens a dialog. Its share button saves and sends an image, then
 * calls the unlock endpoint five seconds later. A successful unlock sets isshare to "1" and calls
 * notifyDataSetChanged, so the rebind turns locked rows into playable ones and reports true to the
 * share listener.
 */
package adapter;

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

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.baijiayun.activity.BJYChaptersAndLessonsActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ImageSaver;
import app.util.VolleyHttpUtil;

public class CourseListAdapter extends BaseAdapter {

    /**
     * The context cast to BaseActivity, so the constructor throws ClassCastException for any other
     * context; unlockByShare drives its loading indicator, toasts and error messages.
     */
    private BaseActivity activity;
    private Context context;
    private List<ChaptersAndLessons.ListBean.OnelistBean> items;
    /**
     * Shared by all rows. Its isshare flag gates every isfree "2" chapter at once, and its
     * memberSysId is what every buy button opens.
     */
    private ChaptersAndLessons chaptersAndLessons;
    /**
     * Sent as the model extra when the player starts and as the module parameter of the unlock
     * request.
     */
    private String module;
    /**
     * Optional. It hears true whenever a share-unlocked row is bound and false when the unlock
     * request returns a nonzero errcode.
     */
    private ExpandableCourseAdapter.ShareUnlockListener shareListener;

    public void setShareListener(ExpandableCourseAdapter.ShareUnlockListener listener) {
        this.shareListener = listener;
    }

    public CourseListAdapter(Context context, List<ChaptersAndLessons.ListBean.OnelistBean> items, String module, ChaptersAndLessons chaptersAndLessons) {
        this.context = context;
        this.items = items;
        activity = (BaseActivity) context;
        this.chaptersAndLessons = chaptersAndLessons;
        this.module = module;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildItemHolder holder;
        // A recycled row keeps its holder in the view tag, so findViewById runs once per inflated
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);
            holder = new ChildItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildItemHolder) convertView.getTag();
        }

        // lastItem is always false in this flat list, so bind never hides the dashed line here.
        holder.bind(items.get(position), false);

        return convertView;
    }

    /**
     * Holds one row's views and the chapter last bound to them, and handles taps on that row's buy
     * and lock views.
     */
    class ChildItemHolder implements View.OnClickListener {

        private TextView titleView;
        private ImageView iconView;
        private View lineView;
        private TextView buyView;
        private ImageView lockView;
        private ImageView playView;
        /**
         * The chapter last bound; onClick reads it to pick the vid to play.
         */
        private ChaptersAndLessons.ListBean.OnelistBean chapter;

        public ChildItemHolder(View view) {
            titleView = view.findViewById(R.id.childChildTV);
            iconView = view.findViewById(R.id.parenticon_iv);
            lineView = view.findViewById(R.id.line_v);
            buyView = view.findViewById(R.id.buy_tv);
            playView = view.findViewById(R.id.play_tv);
            lockView = view.findViewById(R.id.lock_iv);
            // Only buy and lock get this listener; a tap on the play icon falls through to the
            // row, whose item click plays the chapter in place.
            buyView.setOnClickListener(this);
            lockView.setOnClickListener(this);
        }

        /**
         * Play, buy and lock visibility is reset on each bind, so a recycled row shows only the
         * views for the current item.
         */
        public void bind(ChaptersAndLessons.ListBean.OnelistBean bean, boolean lastItem) {
            chapter = bean;

            playView.setVisibility(View.GONE);
            buyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(buyView, View.GONE);
            lockView.setVisibility(View.GONE);

            titleView.setText(bean.getTitle());

            // 如果是该分组下最后的一项，则隐藏竖着的虚线
            if (lastItem) {
                lineView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lineView, View.GONE);
            }

            // 已购买者显示播放按钮
            if ("1".equals(chapter.getIsbuy())) {
                playView.setVisibility(View.VISIBLE);
            } else {   // 未购买者显示《购买按钮》或则《马上学按钮》
                // 免费课可播放的播放按钮
                if ("1".equals(chapter.getIsfree())) {
                    playView.setVisibility(View.VISIBLE);
                }
                // 需要花钱购买的显示《马上购买》
                if ("0".equals(chapter.getIsfree())) {
                    buyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(buyView, View.VISIBLE);
                }
                //通过分享解锁课程，可播放
                if ("2".equals(chapter.getIsfree())) {
                    // Example: isbuy "0", isfree "2", isshare "0" leaves only the lock visible.
                    // Once unlockByShare sets isshare to "1", the same row shows play and the
                    // listener hears true, and it hears true again on every later bind of such a
                    // row.
                    if ("1".equals(chaptersAndLessons.getIsshare())) {
                        playView.setVisibility(View.VISIBLE);
                        lockView.setVisibility(View.GONE);
                        if (shareListener != null) {
                            shareListener.onUnlockResult(true);
                        }
                    } else {
                        lockView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The tap is reported to VdsAgent before the view id picks the action.
            VdsAgent.onClick(this, v);
            Intent intent = null;
            switch (v.getId()) {
                case R.id.play_tv:
                    // Opens the player for this chapter, passing its vid as kpid and the module as
                    // model.
                    intent = new Intent(context, BJYChaptersAndLessonsActivity.class);
                    intent.putExtra("kpid", chapter.getVid());
                    intent.putExtra("model", module);
                    context.startActivity(intent);
                    break;
                case R.id.buy_tv:
                    // The buy target is the course-wide memberSysId, not anything on the tapped
                    // chapter, so every buy button in the list opens the same details page.
                    intent = new Intent(context, CommodityDetailsActivity.class);
                    intent.putExtra("id", chaptersAndLessons.getMemberSysId());
                    context.startActivity(intent);
                    break;
                case R.id.lock_iv:
                    // Tapping the lock only opens the share dialog; nothing is unlocked until the
                    // delayed request in onPopupButtonClick succeeds.
                    showSharePopup();
                    break;
            }
        }
    }

    //分享课程到微信的方法
    public void shareToWeChat(int shareTo, String url, String title, String msg, int resourceId) {
        // When WeChat is not installed, a long toast asks the user to install it and nothing is
        // sent.
        boolean isInstallWeChat = isWeChatInstalled();
        if (isInstallWeChat) {
            WXMediaMessage mediaMessage = null;
            // Empty title and msg together select an image share, with url read as a local file
            // path. Any text selects a web page link whose thumbnail comes from resourceId, or
            // from the app logo when resourceId is 0.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) {
                mediaMessage = new WXMediaMessage();
                setImageMessage(mediaMessage, url);
            } else {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = url;
                mediaMessage = new WXMediaMessage(webpageObject);
                Bitmap bmp = null;
                if (resourceId == 0) {
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                    mediaMessage.setThumbImage(bmp);
                    bmp.recycle();
                } else {
                    bmp = BitmapFactory.decodeResource(context.getResources(), resourceId);
                    mediaMessage.setThumbImage(bmp);
                    bmp.recycle();
                }
            }
            mediaMessage.title = title;
            mediaMessage.description = msg;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction tag of the request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            // shareTo 0 sends to a chat and any other value to the timeline; onPopupButtonClick
            // passes 1.
            req.scene = shareTo == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // The request goes through the shared BaseActivity.wxApi, not the instance created in
            // isWeChatInstalled.
            BaseActivity.wxApi.sendReq(req);
        } else {
            CustomToast toast = CustomToast.create(context, "安装微信可分享", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    //分享图片
    private void setImageMessage(WXMediaMessage mediaMessage, String path) {
        Bitmap pic = null;
        try {
            // If the file is missing or cannot be decoded nothing is attached; the stream is
            // never closed here.
            pic = BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With no bitmap the message carries no media object, and shareToWeChat still sends the
        // request.
        if (pic == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(pic);
        mediaMessage.mediaObject = imgObj;
        // The full image goes in as the media object and a 150 by 150 scaled version as the
        // thumbnail.
        Bitmap thumBp = Bitmap.createScaledBitmap(pic, 150, 150, true);
        mediaMessage.setThumbImage(thumBp);
        pic.recycle();
    }

    //检测微信客户端是否安装
    private boolean isWeChatInstalled() {
        // Builds a fresh API instance and registers it with BaseActivity.wxAppId only to ask
        // whether the client is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(BaseActivity.wxAppId);
        return api.isWXAppInstalled();
    }

    //弹框让分享
    public void showSharePopup() {
        Dialog dialog = new Dialog(context);
        // Back presses and outside taps cannot cancel the dialog, so only its share and close
        // buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.com_brush_problem_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // requestWindowFeature has to come before setContentView, which is why the content is
        // attached only after the window is set up.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent, unpadded decor view with MATCH_PARENT width lets the inflated layout span
        // the screen and supply its own background.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // 立即分享的点击事件
        view.findViewById(R.id.popw_btn).setOnClickListener(new PopupButtonClickListener(this, dialog));
        // 关闭按钮点击事件
        view.findViewById(R.id.close_iv).setOnClickListener(new PopupCloseClickListener(dialog));
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    //弹框立即分享按钮
    final void onPopupButtonClick(Dialog dialog, View view) {
        // 调取微信分享课程页面--》朋友圈
        new Handler().postDelayed(() -> {
            // After 100 ms the share_wx image is written to the cache as SignShare.png. Its path
            // is then shared with empty title and text, which selects the image branch of
            // shareToWeChat.
            String path = ImageSaver.saveBitmapToCache(BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null), "/SignShare.png");  // 保存图片到本地
            shareToWeChat(1, path, "", "", 0);     //0:分享到微信好友，1：分享到微信朋友圈
        }, 100);
        // 关闭分享弹层
        dialog.dismiss();
        // 调取解锁接口解锁此回放
        new Handler().postDelayed(() -> {
            // The unlock request fires 5000 ms after the tap, whether or not the share was
            // completed in WeChat.
            unlockByShare();
        }, 5000);
    }

    //关闭按钮
    static final void onCloseClick(Dialog dialog, View view) {
        // The tapped view is ignored. Closing only dismisses the dialog, so nothing is shared or
        // unlocked.
        dialog.dismiss();
    }

    //分享后请求解锁接口
    public void unlockByShare() {
        // 调用接口标示此回放课程已解锁
        Map<String, String> params = new HashMap<>();
        // Needs App's currentCourse and the stored account to be set. The id sent is the app's
        // current course, not a chapter of this list.
        params.put("courseid", App.getAppInstance().currentCourse.getId());
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("module", module);
        params.put("sharesource", "1");
        // The loading indicator is dismissed in the success, parse-failure and error callbacks
        // alike.
        activity.showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, getClass().getSimpleName(), App.apiBaseUrl + "/knowPoint/sharingUnlock", "【章节课】分享解锁免费视频", params, response -> {
            activity.dismissLoading();
            try {
                JSONObject result = new JSONObject(response);
                // optInt yields 0 when errcode is missing or not a number, so such a response
                // takes the success branch.
                int errcode = result.optInt("errcode");
                if (errcode == 0) {
                    activity.showToast("恭喜您，解锁成功");
                    //修改数据的同时，刷新页面的数据
                    if (chaptersAndLessons != null) {
                        // Flipping the shared flag and notifying rebinds every visible row,
                        // turning each isfree "2" lock into a play button.
                        chaptersAndLessons.setIsshare("1");
                        notifyDataSetChanged();
                    }
                    // The class fragment held statically by MainActivity is refreshed too, and
                    // this runs even when chaptersAndLessons is null.
                    MainActivity.classFragment.onRefresh();
                } else {
                    if (shareListener != null) {
                        shareListener.onUnlockResult(false);
                    }
                    activity.showToast("解锁失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON shows the network error message.
                activity.dismissLoading();
                activity.showNetworkError();
            }
        }, error -> {
            // A failed request only hides the loading indicator; the listener is not told and no
            // message appears.
            activity.dismissLoading();
        });
    }
}
