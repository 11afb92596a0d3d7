/*
 * Lists the course units that hold a user's wrong-answer questions or saved questions, and opens a
 * practice paper for the unit picked. On every resume, initData reads the Intent's "state" to
 * choose the wrong ("1") or collection ("2") endpoint and learn type. It then sets the review-mode
 * spinner from saved preferences and requests the unit list, which handleJson binds to
 * UnitListAdapter. Tapping a row or its parse button sets unitId and analysisMode and calls
 * loadPaper. The paper response launches QuestionAct, while sign or upgrade dialogs handle error
 * codes 10003 and 10004.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import account.AppPrefs;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.bean.WrongOrCollectListData;
import com.prisavan.question.QuestionAct;
import com.prisavan.view.ConfirmDialog;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 错题与收藏列表页面
 */
public class WrongOrCollectUnitListActivity extends BaseActivity {


    /**
     * Either "1" (wrong questions) or "2" (collection), set by initData from the Intent; it picks
     * the endpoint, the log label, the paging params and which AppPrefs entry stores the mode.
     */
    private String state;
    private ListView listView;
    private WrongOrCollectListData listData;

    private UnitListAdapter adapter;
    private String courseId;

    /**
     * Sent as "type" when a paper is loaded and passed on to QuestionAct: "7" for wrong questions,
     * "12" for collection.
     */
    private String learnType;
    private String unitId;
    /**
     * Request ids given to request and matched in handleJson; being final fields with constant
     * values, they are valid switch case labels.
     */
    private final int requestUnitList = 1;
    private final int requestPaper = 2;

    private String typeTitle;
    private TextView titleView;

