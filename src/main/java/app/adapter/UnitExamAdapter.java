/*
 * Lists exams for chapter practice and mock exams in layouts chosen by the mode given to the
 * constructor. Mode 0 reads the entries of a MonthData set through setMonthData. It shows each
 * exam's title, a status or score, and a start-to-end window built from the parsed times. Any
 * other mode reads the SimulationPastExam list set through setData. It shows the current course
 * title, the exam title and an optional score. Mode 2 puts the unit title or question count in the
 * time field, and the remaining modes show a question total.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MonthData;
import com.prisavan.bean.SimulationPastExam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 章节练习-模拟考试
 */
public class UnitExamAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    List<SimulationPastExam> pastExams;
    /**
     * Fixed at construction. 0 selects the MonthData layout, 2 the unit-title layout, and any
     * other value the question-total layout.
     */
    private int mode = -1;
    private MonthData monthData;
    /**
     * Shown only in mode 2, in place of the question count when it is non-empty.
     */
    private String unitTitle = "";

    /**
     * 构造函数
     */
    public UnitExamAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     */
    public void setData(List<SimulationPastExam> pastExams, String unitTitle) {
        this.pastExams = pastExams;
        this.unitTitle = unitTitle;
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     */
    public void setMonthData(MonthData monthData) {
        this.monthData = monthData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // In mode 0 the past-exam list is ignored. A missing MonthData or a missing inner list
        // counts as no rows.
        if (mode == 0) {
            if (monthData == null) {
                return 0;
            } else {
                return monthData.getList() != null ? monthData.getList().size() : 0;
            }
        }
        return pastExams != null ? pastExams.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mode == 0)
            return monthData.getList().get(position);
        return pastExams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnitExamViewHolder holder;
        if (convertView == null) {
            holder = new UnitExamViewHolder();
            convertView = inflater.inflate(R.layout.item_select_unitnew, null);
            holder.courseNameTv = convertView.findViewById(R.id.select_unit_coursename);
            holder.unitNameTv = convertView.findViewById(R.id.select_unit_name);
            holder.answerTv = convertView.findViewById(R.id.select_unit_answer);
            holder.numsTv = convertView.findViewById(R.id.select_unit_nums);
            holder.timeTv = convertView.findViewById(R.id.unit_time);
            holder.toastTv = convertView.findViewById(R.id.unit_toast);
            holder.firstDivider = convertView.findViewById(R.id.view1);
            holder.secondDivider = convertView.findViewById(R.id.view2);
            convertView.setTag(holder);
        } else {
            holder = (UnitExamViewHolder) convertView.getTag();
        }
        if (mode == 0) {
            holder.unitNameTv.setText(monthData.getList().get(position).getTitle());
            // Set to 15 sp only in mode 0. In other modes the layout's size applies.
            holder.unitNameTv.setTextSize(15);
            // States 2 and 3 color the result blue, and any other state uses the description
            // color.
            if (monthData.getList().get(position).getState() == 2 || monthData.getList().get(position).getState() == 3) {
                holder.answerTv.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                holder.answerTv.setTextColor(context.getResources().getColor(R.color.jdpay_txt_use_desc));

            }
            // Only state 3 shows a score; for example, an accuracy of 85 is shown as 85分. Other
            // states show the state name from the data.
            if (monthData.getList().get(position).getState() == 3) {
                holder.answerTv.setText(monthData.getList().get(position).getAccuracy() + "分");
            } else {
                holder.answerTv.setText(monthData.getList().get(position).getStatename());

            }
            // The yyyy-MM-dd pattern reads only the date at the start of each time.
            // DateFormat.parse ignores any text after it, so a value with a trailing time still
            // parses.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null, dateend = null;
            int startDay = 0, endDay = 0, endMonth = 0, startMonth = 0;
            try {
                // If parsing fails, date stays null, the stack trace is the only trace of the
                // failure and setTime below is skipped.
                date = sdf.parse(monthData.getList().get(position).getStarttime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar instance = Calendar.getInstance();
            if (date != null) {
                instance.setTime(date);
            }
            // Calendar months count from 0, hence the +1 on the next line. If parsing failed, the
            // calendar still holds the current moment, but the fallback text below is then chosen
            // instead of these values.
            startDay = instance.get(Calendar.DAY_OF_MONTH);
            startMonth = instance.get(Calendar.MONTH) + 1;
            try {
                dateend = sdf.parse(monthData.getList().get(position).getEndtime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar instancess = Calendar.getInstance();
            if (dateend != null) {
                instancess.setTime(dateend);
            }
            endDay = instancess.get(Calendar.DAY_OF_MONTH);
            endMonth = instancess.get(Calendar.MONTH) + 1;
            holder.courseNameTv.setVisibility(View.GONE);
            holder.toastTv.setVisibility(View.VISIBLE);
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.numsTv.setVisibility(View.GONE);
            // 月日之后接上起止时间中日期之后的时刻部分
            if (date == null || dateend == null) {
                // An unparsable time has no month, day or time part to cut out, so it is shown as sent.
                holder.timeTv.setText(monthData.getList().get(position).getStarttime() + "至" + monthData.getList().get(position).getEndtime());
            } else {
                // For a time shaped yyyy-MM-dd HH:mm, substring(11) drops the date and the
                // separator and keeps HH:mm, which follows the month and day taken from the
                // calendar. Each time string needs at least 11 characters, or substring throws.
                holder.timeTv.setText(startMonth + "月" + startDay + "日" + monthData.getList().get(position).getStarttime().substring(11, monthData.getList().get(position).getStarttime().length()) + "至" +
                        endMonth + "月" + endDay + "日" + monthData.getList().get(position).getEndtime().substring(11, monthData.getList().get(position).getEndtime().length()));
            }
        } else {
            // The course title comes from the app-wide current course, so every row shows the same
            // name, and that course must be set.
            holder.courseNameTv.setText(App.getAppInstance().currentCourse.getTitle());
            holder.unitNameTv.setText(pastExams.get(position).getTitle().trim());
            // An empty or null accuracy hides the score and its divider. Otherwise both are made
            // visible again, so a recycled row does not stay hidden.
            if (TextUtils.isEmpty(pastExams.get(position).getAccuracy())) {
                holder.firstDivider.setVisibility(View.GONE);
                holder.answerTv.setVisibility(View.GONE);
            } else {
                holder.firstDivider.setVisibility(View.VISIBLE);
                holder.answerTv.setVisibility(View.VISIBLE);
                holder.answerTv.setText(pastExams.get(position).getAccuracy() + "分");
            }
            if (mode == 2) {
                if (unitTitle != null && !unitTitle.isEmpty()) {
                    holder.timeTv.setText(unitTitle);
                } else {
                    // Concatenating with an empty string turns the count into text for setText.
                    holder.timeTv.setText(pastExams.get(position).getUnitQuestionNum() + "");
                }
                holder.timeTv.setVisibility(View.VISIBLE);
                holder.numsTv.setVisibility(View.GONE);
                holder.toastTv.setVisibility(View.VISIBLE);
            } else {
                // Every mode other than 0 and 2 ends here; for example, a count of 20 reads
                // 本卷共20题.
                String text = "本卷共" + pastExams.get(position).getUnitQuestionNum() + "题";
                holder.numsTv.setText(text);
                holder.numsTv.setVisibility(View.VISIBLE);
                holder.toastTv.setVisibility(View.GONE);
                holder.timeTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class UnitExamViewHolder {
        private TextView courseNameTv;
        private TextView unitNameTv;
        private TextView answerTv;
        private TextView numsTv;
        private TextView timeTv;
        private TextView toastTv;
        private View firstDivider;
        private View secondDivider;
    }
}
