/*
 * Backs an expandable catalog whose groups are OnelistBean sections and whose children are their
 * TwolistBean lessons, and marks the lesson whose vid is playing. Group rows swap an expand icon
 * and connector lines to match the expanded state. Child rows pick play, buy or lock the way
 * CourseListAdapter does, except that the playing lesson takes precedence while
 * BJYCatalogFragment.pushPage is set. The lock opens a share dialog whose share button posts an
 * image to the WeChat timeline and requests the unlock five seconds later. A successful unlock
 * flips the response's isshare flag, so the rebind makes share-gated lessons playable.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.baijiayun.activity.BJYChaptersAndLessonsActivity;
import com.prisavan.baijiayun.fragment.BJYCatalogFragment;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ImageSaver;
import app.util.VolleyHttpUtil;

public class ExpandableCourseAdapter extends BaseExpandableListAdapter {

    private BaseActivity activity;
    private Context context;
    private ChaptersAndLessons chaptersAndLessons;
    /**
     * Sections in display order. Each section's twolist holds its lessons, and a null twolist
     * counts as zero lessons.
     */
    private ArrayList<ChaptersAndLessons.ListBean.OnelistBean> groups;
    private boolean showDivider;
    private String module;
    /**
     * Vid of the lesson being played. It is compared with each lesson's vid on bind, so it must
     * not be null.
     */
    private String playingVid;
    /**
     * Optional. It hears true on every bind of a share-unlocked lesson and false when the unlock
     * request returns a nonzero errcode.
     */
    private ShareUnlockListener shareListener;

    // 定义回调接口
    public interface ShareUnlockListener {
        /**
         * success is true when a share-gated row is bound as unlocked and false when the server
         * rejects the unlock. It can arrive many times with true as rows rebind while scrolling.
         */
        void onUnlockResult(boolean success);
    }
    // 设置回调
    public void setShareListener(ShareUnlockListener listener) {
        this.shareListener = listener;
    }

    public ExpandableCourseAdapter(Context context, ArrayList<ChaptersAndLessons.ListBean.OnelistBean> groups, String module, String vid, ChaptersAndLessons chaptersAndLessons) {
        this.context = context;
        this.groups = groups;
        this.module = module;
        this.playingVid = vid;
        // The context must be a BaseActivity, because unlockByShare drives its loading indicator
        // and messages.
        activity = (BaseActivity) this.context;
        this.chaptersAndLessons = chaptersAndLessons;
    }

    @Override
    public int getGroupCount() {
        // A null section list yields no groups instead of throwing.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a section with three lessons reports 3, and a section whose twolist is null
        // reports 0.
        return groups.get(groupPosition).getTwolist() != null ? groups.get(groupPosition).getTwolist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // An empty or null list gives null; otherwise groupPosition must be in range.
        return groups != null&&groups.size()>0 ? groups.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition,childPosition);
    }

    public  ChaptersAndLessons.ListBean.OnelistBean.TwolistBean getChildBean(int groupPosition, int childPosition) {
        // A null or empty lesson list gives null; otherwise childPosition must fall within the
        // list.
        if(groups.get(groupPosition).getTwolist()!=null&&groups.get(groupPosition).getTwolist().size()>0){
            return groups.get(groupPosition).getTwolist().get(childPosition);
        }else{
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false. Child ids repeat across groups, so only the
        // group and child pair identifies a lesson.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled group rows reuse the holder stored in the view tag.
            holder = (GroupHolder) convertView.getTag();
        }

        // isExpanded comes from the list view, so the icon and lines follow the current expansion
        // each time the row is drawn.
        holder.bind(groups.get(groupPosition), isExpanded);

        return convertView;
    }

    /**
     * Caches a section row's title, expand icon, two connector lines and divider.
     */
    class GroupHolder {

        private TextView titleView;
        private ImageView iconView;
        private View line1View;
        private View line2View;
        private View dividerView;

        public GroupHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.childGroupTV);
            iconView = (ImageView) view.findViewById(R.id.parenticon_iv);
            line1View = view.findViewById(R.id.line1_v);
            line2View = view.findViewById(R.id.line2_v);
            dividerView = view.findViewById(R.id.fengexian);
        }

        public void bind(ChaptersAndLessons.ListBean.OnelistBean bean, boolean isExpanded) {
            titleView.setText(bean.getTwo());
            // Expanded sections show line2 under the siecondaryconn icon, while collapsed ones
            // hide both lines and use siecondaryconj; line1 is hidden in either state.
            if (isExpanded) {
                iconView.setImageResource(R.mipmap.siecondaryconn);
                line1View.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line1View, View.GONE);
                line2View.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line2View, View.VISIBLE);
            } else {
                iconView.setImageResource(R.mipmap.siecondaryconj);
                line1View.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line1View, View.GONE);
                line2View.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line2View, View.GONE);
            }

            // The divider is shown when showDivider is true; otherwise its visibility is left as
            // it was.
            if (showDivider) {
                dividerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dividerView, View.VISIBLE);
            }
        }


    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Example: a section with 3 lessons and childPosition 2 gives 3 == 3, so the third row
        // counts as last and its connector line is hidden.
        boolean lastItem = groups.get(groupPosition).getTwolist().size() == (childPosition + 1);

        // The bean is not null here, because the list only asks for child positions below
        // getChildrenCount.
        holder.bind(getChildBean(groupPosition,childPosition), lastItem);

        return convertView;
    }

    /**
     * Holds one lesson row's views and the lesson last bound to them, and handles taps on that
     * row's buy and lock views.
     */
    class ChildHolder implements View.OnClickListener {

        private TextView titleView;
        private ImageView iconView;
        private View lineView;
        private View line1View;
        private TextView buyView;
        private ImageView lockView;
        private ImageView playView;
        /**
         * The layout's own play icon, captured once so a recycled row can switch back from the
         * playing icon.
         */
        private Drawable normalPlayDrawable;
        /**
         * Lesson last bound; onClick reads its vid.
         */
        private ChaptersAndLessons.ListBean.OnelistBean.TwolistBean bean;

        public ChildHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.childChildTV);
            iconView = (ImageView) view.findViewById(R.id.parenticon_iv);
            lineView = view.findViewById(R.id.line_v);
            line1View = view.findViewById(R.id.line1_v);
            buyView = (TextView) view.findViewById(R.id.buy_tv);
            playView = (ImageView) view.findViewById(R.id.play_tv);
            normalPlayDrawable = playView.getDrawable();
            lockView = (ImageView) view.findViewById(R.id.lock_iv);
            buyView.setOnClickListener(this);
            lockView.setOnClickListener(this);
        }

        /**
         * Play, buy and lock visibility is reset on each bind, so a recycled row shows only the
         * views for the current item.
         */
        public void bind(ChaptersAndLessons.ListBean.OnelistBean.TwolistBean bean, boolean lastItem) {
            this.bean = bean;
            titleView.setText(bean.getTitle());

            // 如果是该分组下最后的一项，则隐藏竖着的虚线
            if (lastItem) {
                line1View.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line1View, View.GONE);
            }

            // 正在播放的课程显示播放中图标
            if (playingVid.equals(bean.getVid())) {
                playView.setImageDrawable(context.getResources().getDrawable(R.mipmap.playing));
            } else {
                playView.setImageDrawable(normalPlayDrawable);
            }
            // The icon is chosen before visibility is reset, so the drawable set above still
            // applies if a later branch shows play. For example, a bought lesson that is playing
            // shows the playing icon.
            playView.setVisibility(View.GONE);
            buyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(buyView, View.GONE);
            lockView.setVisibility(View.GONE);
            // While pushPage is set, the playing lesson shows the playing icon ahead of the
            // purchase and price checks, so it gets no buy button or lock even if unpaid.
            if (BJYCatalogFragment.pushPage && playingVid.equals(bean.getVid())) {
                playView.setVisibility(View.VISIBLE);
                playView.setImageDrawable(context.getResources().getDrawable(R.mipmap.playing));
            } else if (bean.getIsbuy().equals("1")) {
                playView.setVisibility(View.VISIBLE);
            } else {     // 未购买者显示《购买按钮》或则《马上学按钮》
                // 免费课可播放的播放按钮
                if ("1".equals(bean.getIsfree())) {
                    playView.setVisibility(View.VISIBLE);
                }

                // 需要花钱购买的显示《马上购买》
                if ("0".equals(bean.getIsfree())) {
                    buyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(buyView, View.VISIBLE);
                }

                //通过分享解锁课程，可播放
                if ("2".equals(bean.getIsfree())) {
                    // Example: isbuy "0", isfree "2", isshare "0" shows only the lock. After a
                    // successful unlock sets isshare to "1", the rebind shows play and calls the
                    // listener with true.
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
            // The tap is reported to VdsAgent, then the view id picks the action; the constructor
            // gives this listener only to buy and lock.
            VdsAgent.onClick(this, v);
            Intent intent = null;
            switch (v.getId()) {
                case R.id.play_tv:
                    // Starts the player for this lesson, with its vid as kpid and the module as
                    // model.
                    intent = new Intent(context, BJYChaptersAndLessonsActivity.class);
                    intent.putExtra("kpid", bean.getVid());
                    intent.putExtra("model", module);
                    context.startActivity(intent);
                    break;
                case R.id.buy_tv:
                    intent = new Intent(context, CommodityDetailsActivity.class);
                    // Every buy button opens the same course-wide memberSysId, not the tapped
                    // lesson.
                    intent.putExtra("id", chaptersAndLessons.getMemberSysId());
                    context.startActivity(intent);
                    break;
                case R.id.lock_iv:
                    // Opening the dialog does not unlock anything by itself.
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
            // Empty title and msg together select an image share, with url as a local file path.
            // Otherwise the message is a web page link with a thumbnail from resourceId, or from
            // the app logo when resourceId is 0.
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
            // The current time in milliseconds tags the transaction.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            // shareTo 0 targets a chat; any other value, such as the 1 passed by
            // onPopupButtonClick, targets the timeline.
            req.scene = shareTo == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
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
            // A missing or undecodable file attaches nothing; the stream is not
            // closed.
            pic = BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With no bitmap no media object is attached, and shareToWeChat still sends the request.
        if (pic == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(pic);
        mediaMessage.mediaObject = imgObj;
        // The thumbnail is a 150 by 150 scaling of the full image.
        Bitmap thumBp = Bitmap.createScaledBitmap(pic, 150, 150, true);
        mediaMessage.setThumbImage(thumBp);
        pic.recycle();
    }

    //检测微信客户端是否安装
    private boolean isWeChatInstalled() {
        // Uses the shared BaseActivity.wxApi, the same instance that later sends the request.
        return BaseActivity.wxApi.isWXAppInstalled();
    }

    //弹框让分享
    public void showSharePopup() {
        Dialog dialog = new Dialog(context);
        // Back presses and outside taps are disabled, so only the share and close buttons dismiss
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.com_brush_problem_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The feature request has to precede setContentView, so the content is attached only after
        // the window is set up.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent, unpadded decor view and full width let the inflated layout span the
        // screen with its own background.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // 立即分享的点击事件
        view.findViewById(R.id.popw_btn).setOnClickListener(new ExpandablePopupButtonClickListener(this, dialog));
        // 关闭按钮点击事件
        view.findViewById(R.id.close_iv).setOnClickListener(new ExpandablePopupCloseClickListener(dialog));
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    //弹框立即分享按钮
    final void onPopupButtonClick(Dialog dialog, View view) {
        // 调取微信分享课程页面--》朋友圈
        new Handler().postDelayed(() -> {
            // After 100 ms the share_wx image is cached as SignShare.png, and its path is sent
            // with empty title and text, which selects the image branch.
            String path = ImageSaver.saveBitmapToCache(BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null), "/SignShare.png");  // 保存图片到本地
            shareToWeChat(1, path, "", "", 0);     //0:分享到微信好友，1：分享到微信朋友圈
        }, 100);
        // 关闭分享弹层
        dialog.dismiss();
        // 调取解锁接口解锁此回放
        new Handler().postDelayed(() -> {
            // Runs 5000 ms after the tap, and nothing checks whether the share reached WeChat.
            unlockByShare();
        }, 5000);
    }

    //关闭按钮
    static final void onCloseClick(Dialog dialog, View view) {
        // Only dismisses the dialog; the tapped view is ignored, and nothing is shared or
        // unlocked.
        dialog.dismiss();
    }

    //分享后请求解锁接口
    public void unlockByShare() {
        // 调用接口标示此回放课程已解锁
        Map<String, String> params = new HashMap<>();
        // Sends the app's current course id with the stored account's uid and session id, so
        // App.currentCourse and the account must be set.
        params.put("courseid", App.getAppInstance().currentCourse.getId());
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("module", module);
        params.put("sharesource", "1");
        // Every outcome below dismisses the loading indicator.
        activity.showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, getClass().getSimpleName(), App.apiBaseUrl + "/knowPoint/sharingUnlock", "【章节课】分享解锁免费视频", params, response -> {
            activity.dismissLoading();
            try {
                JSONObject result = new JSONObject(response);
                // optInt gives 0 for a missing or non-numeric errcode, so such a response counts
                // as success.
                int errcode = result.optInt("errcode");
                if (errcode == 0) {
                    activity.showToast("恭喜您，解锁成功");
                    //修改数据的同时，刷新页面的数据
                    if (chaptersAndLessons != null) {
                        // Setting the shared flag and notifying rebinds the visible lessons, so
                        // share-gated locks turn into play buttons.
                        chaptersAndLessons.setIsshare("1");
                        notifyDataSetChanged();
                    }
                    // Also refreshes the class fragment held statically by MainActivity, even when
                    // chaptersAndLessons is null.
                    MainActivity.classFragment.onRefresh();
                } else {
                    if (shareListener != null) {
                        shareListener.onUnlockResult(false);
                    }
                    activity.showToast("解锁失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.dismissLoading();
                // A body that is not JSON shows the unknown-error string rather than the network
                // error.
                activity.showToastFromResource(R.string.unknown_error);
            }
        }, error -> {
            activity.dismissLoading();
            // A request failure hides the loading indicator and shows the network error; the
            // listener is not told.
            activity.showNetworkError();
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the expandable list deliver taps on lesson rows to its child click
        // listener.
        return true;
    }
}
