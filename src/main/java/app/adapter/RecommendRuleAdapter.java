/*
 * Shows each ProblemData as a row holding its question and answer texts. It reads the list passed
 * to the constructor by reference.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ProblemData;

import java.util.List;

/**
 * 推荐有礼 常见问题：问题和解答
 */
public class RecommendRuleAdapter extends BaseAdapter {
    private Context context;
    private List<ProblemData> problems;

    public RecommendRuleAdapter(Context context, List<ProblemData> problems) {
        this.context = context;
        this.problems = problems;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The list is not copied, so changes made to it show once the
        // owner notifies the view.
        return problems == null ? 0 : problems.size();
    }

    @Override
    public Object getItem(int position) {
        return problems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip inflation, but since no holder is kept, both findViewById lookups
            // still run on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_rule, parent, false);
        }
        ProblemData problem = problems.get(position);
        ((TextView) convertView.findViewById(R.id.recommend_rule_question)).setText(problem.getQuestion());
        ((TextView) convertView.findViewById(R.id.recommend_rule_answer)).setText(problem.getAnswer());
        return convertView;
    }
}
