/*
 * Shows a course's practice statistics and a list of practice modules, and routes a tap on a row
 * to the matching screen. onCreate resolves the course from the intent or from the app-wide
 * current course. It then fires two requests: code 0 for the study record and code 1 for the
 * course's modules. handleResponse fills the two stat views from the first and builds the list
 * from the second. Each row is a map, and its icon resource decides in ItemClickListener what
 * opens; a pre-exam prediction row saves its module id in examType before requesting code 2056,
 * whose response reads it back.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TestBaseData;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.HomeEntryLauncher;
import app.util.PaperLoader;

/**
 * 考试与课程
 */
public class TestBaseManagementActivity extends BaseActivity {


    /**
     * Module id of the last tapped pre-exam prediction row, "6" or "293" in moduleIds;
     * handleResponse parses it into the integer "type" extra when the code 2056 response arrives.
     */
    private String examType;
    private static final int[] iconIds = new int[]{
            R.mipmap.icon_person_brush,
            R.mipmap.icon_person_wrong,
            R.mipmap.icon_person_sat,
            R.mipmap.icon_person_record,
            R.mipmap.icon_person_mistakes,
            R.mipmap.icon_person_collect,
            R.mipmap.icon_person_note};

    private TextView shuatiCountText;
    private TextView accuracyText;
    private MyListView listView;
    private ArrayList<HashMap<String, Object>> items;
    private SimpleAdapter adapter;
    /**
     * Totals from the code 0 response are kept in fields so the Runnable posted to the UI thread
     * can read them.
     */
    private int totalShuatiNum;
    private String totalAccuracy;
    /**
     * buildModuleList reads its module list, so this must be assigned before that method runs.
     */
    private TestBaseData testBaseData;

    /**
     * Every request and launcher reads this course's id. It stays null without an intent, and may
     * be null when the app has no current course.
     */
    public HomeSelectCourse.CourseListBean course;

