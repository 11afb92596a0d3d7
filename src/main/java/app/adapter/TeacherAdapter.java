/*
 * Lists teachers with an avatar, name, main subject, detail text, a score and five star check
 * boxes. setTeachers swaps in a new list and redraws. getView reuses rows through
 * TeacherViewHolder, fills the text from the teacher at that position, and works out how many
 * stars to check from the teacher's avgXing score. A score of "0" is rewritten to "5" on the
 * teacher object itself before it is shown.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CommodityData;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;

import util.DateUtil;

import java.util.List;

public class TeacherAdapter extends BaseAdapter {
    private List<CommodityData.TeacherBean> teachers;
    private LayoutInflater inflater;
    /**
     * Number of stars to check for the row being drawn. getView sets it from avgXing and then
     * reads it in the star switch.
     */
    private int checkedStars = 0;

    public TeacherAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setTeachers(List<CommodityData.TeacherBean> teachers) {
        this.teachers = teachers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return teachers == null ? 0 : teachers.size();
    }

    @Override
    public Object getItem(int i) {
        // Throws NullPointerException while no list has been set.
        return teachers.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TeacherViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TeacherViewHolder();
            convertView = inflater.inflate(R.layout.adapter_introduction_teachers, null);
            viewHolder.avatar = (CircleNetworkImage) convertView.findViewById(R.id.id_image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.id_tv_name);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.id_content);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.id_teacher_message);
            viewHolder.checkNumView = (TextView) convertView.findViewById(R.id.id_check_num);
            viewHolder.star1 = (CheckBox) convertView.findViewById(R.id.id_check_one);
            viewHolder.star2 = (CheckBox) convertView.findViewById(R.id.id_check_two);
            viewHolder.star3 = (CheckBox) convertView.findViewById(R.id.id_check_three);
            viewHolder.star4 = (CheckBox) convertView.findViewById(R.id.id_check_four);
            viewHolder.star5 = (CheckBox) convertView.findViewById(R.id.id_check_five);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeacherViewHolder) convertView.getTag();
        }

        // For a null entry, this whole block is skipped, but the star boxes below are still reset.
        if (teachers != null && teachers.get(i) != null) {
            CommodityData.TeacherBean teacher = teachers.get(i);

            viewHolder.avatar.setErrorImageResId(R.mipmap.default_icon);
            viewHolder.avatar.setImageUrl(teacher.getTeacherIcon(), App.imageLoader);
            viewHolder.nameView.setText(teacher.getTeacherName());
            viewHolder.contentView.setText(teacher.getMainspeak());

            // An empty or null main subject hides its view. The else branch shows it again because
            // the row may be recycled from a teacher that had none.
            if (TextUtils.isEmpty(teacher.getMainspeak())) {
                viewHolder.contentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.contentView, View.GONE);
            } else {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.contentView, View.VISIBLE);
            }

            viewHolder.messageView.setText(teacher.getTeacherDetail());

            // A "0" score is written back into the teacher object as "5", so the row shows five
            // stars and the object keeps "5" afterwards.
            if ("0".equals(teacher.getAvgXing())) {
                teacher.setAvgXing("5");
            }

            // avgXing must be a numeric string. A fractional value such as "4.5" checks stars
            // for its whole part, and both parses throw NumberFormatException on
            // non-numeric text.
            viewHolder.checkNumView.setText(String.format("%s分",
                    DateUtil.formatScore(Double.valueOf(teacher.getAvgXing()))));
            checkedStars = Double.valueOf(teacher.getAvgXing()).intValue();
        }

        // All five boxes are cleared first, so a recycled row keeps no stars from the teacher it
        // showed before.
        viewHolder.star1.setChecked(false);
        viewHolder.star2.setChecked(false);
        viewHolder.star3.setChecked(false);
        viewHolder.star4.setChecked(false);
        viewHolder.star5.setChecked(false);
        // 按评分依次勾选星级（贯穿执行）
        switch (checkedStars) {
            case 5:
                viewHolder.star5.setChecked(true);
            case 4:
                viewHolder.star4.setChecked(true);
            case 3:
                viewHolder.star3.setChecked(true);
            case 2:
                viewHolder.star2.setChecked(true);
            case 1:
                viewHolder.star1.setChecked(true);
                break;

            default:
                viewHolder.star1.setChecked(false);
                viewHolder.star2.setChecked(false);
                viewHolder.star3.setChecked(false);
                viewHolder.star4.setChecked(false);
                viewHolder.star5.setChecked(false);
                break;
        }

        return convertView;
    }


    /**
     * Plain field holder stored in the row's tag. Its fields are filled once, when the row is
     * inflated.
     */
    class TeacherViewHolder {

        CircleNetworkImage avatar;
        TextView nameView;
        TextView contentView;
        TextView messageView;
        TextView checkNumView;
        CheckBox star1;
        CheckBox star2;
        CheckBox star3;
        CheckBox star4;
        CheckBox star5;

    }

}
