/*
 * Lists HotPaper entries as a title plus a "people did this" line, hiding that line when the study
 * count is zero or less. Data comes only through setPapers, which also refreshes the list. Before
 * that call the adapter reports zero rows, so it can be attached early.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HotPaper;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class HotPaperAdapter extends BaseAdapter {
    private List<HotPaper> papers;

    public void setPapers(List<HotPaper> papers) {
        this.papers = papers;
        // Redraws the list with the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return papers != null ? papers.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return papers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PaperViewHolder holder = null;
        if (view == null) {
            holder = new PaperViewHolder();
            // Inflated without a parent, so the root's layout parameters from XML are not applied
            // against the list.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hot_examin_item, null, false);
            // Views are looked up only on first inflation; recycled rows reuse the holder from the
            // tag.
            holder.titleView = view.findViewById(R.id.hot_papers_title_tv);
            holder.studyCountView = view.findViewById(R.id.hot_papers_doit_tv);
            view.setTag(holder);
        } else {
            holder = (PaperViewHolder) view.getTag();
        }
        holder.titleView.setText(papers.get(i).getTitle());
        // Example: 0 hides the line; 35 shows "35人做过". Both branches set visibility explicitly so
        // recycled rows cannot carry over the wrong state.
        if (papers.get(i).getStudyPeople() <= 0) {
            holder.studyCountView.setVisibility(View.GONE);
            // Mirrors the visibility change to the GrowingIO SDK.
            VdsAgent.onSetViewVisibility(holder.studyCountView, View.GONE);
        } else {
            holder.studyCountView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.studyCountView, View.VISIBLE);
            holder.studyCountView.setText(String.format("%s人做过", papers.get(i).getStudyPeople()) );
        }
        return view;
    }

    class PaperViewHolder {
        private TextView titleView;
        private TextView studyCountView;
    }
}
