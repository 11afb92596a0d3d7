/*
 * Lists note topics with a title and a count in a BaseAdapter, caching each row's two text views
 * in a NotesViewHolder tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.MyNotesData;

import java.util.List;

public class NotesAdapter extends BaseAdapter {

    /**
     * Null until setNotes runs; getCount treats null as empty, and setNotes keeps the caller's
     * list rather than a copy.
     */
    private List<MyNotesData.NotesListBean> notes;
    private LayoutInflater inflater;
    private Context context;

    public NotesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setNotes(List<MyNotesData.NotesListBean> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notes == null ? 0 : notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotesViewHolder holder = null;
        if (convertView == null){
            holder = new NotesViewHolder();
            // Inflated with a null parent, so the row layout's own layout_ attributes are not
            // applied and the list gives the row default params.
            convertView = inflater.inflate(R.layout.adapter_my_notes, null);
            holder.titleTv = (TextView) convertView.findViewById(R.id.topic_title_tv);
            holder.numTv = (TextView) convertView.findViewById(R.id.finsh_num_tv);
            convertView.setTag(holder);
        }else {
            holder = (NotesViewHolder) convertView.getTag();
        }

        holder.titleTv.setText(notes.get(position).getTitle());
        // The count is joined with the 道 suffix, so a count of 5 reads 5道.
        holder.numTv.setText(notes.get(position).getNum() + "道");

        return convertView;
    }

    class NotesViewHolder {
        TextView titleTv;
        TextView numTv;
    }
}
