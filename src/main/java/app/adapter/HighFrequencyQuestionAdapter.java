/*
 * Builds each row of the high-frequency question bank list: a title, an optional validity date, a
 * buy or renew button and a nested list whose adapter depends on the row's state. State 1 rows
 * show the knowledge-point list through HighQuestionAdapter, and state 2 rows show the error list
 * through HighErrorAdapter. The purchase flag from HighQuestion for that list then picks one of
 * three behaviours. Bought lists open the last paper through PaperLoader on item click, while
 * other lists prompt purchase in a dialog that leads to SelectServicesActivity, or start login.
 * The activity, the HighQuestion and the highBuy flag are shared by every row.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.bean.HighFrequencyListContentData;
import com.prisavan.bean.HighFrequencyQuestionBankData;
import com.prisavan.bean.HighQuestion;
import com.prisavan.view.ChildListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import util.LoginHelper;
import app.util.PaperLoader;
import ui.AttentionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:
高频题库Adapter
 */
public class HighFrequencyQuestionAdapter extends BaseAdapter {
    /**
     * One entry per outer row; its getState value picks which nested list the row shows, and
     * getBuy supplies the button text for unbought lists.
     */
    private List<HighFrequencyQuestionBankData> questionBanks;
    private LayoutInflater inflater;
    /**
     * Typed as the concrete activity because item clicks read its selectedType for PaperLoader,
     * and it also serves as context for dialogs, intents and the display width.
     */
    private HighFrequencyQuestionBankActivity activity;
    private List<HighFrequencyListContentData> contentList;
    /**
     * May be null; PaperLoader calls then fall back to the id of App's current course, while the
     * intents pass the value as is.
     */
    private String courseId;
    /**
     * Shared by all rows and sent as the highBuy extra. The renew and bought branches set it to
     * false and nothing here sets it back to true, so once any such row binds, later intents carry
     * false.
     */
    private boolean highBuy=true;//是否高频题库购买
    /**
     * Holds purchase flags, validity dates and the knowledge-point and error lists for both row
     * kinds; the nested adapters receive the same instance.
     */
    private HighQuestion highQuestion;
    /**
     * Replaced on each bought-list item click, so it only keeps the most recent loader.
     */
    private PaperLoader courseLauncher;
    /**
     * The inflater is created once from the activity and reused by every getView call.
     */
    public HighFrequencyQuestionAdapter(HighFrequencyQuestionBankActivity activity, HighQuestion highQuestion, List<HighFrequencyQuestionBankData> questionBanks, String cId){
        courseId=cId;
        this.highQuestion=highQuestion;
        this.activity=activity;
        this.questionBanks=questionBanks;
        inflater= LayoutInflater.from(activity);
    }
    @Override
    public int getCount() {
        // A null bank list counts as empty, so the list shows no rows instead of failing.
        return questionBanks == null ? 0 : questionBanks.size();
    }

