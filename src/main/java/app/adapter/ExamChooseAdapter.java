/*
 * Backs an AdapterView that lists either exam names or numbered answer-card cells, chosen by the
 * viewType given to the constructor. getCount and getItem read from examData when it is set and
 * from cards otherwise. getView branches on viewType: 1 renders exam short titles and colours the
 * selected one, while 2 and 3 render card titles with backgrounds picked from each card's state
 * string. setSelectedPosition moves the highlight and invalidates the data set so visible rows are
 * redrawn.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.bean.SelectCourseGridData;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class ExamChooseAdapter extends BaseAdapter {

    /**
     * Answer-card entries, read by getCount and getItem when examData is null and by getView for
     * view types 2 and 3.
     */
    private List<SelectCourseGridData> cards;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Row highlighted in view type 1; it starts at the first row.
     */
    private int selectedPosition = 0;
    /**
     * 1 selects exam-title rows, 2 and 3 select answer-card rows with different state palettes; no
     * other value is handled in getView.
     */
    private int viewType = 1;
    /**
     * When non-null it takes priority over cards for both getCount and getItem.
     */
    private ExamByCategory examData;

    public ExamChooseAdapter(int viewType, Context context, List<SelectCourseGridData> cards) {
        this.cards = cards;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.viewType = viewType;
    }

    /**
     * Used for view type 1, whose rows read their titles from examData rather than from cards.
     */
    public ExamChooseAdapter(int viewType, Context context, List<SelectCourseGridData> cards, ExamByCategory examData) {
        this.cards = cards;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.viewType = viewType;
        this.examData = examData;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Invalidates the data set so every visible row is rebuilt with the new highlight colour.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        if (examData == null) {
            return cards != null ? cards.size() : 0;
        } else {
            return examData.getExamList().size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (examData == null) {
            // With no cards list, the position itself is returned, boxed, in place of an item.
            return cards != null ? cards.get(position) : position;
        } else {
            return examData.getExamList().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChooseViewHolder holder;
        // The holder is built once per inflated view and stored as its tag, so recycled views skip
        // findViewById.
        if (view == null) {
            holder = new ChooseViewHolder();
            // Inflated with a null parent, so the layout params on the item XML's root are not
            // applied.
            view = inflater.inflate(R.layout.adapter_select_course_choose_fragment, null);
            holder.numText = (TextView) view.findViewById(R.id.id_num);
            holder.toolsLayout = (RelativeLayout) view.findViewById(R.id.id_rl_tools);
            holder.contentText = (TextView) view.findViewById(R.id.id_context);
            view.setTag(holder);
        } else {
            holder = (ChooseViewHolder) view.getTag();
        }
        if (viewType == 1) {
            holder.toolsLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.toolsLayout, View.VISIBLE);
            holder.numText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.numText, View.GONE);
            holder.contentText.setText(examData.getExamList().get(position).getShorttitle());
            // Only the row equal to selectedPosition gets the theme colour; every other row is
            // reset to the default text colour, which also clears a highlight on a recycled view.
            if (selectedPosition == position) {
                holder.contentText.setTextColor(context.getResources().getColor(R.color.theme_home_bar_text));
            } else {
                holder.contentText.setTextColor(context.getResources().getColor(R.color.g333333));
            }
        } else if (viewType == 2) {
            holder.toolsLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.toolsLayout, View.GONE);
            holder.numText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.numText, View.VISIBLE);
            holder.numText.setText(cards.get(position).getTitle());
            // State "2" or an empty string gets the plain outlined cell with dark text; any other
            // state gets the filled answer-card style with white text.
            if (cards.get(position).getCardState().equals("2") || cards.get(position).getCardState().equals("")) {
                holder.numText.setBackgroundResource(R.drawable.shape_adapter_choose_radio);
                holder.numText.setTextColor(context.getResources().getColor(R.color.g333333));
            } else {
                holder.numText.setBackgroundResource(R.drawable.shape_adapter_answer_card);
                holder.numText.setTextColor(context.getResources().getColor(R.color.gffffff));
            }
        } else if (viewType == 3) {
            holder.toolsLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.toolsLayout, View.GONE);
            holder.numText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.numText, View.VISIBLE);
            holder.numText.setText(cards.get(position).getTitle());
            // Four states map to distinct styles: "3" and "4" to two filled variants with white
            // text, "2" or empty to the plain cell, and "1" to a third variant with its own text
            // colour.
            if (cards.get(position).getCardState().equals("3")) {
                holder.numText.setBackgroundResource(R.drawable.shape_adapter_choose_card_one);
                holder.numText.setTextColor(context.getResources().getColor(R.color.gffffff));
            } else if (cards.get(position).getCardState().equals("4")) {
                holder.numText.setBackgroundResource(R.drawable.shape_adapter_choose_card_two);
                holder.numText.setTextColor(context.getResources().getColor(R.color.gffffff));
            } else if (cards.get(position).getCardState().equals("2") || cards.get(position).getCardState().equals("")) {
                holder.numText.setBackgroundResource(R.drawable.shape_adapter_choose_radio);
                holder.numText.setTextColor(context.getResources().getColor(R.color.g333333));
            } else if (cards.get(position).getCardState().equals("1")) {
                holder.numText.setBackgroundResource(R.drawable.shape_adapter_choose_card_three);
                holder.numText.setTextColor(context.getResources().getColor(R.color.ge93434));
            }
        }
        return view;
    }

    class ChooseViewHolder {
        TextView numText;
        RelativeLayout toolsLayout;
        TextView contentText;
    }


}
