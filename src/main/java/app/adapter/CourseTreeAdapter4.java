/*
 * Backs a ListView of a course's chapters as a three-level tree kept flat in the points list. A
 * point with PARENTID "0" always shows, and any other point shows only while the point whose ID
 * equals its PARENTID is expanded. getCount and getDataIndex both walk points with that rule, so
 * getItem turns a list position into a list index, and getView picks one of three layouts from
 * ISLEAF. onItemClick toggles a point's expand flag, records the open parent IDs in the
 * "parentPoint" preferences and calls notifyDataSetChanged. A leaf tap instead asks the server for
 * the video source and, by purchase and trial state, opens a player, a purchase page or a WeChat
 * share dialog whose unlock request refreshes the class fragment.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.prisavan.bean.TreePoint;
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

import org.json.JSONException;
import org.json.JSONObject;

import tree.TreeUtils;
import app.util.ImageSaver;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

/**
 * 课程页--树形结构的适配器
 */
public class CourseTreeAdapter4 extends BaseAdapter {
    // 所有需要显示的数据的数据源
    private List<TreePoint> points;
    private Context context;
    //存储当前父节点信息的SharePreferences对象
    private SharedPreferences prefs;
    //SharePreferences的编辑器
    private SharedPreferences.Editor prefsEditor;
    /**
     * Maps point IDs to points; in the code here it is only handed to TreeUtils.getDepth in
     * getView, and the constructor replaces this initial empty map.
     */
    private HashMap<String, TreePoint> treePointMap = new HashMap<>();
    private int maxLevel = 2;//最大几级树
    private BaseActivity activity;
    private String module;

    /**
     * Time in ms of the last leaf tap in openVideo that started an activity; taps within 4000 ms
     * of it are ignored.
     */
    private long lastClickTime = 0;
    /**
     * Written by getView whenever it builds the row of an expanded point, and read by later leaf
     * rows to decide whether their connector lines end.
     */
    private String currentExpandedId; // 当前展开的父节点ID

    private String defaultText = "";

    private String courseId; // 课程Id

    /**
     * Supplies the share-unlock flag (getIsshare) and the member system ID, and is passed whole to
     * the player activities.
     */
    private ChaptersAndLessons chaptersAndLessons;

    /**
     * The same BaseActivity is kept twice: as context for inflating layouts, intents and network
     * calls, and as activity for toasts, loading state and dialogs. The prefs given here are
     * replaced in onItemClick by the "parentPoint" preferences file.
     */
    public CourseTreeAdapter4(String module, BaseActivity context, List<TreePoint> points, HashMap<String, TreePoint> treePointMap, String courseId, ChaptersAndLessons chaptersAndLessons, SharedPreferences prefs) {
        this.context = context;
        this.activity = context;
        this.points = points;
        this.treePointMap = treePointMap;
        this.module = module;
        this.chaptersAndLessons = chaptersAndLessons;
        this.courseId = courseId;
        this.prefs = prefs;
    }

    @Override
    public int getCount() {
        // Counts visible rows: a top-level point always, any other point only when its direct
        // parent is expanded. Example: A expanded with child A1, and B collapsed with child B1,
        // gives 3 rows (A, A1, B).
        int num = 0;
        for (TreePoint pp : points) {
            if ("0".equals(pp.getPARENTID())) {
                // 是父节点
                num++;
            } else {
               // Only the direct parent's flag is checked; leaves under a collapsed chapter stay
               // hidden because collapsing a top-level point also clears its children's flags in
               // onItemClick.
               if ( isExpanded(pp.getPARENTID())){
                   num++;
               }
            }
        }
        return num;
    }

