/*
 * Lists the user's test history, each row with a title, a time, a redo or practice button and, for
 * finished tests, a report button. getView binds each TestBean and attaches a RedoClickListener
 * and a ReportClickListener carrying the row's index. Those call onRedoClick and onReportClick,
 * which pass the index on to the OnItemActionListener set by the caller.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.TestBean;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.Serializable;
import java.util.List;

public class TestHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<TestBean> testList;
    /**
     * Optional; while null, button taps do nothing.
     */
    private OnItemActionListener listener;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public TestHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setTests(List<TestBean> testList) {
        // Stores the caller's list itself rather than a copy.
        this.testList = testList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return testList != null ? testList.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return getTest(index);
    }

    /**
     * The index is the row position; listeners receive the same value and can look the test up
     * here.
     */
    public TestBean getTest(int index) {
        return testList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Description:获取view
     */
    @Override
    public View getView(final int index, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_test_history_list_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        TestBean bean = getTest(index);
        // An empty title or time leaves the view's current text.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.nameView.setText(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getAddTime())) {
            holder.timeView.setText(bean.getAddTime());
        }
        // Fresh listeners on each bind keep a recycled row from reporting a stale index.
        holder.redoButton.setOnClickListener(new RedoClickListener(this, index));
        holder.reportButton.setOnClickListener(new ReportClickListener(this, index));
        // State "1" marks a finished test: the button reads "重做" and the report is offered; any
        // other state shows "练习" and hides the report.
        if (bean.getState().equals("1")) {
            holder.redoButton.setText("重做");
            holder.reportButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.reportButton, View.VISIBLE);
        } else {
            holder.redoButton.setText("练习");
            holder.reportButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.reportButton, View.GONE);
        }
        return view;
    }

    /**
     * 模考重做
     **/
    final void onRedoClick(int index, View view) {
        if (listener != null)listener.onRedo(index);
    }

    /**
     * 模考报告
     **/
    final void onReportClick(int index, View view) {
        if (listener != null)listener.onReport(index);
    }

    class ViewHolder implements Serializable {
        private TextView nameView;
        private TextView timeView;
        private TextView redoButton;
        private TextView reportButton;

        public ViewHolder(View view) {
            nameView = view.findViewById(R.id.name);
            timeView = view.findViewById(cn.udesk.R.id.time);
            redoButton = view.findViewById(R.id.redo_btn);
            reportButton = view.findViewById(R.id.report_btn);
        }
    }

    /**
     * Implemented by the screen hosting the list; both callbacks get the row position, which
     * getTest resolves to the test.
     */
    public interface OnItemActionListener {
        void onRedo(int position);

        void onReport(int position);
    }
}
