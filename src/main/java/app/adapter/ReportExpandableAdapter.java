/*
 * Feeds an ExpandableListView with unmastered units as groups and each unit's KnowPointListBean
 * entries as children, using the same item_report_point row for both. Only the practice view in a
 * row is wired to the OnGroupChildClickListener: a group row reports its group position, and a
 * child row reports both positions. The unit list is held by reference and the listener is read at
 * click time, so the listener may be set after the views are built.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.DetailsReport;

import java.util.List;

/**
 * 报告详情：未掌握的章节及其考点，章节和考点都可去练习
 */
public class ReportExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DetailsReport.UnMasterListBean> units;
    private OnGroupChildClickListener listener;

    public ReportExpandableAdapter(Context context, List<DetailsReport.UnMasterListBean> units) {
        this.context = context;
        this.units = units;
    }

    public void setListener(OnGroupChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return units == null ? 0 : units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A unit with a null point list counts as having no children. getChild and getChildView
        // are only asked for positions below this count.
        List<DetailsReport.UnMasterListBean.KnowPointListBean> points = units.get(groupPosition).getKnowPointList();
        return points == null ? 0 : points.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getKnowPointList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the list changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_point, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.report_point_title)).setText(units.get(groupPosition).getTitle());
        // The practice listener is replaced on every bind, so a recycled row always reports the
        // positions it now shows.
        convertView.findViewById(R.id.report_point_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_point, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.report_point_title)).setText(units.get(groupPosition).getKnowPointList().get(childPosition).getTitle());
        convertView.findViewById(R.id.report_point_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list's own child click handling fire for whole rows, separately
        // from the practice view's listener.
        return true;
    }

    public interface OnGroupChildClickListener {
        void onGroupClick(int groupPosition);

        void onChildClick(int groupPosition, int childPosition);
    }
}
