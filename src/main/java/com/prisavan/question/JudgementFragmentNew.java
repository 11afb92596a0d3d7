/*
 * Renders one true/false sub-question: the rich-text title, then one lettered row per option ID,
 * with the stored user answer shown as selected. A click on a letter or on option text selects
 * that option and writes the answer to the question and to the activity's paper entry. checkAnswer
 * then either refreshes feedback or moves on. refreshAnswerState keeps a child explanation
 * fragment attached and, depending on shouldShowAnswer, either locks the options, colours right
 * and wrong letters and shows the explanation, or hides it. Only when fromWhere is 0 does onCreate
 * capture the host QuestionAct and one parent fragment.
 */
package com.prisavan.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.bean.QuestionNew;
import com.prisavan.question.QuestionAct.StudyMode;

import java.util.ArrayList;
import java.util.List;

import richtext.RichTextRenderer;
import app.util.DensityUtil2;
import app.util.HtmlUtil;

/**
 * 判断题小题
 * 
 */
public class JudgementFragmentNew extends QuestionFragmentBase implements View.OnClickListener {

	/**
	 * Deserialized from the arguments; selectOption updates its user answer in place.
	 */
	private QuestionNew			question;
	private ViewGroup			optionRoot;
	// 小题选项父容器
	private ArrayList<ViewGroup>	optionContainers;
	// 小题选项标签集合
	private ArrayList<TextView>	optionTabs;
	/**
	 * Kept index-aligned with optionTabs, so a text view's position gives the matching tab in
	 * onClick.
	 */
	private ArrayList<TextView>	optionTexts;
	private ExplainFragmentNew	explainFragment;
	/**
	 * 0 means hosted by QuestionAct; any other value makes learnType fall back to "14" and skips
	 * the activity-only steps in goToNext.
	 */
	private int					fromWhere;
	/**
	 * Assigned only when fromWhere is 0, otherwise stays null.
	 */
	private QuestionAct			activity;
	private QuestionFragmentNew	questionFragment;
	/**
	 * Set only when the question has a parent id; goToNext reads its currentIndex and fragments to
	 * decide between the next sub-question and the next page.
	 */
	private GroupOBJFragmentNew	groupFragment;

