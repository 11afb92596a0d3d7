/*
 * Adapts a list of KnowPoint entries into rows of a plain list, with one com_child_child_item row
 * per entry. getView reuses a recycled row when it gets one, finds its KnowPointHolder through the
 * view tag, and hands the entry to the holder's bind. bind also reads the adapter's analysis and
 * moduleType fields, so these stay fixed for the adapter's life and shape every row the same way.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.ShuatiAnalysisData;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * 知识点适配
 */

public class BaseActivity extends BaseAdapter {

    private ArrayList<KnowPoint> points;
    private Context context;
    private boolean showAnalysis;
    /**
     * This is only checked for null in bind. A non-null value, together with a point that has
     * questions, switches a row to the statistics layout.
     */
    private ShuatiAnalysisData analysis = null;
    /**
     * When this is 1, bind sets the row icon to moudle_point. Any other value leaves the icon the
     * layout gives it.
     */
    private int moduleType;

    public BaseActivity(Context context, ArrayList<KnowPoint> points, boolean showAnalysis,
                        ShuatiAnalysisData analysis, int moduleType) {
        this.context = context;
        this.points = points;
        this.showAnalysis = showAnalysis;
        this.analysis = analysis;
        this.moduleType = moduleType;

    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int i) {
        return points.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The holder is not static, so bind can read analysis and moduleType from the enclosing
     * adapter. One holder is created per inflated row and found again through the row's tag.
     */
    class KnowPointHolder {
        private TextView titleView, correctnessView, finishedView, allView;
        private ImageView iconView;
        private View lineView, lineBottom;
        private LinearLayout accuracyLayout, titleLayout;

        public KnowPointHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.childChildTV);
            accuracyLayout = (LinearLayout) itemView.findViewById(R.id.id_ll_one);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.title_name_ll);
            correctnessView = (TextView) itemView.findViewById(R.id.correctness_rate_tv);
            iconView = (ImageView) itemView.findViewById(R.id.parenticon_iv);
            finishedView = (TextView) itemView.findViewById(R.id.finsh_tv);
            allView = (TextView) itemView.findViewById(R.id.all_tv);
            lineView = itemView.findViewById(R.id.line_v);
            lineBottom = itemView.findViewById(R.id.line_b);
        }

        public void bind(KnowPoint point, boolean showAnalysis) {

            titleView.setText(point.getTitle());

            // Statistics show only when there is analysis data and a non-zero question count. A
            // point with no questions uses the compact layout even when analysis exists.
            if (analysis != null && point.getKnowPointQuestionNum() != 0) {
                accuracyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(accuracyLayout, View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                // The height and topMargin are in pixels. This branch shortens the line to 50 and
                // moves the title to 30 so the accuracy block fits. The else branch sets 84 and 64
                // instead, because a recycled row keeps whatever values the previous item left.
                lp.height = 50;
                lineView.setLayoutParams(lp);
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                titleParams.topMargin = 30;
                titleLayout.setLayoutParams(titleParams);
                // The finished count is capped at the total. With 12 answers and 10 questions,
                // both fields show 10; with 7 answers of 10, the fields show 7 and 10.
                if (point.getAnswerNum() > point.getKnowPointQuestionNum()) {
                    finishedView.setText(String.valueOf(point.getKnowPointQuestionNum()));
                    allView.setText(String.valueOf(point.getKnowPointQuestionNum()));
                } else {
                    finishedView.setText(String.valueOf(point.getAnswerNum()));
                    allView.setText(String.valueOf(point.getKnowPointQuestionNum()));
                }
                // Accuracy is printed as stored with a percent sign added, so a stored 85 reads
                // 85%.
                String accuracyText = point.getAccuracy() + "%";
                correctnessView.setText(accuracyText);
            } else {
                accuracyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(accuracyLayout, View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                lp.height = 84;
                lineView.setLayoutParams(lp);
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                titleParams.topMargin = 64;
                titleLayout.setLayoutParams(titleParams);
                // The counters are reset to 0 so a recycled row never shows the figures of the
                // point it showed before.
                finishedView.setText("0");
                allView.setText("0");
                correctnessView.setText("0");
            }
            if (moduleType == 1)
                iconView.setImageResource(R.mipmap.moudle_point);
            // This hides the bottom divider in analysis mode. The flag comes from the adapter, so
            // it is the same for every row.
            if (showAnalysis) {
                lineBottom.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lineBottom, View.GONE);
            }
        }

    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        KnowPointHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.com_child_child_item, null);
            holder = new KnowPointHolder(view);
            view.setTag(holder);
        } else {
            holder = (KnowPointHolder) view.getTag();
        }
        holder.bind(points.get(i), showAnalysis);

        return view;
    }
}
