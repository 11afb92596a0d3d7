/*
 * Feeds a two-level ExpandableListView of chapters and their lessons, and handles the lesson-row
 * actions: buying, playing, and unlocking by a WeChat share. Group rows come from chapters, and
 * child rows come from each chapter's twolist; two holder classes bind them, and the child holder
 * sends clicks to the buy screen or to showPopup. A share from the popup is followed 5000 ms later
 * by unlockByShare. When that succeeds, it sets isshare on chapterData and rebinds the rows so
 * locked lessons show as playable. Before a lesson plays, playVideo asks the server which player
 * activity to start.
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
import android.widget.BaseExpandableListAdapter;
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
import com.prisavan.fragments.CatalogFragment;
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
import java.util.List;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ImageSaver;
import app.util.VolleyHttpUtil;

/**
 * 章节课适配器
 */
public class ChapterListAdapter extends BaseExpandableListAdapter {


    /**
     * Group data. Each entry's twolist holds its child rows and may be null, which counts as zero
     * children.
     */
    private List<ChaptersAndLessons.ListBean.OnelistBean> chapters;
    private Context context;
    private BaseActivity activity;
    private String currentVid;     // 当前章节课ID
    private String module;         // 模块名称
    private boolean showDivider;    // 点播章节课是否显示分割线


    /**
     * 章节课通过分享解锁的状态回调
     */
    public interface OnShareStateListener {
        void onShareStateChanged(boolean isShared);
    }

    /**
     * Told true when a bound isfree 2 lesson is already shared, and false when the unlock request
     * returns a non-zero errcode.
     */
    private OnShareStateListener shareListener;
    /**
     * Whole response holding the isshare flag and the member id used by the buy button. Only the
     * first constructor sets it.
     */
    private ChaptersAndLessons chapterData;

    public void setShareStateListener(OnShareStateListener listener) {
        this.shareListener = listener;
    }

    /**
     * The context is cast to BaseActivity, so it has to be one for the loading and toast calls to
     * work. showDivider stays false with this constructor.
     */
    public ChapterListAdapter(Context context, List<ChaptersAndLessons.ListBean.OnelistBean> chapters, String module, String currentVid, ChaptersAndLessons chapterData) {
        this.context = context;
        this.chapters = chapters;
        this.module = module;
        this.currentVid = currentVid;
        this.activity = (BaseActivity) this.context;
        this.chapterData = chapterData;
    }

