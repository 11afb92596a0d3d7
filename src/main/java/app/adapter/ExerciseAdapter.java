/*
 * Shows one row per exercise module with an icon, the module name and its description. getView
 * maps the module name to a number in one switch and that number to an icon resource in a second.
 * Rows are recycled through a holder kept in each view's tag. Data arrives through setData, and
 * until then the list counts as empty.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.DoExercise;

import java.util.List;

/**
 * Exercise module rows. The list is held by reference and replaced through setData.
 */
public class ExerciseAdapter extends BaseAdapter {
    private Context context;
    private List<DoExercise> exercises;

    public void setData(List<DoExercise> exercises) {
        this.exercises = exercises;
        // Makes the list view call getCount and getView again for the new list.
        notifyDataSetChanged();
    }

    public ExerciseAdapter(Context con) {
        this.context = con;
    }

    @Override
    public int getCount() {
        // Returns zero while no list has been set, so rows are only requested once setData has
        // run.
        return exercises != null ? exercises.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoExerciseViewHolder holder;
        View view = null;
        if (null == convertView) {
            holder = new DoExerciseViewHolder();
            // Inflating with the parent and false gives the row layout params from the list
            // without attaching it here.
            view = LayoutInflater.from(context).inflate(R.layout.doecercise_adapter_item, parent, false);
            holder.iconView = (ImageView) view.findViewById(R.id.icon_iv);
            holder.modelView = (TextView) view.findViewById(R.id.model_tv);
            holder.descriptionView = (TextView) view.findViewById(R.id.descriptions_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DoExerciseViewHolder) view.getTag();
        }
        DoExercise exercise = exercises.get(position);

        // -1 stays for a module name that matches no case; the second switch has no case for it,
        // so no icon is set and the row keeps its current background.
        int drawable = -1;
        // A switch on a String throws NullPointerException when getModule returns null.
        switch (exercise.getModule()) {
            case "每日一练":
                drawable = 4;
                break;
            case "模拟测试":
                drawable = 3;
                break;
            case "考点练习":
                drawable = 0;
                break;
            case "智能刷题":
                drawable = 1;
                break;
            case "考前押题":
                drawable = 5;
                break;
            case "历年真题":
                drawable = 2;
                break;
            case "错题回顾":
                drawable = 7;
                break;
            case "收藏试题":
                drawable = 8;
                break;
            case "猜你会错":
                drawable = 6;
                break;
            case "笔记试题":
                drawable = 9;
                break;
        }

        // Each number selects one icon; for example, the name 错题回顾 maps to 7, which selects
        // icon_person_wrong.
        switch (drawable) {
            case 0:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_speak);
                break;
            case 1:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_brush);
                break;
            case 2:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_sat);
                break;
            case 3:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_test);
                break;
            case 4:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_monthly_exam);
                break;
            case 5:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_custody);
                break;
            case 6:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_mistakes);
                break;
            case 7:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_wrong);
                break;
            case 8:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_collect);
                break;
            case 9:
                holder.iconView.setBackgroundResource(R.mipmap.icon_person_note);
                break;
        }
        // The title is the raw module name, the same string used to choose the icon.
        holder.modelView.setText(exercise.getModule());

        holder.descriptionView.setText(exercise.getDescriptions());

        return view;
    }

    /**
     * Holds the three views found once per inflated row, so a recycled row can be rebound without
     * looking them up again.
     */
    class DoExerciseViewHolder {
        private ImageView iconView;
        private TextView modelView;
        private TextView descriptionView;
    }
}
