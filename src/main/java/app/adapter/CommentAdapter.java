/*
 * Shows a list of teacher reviews, one row per TeacherDetailsData.ListBean, each with the
 * reviewer's icon, name, time, text and a five-star score drawn with checkboxes. Rows are reused
 * through a holder stored in the view tag, so every bind rewrites every field of the row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.TeacherDetailsData;
import com.prisavan.view.CircleNetworkImage;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * May be null, which gives an empty list; the list is held as passed in.
     */
    private List<TeacherDetailsData.ListBean> comments;

    public CommentAdapter(Context context, List<TeacherDetailsData.ListBean> comments) {
        inflater = LayoutInflater.from(context);
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return null == comments ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the row positions.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A new row finds its views once and stores them in its tag; a recycled row reads them
        // back from the tag.
        if (null == convertView) {
            holder = new CommentViewHolder();
            // Inflated without a parent, so layout attributes on the layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.comment_list, null);
            holder.headIcon = (CircleNetworkImage) convertView.findViewById(R.id.head_icon);
            holder.nameTv = (TextView) convertView.findViewById(R.id.id_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.id_time);
            holder.contentTv = (TextView) convertView.findViewById(R.id.id_content);
            holder.starOne = (CheckBox) convertView.findViewById(R.id.id_check_one);
            holder.starTwo = (CheckBox) convertView.findViewById(R.id.id_check_two);
            holder.starThree = (CheckBox) convertView.findViewById(R.id.id_check_three);
            holder.starFour = (CheckBox) convertView.findViewById(R.id.id_check_four);
            holder.starFive = (CheckBox) convertView.findViewById(R.id.id_check_five);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // The default icon shows if the avatar cannot be loaded from the URL.
        holder.headIcon.setErrorImageResId(R.mipmap.default_icon);
        holder.headIcon.setImageUrl(comments.get(position).getIcon(), App.imageLoader);
        holder.nameTv.setText(comments.get(position).getUsernick());
        holder.timeTv.setText(comments.get(position).getAddtime());
        holder.contentTv.setText(comments.get(position).getAdvise());
        // All stars are cleared first because a recycled row still holds the previous review's
        // checks.
        holder.starOne.setChecked(false);
        holder.starTwo.setChecked(false);
        holder.starThree.setChecked(false);
        holder.starFour.setChecked(false);
        holder.starFive.setChecked(false);
        // The cases fall through with no break, so a score of 3 checks stars three, two and one;
        // any value outside 1 to 4, such as 5, checks all five.
        switch (comments.get(position).getXing()) {
            case 4:
                holder.starFour.setChecked(true);
            case 3:
                holder.starThree.setChecked(true);
            case 2:
                holder.starTwo.setChecked(true);
            case 1:
                holder.starOne.setChecked(true);
                break;
            default:
                holder.starOne.setChecked(true);
                holder.starTwo.setChecked(true);
                holder.starThree.setChecked(true);
                holder.starFour.setChecked(true);
                holder.starFive.setChecked(true);
        }
        return convertView;
    }

    /**
     * Caches the nine views of one row so that getView does not look them up again on reuse.
     */
    class CommentViewHolder {
        CircleNetworkImage headIcon;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        CheckBox starOne;
        CheckBox starTwo;
        CheckBox starThree;
        CheckBox starFour;
        CheckBox starFive;
    }
}