    // 标识是否查看解析模式
    private boolean analysisMode;
    //错题与收藏列表url
     private String listUrl;
     /**
      * Review mode passed to QuestionAct as isAnalysisMode: "2" for spinner position 0 and "3" for
      * position 1, restored from AppPrefs in initSpinner.
      */
     private String currentMode = "2";
    private String fromClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong__collect_unit_list);
        initialize();

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs on every resume, not only once. Coming back from a paper therefore
        // re-reads the Intent, resets the spinner from preferences and fetches the unit list
        // again.
        initData();
    }


    //初始化
    private void initialize() {
        titleView = (TextView) findViewById(R.id.tetle_tv);
        listView = (ListView) findViewById(R.id.id_list);

        findViewById(R.id.gobcak_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                App.finishSameActivities(WrongOrCollectUnitListActivity.this);
            }
        });

    }

    // 初始化查看解析下拉菜单
     private void initSpinner() {
        // Needs state to be set by initData first, because state decides whether the mode is saved
        // to the wrong or the collection preference.
        Spinner spinner = (Spinner) findViewById(R.id.id_spinner);
        ArrayAdapter<CharSequence> sAdapter = ArrayAdapter.createFromResource(this,
                R.array.spinner_titles, R.layout.simple_spinner_item);
        sAdapter.setDropDownViewResource(R.layout.simple_spinner_item_down);
        spinner.setAdapter(sAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                // A position other than 0 or 1 leaves currentMode unchanged, and the mode is saved
                // at once so the choice holds on later visits.
                if (position==0){
                    currentMode = "2";
                }else if (position==1){
                    currentMode = "3";
                }
                if (state.equals("1")) {
                    AppPrefs.getInstance().setWrong(WrongOrCollectUnitListActivity.this, currentMode);
                } else {
                    AppPrefs.getInstance().setCollection(WrongOrCollectUnitListActivity.this, currentMode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

         // Restores the saved mode, and any value other than "2" selects position 1. If this
         // changes the selection, onItemSelected runs and stores the same mode again.
         if (state.equals("1")) {
             currentMode = AppPrefs.getInstance().getWrong(WrongOrCollectUnitListActivity.this);
         } else {
             currentMode = AppPrefs.getInstance().getCollection(WrongOrCollectUnitListActivity.this);

         }
         if (currentMode.equals("2")){
             spinner.setSelection(0, true);
         }else{
             spinner.setSelection(1, true);
         }
     }



    //获取章节目录试卷
    private void loadPaper() {
        //通过章节之类目录获取试卷
        HashMap<String, String> map = new HashMap<>();
        // Sends courseid and unitid in lower case, unlike the courseId key in loadUnitList; unitId
        // must already be set by a row or parse tap.
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("unitid", unitId);
        map.put("market", App.channelCode);
        map.put("type", learnType);
        if (fromClass != null && !fromClass.isEmpty()) {
            map.put("from", fromClass);

        }
        // The response comes back to handleJson with resultId requestPaper.
        request(App.apiBaseUrl + "/study/loadnewpaper", "【考点练习】获取新试卷", map, requestPaper);
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            titleView.setText(intent.getStringExtra("acTitle") == null ? "" : intent.getStringExtra("acTitle"));
            // A missing or empty courseId extra falls back to the id of App's current course.
            courseId = intent.getStringExtra("courseId") == null ? "" : intent.getStringExtra("courseId");
            if (courseId == null || courseId.isEmpty()) {
                courseId = App.getAppInstance().currentCourse.getId();
            }
            fromClass = intent.getStringExtra("fromClass");
            // The state extra must be present: "1" selects wrong questions and any other value
            // selects the collection list.
            if (intent.getStringExtra("state").equals("1")) {
                learnType= String.valueOf(7);
                typeTitle = "错题回顾";
                listUrl = "/myStudyCenter/findWrongUnitList";
                state = "1";
            } else {
                learnType= String.valueOf(12);
                typeTitle = "收藏练习";
                listUrl = "/myStudyCenter/findCollectUnitList";
                state = "2";
            }
        }

        // Spinner and list are set up only after the fields above, because both read state.
        initSpinner();
        loadUnitList();
    }


    public void loadUnitList() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseId", courseId);
        // Only the wrong-question request sends pageIndex, pageSize and orderby, all as empty
        // strings.
        if (state.equals("1")) {
            map.put("pageIndex", "");
            map.put("pageSize", "");
            map.put("orderby", "");
        }
        map.put("market", App.channelCode);
        if (fromClass != null && !fromClass.isEmpty()) {
            map.put("from", fromClass);

        }
        showLoading(true);
        request(App.apiBaseUrl + listUrl, state.equals("1") ? "【错题与收藏】错题课程章节列表" : "【错题与收藏】收藏课程章节列表", map, requestUnitList);

    }

    @Override
    protected void handleJson(JSONObject obj, int resultId) {
        super.handleJson(obj, resultId);
        switch (resultId) {
            case requestUnitList:
                // 章节目录列表
                listData = new Gson().fromJson(obj.toString(), WrongOrCollectListData.class);
                adapter = new UnitListAdapter(this, listData);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // A row tap opens the paper in normal mode; the parse button in
                        // UnitListAdapter opens it with analysisMode set to true.
                        unitId = listData.getList().get(position).getId();
                        analysisMode = false;
                        loadPaper();
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case requestPaper:
                //得到试卷
                if (obj.optInt("errcode") == 10003) {
                    //提示签约
                    showSignDialog();
                } else if (obj.optInt("errcode") == 10004) {
                    //提升题库等级

                } else {
                    // Reached for any errcode other than 10003 and 10004, including a response
                    // without errcode, for which optInt returns 0.
                    TestPaperNew tpn = null;
                    try {
                        tpn = TestPaperNew.parse(obj);

                        Intent it = new Intent(this.context, QuestionAct.class);
                        // The parsed paper is stored on the App instance and also passed in the
                        // Intent.
                        App.getAppInstance().testPaper = tpn;
                        // isAnalysisMode first carries currentMode; after a parse tap the putExtra
                        // below replaces it with "1", because a later put under the same key
                        // overwrites the earlier one.
                        it.putExtra("isAnalysisMode", currentMode);
                        it.putExtra("testpaper", tpn);
                        it.putExtra("learnType", learnType);
                        it.putExtra("unitid", unitId);
                        it.putExtra("typetitle", typeTitle);
                        it.putExtra("courseid", courseId);
                        if (fromClass != null && !fromClass.isEmpty()) {
                            it.putExtra("fromClass", fromClass);

                        }
                        if (analysisMode) {
                            it.putExtra("isAnalysisMode", "1");
                        }
                        context.startActivity(it);
                     } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int msg, int errcode, String message) {
        // Code 10004 shows the upgrade dialog and 10003 the sign dialog; the base class onRetry
        // then runs for every error code.
        if (errcode == 10004) {
            showUpgradeDialog(message);
        } else if (errcode == 10003) {
            showSignDialog();
        }
        super.onRetry(msg);
    }

    //升级题库
    private void showUpgradeDialog(String msg) {

        showDialogWithCancelable("升级题库", msg, "升级题库", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
                context.startActivity(new Intent(WrongOrCollectUnitListActivity.this.context,
                        SelectServicesActivity.class)
                        .putExtra("upcoursetag", 1)
                        .putExtra("fromid", 2)
                        .putExtra("courseId", courseId));
            }
        }, "放弃", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
                // Giving up only dismisses the loading indicator and stays on this list.
                dismissLoading();
            }
        }, true);

    }

    //是否签约
    private void showSignDialog() {
        showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "去签署", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
                context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                        .putExtra("courseid", courseId)
                        .putExtra("from", false));
            }
        }, "取 消", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
                // Declining to sign closes this list screen.
                finish();
            }
        }, true);
    }


    /**
     * Builds one row per unit from the list held in WrongOrCollectListData; getCount returns 0
     * when that list is null.
     */
    class UnitListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<WrongOrCollectListData.ListBean> items;

        public UnitListAdapter(Context context, WrongOrCollectListData dataEntity) {
            super();
            this.context = context;
            this.items = dataEntity.getList();
            inflater = LayoutInflater.from(context);

        }

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup arg2) {

            final ViewHolder viewHolder;
            // A row is inflated only when no recycled view is given; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_wrong__collect_unit_list, null);
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.id_title);
                viewHolder.countView = (TextView) convertView
                        .findViewById(R.id.id_question_num);
                viewHolder.parseView = convertView.findViewById(R.id.id_look_parse);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(items.get(position).getTitle());

            viewHolder.countView.setText("共" + items.get(position).getQuecount() + "题");

            // The listener is set again on every bind, so a recycled row's button uses the
            // position that row now shows.
            viewHolder.parseView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View arg0) {
                    VdsAgent.onClick(this, arg0);
                    // Writes into the outer activity's fields, then loads the same paper as a row
                    // tap would, but in analysis mode.
                    unitId = items.get(position).getId();
                    analysisMode = true;
                    loadPaper();

                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView titleView, countView, parseView;

        }

    }


}
