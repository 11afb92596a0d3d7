/*
 * Displays question-bank study records as list rows: module name, indented title, last-modified
 * time, time spent and an answered/total count. setData replaces the records and a mode string and
 * redraws. In getView the mode decides whether a row shows an accuracy arc with a percentage or an
 * icon instead. Rows are recycled through a view holder stored in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.QuestionBankStudyHistoryData;
import com.prisavan.tools.arcView.PercentView;
import com.prisavan.view.MarqueeTextView;

import java.util.List;

/**
 * @title 描述:题库学习记录适配器
 */

public class StudyHistoryAdapter extends BaseAdapter {

    private List<QuestionBankStudyHistoryData.RecordListBean> records;//记录数据
    private Context context;
    private LayoutInflater inflater;
    /**
     * Must be non-null before any row is drawn, since getView calls equals on it; setData sets it
     * together with the records.
     */
    private String mode;

    public StudyHistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<QuestionBankStudyHistoryData.RecordListBean> records, String mode) {
        this.records = records;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not reached before setData.
        return this.records == null ? 0 : this.records.size();
    }

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    public QuestionBankStudyHistoryData.RecordListBean getRecord(int i) {
        // Indexes the list without a null check; getItem delegates here.
        return this.records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        StudyHistoryViewHolder holder;
        if (convertView == null) {
            holder = new StudyHistoryViewHolder();
            convertView = inflater.inflate(R.layout.adapter_question_bank_study_history, null);
            holder.moduleTitle = convertView.findViewById(R.id.id_module_title);
            holder.modifyTimeText = convertView.findViewById(R.id.id_tv_rl);
            holder.wasteTimeText = convertView.findViewById(R.id.id_time);
            holder.numberText = convertView.findViewById(R.id.id_tv_number);
            holder.accuracyText = convertView.findViewById(R.id.id_tv_acc);
            holder.titleText = convertView.findViewById(R.id.id_title);
            holder.iconImage = convertView.findViewById(R.id.id_image_et);
            holder.layout = convertView.findViewById(R.id.id_rl);
            holder.arcView = convertView.findViewById(R.id.id_arc);
            convertView.setTag(holder);
        } else {
            holder = (StudyHistoryViewHolder) convertView.getTag();
        }

        holder.moduleTitle.setText(this.records.get(i).getModuleName());
        // Ten tab characters are placed before the title to indent it inside the marquee view.
        String title = "\t\t\t\t\t\t\t\t\t\t" + this.records.get(i).getTitle();
        holder.titleText.setText(title);
        holder.modifyTimeText.setText(this.records.get(i).getModifyTime());
        holder.wasteTimeText.setText(this.records.get(i).getWasteTime());
        // Shown as answered over total, e.g. 12 and 50 give "12/50".
        String number = this.records.get(i).getAnswerNum() + "/" + this.records.get(i).getTotalNum();
        holder.numberText.setText(number);
        // Mode "1" shows the accuracy arc and hides the icon. Any other mode does the reverse. An
        // empty accuracy clears the recycled arc and text.
        if (mode.equals("1")) {
            holder.iconImage.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            if (this.records.get(i).getAccuracy()!=null && !this.records.get(i).getAccuracy().isEmpty()){
                //去掉末尾一个字符后解析正确率
                int s = (int) Float.parseFloat(this.records.get(i).getAccuracy().substring(0, this.records.get(i).getAccuracy().length() - 1));
                // setData(context) is called before setPercent on every bind, in both branches.
                holder.arcView.setData(context);
                holder.arcView.setPercent(s, 20);
                String acc = s + "%";
                holder.accuracyText.setText(acc);
            } else {
                holder.arcView.setData(context);
                holder.arcView.setPercent(0, 20);
                holder.accuracyText.setText("");
            }
        } else {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    class StudyHistoryViewHolder {
        TextView moduleTitle;//模块名称
        TextView modifyTimeText;//最近学习时间
        TextView wasteTimeText;
        TextView numberText;
        TextView accuracyText;
        MarqueeTextView titleText;
        ImageView iconImage;
        RelativeLayout layout;
        PercentView arcView;
    }
}
