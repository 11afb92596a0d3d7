/*
 * Lists practice chapters and, under each title, the user's answered count and accuracy, taken
 * from a separate analysis object matched by id. The chapter list and the analysis arrive
 * separately: setData only stores the list, while setAnalysisData stores the analysis and redraws,
 * so the rows appear once the analysis is set or the list is otherwise refreshed. Clicking a row
 * reports its position to the listener.
 */
package adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.QuesBankSpecialPractice;
import com.prisavan.bean.ShuatiAnalysisData;

import java.util.List;

/**
 * 专项练习列表，每章显示用户的做题数和正确率
 */
public class SpecialPracticeAdapter extends BaseAdapter {
    private List<QuesBankSpecialPractice> practices;
    private ShuatiAnalysisData analysisData;
    private SpecialPracticeClickListener listener;

    public void setData(List<QuesBankSpecialPractice> practices) {
        this.practices = practices;
    }

    public void setAnalysisData(ShuatiAnalysisData analysisData) {
        this.analysisData = analysisData;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SpecialPracticeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return practices == null ? 0 : practices.size();
    }

    @Override
    public Object getItem(int position) {
        return practices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special_practice, parent, false);
        }
        QuesBankSpecialPractice practice = practices.get(position);
        ((TextView) convertView.findViewById(R.id.special_practice_title)).setText(practice.getTitle());
        TextView analysisText = convertView.findViewById(R.id.special_practice_analysis);
        // Cleared first so a recycled row does not keep the previous chapter's figures when no
        // entry matches.
        analysisText.setText("");
        if (analysisData != null && analysisData.getList() != null) {
            for (ShuatiAnalysisData.ListBean bean : analysisData.getList()) {
                // An entry matches when its template id equals the chapter's unit id; the loop
                // does not stop, so if several match, the last one is shown.
                if (TextUtils.equals(bean.getTemplateId(), practice.getUnitid())) {
                    analysisText.setText("已做" + bean.getAnswerNum() + "题  正确率" + bean.getAccuracy());
                }
            }
        }
        // A new handler is set on every bind, so the captured position always matches the row
        // currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    public interface SpecialPracticeClickListener {
        void onItemClick(View v, int position);
    }
}
