/*
 * Binds HighFrequencyListContentData entries into one shared row layout for a list widget, with a
 * mode fixed at construction deciding which views get filled. getCount and getView both read the
 * list the caller passed in, so the caller keeps owning it and later changes show once the widget
 * asks for rows again. getView recycles rows through a holder kept in the row's tag, then fills
 * title and number from the entry at the position. Mode 1 also sets the progress bar, while modes
 * 2 and 3 hide it and set the lock background.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HighFrequencyListContentData;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class HighFrequencyListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. A null list makes getCount return 0, so the widget then never
     * calls getView.
     */
    private List<HighFrequencyListContentData> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only modes 1, 2 and 3 bind data. Any other mode returns the row as inflated or as recycled,
     * with no new text.
     */
    private int mode = 0;

    public HighFrequencyListAdapter(int mode, List<HighFrequencyListContentData> data, Context context) {
        this.data = data;
        this.context = context;
        this.mode = mode;
        // Taken once from the constructor's context and reused for every inflated row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        // The looked-up views are cached in the tag, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            holder = new ContentViewHolder();
            // With a null root, the layout's own root width and height attributes are dropped and
            // the list supplies default layout params.
            convertView = inflater.inflate(R.layout.adapter_question_bank_content, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.id_tv_title);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.id_progress);
            holder.numberView = (TextView) convertView.findViewById(R.id.id_tv_number);
            holder.lockView = (ImageView) convertView.findViewById(R.id.id_img_lock);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }
        // mode never changes after construction, so a recycled row was always bound in the same
        // mode and keeps the same progress-bar visibility.
        if (mode == 1) {
            HighFrequencyListContentData d = data.get(position);
            holder.titleView.setText(d.getTitle());
            // getPro() is used directly against the bar's max, which is never set here.
            holder.progressBar.setProgress(d.getPro());
            holder.numberView.setText(d.getNumber());
        } else if (mode == 2) {
            holder.progressBar.setVisibility(View.GONE);
            // Mirrors the visibility change to the GrowingIO tracking SDK.
            VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);

            holder.titleView.setText(data.get(position).getTitle());
            holder.numberView.setText(data.get(position).getNumber());
            // Modes 2 and 3 bind rows the same way: no progress bar, and a fixed lock image set as
            // the background.
            holder.lockView.setBackgroundResource(R.mipmap.more_examin);
        } else if (mode == 3) {
            holder.progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);

            holder.titleView.setText(data.get(position).getTitle());
            holder.numberView.setText(data.get(position).getNumber());
            holder.lockView.setBackgroundResource(R.mipmap.more_examin);
        }
        return convertView;
    }

    class ContentViewHolder {

        TextView titleView;
        ProgressBar progressBar;
        TextView numberView;
        ImageView lockView;
    }
}
