/*
 * Fills the answer-sheet grid with one numbered cell per question of the test paper. Each cell is
 * coloured by whether its question has been answered and, in analysis mode, by the result. getView
 * recycles cells through a ViewHolder tag and writes the number from getItemId. It then picks the
 * text colour and background from the question's struct, engine mode and isRight string. The
 * question list is read on every call, so the grid follows changes once the adapter is notified.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.QuestionNew;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.question.QuestionAct;

/**
 * 答题页题卡目录适配器
 */

public class AnswerCardAdapter extends BaseAdapter {
	private Context context;// 上下文对象
	private TestPaperNew questions;
	private QuestionAct.StudyMode studyMode;

	/**
	 * questions must hold a non-null question list, because getCount and getView read it without
	 * checks.
	 */
	public AnswerCardAdapter(Context context, TestPaperNew questions, QuestionAct.StudyMode studyMode) {
		this.context = context;
		this.questions = questions;
		this.studyMode = studyMode;
	}

	@Override
	public int getCount() {
		return questions.getQuestionList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the question id rather than the question object.
		return questions.getQuestionList().get(position).getQid();
	}

	@Override
	public long getItemId(int position) {
		// Cell numbers are 1-based, so position 0 is shown as "1".
		return position+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_answer_sheet, null);
			holder.textView = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(""+getItemId(position));
		// 整体的答完或未答完搞定
		// 颜色的搞定，分2大块
		int colorWhite = context.getResources().getColor(R.color.white);
		int color333333 = context.getResources().getColor(R.color.g333333);
		QuestionNew questions_new = questions.getQuestionList().get(position);
		if (questions_new.getStruct() == 2) {//材料题

			boolean isDoOk = false;
			// A material question counts as answered as soon as any sub-question has an isRight
			// value other than "0". If none qualifies, the cell gets the unanswered look.
			for(QuestionNew q :questions_new.getSubquestionList()){
				if(!q.isRight().equals("0")){
					isDoOk = true;
					break;
				}
			}

			if (!isDoOk) {
				holder.textView.setTextColor(color333333);
				holder.textView
						.setBackgroundResource(R.drawable.circle_question_noanswer);
			}else if(studyMode == QuestionAct.StudyMode.EnumStudyMode_Analysis){//展示答案和解析
				holder.textView.setTextColor(colorWhite);
				holder.textView
						.setBackgroundResource(R.drawable.shape_adapter_answer_card);
			} else {
				holder.textView.setTextColor(colorWhite);
				holder.textView
						.setBackgroundResource(R.drawable.shape_adapter_answer_card);
			}

		} else {

			switch (questions_new.getEnginemode()) {
				case 1:
				case 2:
				case 3:{
					// An isRight value of "0" gets the unanswered look. In analysis mode "1" gets
					// the right drawable and any other value gets the wrong one; for example "2"
					// shows as wrong.
					String isOk = questions_new.isRight();
					if(isOk.equals("0")){
						holder.textView.setTextColor(color333333);
						holder.textView.setBackgroundResource(R.drawable.circle_question_noanswer);
					}else{
						if(studyMode == QuestionAct.StudyMode.EnumStudyMode_Analysis){//展示答案和解析
							if(isOk.equals("1")){
								holder.textView.setTextColor(colorWhite);
								holder.textView.setBackgroundResource(R.drawable.circle_question_right);
							}else{
								holder.textView.setTextColor(colorWhite);
								holder.textView.setBackgroundResource(R.drawable.circle_question_wrong);
							}
						}else{//展示选择状局不展示解析
							holder.textView.setTextColor(colorWhite);
							holder.textView.setBackgroundResource(R.drawable.shape_adapter_answer_card);
						}
					}
					break;
				}
				// Engine mode 4 has no right/wrong split: in analysis mode every answered question
				// gets one answered drawable.
				case 4:{
					if(questions_new.isRight().equals("0")){
						holder.textView.setTextColor(color333333);
						holder.textView.setBackgroundResource(R.drawable.circle_question_noanswer);
					}else{
						if(studyMode == QuestionAct.StudyMode.EnumStudyMode_Analysis){//展示答案和解析
							holder.textView.setTextColor(colorWhite);
							holder.textView.setBackgroundResource(R.drawable.circle_subject_question_answer);
						}else{//展示选择状局不展示解析
							holder.textView.setTextColor(colorWhite);
							holder.textView.setBackgroundResource(R.drawable.shape_adapter_answer_card);
						}
					}
					break;
				}
				// Any other engine mode is always drawn as unanswered, whatever isRight returns.
				default:
					holder.textView.setTextColor(color333333);
					holder.textView.setBackgroundResource(R.drawable.circle_question_noanswer);
					break;
			}
		}
		return convertView;
	}


	class ViewHolder {
		TextView textView;
	}

}