    // 判断父节点是否已经展开
    private boolean isExpanded(String parentId) {
        // Linear scan for the point whose ID equals parentId; an ID that matches no point counts
        // as collapsed, so such a child is never shown.
        for (TreePoint pp : points) {
            // 先找到父节点
            if (parentId.equals(pp.getID())) {
                return pp.isExpand();
            }

        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        // 获取当前需要取得的数据的索引
        int realIndex = getDataIndex(position);
        // A position from 0 to getCount() - 1 maps to its real index; any other position falls
        // back to points.get(0).
        return points.get(realIndex);
    }

    /**
     * Walks points in order with the same visibility rule as getCount and returns the list index
     * at which the visible count reaches position + 1. Example: for [A expanded, A1, B collapsed,
     * B1], position 2 reaches count 3 at i = 2 and returns B; position 3 is never reached, so the
     * fallback returns 0.
     */
    private int getDataIndex(int position) {
        int currentPosition = 0; // 当前解析的位置
        for (int i = 0; i < points.size(); i++) {
            TreePoint pp = points.get(i);
            if ("0".equals(pp.getPARENTID())) {
                // 是父节点
                currentPosition++; // 父节点总是可见的
            } else {
                if (isExpanded(pp.getPARENTID())) {
                    currentPosition++; // 父节点已展开
                }
            }

            if (position == currentPosition - 1) { // position从0开始，所以减1
                return i; // 找到目标位置
            }
        }
        return 0; // 默认返回0
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are positions, so an ID points to a different point after any expand or
        // collapse.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreePoint pp = (TreePoint) getItem(position);
        // Each expanded point seen while building rows becomes currentExpandedId; leaf rows built
        // later compare their PARENTID with it.
        if (pp.isExpand()) {
            currentExpandedId = pp.getID();
        }

        View view = null;
        // ISLEAF picks the layout: "0" is a top-level chapter with a progress bar, "1" a
        // second-level group, and any other value a playable leaf.
        if ("0".equals(pp.getISLEAF())) {
            // 第一级父节点
            view = LayoutInflater.from(context).inflate(R.layout.com_class_parent_group_item, null);
            ParentViewHolder holder = new ParentViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.parentGroupTV);
            holder.icon = (ImageView) view.findViewById(R.id.parenticon_iv);
            holder.finishedText = (TextView) view.findViewById(R.id.finsh_tv);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.answer_progress_pb);

            holder.titleText.setText(pp.getNNAME());
            // getJindu is read as a fraction, scaled by 100 and truncated: "0.456" becomes 45 and
            // shows as "45%". A value that is not a number makes Float.valueOf throw
            // NumberFormatException.
            holder.finishedText.setText(Integer.valueOf((int) (Float.valueOf(pp.getListBean1().getJindu()) * 100)) + "%");
            holder.progressBar.setProgress(Integer.valueOf((int) (Float.valueOf(pp.getListBean1().getJindu()) * 100)));

            // The icon is always visible; only its image follows the expand state, with the same
            // two images used for second-level rows.
            if (!pp.isExpand()) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.mipmap.siecondaryconj);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.mipmap.siecondaryconn);
            }
        } else if ("1".equals(pp.getISLEAF())) {
            // 有子节点的，是非叶子节点
            view = LayoutInflater.from(context).inflate(R.layout.com_class_child_group_item, null);
            SecondLevelViewHolder holder = new SecondLevelViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.childGroupTV);
            holder.icon = (ImageView) view.findViewById(R.id.parenticon_iv);
            holder.line = view.findViewById(R.id.line2_v);
            TreeUtils.getDepth(pp, treePointMap);

            holder.titleText.setText(pp.getNNAME());


            // The connector line shows only while this group is expanded, and VdsAgent is told of
            // each visibility change made here.
            if (!pp.isExpand()) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.line, View.GONE);
                holder.icon.setImageResource(R.mipmap.siecondaryconj);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.line, View.VISIBLE);
                holder.icon.setImageResource(R.mipmap.siecondaryconn);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);

            LeafViewHolder holder = new LeafViewHolder();
            holder.topLine = view.findViewById(R.id.line1_v);
            holder.bottomLine = view.findViewById(R.id.xialine);
            holder.titleText = (TextView) view.findViewById(R.id.childChildTV);
            holder.icon = (ImageView) view.findViewById(R.id.parenticon_iv);
            holder.buyText = (TextView) view.findViewById(R.id.buy_tv);
            holder.playIcon = view.findViewById(R.id.play_tv);
            holder.lockIcon = view.findViewById(R.id.lock_iv);

            holder.titleText.setText(pp.getNNAME());
            TreeUtils.getDepth(pp, treePointMap);

            // 当前展开节点下的最后一个子项不显示连线
            if (pp.getPARENTID().equals(currentExpandedId)) {
                // The next visible row is fetched through getItem(position + 1); when it belongs
                // to another parent, this leaf is the last child of the open group and both of its
                // lines are hidden. On the last visible row the fallback in getDataIndex yields
                // the first point instead.
                TreePoint nextPP = (TreePoint) getItem(position + 1);
                if (nextPP != null && !nextPP.getPARENTID().equals(currentExpandedId)) {
                    holder.topLine.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.topLine, View.GONE);
                    holder.bottomLine.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.bottomLine, View.GONE);
                }
            }

            // isbuy "1" always shows the play icon. Otherwise isfree "1" (free trial) shows play,
            // "0" shows the buy label, and "2" (share to unlock) shows play once
            // chaptersAndLessons' isshare is "1" and the lock before that. Views not touched keep
            // their layout defaults.
            if (!pp.getTwolistBean1().getIsbuy().equals("1")) {   // 首先判断是否已购买


                if ("1".equals(pp.getTwolistBean1().getIsfree())) {   // 是免费试看
                    holder.playIcon.setVisibility(View.VISIBLE);
                }
                if ("0".equals(pp.getTwolistBean1().getIsfree())) {   // 是不可试看
                    holder.buyText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.buyText, View.VISIBLE);
                }
                if ("2".equals(pp.getTwolistBean1().getIsfree())) {   // 是分享试看的

                    if (chaptersAndLessons.getIsshare().equals("1")) { // 已解锁

                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {  // 未解锁

                        holder.lockIcon.setVisibility(View.VISIBLE);

                    }
                }

            } else {
                // 已购买
                holder.playIcon.setVisibility(View.VISIBLE);
            }

        }
        return view;
    }

    // 如果点击的是叶子节点：跳转可看视频的页面
    // 如果点击的是父节点：根据此父节点是否展开来进行不同的处理
    public void onItemClick(int position) {

        TreePoint pp = (TreePoint) getItem(position);
        // Only ISLEAF "2" opens a video; every other value, "0" or "1", is toggled as a group.
        if ("2".equals(pp.getISLEAF())) {
            // 叶子节点，跳转视频页面
            openVideo(pp);
        } else {
            // 父节点
            prefs = context.getSharedPreferences("parentPoint", Context.MODE_PRIVATE);
            // prefs is reloaded from the "parentPoint" file on each group tap, replacing the
            // object passed to the constructor.
            prefsEditor = prefs.edit();
            // Collapsing a top-level point also collapses each direct child and drops the stored
            // "parentPoint"; collapsing a second-level point leaves its children's flags as they
            // are, since they are hidden through this point's own flag.
            if (pp.isExpand()) {
                // 当前是展开的，那么本次点击之后就是要收起
                //收起对应的所有子节点的项，以及子节点的子节点的项
                for (TreePoint ppbean : points) {
                    //往下递归了几层无所谓，只对子节点做isExpand = false修改
                    if (ppbean.getPARENTID().equals(pp.getID())) {
                        if ("0".equals(pp.getISLEAF())) {
                            ppbean.setExpand(false);
                            prefsEditor.remove("parentPoint");
                            prefsEditor.apply();
                        }
                    }
                }
                pp.setExpand(false);
                //将通过pp找到的父亲节点删除
                prefsEditor.remove("parentPoint1");
                prefsEditor.commit();
            } else {
                // 当前是闭合的，本次点击之后是要展开的
                if ("0".equals(pp.getISLEAF())) {
                    // 当前是第一级子节点，展开子节点
                    //展开对应的子节点
                    prefsEditor.putString("courseid", courseId);
                    // A top-level ID is stored under "parentPoint" together with courseId, and a
                    // second-level ID under "parentPoint1"; commit writes synchronously before the
                    // list is redrawn. Other expanded chapters stay open.
                    prefsEditor.putString("parentPoint", pp.getID());
                    prefsEditor.commit();
                    pp.setExpand(true);
                } else {
                    //当前是第二级子节点，展开子节点的孩子节点
                    prefsEditor.putString("parentPoint1", pp.getID());
                    prefsEditor.commit();
                    pp.setExpand(true);
                }
            }

        }
        // 重新生成视图
        notifyDataSetChanged();

    }

    /**
     * Views of a "1" row, looked up and filled within a single getView call.
     */
    class SecondLevelViewHolder {
        private TextView titleText;
        private ImageView icon;
        private View line;
    }

    /**
     * Views of a "0" row, including the completion text and progress bar.
     */
    class ParentViewHolder {
        private TextView titleText;
        private ImageView icon;
        private TextView finishedText;
        private ProgressBar progressBar;
    }

    /**
     * Views of a leaf row: connector lines plus the buy, play and lock indicators chosen by access
     * state.
     */
    class LeafViewHolder {
        private View topLine;
        private View bottomLine;
        private TextView titleText;
        private TextView buyText;
        private ImageView icon;
        private ImageView playIcon;
        private ImageView lockIcon;

    }

    /**
     * 分享到微信
     */
    public void shareToWeChat(int shareType, String shareUrl, String title, String description, int ima) {
        //判断是否安装了微信

        if (!isWeChatInstalled()) {
            // Without WeChat installed, only a long toast is shown and nothing is sent.
            CustomToast toast = CustomToast.makeToast(activity, "安装微信可分享", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);

            return;
        }

        // With both title and description empty, shareUrl is read as a local image file path and
        // sent as an image; otherwise it is sent as a web link with a thumbnail.
        WXMediaMessage msg;
        //没有标题和描述时分享本地图片
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            msg = new WXMediaMessage();
            setThumbFromFile(msg, shareUrl);
        } else {
            //创建对象并设置分享链接
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;

            msg = new WXMediaMessage(webpage);
            // ima 0 means no thumbnail resource was given, so the app icon is used; the decoded
            // bitmap is recycled right after setThumbImage.
            if (ima == 0) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), ima);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }

        }
        // 分享标题
        msg.title = title;
        // 分享描述
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in ms gives each request its transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // shareType 0 sends to a chat session; any other value posts to the timeline, as
        // showSharePopup does with 1.
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // The request goes through the shared BaseActivity.wxApi, not the instance created in
        // isWeChatInstalled.
        BaseActivity.wxApi.sendReq(req);
    }

    /**
     * 分享文件图片到微信
     */
    private void setThumbFromFile(WXMediaMessage msg, String shareUrl) {
        // If the file is missing or cannot be decoded, nothing is attached.
        Bitmap bitmap = null;
        try {
            //把本地图片转换成bitmap类型数据
            bitmap = BitmapFactory.decodeStream(new FileInputStream(shareUrl));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }
        msg.mediaObject = new WXImageObject(bitmap);
        // The full bitmap becomes the image object and a 150x150 scaled copy the thumbnail; the
        // original is recycled only after both are set.
        Bitmap thmb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.setThumbImage(thmb);
        bitmap.recycle();
    }

    /**
     * 判断微信是否安装
     */
    private boolean isWeChatInstalled() {
        // A fresh API instance is created and the app ID registered before asking whether WeChat
        // is installed.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(BaseActivity.wxAppId);
        if (msgApi.isWXAppInstalled()) {
            return true;
        }
        return false;
    }

    /**
     * Shows a dialog sized to the whole display that cannot be cancelled by back or outside touch;
     * only its share and close buttons dismiss it.
     */
    private void showSharePopup() {
        final Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View holoder = LayoutInflater.from(activity).inflate(R.layout.com_brush_problem_popw, null);
        //使Dialog全屏
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();      //获取对话框当前的参值
        Display d = activity.getWindowManager().getDefaultDisplay();
        lp = dialogWindow.getAttributes();
        // The window takes the default display's full height and width, with decor padding cleared
        // above so the layout fills it.
        lp.height = d.getHeight(); // 获取屏幕高度
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);


        holoder.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {  //分享好友
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 100 ms after the tap: a bundled image is saved to the cache as
                        // "/SignShare.png", and its path goes out with empty title and
                        // description, so shareToWeChat sends it as an image to the timeline.
                        Bitmap bit = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_wx, null);
                        String url = ImageSaver.saveBitmapToCache(bit, "/SignShare.png");
                        shareToWeChat(1, url, "", "", 0);
                    }
                }, 100);
                // The dialog closes at once; both posted runnables still run after it is gone.
                dialog.dismiss();

                // 延迟5秒，再去请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fires 5000 ms after the tap on its own timer, without waiting on any
                        // result from the share call.
                        requestShareUnlock();
                    }
                }, 5000);
            }
        });

        holoder.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {  //关闭
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
        dialog.setContentView(holoder);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }


    /**
     * 分享解锁免费视频
     */
    public void requestShareUnlock() {
        // Sends course, user, session and module to the sharing-unlock endpoint while a loading
        // indicator shows; each response, parse-error and failure path dismisses it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseid", courseId);
        params.put("uid", App.getAccount(activity).getUid());
        params.put("sessionid", App.getAccount(activity).getSessionid());
        params.put("module", module);

        activity.showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(activity,
                CourseTreeAdapter4.this.getClass().getSimpleName(),
                App.apiBaseUrl + "/knowPoint/sharingUnlock",
                "【章节课】分享解锁免费视频",
                params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        activity.dismissLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt yields 0 when errcode is missing, which is read as success
                            // the same way as an explicit 0.
                            int errcode = object.optInt("errcode");

                            // On success the class fragment is refreshed through the static
                            // MainActivity.classFragment, which must already exist.
                            if (errcode == 0) {
                                activity.showToast("恭喜你，解锁成功");
                                //刷新界面
                                MainActivity.classFragment.onRefresh();

                            } else {
                                activity.showToast("解锁失败");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.dismissLoading();
                            // A response that is not valid JSON is reported with the network-error
                            // toast.
                            activity.showToastFromResource(R.string.network_error);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A Volley failure only hides the loading indicator; no toast is shown.
                        activity.dismissLoading();
                    }

                });

    }


    /**
     * 根据模块ID获取视频模块视频源
     */

    private void openVideo(final TreePoint pp) {

        HashMap<String, String> params = new HashMap<String, String>();
        //1、请求网络数据（模块id）-----> 返回直播源（可看视频页面）
        if (App.getAppInstance().currentCourse == null) {
            // Nothing happens without a current course, because every play intent reads its ID.
            return;
        }
        // The video source is fetched on every leaf tap before the access checks, so even a tap
        // that leads to the purchase page waits for this response.
        params.put("module", module);
        params.put("courseid", courseId);
        VolleyHttpUtil.sendGatewayRequest(context,
                context.getClass().getSimpleName(),
                App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源",
                params,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Stays null for any other videosource or a JSON error; an error is then
                        // shown instead of starting an activity.
                        Class videoClass = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt gives 0 for a missing field, which matches neither 1 nor 3
                            // and leaves videoClass null.
                            int videoSource = jsonObject.optInt("videosource");
                            if (videoSource == 1) {
                                //视频
                                videoClass = PlayChaptersAndLessonsActivityNew.class;
                            } else if (videoSource == 3) {
                                //百家云
                                videoClass = BJYChaptersAndLessonsActivity.class;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // These branches mirror the icons set in getView: bought, free trial
                        // ("1"), share-unlock ("2"), and any other isfree value sent to the
                        // purchase page.
                        if (!"1".equals(pp.getTwolistBean1().getIsbuy())) {   // 首先判断是否已购买


                            if ("1".equals(pp.getTwolistBean1().getIsfree())) {   // 是免费试看

                                long curClickTime = System.currentTimeMillis();
                                // A tap counts only more than 4000 ms after the last one that
                                // started an activity. Example: a player opened at t = 10000 makes
                                // a tap at 13000 (3000 apart) ignored and one at 14001 accepted.
                                // lastClickTime is left as it was when the source is unknown or
                                // the network is down, so an immediate retry is allowed.
                                if ((curClickTime - lastClickTime) > 4000) {

                                    if (videoClass == null) {
                                        activity.showToast(activity.getString(R.string.unknown_error));
                                    } else if (NetworkUtil.isNetworkAvailable(context)) {
                                        lastClickTime = curClickTime;
                                        Intent playIntent = new Intent(context,
                                                videoClass);
                                        playIntent.putExtra("chaptersAndLessons", chaptersAndLessons);
                                        playIntent.putExtra("kpid", pp.getTwolistBean1().getVid());
                                        playIntent.putExtra("model", module);
                                        // courseid comes from App's current course, not from the
                                        // courseId given to this adapter.
                                        playIntent.putExtra("courseid", App.getAppInstance().currentCourse.getId());
                                        context.startActivity(playIntent);

                                    } else {
                                        activity.showToastFromResource(R.string.network_error);
                                    }
                                }
                            } else if ("2".equals(pp.getTwolistBean1().getIsfree())) {   // 是分享试看的

                                if (chaptersAndLessons.getIsshare().equals("1")) { // 已解锁

                                    long curClickTime = System.currentTimeMillis();
                                    if ((curClickTime - lastClickTime) > 4000) {

                                        if (videoClass == null) {
                                            activity.showToast(activity.getString(R.string.unknown_error));
                                        } else if (NetworkUtil.isNetworkAvailable(context)) {
                                            lastClickTime = curClickTime;
                                            Intent playIntent = new Intent(context,
                                                    videoClass);
                                            playIntent.putExtra("chaptersAndLessons", chaptersAndLessons);
                                            playIntent.putExtra("kpid", pp.getTwolistBean1().getVid());
                                            playIntent.putExtra("model", module);
                                            playIntent.putExtra("courseid", App.getAppInstance().currentCourse.getId());
                                            context.startActivity(playIntent);

                                        } else {
                                            activity.showToastFromResource(R.string.network_error);
                                        }
                                    }
                                } else {  // 未解锁

                                    // A still-locked share lesson offers the share dialog, whose
                                    // unlock request refreshes the list later.
                                    showSharePopup();


                                }
                            } else {   // 是不可试看

                                // The purchase page opens without the video-source and network
                                // checks used by the play branches.
                                long curClickTime = System.currentTimeMillis();
                                if ((curClickTime - lastClickTime) > 4000) {

                                    lastClickTime = curClickTime;
                                    Intent playIntent = new Intent(context,
                                            CommodityDetailsActivity.class);
                                    // The member system ID from chaptersAndLessons is passed as
                                    // the page's "id".
                                    playIntent.putExtra("id", chaptersAndLessons.getMemberSysId());

                                    context.startActivity(playIntent);
                                }
                            }


                        } else {

                            long curClickTime = System.currentTimeMillis();
                            if ((curClickTime - lastClickTime) > 4000) {

                                if (videoClass == null) {
                                    activity.showToast(activity.getString(R.string.unknown_error));
                                } else if (NetworkUtil.isNetworkAvailable(context)) {
                                    lastClickTime = curClickTime;
                                    Intent playIntent = new Intent(context,
                                            videoClass);
                                    playIntent.putExtra("chaptersAndLessons", chaptersAndLessons);
                                    playIntent.putExtra("kpid", pp.getTwolistBean1().getVid());
                                    playIntent.putExtra("model", module);
                                    playIntent.putExtra("courseid", App.getAppInstance().currentCourse.getId());
                                    context.startActivity(playIntent);

                                } else {
                                    activity.showToastFromResource(R.string.network_error);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure shows the generic unknown-error toast and starts no
                        // activity.
                        activity.showToast(activity.getString(R.string.unknown_error));
                    }
                });

    }

}