    // moduleIds[i] corresponds to moduleNames[i] and moduleIcons[i]
    private final String[] moduleIds = new String[]{"31", "30", "5", "6", "293", "17", "11", "46", "7", "12", "13"};
    private final String[] moduleNames = new String[]{"智能刷题", "猜你会错", "模拟测试", "考前押题", "考前押题", "考点精解", "历年真题", "月度考试"};
    /**
     * Parallel to moduleIds by index: buildModuleList uses the index j of a matched id to pick the
     * icon, e.g. id "46" sits at index 7 and gets icon_person_monthly_exam. Ids "6" and "293"
     * share icon_person_custody, so both open the pre-exam prediction flow.
     */
    private final int[] moduleIcons = new int[]{
            R.mipmap.icon_person_brush,
            R.mipmap.icon_person_wrong,
            R.mipmap.icon_person_test,
            R.mipmap.icon_person_custody,
            R.mipmap.icon_person_custody,
            R.mipmap.icon_person_speak,
            R.mipmap.icon_person_sat,
            R.mipmap.icon_person_monthly_exam,
            R.mipmap.icon_person_mistakes,
            R.mipmap.icon_person_collect,
            R.mipmap.icon_person_note,
    };
    private final String[] moduleDescriptions = new String[]{
            "大数据分析用户数据，智能分配题库",
            "大数据预测可能会错的题，发现最有可能的失分考点",
            "仿照考试出题规则模拟测试，用于考前摸底",
            "考前精准预测，紧贴命题主线，考前最后冲刺",
            "考前精准预测，紧贴命题主线，考前最后冲刺",
            "重要考点详细解释与例题练习，用于系统",
            "历年考试真题再现，真实考察的仿真训练",
            "检查近一个月的学习成果，巩固学习"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_base_management);
        // initialize must run first because initViews reads course for the title and both loaders
        // return early without it; views are found before the requests so responses have targets.
        initialize();
        initViews();
        loadStudyRecord();
        loadBrushModule();
    }

    /**
     * 初始化参数
     */
    private void initialize() {
        Intent intent = getIntent();
        // Without an intent course stays null, and both loaders then skip their requests.
        if (intent != null) {
            // A missing or empty "courseid" extra falls back to the app's current course;
            // otherwise a new bean gets only its id set here, so the title shown usually comes
            // from the "courseName" extra.
            if (intent.getStringExtra("courseid") == null || intent.getStringExtra("courseid").equals("")) {
                course = App.getAppInstance().currentCourse;
            } else {
                course = new HomeSelectCourse.CourseListBean();
                course.setId(intent.getStringExtra("courseid"));
            }
        }
    }

    /**
     * 获取学习记录
     */
    private void loadStudyRecord() {
        // Skips the record request without a course; loadBrushModule skips its request likewise.
        if (course == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("courseid", String.valueOf(course.getId()));
        // The category id is turned into a string by concatenation with "".
        params.put("categoryid", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        params.put("day", "7");
        params.put("from", "androidapp");
        params.put("type", "2");
        // Request code 0 is what handleResponse matches to fill the count and accuracy views.
        request(App.apiBaseUrl + "/study/getStudyRecord", "【新官网学习中心】获取学习记录", params, 0);
    }

    /**
     * 加载刷题模块
     */
    private void loadBrushModule() {
        if (course == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("courseId", String.valueOf(course.getId()));
        // The code 1 response is parsed into TestBaseData and drives buildModuleList.
        request(App.apiBaseUrl + "/study/getBrushProblemModule", "【考试与课程】获取班型_刷题模块", map, 1);
    }

    /**
     * 请求考前押题状态
     */
    private void parseResponse(String examType) {
        // Despite its name this sends the permission request; the caller must set examType first,
        // because the code 2056 handler reads that field rather than this parameter.
        // course.getId() is dereferenced, so course must be set.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", App.getAccount(context).getUid());
        hashMap.put("sessionid", App.getAccount(context).getSessionid());
        hashMap.put("courseId", course.getId());
        hashMap.put("moduleId", examType);
        hashMap.put("market", App.channelCode);
        hashMap.put("from", "www");
        request(App.apiBaseUrl + "/index/yaTiIsOpen", "【考试与课程】判断用户考前压题权限", hashMap, 2056);
    }

    private void initViews() {
        shuatiCountText = findViewById(R.id.shuaticount_text);
        accuracyText = findViewById(R.id.accuracy_text);
        listView = findViewById(R.id.listview);
        TextView doexerciseTv = findViewById(R.id.doexercise_tv);
        // Prefers the course title, and otherwise uses the intent's "courseName" extra, which may
        // itself be null.
        if (course != null && course.getTitle() != null && !"".equals(course.getTitle())) {
            doexerciseTv.setText(course.getTitle());
        } else {
            doexerciseTv.setText(getIntent().getStringExtra("courseName"));
        }
    }

    @Override
    protected void handleResponse(String result, int requestCode) throws Exception {
        super.handleResponse(result, requestCode);
        // Dispatches on the code passed to request(): 0 study record, 1 module list, 2056 pre-exam
        // permission.
        switch (requestCode) {
            case 0:
                JSONObject jsonObject = new JSONObject(result);
                // A missing key gives "" and 0; a value such as "85%" is shown as "85".
                totalAccuracy = jsonObject.optString("totalAccuracy").replace("%", "");
                totalShuatiNum = jsonObject.optInt("totalShuatiNum");
                // View updates are posted with runOnUiThread so they run on the main thread
                // whichever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shuatiCountText.setText(totalShuatiNum + "");
                        accuracyText.setText(totalAccuracy);
                    }
                });
                break;
            case 1:
                testBaseData = new Gson().fromJson(result, TestBaseData.class);
                // The list is built only when the response parses and carries a module list;
                // otherwise the list view stays empty.
                if (testBaseData != null && testBaseData.getModuleLists() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buildModuleList();
                        }
                    });
                }
                break;
            case 2056:
                JSONObject json = new JSONObject(result);
                // Both extras default to an empty string when their key is absent.
                String examtime = "";
                if (json.has("examtime")) {
                    examtime = json.optString("examtime");
                }
                String changeKaoqiTimes = "";
                if (json.has("changekaoqitimes")) {
                    changeKaoqiTimes = json.optString("changekaoqitimes");
                }
                // Only the presence of "state", not its value, grants access: with it
                // SelectUnitActivity opens with examType as an integer, e.g. "293" becomes 293;
                // without it a toast says the feature is not open yet.
                if (json.has("state")) {
                    String state = json.optString("state");
                    Intent intentNew = new Intent(TestBaseManagementActivity.this, SelectUnitActivity.class);
                    intentNew.putExtra("EndTimeId", examtime).putExtra("state", state).putExtra("type", Integer.parseInt(examType))
                            .putExtra("changekaoqitimes", changeKaoqiTimes);
                    startActivity(intentNew);
                } else {
                    CustomToast customToast = CustomToast.makeToast(TestBaseManagementActivity.this, "考前押题暂未开放", Toast.LENGTH_LONG);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                }
                break;
        }
    }

    /**
     * 构建模块列表
     */
    private void buildModuleList() {
        // 初始化模块列表
        items = new ArrayList<>();

        // 添加从API获取的模块
        for (int i = 0; i < testBaseData.getModuleLists().size(); i++) {
            // Each API module is kept only if its id appears in moduleIds, and the matching index
            // j selects its icon; unlisted ids are dropped. moduleIds has no repeats, so each
            // module yields at most one row.
            for (int j = 0; j < moduleIds.length; j++) {
                if (testBaseData.getModuleLists().get(i).getId().equals(moduleIds[j])) {
                    // The module named 智能刷题 goes to the front and the rest keep API order, e.g.
                    // API modules 5, 31 (named 智能刷题) and 99 give rows 31, 5 and then the fixed
                    // record row.
                    if (testBaseData.getModuleLists().get(i).getModule().equals("智能刷题")) {
                        // 智能刷题放在第一位
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("itemImage", moduleIcons[j]);
                        hashMap.put("itemText", testBaseData.getModuleLists().get(i).getModule());
                        hashMap.put("learnType", testBaseData.getModuleLists().get(i).getId());
                        hashMap.put("presentation", testBaseData.getModuleLists().get(i).getDescriptions());
                        items.add(0, hashMap);
                    } else {
                        addModuleItem(moduleIcons[j], testBaseData.getModuleLists().get(i).getModule(),
                                testBaseData.getModuleLists().get(i).getId(),
                                testBaseData.getModuleLists().get(i).getDescriptions());
                    }
                }
            }
        }

        // 添加刷题记录（固定项）
        addModuleItem(
                R.mipmap.icon_person_record,
                "刷题记录",
                "10000",
                "可在这里查看你的每次刷题的记录"
        );

        // The adapter binds each map's itemImage, itemText and presentation keys to the row views;
        // learnType stays in the map for the click handler.
        adapter = new SimpleAdapter(context, items, R.layout.item_test_base_management,
                new String[]{"itemImage", "itemText", "presentation"},
                new int[]{R.id.itemImage, R.id.itemText, R.id.itemPresentation});
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 设置列表项点击监听器
        listView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * 添加模块项到列表
     *
     * @param icon 图标资源ID
     * @param name 模块名称
     * @param id   模块ID
     * @param desc 模块描述
     */
    private void addModuleItem(int icon, String name, String id, String desc) {
        // Rows use the same four keys as the front-inserted 智能刷题 row, which onItemClick reads back
        // by name.
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", icon);
        item.put("itemText", name);
        item.put("learnType", id);
        item.put("presentation", desc);
        items.add(item);
    }


    /**
     * 打开不同练习模块
     *
     * @param itemText          模块名称
     * @param learnTypeModuleId 模块id
     */
    private void openModule(String itemText, String learnTypeModuleId) {
        // Every branch but "13" reads course.getId(), so course must be set. The rows come from
        // the module response, which loadBrushModule requests only when course is non-null.
        switch (learnTypeModuleId) {
            case "31":  //智能刷题
                // Ids 31, 11, 17 and any unlisted id all go through HomeEntryLauncher with the id
                // as an integer, the row name, fromClass "www" and the course id.
                HomeEntryLauncher smartPracticeLauncher = new HomeEntryLauncher(
                        Integer.parseInt(learnTypeModuleId),
                        itemText,
                        this
                );
                smartPracticeLauncher.setFromClass("www");
                smartPracticeLauncher.setCourseId(course.getId());
                smartPracticeLauncher.launch();
                break;

            case "46":  //月度考试
                // Monthly exam here and mock test below both open SelectUnitActivity with the id
                // as an integer type plus the course id.
                startActivity(new Intent(this, SelectUnitActivity.class).
                        putExtra("type", Integer.parseInt(learnTypeModuleId))
                        .putExtra("courseId", course.getId()));
                break;

            case "5"://模拟测试
                startActivity(new Intent(this, SelectUnitActivity.class).
                        putExtra("type", Integer.parseInt(learnTypeModuleId))
                        .putExtra("courseId", course.getId()));
                break;

            case "13"://我的笔记
                // Notes open without any course extra.
                startActivity(new Intent(this, MyNotesActivity.class));
                break;

            case "11": //历年真题
                HomeEntryLauncher pastPapersLauncher = new HomeEntryLauncher(
                        Integer.parseInt(learnTypeModuleId),
                        itemText,
                        this
                );
                pastPapersLauncher.setFromClass("www");
                pastPapersLauncher.setCourseId(course.getId());
                pastPapersLauncher.launch();
                break;
            case "17":  // 考点精解
                HomeEntryLauncher examPointsLauncher = new HomeEntryLauncher(
                        Integer.parseInt(learnTypeModuleId),
                        itemText,
                        this
                );
                examPointsLauncher.setFromClass("www");
                examPointsLauncher.setCourseId(course.getId());
                examPointsLauncher.launch();
                break;
            default:
                HomeEntryLauncher defaultLauncher = new HomeEntryLauncher(
                        Integer.parseInt(learnTypeModuleId),
                        itemText,
                        this
                );
                defaultLauncher.setFromClass("www");
                defaultLauncher.setCourseId(course.getId());
                defaultLauncher.launch();
                break;
        }

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * 列表项点击监听器实现
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reports the click to the GrowingIO agent before handling it.
            VdsAgent.onItemClick(this, parent, view, position, id);
            // position indexes items directly because the adapter is backed by that same list.
            HashMap<?, ?> item = (HashMap<?, ?>) items.get(position);
            // The icon is stored as an Integer resource id and is read back through toString and
            // Integer.valueOf.
            int itemImage = Integer.valueOf(item.get("itemImage").toString());
            String itemText = item.get("itemText").toString();
            String learnType = item.get("learnType").toString();
            Arrays.sort(iconIds);

            // Dispatch goes by row icon, not module id, so ids "6" and "293" both reach the
            // pre-exam case, and the fixed record row is matched by its icon rather than its
            // "10000" id.
            switch (itemImage) {
                case R.mipmap.icon_person_brush: {  // 智能刷题
                    openModule(itemText, "31");
                    break;
                }
                case R.mipmap.icon_person_wrong: { // 猜你会错
                    if (course != null) {
                        // This row loads through PaperLoader with module 30 instead of openModule,
                        // and does nothing without a course.
                        PaperLoader paperLoader = new PaperLoader(TestBaseManagementActivity.this, 30, "针对性练习", course.getId());
                        paperLoader.setFrom("www");
                        paperLoader.loadLastPaper("-5");
                    }
                    break;
                }
                case R.mipmap.icon_person_test:  // 模拟测试
                    openModule(itemText, "5");
                    break;
                case R.mipmap.icon_person_sat:   // 历年真题
                    openModule(itemText, "11");
                    break;
                case R.mipmap.icon_person_collect: { // 我的收藏
                    // Favourites and mistakes open the same activity, told apart only by the
                    // isWrong flag.
                    startActivity(new Intent(TestBaseManagementActivity.this, WrongTopicsAndCollectionActivity.class).putExtra("isWrong", false).putExtra("fromClass", "www"));
                    break;
                }
                case R.mipmap.icon_person_mistakes: { // 我的错题
                    startActivity(new Intent(TestBaseManagementActivity.this, WrongTopicsAndCollectionActivity.class).putExtra("isWrong", true).putExtra("fromClass", "www"));
                    break;
                }
                case R.mipmap.icon_person_custody: { // 考前押题
                    examType = learnType;
                    //跳转考前押题
                    parseResponse(learnType);
                    break;
                }
                case R.mipmap.icon_person_speak: { // 考点精解
                    openModule(itemText, "17");
                    break;
                }
                case R.mipmap.icon_person_monthly_exam: //月度考试
                    openModule(itemText, "46");
                    break;
                case R.mipmap.icon_person_record: { // 刷题记录
                    startActivity(new Intent(TestBaseManagementActivity.this, StudyHistoryActivity.class).putExtra("log", "刷题学习"));
                    break;
                }
                case R.mipmap.icon_person_note: { // 我的笔记
                    openModule(itemText, "13");
                    break;
                }
                default:
                    // Reached only by an icon outside the cases above, passing the row's own
                    // module id to openModule.
                    openModule(itemText, learnType);
                    break;
            }
        }
    }

}
