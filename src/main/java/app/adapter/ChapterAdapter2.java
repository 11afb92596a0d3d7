/*
 * Shows a course's chapters as RecyclerView rows and opens a chosen chapter into a nested list of
 * its knowledge points. A click on a collapsed row fetches the chapter's point list, then fetches
 * the user's answer statistics for those points and merges them by index into the same KnowPoint
 * objects. It then posts a handler message that opens the nested list. The clicked row's bottom
 * line, arrow and ListView are kept in adapter fields so that the later callback acts on that row.
 * setData must come first, and at least one holder must have been created so that context is set
 * before any request.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil2;
import app.util.PaperLoader;
import app.util.VolleyHttpUtil;

/**
 * 章节列表Adapter
 */
public class ChapterAdapter2 extends RecyclerView.Adapter {

    /**
     * Chapter rows; while null, the list shows no rows.
     */
    private List<ChapterUnti> chapters;
    private Context context;
    private String courseId;//课程Id
    /**
     * Mode given to the constructor; 31 changes the title, hides each row's arrow area, skips the
     * statistics request and sends clicks on an open row to PaperLoader.
     */
    private int mode;
    private BaseActivity practiceActivity;
    /**
     * Title handed to PaperLoader; replaced when mode is 31.
     */
    private String title ="专项练习";
    /**
     * This field, leafContainer and arrowIcon point at the views of the row clicked last;
     * onItemClick sets them and toggleLeafList acts on them.
     */
    private ListView leafList;
    /**
     * Points of the chapter being opened; rebuilt by each point-list reply and filled in by
     * loadAnalysis. The same list object is handed to KnowPointAdapter.
     */
    private List<KnowPoint> knowPoints;
    /**
     * Adapter of the open nested list; a new one is made on each expand, and its needRefresh flag
     * decides whether the next header click refreshes the list or collapses it.
     */
    public KnowPointAdapter knowPointAdapter ;
    private View leafContainer;
    private ImageView arrowIcon;
    /**
     * Comma-joined point ids from the last point-list reply, sent as kpids by loadAnalysis.
     */
    private String knowPointIds;
    /**
     * Public flag turned on by onPracticeClick whenever a chapter's continue button starts a
     * paper.
     */
    public boolean needRefresh = false;