	/**
	 * Stores the question and origin under the keys that onCreate reads back, so the fragment
	 * should be built through this factory.
	 */
	public static JudgementFragmentNew newInstance(QuestionNew question, int fromWhere) {
		JudgementFragmentNew fragment = new JudgementFragmentNew();
		Bundle bundle = new Bundle();
		bundle.putSerializable("question", question);
		bundle.putInt("fromwhere", fromWhere);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		question = (QuestionNew) getArguments().getSerializable("question");
		fromWhere = getArguments().getInt("fromwhere");
		if (fromWhere == 0) {
			activity = (QuestionAct) getActivity();
			// An empty parent id means a standalone question whose parent is a
			// QuestionFragmentNew; otherwise the parent is a group fragment.
			if (TextUtils.isEmpty(question.getParentqid())) {
				questionFragment = (QuestionFragmentNew) getParentFragment();
			} else {
				groupFragment = (GroupOBJFragmentNew) getParentFragment();
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_judgement_question, null);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		// 小题标题
		TextView questionTitle = (TextView) v.findViewById(R.id.question_title);
		try {
			// A rendering failure is only printed, and the title view keeps whatever the layout
			// gave it.
			new RichTextRenderer(getActivity(), questionTitle, question.getTitle(), false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取选项集合
		optionRoot = (ViewGroup) v.findViewById(R.id.question_option_root);
		// Without a question or option IDs, no options are built; a toast asking for a reload is
		// shown and the host activity is finished.
		if (question != null && question.getOptionIDs() != null) {
			int optionCount = question.getOptionIDs().length;
			optionContainers = new ArrayList<ViewGroup>();
			optionTabs = new ArrayList<TextView>();
			optionTexts = new ArrayList<TextView>();
			LayoutInflater factory = LayoutInflater.from(getActivity());
			String useranswer = question.getUseranswer();
			for (int i = 0; i < optionCount; i++) {
				// 选项父容器
				View optionItem = factory.inflate(R.layout.sub_question_option, null);
				TextView tabTxt = (TextView) optionItem.findViewById(R.id.question_option_tab);
				TextView txt = (TextView) optionItem.findViewById(R.id.question_option_txt);
				// Code point 65 plus the index gives the label, for example 'A' for index 0 and
				// 'B' for index 1.
				tabTxt.setText(Html.fromHtml(String.valueOf(Character.toChars(i + 65))));
				try {
					// Reads the option text at the same index as the ID, so the option array is
					// expected to be at least as long as the ID array.
					new RichTextRenderer(getActivity(), txt, HtmlUtil.format(question.getOption()[i]), true, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both views of a row share this fragment as listener; onClick tells them apart by
				// view id.
				tabTxt.setOnClickListener(this);
				txt.setOnClickListener(this);
				// 赋值
				ViewGroup viewGroup = (ViewGroup) optionItem.findViewById(R.id.question_option);
				String optionId = question.getOptionIDs()[i];
				// The row's tag carries its option ID.
				viewGroup.setTag(optionId);
				if (TextUtils.equals(useranswer, optionId)) {
					tabTxt.setSelected(true);
				}
				// 位置参数
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Margins of 0 dp convert to 0 px, so rows sit flush.
				lp.leftMargin = DensityUtil2.dip2px(getActivity(), 0.0F);
				lp.rightMargin = DensityUtil2.dip2px(getActivity(), 0.0F);
				lp.topMargin = DensityUtil2.dip2px(getActivity(), 0.0F);
				optionRoot.addView(optionItem, lp);
				optionContainers.add(viewGroup);
				optionTabs.add(tabTxt);
				optionTexts.add(txt);
			}
			// Only when there is a non-empty answer, every tab's selected state is reset so only
			// the tab whose ID equals the answer stays selected.
			if (question.getUseranswer() != null && !question.getUseranswer().equals("")) {
				String[] optionIdList = question.getOptionIDs();
				for (int i = 0; i < optionIdList.length; i++) {
					String id = optionIdList[i];
					if (id.equals(question.getUseranswer())) {
						optionTabs.get(i).setSelected(true);
					} else {
						optionTabs.get(i).setSelected(false);
					}
				}
			}
			// Runs at creation so a question that was already answered shows its feedback and
			// explanation straight away.
			refreshAnswerState();
		} else {
			Toast.makeText(getActivity(), "获取试题失败，请重新加载。", android.widget.Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		// A tab is selected directly; a text view is first mapped to the tab at the same index.
		switch (v.getId()) {
			case R.id.question_option_tab:
				selectOption((TextView) v);
				checkAnswer();
				break;
			case R.id.question_option_txt:
				TextView tab = optionTabs.get(indexOfOptionText((TextView) v));
				selectOption(tab);
				checkAnswer();
				break;
		}
	}

	/**
	 * 检查作答状态
	 */
	private void checkAnswer() {
		// In practice mode the feedback is refreshed, and the fragment advances only when the
		// activity's showSettings flag is on and the answer is marked right ("1"); every other
		// mode advances after any answer.
		if (QuestionAct.studyMode == StudyMode.EnumStudyMode_Practice) {
			refreshAnswerState();
			// 如果开启了自动跳入下一小题，则选对答案后跳入下一小题
			if (activity.showSettings && question.isRight().equals("1")) {
				goToNext();
			}
		} else {
			// 其他模式下，答完进入下一题
			goToNext();
		}
	}

	/**
	 * 返回选项文字属于哪个选项（下标）
	 * 
	 * @param tv 文字
	 * @return 下标
	 */
	private int indexOfOptionText(TextView tv) {
		// Defaults to 0, so a view not found in optionTexts maps to the first option.
		int index = 0;
		for (int i = 0; i < optionTexts.size(); i++) {
			if (tv == optionTexts.get(i)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 跳到下一小题或下一块
	 */
	private void goToNext() {
		// Time is recorded before initialize is called, and both steps run only when hosted by
		// QuestionAct.
		if (fromWhere == 0) {
			activity.recordWasteTime(true);
		}
		if (fromWhere == 0) {
			activity.initialize();
		}
		// Only exam and practice modes navigate. Example: a standalone question at currentIndex 4
		// of 5 pages opens the answer card, while index 3 moves to page 4. In a group, the card
		// opens only when both the group and the activity are on their last item.
		if (QuestionAct.studyMode == StudyMode.EnumStudyMode_Exam || QuestionAct.studyMode == StudyMode.EnumStudyMode_Practice) {
			if (TextUtils.isEmpty(question.getParentqid())) {
				if (activity.currentIndex == activity.fragments.size() - 1) {
					activity.showAnswerCard(false);
				} else {
					activity.viewPager.setCurrentItem(activity.currentIndex + 1);
				}
			} else {
				if (groupFragment.currentIndex == groupFragment.fragments.size() - 1 && activity.currentIndex == activity.fragments.size() - 1) {
					activity.showAnswerCard(false);
				} else {
					if (groupFragment.currentIndex < groupFragment.fragments.size() - 1) {
						// 若该大题未做完，则切换至下一小题
						groupFragment.viewPager.setCurrentItem(groupFragment.currentIndex + 1);
					} else {
						// 切换至下一大题
						activity.viewPager.setCurrentItem(activity.currentIndex + 1);
					}
				}
			}
		}
	}

	/**
	 * 选择某个选项
	 * 
	 * @param tv 点击的文本框
	 */
	private void selectOption(TextView tv) {
		// The tab at index 0 takes the first ID and any other index takes the second, which
		// matches the two rows of a true/false question.
		String[] optionIdList = question.getOptionIDs();
		for (int i = 0; i < optionTabs.size(); i++) {
			if (tv == optionTabs.get(i)) {
				optionTabs.get(i).setSelected(true);
				if (i == 0) {
					question.setUseranswer(optionIdList[0]);
					// Mirrors the answer into the paper's question list at the activity's current
					// page so the answer card and totals see it.
					activity.paper.getQuestionList().get(activity.currentIndex).setUseranswer(optionIdList[0]);
				} else {
					question.setUseranswer(optionIdList[1]);
					activity.paper.getQuestionList().get(activity.currentIndex).setUseranswer(optionIdList[1]);
				}
			} else {
				optionTabs.get(i).setSelected(false);
			}
		}
	}

	/**
	 * 锁定所有选项
	 */
	private void lockOptions() {
		// 不可点击
		for (TextView tv : optionTabs) {
			// Clearing both clickability and listeners stops any further onClick, so the answer
			// cannot change once it is revealed.
			tv.setClickable(false);
			tv.setOnClickListener(null);
		}
		for (TextView txt : optionTexts) {
			txt.setClickable(false);
			txt.setOnClickListener(null);
		}
	}

	/**
	 * 用颜色显示对错
	 */
	@SuppressWarnings("deprecation")
	private void showCorrectness() {
		// Tabs are matched by letter: index i becomes a string and then a letter, for example 1
		// gives "1" and then "B", which is compared with the answer texts. A right answer colours
		// only the user's letter green; a wrong one colours the correct letter green and the
		// user's letter red.
		if (!question.getUseranswer().isEmpty()) {
			// 用户已作答
			for (int i = 0; i < optionTabs.size(); i++) {
				if (question.isRight().equals("1")) {
					// 如果用户作答正确
					if (question.getUserAnswerTxt().equals(letterForIndex(i + ""))) {
						optionTabs.get(i).setBackgroundResource(R.mipmap.single_choose_true);
						optionTabs.get(i).setTextColor(this.getResources().getColor(R.color.g82c12f));
					}
				} else {
					// 如果用户作答不正确

					// 标记正确答案
					if (question.getAnswerTxt().equals(letterForIndex(i + ""))) {
						optionTabs.get(i).setBackgroundResource(R.mipmap.single_choose_true);
						optionTabs.get(i).setTextColor(this.getResources().getColor(R.color.g82c12f));
					}

					// 标记用户作答的答案
					if (question.getUserAnswerTxt().equals(letterForIndex(i + ""))) {
						optionTabs.get(i).setBackgroundResource(R.mipmap.single_choose_false);
						optionTabs.get(i).setTextColor(this.getResources().getColor(R.color.ge93434));
					}
				}
			}
		} else {
			// 未作答
			for (int i = 0; i < optionTabs.size(); i++) {
				// 标记正确答案
				if (question.getAnswerTxt().equals(letterForIndex(i + ""))) {
					optionTabs.get(i).setBackgroundResource(R.mipmap.single_choose_true);
					optionTabs.get(i).setTextColor(this.getResources().getColor(R.color.g82c12f));
				}
			}
		}
	}

	/**
	 * 小题索引转字母索引
	 */
	private String letterForIndex(String num) {
		// Indices outside "0" to "8" return an empty string.
		switch (num) {
			case "0":
				return "A";
			case "1":
				return "B";
			case "2":
				return "C";
			case "3":
				return "D";
			case "4":
				return "E";
			case "5":
				return "F";
			case "6":
				return "G";
			case "7":
				return "H";
			case "8":
				return "J";
		}
		return "";
	}

	/**
	 * 显示解析
	 */
	private void showExplainFragment() {
		// The explanation is created once, with learnType taken from the activity when hosted by
		// QuestionAct, and re-added if it is detached; commitAllowingStateLoss lets the commit run
		// even after state has been saved.
		if (explainFragment == null) {
			Bundle args = new Bundle();
			args.putSerializable("question", question);
			if (fromWhere == 0) {
				args.putString("learnType", activity.learnType);
			} else {
				args.putString("learnType", "14");
			}
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			explainFragment = ExplainFragmentNew.newInstance(args, fromWhere);
			ft.add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
		} else if (!explainFragment.isAdded()) {
			getChildFragmentManager().beginTransaction().add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * 刷新答案显示
	 */
	public void refreshAnswerState() {
		// Must run first so explainFragment is non-null before the show or hide below.
		showExplainFragment();
		if (shouldShowAnswer()) {
			// 如果应该显示答案
			// 不可点击
			lockOptions();
			showCorrectness();
			// 显示解析
			getChildFragmentManager().beginTransaction().show(explainFragment).commitAllowingStateLoss();
			// The add transaction is committed asynchronously, so on the first call the fragment
			// may not be attached yet and updateAnswerView is skipped.
			if (explainFragment.isAdded()) {
				explainFragment.updateAnswerView();
			}
			// Records on the question whether the answer is currently revealed.
			question.setShowAnswer(true);
		} else {
			getChildFragmentManager().beginTransaction().hide(explainFragment).commitAllowingStateLoss();
			question.setShowAnswer(false);
		}
	}

	/**
	 * 是否应该显示解析
	 */
	public boolean shouldShowAnswer() {
		// In practice mode, or outside QuestionAct, the answer is shown unless isRight is "0".
		// Analysis mode always shows it, and any other QuestionAct mode falls through to false.
		if (fromWhere == 0) {
			if (QuestionAct.studyMode == StudyMode.EnumStudyMode_Practice) {
				// 如果是章节练习模式
				return question.isRight().equals("0") ? false : true;
			} else if (QuestionAct.studyMode == StudyMode.EnumStudyMode_Analysis) {
				// 如果是分析模式
				return true;
			}
		} else {
			return question.isRight().equals("0") ? false : true;
		}

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to every non-null child fragment, such as the explanation; the null
		// list check guards a manager that holds no fragments.
		super.onActivityResult(requestCode, resultCode, data);
		List<Fragment> fragment = getChildFragmentManager().getFragments();
		if (fragment != null) {
			for (Fragment childFragment : fragment) {
				if (childFragment != null) {
					childFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
