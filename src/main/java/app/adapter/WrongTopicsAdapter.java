/*
 * Lists the courses in a wrong-question summary, one row per WrongListBean. A row shows its count
 * of wrong questions when that count is above zero, and a placeholder layout otherwise. Tapping a
 * row with a positive count opens WrongOrCollectUnitListActivity for that course. It passes the
 * course title, count, course id, state "1" and, when set, the fromClass tag. The list is taken
 * once from the WrongTopics object in the constructor.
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
import com.prisavan.bean.WrongTopics;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.CourseEntryManager;

public class WrongTopicsAdapter extends BaseAdapter {

    private Context context;
    private List<WrongTopics.WrongListBean> wrongList;
    /**
     * The constructor overwrites this default, so callers must pass a non-null value, because the
     * click handler calls isEmpty on it. An empty string means no fromClass extra is sent.
     */
    private String fromClass = "";
    private String examTitle;

    public WrongTopicsAdapter(Context context, WrongTopics wrongTopics, String fromClass) {
        this.context = context;
        // The list reference is kept rather than copied. getCount reads its size, so it must not
        // be null.
        this.wrongList = wrongTopics.getWrongList();
        this.examTitle = wrongTopics.getExamTitle();
        this.fromClass = fromClass;
    }

    @Override
    public int getCount() {
        return wrongList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the six views of a row. They are filled once when the row is inflated and reused
     * through the view tag.
     */
    class WrongHolder {
        private TextView titleView, numView, practiceView;
        private LinearLayout itemContainer, numLayout, noNumLayout;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        WrongHolder holder;

        if (convertView == null) {
            holder = new WrongHolder();
            // Inflating against the parent without attaching gives the row the list's layout
            // parameters and leaves attachment to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.wrong_topics_adapter_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.course_title_tv);
            holder.numView = (TextView) convertView.findViewById(R.id.topics_num_tv);
            holder.practiceView = (TextView) convertView.findViewById(R.id.practice_tv);
            holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.item_container);
            holder.numLayout = (LinearLayout) convertView.findViewById(R.id.topics_num_ll);
            holder.noNumLayout = (LinearLayout) convertView.findViewById(R.id.topics_no_num_ll);
            convertView.setTag(holder);
        } else {
            holder = (WrongHolder) convertView.getTag();
        }

        holder.titleView.setText(wrongList.get(position).getTitle());
        // Appending an empty string turns the int count into its decimal text.
        holder.numView.setText(wrongList.get(position).getNum() + "");

        // A positive count shows the count block and the practice label. Zero or a negative count
        // shows the empty-state layout instead. Both branches set all three views, because rows
        // are recycled.
        if (wrongList.get(position).getNum() > 0) {
            holder.practiceView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.practiceView, View.VISIBLE);
            holder.noNumLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.noNumLayout, View.GONE);
            holder.numLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.numLayout, View.VISIBLE);
        } else {
            holder.noNumLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.noNumLayout, View.VISIBLE);
            holder.numLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.numLayout, View.GONE);
            holder.practiceView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.practiceView, View.GONE);
        }

        // A new listener is set on every bind, so a recycled row always acts on its current
        // position.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Rows with no wrong questions ignore the tap.
                if (wrongList.get(position).getNum() > 0) {
                    // Both paths deliver the same extras. The first splits them into string and
                    // int maps for CourseEntryManager and then calls checkUserPower. The second
                    // starts the activity directly with an Intent.
                    if ("com.bkclassroom".equals("com.cqwgquestionbank_firetfw")) {
                        Map<String, String> extraStrings = new HashMap<>();
                        Map<String, Integer> extraInts = new HashMap<>();
                        extraStrings.put("acTitle", wrongList.get(position).getTitle());
                        extraStrings.put("courseId", wrongList.get(position).getCourseId());
                        extraStrings.put("state", "1");
                        if (!fromClass.isEmpty()) {
                            extraStrings.put("fromClass", fromClass);
                        }
                        extraInts.put("num", wrongList.get(position).getNum());
                        CourseEntryManager manager = new CourseEntryManager(context, "1", wrongList.get(position).getCourseId(), wrongList.get(position).getTitle(), WrongOrCollectUnitListActivity.class);
                        manager.setExtraStrings(extraStrings);
                        manager.setExtraInts(extraInts);
                        manager.checkUserPower();
                    } else {
                        Intent intent = new Intent(context, WrongOrCollectUnitListActivity.class);
                        intent.putExtra("acTitle", wrongList.get(position).getTitle());
                        intent.putExtra("num", wrongList.get(position).getNum());
                        intent.putExtra("courseId", wrongList.get(position).getCourseId());
                        intent.putExtra("state", "1");
                        if (!fromClass.isEmpty()) {
                            intent.putExtra("fromClass", fromClass);
                        }
                        context.startActivity(intent);
                    }
                }


            }
        });

        return convertView;
    }
}