    @Override public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createChapterHolder makes only ChapterViewHolder instances,
        // whatever the view type.
        bindChapter((ChapterViewHolder) holder, position);

    }

    @Override public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        return createChapterHolder(parent, viewType);
    }

    /**
     * Runs toggleLeafList for message code 74515, with the chapter position in arg1, on the looper
     * of the thread that built the adapter; loadAnalysis posts that message once the statistics
     * are merged.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 74515:
                    toggleLeafList(msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    public ChapterAdapter2( int mode) {

        this.mode = mode;
        if (mode==31){
            title="智能刷题";
        }
    }

    public void setData(List<ChapterUnti> chapters,String courseId, BaseActivity practiceActivity){
        this.chapters = chapters;
        this.courseId = courseId;
        this.practiceActivity = practiceActivity;
        // Replacing the list invalidates every row, so all rows are bound again.
        notifyDataSetChanged();
    }
    /**
     * 加载章下知识点列表
     */
    private void loadKnowPoints(final int groupPosition) {
        // getUnitId returns an empty string when chapters is null or the position is not below its
        // size; the check below turns that into an unknown-error toast with no request.
        String unitId=getUnitId(groupPosition);
        if(courseId == null || "".equals(courseId.trim()) || unitId == null
                || "".equals(unitId.trim())) {
            Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("unitid", unitId);
        params.put("isPageing","0");
        VolleyHttpUtil.sendGatewayRequest(context, getClass().getSimpleName(),
                App.apiBaseUrl + "/study/getKnowPointList", "【考试与课程】获取章下考点列表", params,
                response -> {
                    try {
                        JSONObject jo = new JSONObject(response);
                        int errorCode = jo.optInt("errcode");
                        // knowPoints is replaced before the error code is checked, so a server
                        // error leaves it empty rather than holding the previous chapter's points.
                        knowPoints=new ArrayList<>();
                        if(errorCode == 0) {
                            // 返回成功
                            JSONArray knPointArray = jo.optJSONArray("knowPointList");
                            // Ids are joined with commas and no trailing comma; ids 5, 8 and 9
                            // give "5,8,9".
                            StringBuilder kpids = new StringBuilder();
                            for(int i = 0; i < knPointArray.length();i++){
                                KnowPoint knowPoint = new Gson().fromJson(knPointArray.get(i).toString(),KnowPoint.class);
                                knowPoints.add(knowPoint);
                                kpids.append(knowPoint.getKnowPointId());
                                if (i != knPointArray.length()-1){
                                    kpids.append(",");
                                }
                            }
                            knowPointIds = kpids.toString();
                            // The statistics request runs only after a successful point list, and
                            // it is what finally opens the nested list.
                            loadAnalysis(groupPosition);
                        } else {
                            // 如果服务器端有错误信息返回，则直接显示返回的错误信息
                            String errorMsg = jo.optString("errmsg");
                            Toast toast = CustomToast.createToast(context, errorMsg, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    } catch (Exception e) {
                        // Any exception in the reply handling, such as a reply without
                        // knowPointList, is only logged, and no list opens.
                        e.printStackTrace();
                        LogUtil2.error("JSONException","JSON数据解析异常！，异常发生在获取知识点列表数据处！");
                    }
                }, error -> {
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                });
    }

    private String getUnitId(int groupPosition){
        if(null != chapters){
            if(groupPosition < chapters.size()) {
                return chapters.get(groupPosition).getUnitid();
            }
        }
        return "";
    }

    public void loadAnalysis(final int groupPosition) {
        // With no activity, or in mode 31, nothing is requested, so the nested list is not opened
        // from this path.
        if(null == practiceActivity || mode == 31){
            return;
        }
        // The loading indicator is dismissed in both the success callback and the network-error
        // callback.
        practiceActivity.showLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        // Uses knowPointIds from the most recent loadKnowPoints reply.
        params.put("kpids", knowPointIds);
        VolleyHttpUtil.sendGatewayRequest(context, getClass().getSimpleName(),
                App.apiBaseUrl + "/study/getUserKnowpointShuatiAnalysis", "【考试与课程】获取用户考点答题情况", params,
                response -> {
                    practiceActivity.dismissLoading();
                    try {
                        JSONObject jo = new JSONObject(response);
                        int errorCode = jo.optInt("errcode");
                        if (errorCode == 0) {
                            JSONArray array = jo.optJSONArray("list");
                            // Entries are matched to knowPoints by index, so the reply must list
                            // points in the same order and have no more entries than knowPoints;
                            // the answer count is stored as a string.
                            for (int i = 0; i < array.length(); i++) {
                                ShuatiAnalysisData.ListBean bean = new Gson().fromJson(array.optString(i),ShuatiAnalysisData.ListBean.class);
                                knowPoints.get(i).setAccuracy(bean.getAccuracy());
                                knowPoints.get(i).setKnowPointStudyNum(String.valueOf(bean.getAnswerNum()));
                            }
                            // The list is opened through the handler, with the chapter position in
                            // arg1.
                            handler.obtainMessage(74515, groupPosition, -1).sendToTarget();
                        } else {
                            // 如果服务器端有错误信息返回，则直接显示返回的错误信息
                            String errorMsg = jo.optString("errmsg");
                            Toast toast = CustomToast.createToast(context, errorMsg, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil2.error("JSONException","JSON数据解析异常！，异常发生在获取答题情况列表数据处！");
                    }
                }, error -> {
                    practiceActivity.dismissLoading();
                    practiceActivity.showNetworkError();
                });
    }

    @NonNull public ChapterViewHolder createChapterHolder(@NonNull ViewGroup parent, int viewType) {
        // context is assigned only here, so requests and toasts need at least one holder to have
        // been created.
        context = parent.getContext();
        // Inflating with a null root means the layout attributes on the row's root element are not
        // applied as layout params.
        return new ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_studypage,null));
    }

    public void bindChapter(@NonNull ChapterViewHolder holder,int position) {
        holder.bind(chapters.get(position));
    }

    @Override public int getItemCount() {
        return chapters != null ? chapters.size() : 0;
    }

     class ChapterViewHolder extends RecyclerView.ViewHolder {

         private View leftContainer;
         private View buttonLine;
         private ImageView leftIcon;
         private ListView leafList;
         private TextView titleTv;
         private TextView percentageTv;
         private TextView answerNumTv;
         private TextView continueBtn;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            leftContainer = itemView.findViewById(cn.udesk.R.id.left);
            leftIcon = itemView.findViewById(R.id.left_icon);
            leafList = itemView.findViewById(R.id.leaf_node_list);
            buttonLine = itemView.findViewById(R.id.button_line);
            titleTv = itemView.findViewById(R.id.title_tv);
            percentageTv = itemView.findViewById(R.id.percentage_tv);
            answerNumTv = itemView.findViewById(R.id.answer_num_tv);
            continueBtn = itemView.findViewById(R.id.continue_btn);
            itemView.setOnClickListener(new ChapterHolderClickListener(this));
        }

        final void onItemClick(View v) {
            // Stores this row's views in the adapter first, because toggleLeafList, which may run
            // later from the handler, works on those fields rather than on the position.
            leafContainer = buttonLine;
            arrowIcon = leftIcon;
            ChapterAdapter2.this.leafList = leafList;
            int groupPosition = getLayoutPosition();
            // A gone bottom line means the row is collapsed, and collapsed rows fetch their
            // points. An open row loads the last paper in mode 31, or otherwise goes to
            // toggleLeafList, which refreshes or collapses it.
            if (buttonLine.getVisibility() == View.GONE) {
                loadKnowPoints(groupPosition);
            } else if(mode == 31){
                new PaperLoader(practiceActivity, mode, title, courseId).loadLastPaper(getUnitId(groupPosition));
            }else {
                toggleLeafList(groupPosition);
            }

        }

         @SuppressLint("SetTextI18n") public void bind(ChapterUnti unti) {
             // An empty title leaves whatever text the reused view already shows.
             if (!TextUtils.isEmpty(unti.getTitle())) {
                 titleTv.setText(unti.getTitle());
             }
             if(mode == 31){
                 leftContainer.setVisibility(View.GONE);
                 VdsAgent.onSetViewVisibility(leftContainer, View.GONE);
             }
             // Rows are recycled, so the hidden arrow in mode 31 is never reset for a row that
             // does not meet the condition.
             percentageTv.setText("正确率 "+unti.getAccuracy()+"%");
             answerNumTv.setText("已答题 "+unti.getUnitStudyNum()+"/"+unti.getUnitQuestionNum());
             // Any study count other than the string "0", null included, shows the button with a
             // listener that holds this chapter; otherwise the button is hidden so that a reused
             // row does not keep it.
             if(!"0".equals(unti.getUnitStudyNum())){
                 continueBtn.setVisibility(View.VISIBLE);
                 VdsAgent.onSetViewVisibility(continueBtn, View.VISIBLE);
                 continueBtn.setOnClickListener(new ChapterPracticeClickListener(this,unti));
             } else {
                 continueBtn.setVisibility(View.GONE);
                 VdsAgent.onSetViewVisibility(continueBtn, View.GONE);
             }
        }

        final void onPracticeClick(ChapterUnti unti,View v){
             needRefresh = true;
            // Always opens with mode 31 and the chapter's unit id, whatever mode this adapter has.
            new PaperLoader(practiceActivity, 31, title, courseId).loadLastPaper(unti.getUnitid());
        }

    }

    /**
     * Works on the views stored by onItemClick and uses groupPosition only to look up the unit id.
     */
    private void toggleLeafList(int groupPosition) {
        if (leafContainer.getVisibility() == View.GONE) {
            arrowIcon.setImageResource(R.drawable.group2);
            leafContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(leafContainer, View.VISIBLE);
            leafList.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(leafList, View.VISIBLE);
            // A new KnowPointAdapter is made on each expand; the unit id is passed as its title
            // argument, which it later hands to loadLastPaper.
            knowPointAdapter = new KnowPointAdapter(context, practiceActivity);
            leafList.setAdapter(knowPointAdapter);
            knowPointAdapter.setData(knowPoints,getUnitId(groupPosition),courseId);
            adjustListHeight(leafList);
        } else if (knowPointAdapter !=null && knowPointAdapter.needRefresh){
            knowPointAdapter.setData(knowPoints,getUnitId(groupPosition),courseId);
            knowPointAdapter.needRefresh = false;
        } else {
            arrowIcon.setImageResource(R.drawable.study_course_list_adapter_par_close);
            leafContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(leafContainer, View.GONE);
            leafList.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(leafList, View.GONE);
        }
    }


    /**
     * Builds each row with getView and no recycled view, measures it unconstrained, and adds the
     * heights plus one divider between each pair of rows; three 120 px rows with a 2 px divider
     * give 360 + 2 × 2 = 364.
     */
    private void adjustListHeight(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, lv);
            // 计算子项View 的宽高
            listItem.measure(0,0);
            // 统计所有子项的总高度
            // listItem.getMeasuredHeight() 获取子项View 的高
            totalHeight += listItem.getMeasuredHeight();
        }
        // 获取ListView的布局参数
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        int height = totalHeight + (lv.getDividerHeight() * (lv.getCount() - 1));
        // The fixed height makes the nested list lay out at full length inside the chapter row
        // instead of by its own measurement.
        params.height = height;
        // params.height最后得到整个ListView完整显示需要的高度
        lv.setLayoutParams(params);
    }
}
