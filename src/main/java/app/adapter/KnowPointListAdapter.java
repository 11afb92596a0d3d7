/*
 * Binds KnowPoint items into list rows, one row per item. Each row shows the title, the answered
 * count over the question total and an accuracy label. The separator's visibility comes from the
 * isLast flag passed to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.R;

import java.util.List;

/**
 * 章节下的考点行：考点名、已做/总题数、正确率；组内最后一个考点不画分隔线
 */
public class KnowPointListAdapter extends BaseAdapter {
    private Context context;
    private List<KnowPoint> knowPoints;
    /**
     * Applies to every row of this adapter, not per position: when true, getView hides the
     * separator on all rows.
     */
    private boolean isLast;

    public KnowPointListAdapter(Context context, List<KnowPoint> knowPoints, boolean isLast, ShuatiAnalysisData analysisData, int displayMode) {
        this.context = context;
        this.knowPoints = knowPoints;
        this.isLast = isLast;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called for it.
        return knowPoints == null ? 0 : knowPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return knowPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with attachToRoot false so the layout's own params apply. Recycled rows
            // carry no holder, so each bind looks up its views again.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_know_point, parent, false);
        }
        // The count reads as answered/total, for example 3 and 10 give "3/10". A null accuracy
        // blanks the label instead of showing the prefix.
        KnowPoint point = knowPoints.get(position);
        ((TextView) convertView.findViewById(R.id.know_point_title)).setText(point.getTitle());
        ((TextView) convertView.findViewById(R.id.know_point_num)).setText(point.getAnswerNum() + "/" + point.getKnowPointQuestionNum());
        ((TextView) convertView.findViewById(R.id.know_point_accuracy)).setText(point.getAccuracy() == null ? "" : "正确率" + point.getAccuracy());
        convertView.findViewById(R.id.know_point_line).setVisibility(isLast ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