    @Override
    public Object getItem(int position) {
        return questionBanks.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemHolder;
        // View-holder reuse: findViewById runs only when a row is first inflated, and recycled
        // rows take the holder stored in their tag.
        if (convertView==null){
            itemHolder=new ItemViewHolder();
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied against the ListView.
            convertView=inflater.inflate(R.layout.adapter_question_bank_title,null);
            itemHolder.titleView=convertView.findViewById(R.id.id_title);
            itemHolder.timeView=convertView.findViewById(R.id.id_time);
            itemHolder.buyView=convertView.findViewById(R.id.id_buy);
            itemHolder.questionList=convertView.findViewById(R.id.id_list_question_bank);
            convertView.setTag(itemHolder);
        }else {
            itemHolder= (ItemViewHolder) convertView.getTag();
        }

        // State 1 binds the knowledge-point list. The state 2 check below is separate, so a row
        // whose state is neither 1 nor 2 gets no new title, adapter or listeners.
        if(questionBanks.get(position).getState()==1){
            itemHolder.titleView.setText(questionBanks.get(position).getTitle());
            // A fresh nested adapter is built on every bind. fitListHeight must come after
            // setAdapter because it measures through the adapter and returns early without one.
            HighQuestionAdapter highQuestionAdapter=new HighQuestionAdapter(highQuestion,activity);
            itemHolder.questionList.setAdapter(highQuestionAdapter);
            fitListHeight(itemHolder.questionList);
            // The knowledge-point purchase flag picks the branch: "-1" shows renew with the
            // validity date, "1" hides the button and opens papers, and any other value shows the
            // bank's own buy text.
            if(highQuestion.getIsbuyKnowPointList().equals("-1")){
                itemHolder.buyView.setText("续费");
                itemHolder.timeView.setText("(有效期至："+highQuestion.getKnowPointListValidity()+")");
                highBuy=false;
                // In this branch, item clicks do not open papers; they only lead to purchase or
                // login.
                itemHolder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // VdsAgent passes the event to the GrowingIO agent before the app's own
                        // handling.
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // When App.isHomeVisible is false, a need-to-buy dialog is shown; when it
                        // is true, login starts instead and no dialog appears.
                        if (!App.isHomeVisible) {
                            View v = View.inflate(activity, R.layout.dialog_need_buy, null);
                            TextView message = v.findViewById(R.id.id_message);
                            message.setText(R.string.needBuy);
                            final AttentionDialog dialog = new AttentionDialog(activity, 0, 0, v, R.style.MyDialogStyle);
                            dialog.show();
                            VdsAgent.showDialog(dialog);
                            // Cancel only dismisses; commit opens SelectServicesActivity with
                            // module "20" and fromid 3, then dismisses.
                            dialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(activity, SelectServicesActivity.class);
                                    intent.putExtra("module", "20");
                                    intent.putExtra("fromid", 3);
                                    // highBuy is read at click time, so it carries whatever the
                                    // last bound row left in the shared field.
                                    intent.putExtra("highBuy", highBuy);
                                    intent.putExtra("courseId", courseId);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });

                        } else {
                            LoginHelper.startLogin(activity);
                        }

                    }

                });
            }else if(highQuestion.getIsbuyKnowPointList().equals("1")){
                // GONE removes the button from layout rather than just hiding it, and VdsAgent is
                // told of the visibility change as well.
                itemHolder.buyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(itemHolder.buyView, View.GONE);
                itemHolder.timeView.setText("(有效期至："+highQuestion.getKnowPointListValidity()+")");
                highBuy=false;
                itemHolder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // Item clicks on a bought list build a loader for type 20; a null courseId
                        // is replaced by App's current course id.
                        courseLauncher = new PaperLoader(activity, 20, "高频题库",courseId==null?App.getAppInstance().currentCourse.getId():courseId);
                        // The analysis mode is copied from the activity at click time, so a
                        // changed selectedType affects later clicks without rebinding.
                        courseLauncher.setAnalysisMode(activity.selectedType);
                        // Here position is the tapped index inside the nested list, not the outer
                        // row; for example, tapping the third child loads
                        // getKnowPointList().get(2)'s type.
                        courseLauncher.loadLastPaper(highQuestion.getKnowPointList().get(position).getKnowPointType());
                    }
                });
            }else{
                // Other flag values keep the date hidden and show the text from this bank entry.
                itemHolder.buyView.setText(questionBanks.get(position).getBuy());
                itemHolder.timeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(itemHolder.timeView, View.GONE);
                itemHolder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        if (!App.isHomeVisible) {
                            View v = View.inflate(activity, R.layout.dialog_need_buy, null);
                            TextView message = v.findViewById(R.id.id_message);
                            message.setText(R.string.needBuy);
                            final AttentionDialog dialog = new AttentionDialog(activity, 0, 0, v, R.style.MyDialogStyle);
                            dialog.show();
                            VdsAgent.showDialog(dialog);
                            dialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(activity, SelectServicesActivity.class);
                                    intent.putExtra("module", "20");
                                    intent.putExtra("fromid", 3);
                                    intent.putExtra("highBuy", highBuy);
                                    intent.putExtra("courseId", courseId);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });

                        } else {
                            LoginHelper.startLogin(activity);
                        }

                    }

                });
            }
            // The button skips the dialog and goes straight to SelectServicesActivity with module
            // "20", or to login, under the same isHomeVisible rule. The listener is set even when
            // the button is GONE.
            itemHolder.buyView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (!App.isHomeVisible) {
                        Intent intent = new Intent(activity, SelectServicesActivity.class);
                        intent.putExtra("module", "20");
                        intent.putExtra("fromid", 3);
                        intent.putExtra("highBuy", highBuy);
                        intent.putExtra("courseId", courseId);
                        activity.startActivity(intent);
                    } else {
                        LoginHelper.startLogin(activity);
                    }
                }
            });
        }
        // State 2 mirrors state 1 but uses the error list, its own purchase flag and validity
        // date, module "21" and loader type 21.
        if(questionBanks.get(position).getState()==2){
            HighErrorAdapter errorAdapter=new HighErrorAdapter(highQuestion,activity);
            itemHolder.questionList.setAdapter(errorAdapter);
            fitListHeight(itemHolder.questionList);
            itemHolder.titleView.setText(questionBanks.get(position).getTitle());
            // "-1" means renew, "1" opens the error list for use, and other values keep it behind
            // the purchase dialog.
            if(highQuestion.getIsbuyErrList().equals("-1")){
                itemHolder.buyView.setText("续费");
                itemHolder.timeView.setText("(有效期至："+highQuestion.getErrListValidity()+")");
                highBuy=false;
                itemHolder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        if (!App.isHomeVisible) {
                            View v = View.inflate(activity, R.layout.dialog_need_buy, null);
                            TextView message = v.findViewById(R.id.id_message);
                            message.setText(R.string.needBuy);
                            final AttentionDialog dialog = new AttentionDialog(activity, 0, 0, v, R.style.MyDialogStyle);
                            dialog.show();
                            VdsAgent.showDialog(dialog);
                            dialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(activity, SelectServicesActivity.class);
                                    intent.putExtra("module", "21");
                                    intent.putExtra("fromid", 3);
                                    intent.putExtra("highBuy", highBuy);
                                    intent.putExtra("courseId", courseId);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });

                        } else {
                            LoginHelper.startLogin(activity);
                        }

                    }

                });
            }else if(highQuestion.getIsbuyErrList().equals("1")){
                itemHolder.buyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(itemHolder.buyView, View.GONE);
                itemHolder.timeView.setText("(有效期至："+highQuestion.getErrListValidity()+")");
                highBuy=false;
                itemHolder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // Same loader setup as state 1 but with type 21; the nested position picks
                        // the entry from getErrList instead.
                        courseLauncher = new PaperLoader(activity, 21, "高频易错",courseId==null?App.getAppInstance().currentCourse.getId():courseId);
                        courseLauncher.setAnalysisMode(activity.selectedType);
                        courseLauncher.loadLastPaper(highQuestion.getErrList().get(position).getKnowPointType());
                    }
                });
            }else {
                // Unbought error list: the bank entry's buy text, with the date hidden.
                itemHolder.buyView.setText(questionBanks.get(position).getBuy());
                itemHolder.timeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(itemHolder.timeView, View.GONE);
                itemHolder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        if (!App.isHomeVisible) {
                            View v = View.inflate(activity, R.layout.dialog_need_buy, null);
                            TextView message = v.findViewById(R.id.id_message);
                            message.setText(R.string.needBuy);
                            final AttentionDialog dialog = new AttentionDialog(activity, 0, 0, v, R.style.MyDialogStyle);
                            dialog.show();
                            VdsAgent.showDialog(dialog);
                            dialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(activity, SelectServicesActivity.class);
                                    intent.putExtra("module", "21");
                                    intent.putExtra("fromid", 3);
                                    intent.putExtra("highBuy", highBuy);
                                    intent.putExtra("courseId", courseId);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });

                        } else {
                            LoginHelper.startLogin(activity);
                        }

                    }

                });
            }
            // Purchase button for the error list; identical to the state 1 one apart from module
            // "21".
            itemHolder.buyView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (!App.isHomeVisible) {
                        Intent intent = new Intent(activity, SelectServicesActivity.class);
                        intent.putExtra("module", "21");
                        intent.putExtra("fromid", 3);
                        intent.putExtra("highBuy", highBuy);
                        intent.putExtra("courseId", courseId);
                        activity.startActivity(intent);
                    } else {
                        LoginHelper.startLogin(activity);
                    }
                }
            });
        }
        // Runs for every row after both state checks, whatever the state.
        fillContentList(position);
        return convertView;
    }

    /**
     * 动态改变ListView的高度
     */
    public void fitListHeight(ListView listView) {
        // The nested adapter must be a BaseAdapter. The null check covers a list that has not had
        // setAdapter called yet.
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int totalHeight = 0;
        // The full display width is the upper bound for each child's measured width.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.AT_MOST); // 测量宽度
        // Each child is built fresh with a null convertView and measured. A height spec of 0
        // equals an UNSPECIFIED spec, so each child reports its natural height.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(widthMeasureSpec, 0); // 测量高度
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // Adds one divider more than the child count; for example, 3 children of 100 px with 2 px
        // dividers give 300 + 2 × 4 = 308 px, so the nested list shows every row at full height
        // inside the outer list.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() + 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Creates contentList on first use, then clears it and adds the same four fixed entries on
     * every call, whatever the position.
     */
    private void fillContentList(int position) {
        if(contentList==null){
            contentList=new ArrayList<>();
        }
        contentList.clear();
        contentList.add(new HighFrequencyListContentData("高频易错", 45,"45/100",true));
        contentList.add(new HighFrequencyListContentData("高频易错",45,"45/100",true));
        contentList.add(new HighFrequencyListContentData("高频易错",45,"45/100",true));
        contentList.add(new HighFrequencyListContentData("高频易错",45,"45/100",false));
    }

    /**
     * Cached views of one row, stored in the row's tag by getView.
     */
    class ItemViewHolder{
        TextView titleView;
        TextView timeView;
        TextView buyView;
        ChildListView questionList;
    }

}
