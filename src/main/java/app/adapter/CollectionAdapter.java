/*
 * Lists the favourites summary held in a Collectiontips object, one row per entry showing its
 * title and count. Rows with a positive count show the count and a practice button. Tapping such a
 * row opens WrongOrCollectUnitListActivity with the entry's title, course id, count and state "2",
 * either directly by Intent or through CourseEntryManager. Rows with a count of zero or less show
 * the empty layout and ignore taps. The fromClass string given at construction is forwarded to the
 * opened screen when it is non-empty.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.WrongOrCollectUnitListActivity;
import com.prisavan.bean.Collectiontips;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.util.CourseEntryManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏适配器
 */
public class CollectionAdapter extends BaseAdapter {
    private Context context;
    private Collectiontips tips;
    /**
     * Must not be null: every tap on a row with a positive count calls isEmpty on it.
     */
    private String fromClass;

    public CollectionAdapter(Context context, Collectiontips collectiontips,String fromClass) {
        this.context = context;
        this.tips = collectiontips;
        this.fromClass = fromClass;
    }

    @Override
    public int getCount() {
        // Needs a non-null Collectiontips with a non-null list, and reads that list on every call,
        // so the count follows the object given at construction.
        return tips.getCollectList().size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_adapter_item, viewGroup, false);
            viewHolder.courseTitle = (TextView) convertView.findViewById(R.id.course_title_tv);
            viewHolder.collectionNum = (TextView) convertView.findViewById(R.id.collection_num_tv);
            viewHolder.practiceButton = (TextView) convertView.findViewById(R.id.practice_tv);
            viewHolder.viewParsing = (TextView) convertView.findViewById(R.id.view_parsing_tv);
            viewHolder.itemContainer = (LinearLayout) convertView.findViewById(R.id.item_container);
            viewHolder.collectionNumLayout = (LinearLayout) convertView.findViewById(R.id.collection_num_ll);
            viewHolder.noCollectionLayout = (LinearLayout) convertView.findViewById(R.id.collection_no_num_ll);
            viewHolder.idTip = (TextView)convertView.findViewById(R.id.id_tip_text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on every bind because it captures this call's position i; reusing
        // the listener from first inflation would open the wrong entry on a recycled row.
        viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // The count is checked at tap time; a count of zero or less does nothing.
                if (tips.getCollectList().get(i).getNum() > 0) {
                    if ("com.bkclassroom".equals("com.cqwgquestionbank_firetfw")) {
                        //使用权限判断方式
                        Map<String, String> extraStrings = new HashMap<String, String>();
                        Map<String, Integer> extraInts = new HashMap<String, Integer>();
                        extraStrings.put("acTitle", tips.getCollectList().get(i).getTitle());
                        extraStrings.put("courseId", tips.getCollectList().get(i).getCourseId());
                        extraStrings.put("state", "2");
                        if (!fromClass.isEmpty()) {
                            extraStrings.put("fromClass", fromClass);
                        }
                        extraInts.put("num", tips.getCollectList().get(i).getNum());
                        // Carries the same extras as the Intent branch, split into string and int
                        // maps. They are handed to a CourseEntryManager built with the course id,
                        // title and target activity, and checkUserPower is then called.
                        CourseEntryManager entryManager = new CourseEntryManager(context, "1", tips.getCollectList().get(i).getCourseId(), tips.getCollectList().get(i).getTitle(), WrongOrCollectUnitListActivity.class);
                        entryManager.setExtraStrings(extraStrings);
                        entryManager.setExtraInts(extraInts);
                        entryManager.checkUserPower();
                    } else {
                        //常规方式
                        Intent intent = new Intent(context, WrongOrCollectUnitListActivity.class);
                        // The extras are acTitle and courseId as strings, num as an int and state
                        // as "2", plus fromClass when it is non-empty.
                        intent.putExtra("acTitle", tips.getCollectList().get(i).getTitle());
                        intent.putExtra("num", tips.getCollectList().get(i).getNum());
                        intent.putExtra("courseId", tips.getCollectList().get(i).getCourseId());
                        intent.putExtra("state", "2");
                        if (!fromClass.isEmpty()){
                            intent.putExtra("fromClass",fromClass);
                        }
                        context.startActivity(intent);
                    }
                }
            }
        });

        viewHolder.courseTitle.setText(tips.getCollectList().get(i).getTitle());
        // Concatenating with "" turns the int count into text, for example 3 becomes "3"; passing
        // the int alone would make setText treat it as a resource id.
        viewHolder.collectionNum.setText(tips.getCollectList().get(i).getNum()+"");

        // Both branches set all three views every time, so a recycled row never keeps the previous
        // entry's state. Each change is also reported through VdsAgent.onSetViewVisibility.
        if (tips.getCollectList().get(i).getNum()>0) {
            viewHolder.noCollectionLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.noCollectionLayout, View.GONE);
            viewHolder.collectionNumLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.collectionNumLayout, View.VISIBLE);
            viewHolder.practiceButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.practiceButton, View.VISIBLE);
        }else {
            viewHolder.noCollectionLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.noCollectionLayout, View.VISIBLE);
            viewHolder.collectionNumLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.collectionNumLayout, View.GONE);
            viewHolder.practiceButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.practiceButton, View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        private TextView courseTitle,collectionNum,practiceButton,viewParsing,idTip;
        private LinearLayout itemContainer,collectionNumLayout,noCollectionLayout;
    }

}