    /**
     * Takes the activity separately instead of casting the context and sets showDivider, but
     * leaves currentVid and chapterData unset.
     */
    public ChapterListAdapter(Context context, List<ChaptersAndLessons.ListBean.OnelistBean> chapters, BaseActivity activity, String module, boolean showDivider) {
        this.context = context;
        this.chapters = chapters;
        this.activity = activity;
        this.module = module;
        this.showDivider = showDivider;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A null twolist counts as zero children, so no child views are requested for that group.
        return chapters.get(groupPosition).getTwolist() != null ? chapters.get(groupPosition).getTwolist().size() : 0;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Returns null when the group's twolist is null or empty; otherwise childPosition must lie
     * within the list.
     */
    public ChaptersAndLessons.ListBean.OnelistBean.TwolistBean getChildItem(int groupPosition, int childPosition) {
        if (chapters.get(groupPosition).getTwolist() != null && chapters.get(groupPosition).getTwolist().size() > 0) {
            return chapters.get(groupPosition).getTwolist().get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions, in line with hasStableIds returning false, so
        // an id can point to another item after the data changes.
        return childPosition;
    }

    /**
     * 二级节点
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChapterChildHolder holder = null;
        if (convertView == null) {
            // A recycled convertView brings its holder back through the view tag, which saves the
            // findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);
            holder = new ChapterChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChapterChildHolder) convertView.getTag();
        }
        boolean isEndChild = false;
        // 是否是最后一个
        if (chapters.get(groupPosition).getTwolist().size() == childPosition + 1) {
            isEndChild = true;
        }

        holder.bind(getChildItem(groupPosition, childPosition), isEndChild);

        return convertView;
    }


    @Override
    public Object getGroup(int groupPosition) {
        // A null or empty chapter list yields null instead of an index error.
        if (chapters != null && chapters.size() > 0) {
            return chapters.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 一级节点的view
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChapterGroupHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_group_item, null);
            holder = new ChapterGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChapterGroupHolder) convertView.getTag();
        }
        holder.bind(chapters.get(groupPosition), isExpanded);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report clicks and selection on lesson rows.
        return true;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * 二级节点
     */
    class ChapterChildHolder implements View.OnClickListener {
        private TextView titleView;             // 标题
        private ImageView iconView;           // 父布局图标
        private View line;                    // 分割线
        private View line1;                   // 分割线
        private TextView buyView;               // 购买按钮
        private ImageView playView;          // 正在播放标识
        private ImageView lockView;          //锁
        /**
         * Item from the latest bind, whose vid the play case reads.
         */
        private ChaptersAndLessons.ListBean.OnelistBean.TwolistBean currentItem;


        public ChapterChildHolder(View itemView) {
            titleView = itemView.findViewById(R.id.childChildTV);
            iconView = itemView.findViewById(R.id.parenticon_iv);
            line = itemView.findViewById(R.id.line_v);
            line1 = itemView.findViewById(R.id.line1_v);
            buyView = itemView.findViewById(R.id.buy_tv);
            playView = itemView.findViewById(R.id.play_tv);
            lockView = itemView.findViewById(R.id.lock_iv);
            // The holder itself handles clicks on the buy button and the lock icon.
            buyView.setOnClickListener(this);
            lockView.setOnClickListener(this);
        }

        public void bind(ChaptersAndLessons.ListBean.OnelistBean.TwolistBean item, boolean isEndChild) {
            currentItem = item;
            titleView.setText(item.getTitle());
            if (isEndChild) {
                line1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line1, View.GONE);
            }
            // The row whose vid equals currentVid gets the playing image; the next check also
            // makes it visible when CatalogFragment.isPushPage is set.
            if (currentVid.equals(item.getVid())) {
                playView.setImageDrawable(context.getResources().getDrawable(R.mipmap.playing));
            }
            if (CatalogFragment.isPushPage && currentVid.equals(item.getVid())) {
                playView.setVisibility(View.VISIBLE);
                playView.setImageDrawable(context.getResources().getDrawable(R.mipmap.playing));
            } else if (!item.getIsbuy().equals("1")) {
                if ("1".equals(item.getIsfree())) {
                    playView.setVisibility(View.VISIBLE);
                }
                if ("0".equals(item.getIsfree())) {
                    buyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(buyView, View.VISIBLE);
                }
                if ("2".equals(item.getIsfree())) {
                    // Once isshare is 1, each isfree 2 row shows play with no lock, and every such
                    // bind calls shareListener with true.
                    if ("1".equals(chapterData.getIsshare())) {
                        playView.setVisibility(View.VISIBLE);
                        lockView.setVisibility(View.GONE);
                        if (shareListener != null) {
                            shareListener.onShareStateChanged(true);
                        }
                    } else {
                        lockView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Rows with isbuy 1 that miss the first branch show play.
                playView.setVisibility(View.VISIBLE);
            }
        }


        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.buy_tv: //  购买
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    // The buy screen is opened with chapterData's member id, not the lesson's own
                    // id.
                    intent.putExtra("id", chapterData.getMemberSysId());
                    context.startActivity(intent);
                    break;
                case R.id.play_tv: //播放
                    playVideo(currentItem.getVid());
                    break;

                case R.id.lock_iv: //分享解锁
                    // The lock opens the share-to-unlock dialog.
                    showPopup();
                    break;
            }
        }
    }

    /**================================================分享解锁和服务器交互 start========================================================**/
    public void shareToWeChat(int scene, String path, String title, String string, int icon) {
        // Without WeChat installed, a toast is shown and nothing is sent.
        if (!isWeChatInstalled()) {
            CustomToast customToast = CustomToast.makeText(context, "安装微信可分享", Toast.LENGTH_LONG);
            customToast.show();
            VdsAgent.showToast(customToast);
            return;
        }
        WXMediaMessage msg;
        // If title and description are both empty, path is read as a local image file and sent as
        // an image. Otherwise path is the webpage URL and a drawable resource becomes the
        // thumbnail.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(string)) {
            msg = new WXMediaMessage();
            attachThumbnail(msg, path);
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = path;
            msg = new WXMediaMessage(webpageObject);
            // An icon of 0 falls back to the app logo resource.
            if (icon == 0) {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(bmp);
                bmp.recycle();
            } else {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), icon);
                msg.setThumbImage(bmp);
                bmp.recycle();
            }
        }
        msg.title = title;
        msg.description = string;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Scene 0 sends to a chat session; any other value posts to the timeline, as the share
        // popup does with 1.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseActivity.wxApi.sendReq(req);
    }

    private void attachThumbnail(WXMediaMessage msg, String path) {
        Bitmap image = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            image = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file is missing, nothing is attached.
        if (image == null) {
            return;
        }
        // The full bitmap becomes the image object and a scaled copy becomes the thumbnail; the
        // source bitmap is recycled after both are built.
        WXImageObject webpageObject = new WXImageObject(image);
        msg.mediaObject = webpageObject;
        // The thumbnail is scaled to 150 by 150.
        msg.setThumbImage(Bitmap.createScaledBitmap(image, 150, 150, true));
        image.recycle();
    }

    private boolean isWeChatInstalled() {
        // Asks the static wxApi on BaseActivity, the same object that later sends the request.
        return BaseActivity.wxApi.isWXAppInstalled();
    }

    public void showPopup() {
        // The dialog can only be closed by its own buttons, because back presses and outside taps
        // are both disabled.
        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View mPopContent = LayoutInflater.from(context).inflate(R.layout.com_brush_problem_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Android only accepts a feature request before content is set, so this call has to stay
        // ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background and zero padding let the inflated layout fill the full width
        // set below.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        final Dialog fDialog = dialog;
        final View shareBtn = mPopContent.findViewById(R.id.popw_btn);
        // The share button leads to onSharePopupClick and the close icon to onClosePopupClick,
        // each through a small listener class.
        shareBtn.setOnClickListener(new SharePopupClickListener(this, fDialog));
        final View closeBtn = mPopContent.findViewById(R.id.close_iv);
        closeBtn.setOnClickListener(new DismissClickListener2(fDialog));

        dialog.setContentView(mPopContent);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    final void onSharePopupClick(Dialog dialog, View view) {
        // The share is posted 100 ms later while the dialog is dismissed at once. The unlock
        // request follows 5000 ms after the click and takes no result from WeChat.
        new Handler().postDelayed(() -> {
            // Empty title and description send the saved share image as an image message, and
            // scene 1 targets the timeline.
            shareToWeChat(1, ImageSaver.saveBitmapToCache(BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null), "/SignShare.png"), "", "", 0);
        }, 100);
        dialog.dismiss();
        new Handler().postDelayed(() -> {
            unlockByShare();
        }, 5000);
    }

    /**
     * Static because it only needs the dialog to dismiss it.
     */
    static final void onClosePopupClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * 分享之后接口 解锁
     */
    public void unlockByShare() {
        // The request names the course from App's currentCourse and the user from the stored
        // account; sharesource is sent as 1.
        HashMap<String, String> map = new HashMap();
        map.put("courseid", App.getAppInstance().currentCourse.getId());
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("module", module);
        map.put("sharesource", "1");
        // The loading indicator is dismissed on all three outcomes: a reply, a parse error and a
        // network error.
        activity.showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, this.getClass().getSimpleName(), App.apiBaseUrl + "/knowPoint/sharingUnlock", "【章节课】分享解锁免费视频", map, (String response) -> {
            activity.dismissLoading();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when the key is absent, so only a present non-zero errcode takes
                // the failure branch.
                int errcode = jsonObject.optInt("errcode");
                if (errcode == 0) {
                    activity.showToast("恭喜您，解锁成功");
                    if (chapterData != null) {
                        // Setting isshare to 1 and notifying rebinds every isfree 2 row as
                        // playable, which also calls shareListener with true.
                        chapterData.setIsshare("1");
                        notifyDataSetChanged();
                    }
                    // The class fragment held statically on MainActivity is refreshed as well.
                    MainActivity.classFragment.onRefresh();
                } else {
                    if (null != shareListener) {
                        shareListener.onShareStateChanged(false);
                    }
                    activity.showToast("解锁失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.dismissLoading();
                activity.showToastFromResource(R.string.unknown_error);
            }
        }, (VolleyError volleyError) -> {
            activity.dismissLoading();
            activity.showNetworkError();
        });
    }

    /**================================================分享解锁和服务器交互 end========================================================**/

    /**
     * 播放视频
     * @param vid
     */
    private void playVideo(String vid) {
        // No request is made while no course is selected.
        if (App.getAppInstance().currentCourse == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("module", module);
        map.put("courseid", App.getAppInstance().currentCourse.getId());
        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/video/getModuleVideoSource", "【班级】根据模块ID获取视频模块视频源", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Class clazz = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int source = jsonObject.optInt("videosource");
                    // videosource 1 opens the standard player and 3 the BJY player; any other
                    // value or a parse error leaves clazz null, and an error is shown.
                    if (source == 1) {
                        clazz = PlayChaptersAndLessonsActivityNew.class;
                    } else if (source == 3) {
                        clazz = BJYChaptersAndLessonsActivity.class;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (clazz == null) {
                    activity.showToast(activity.getString(R.string.unknown_error));
                    return;
                }
                Intent intent = new Intent(context, clazz);
                // The player receives the lesson vid as kpid and the module as model.
                intent.putExtra("kpid", vid);
                intent.putExtra("model", module);
                context.startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                activity.showToast(activity.getString(R.string.unknown_error));
            }
        });
    }

    /**
     * 父布局
     */
    class ChapterGroupHolder {
        private TextView titleView;              // 标题
        private ImageView iconView;            // 父布局图标
        private View line;                    // 分割线
        private View line1;                   // 分割线
        private View divider;                 // 点播章节课分割线

        /**
         * The holder's line field reads line1_v and its line1 field reads line2_v.
         */
        public ChapterGroupHolder(View convertView) {
            titleView = convertView.findViewById(R.id.childGroupTV);
            iconView = convertView.findViewById(R.id.parenticon_iv);
            line = convertView.findViewById(R.id.line1_v);
            line1 = convertView.findViewById(R.id.line2_v);
            divider = convertView.findViewById(R.id.fengexian);
        }


        public void bind(ChaptersAndLessons.ListBean.OnelistBean item, boolean isExpanded) {
            titleView.setText(item.getTwo());
            // Expanded groups show the open icon and the second line; collapsed groups show the
            // other icon and hide both lines.
            if (isExpanded) {
                iconView.setImageResource(R.mipmap.siecondaryconn);
                line.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line, View.GONE);
                line1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line1, View.VISIBLE);
            } else {
                iconView.setImageResource(R.mipmap.siecondaryconj);
                line.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line, View.GONE);
                line1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line1, View.GONE);
            }
            // The divider is turned on only when showDivider was passed as true.
            if (showDivider) {
                divider.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(divider, View.VISIBLE);
            }
        }
    }

}
