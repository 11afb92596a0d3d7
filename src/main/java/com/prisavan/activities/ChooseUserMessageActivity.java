/*
 * Collects a user profile (a province picked from a dialog, plus one choice each from the age,
 * working state and education check box groups) and submits it to the server, then opens the next
 * screen. The "act" extra chooses which activity class opens next, and any "homeSelectCourse" JSON
 * is passed on to it. Every choice calls updateStudyBackground, which recomputes allSelected and
 * the study button's look. The study button does nothing until all four choices are made and a
 * target class is known. The success, completion and error callbacks each start the next activity.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.Pickers;
import com.prisavan.utils.OnSingleClickListener;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.PickerScrollView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseUserMessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView cityText, studyButton;
    private CheckBox checkOne, checkTwo, checkThree, checkFour, checkFive, checkSix, checkSeven, checkEight, checkNight, checkTen, checkTenOne;
    /**
     * Each array groups one question's boxes so the select methods can keep exactly one box
     * checked per group; the sizes match the boxes bound to them.
     */
    private CheckBox[] ageBoxes = new CheckBox[4];
    private CheckBox[] workingStateBoxes = new CheckBox[3];
    private CheckBox[] educationBoxes = new CheckBox[4];
    /**
     * Recomputed only in updateStudyBackground and read by the study button, which ignores taps
     * while it is false.
     */
    private boolean allSelected;
    //所有省列表
    private List<Pickers> provinces;
    private String selectedProvince;
    /**
     * Set only by the dialog's commit button, so scrolling the picker without committing does not
     * count as choosing a province.
     */
    private boolean cityConfirmed;

    /**
     * These become true on the first click in their group and are never reset, since a group can't
     * return to having no box checked.
     */
    private boolean ageSelected, workingStateSelected, educationSelected;
    private String age, workingState, education;
    private Activity activity;
    private HomeSelectCourse homeSelectCourse;  //intent传来的选课实体类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user_message);
        // Must run before bindViews so that activity and homeSelectCourse are already set when the
        // study button can be tapped.
        getActivity();
        bindViews();
    }

    private void getActivity() {
        Intent i = getIntent();
        if (i != null) {
            String act = i.getStringExtra("act");

            // The course JSON is parsed only when present and non-empty; otherwise
            // homeSelectCourse stays null and is not forwarded.
            if (i.getStringExtra("homeSelectCourse") != null && !i.getStringExtra("homeSelectCourse").isEmpty())
                homeSelectCourse = new Gson().fromJson(i.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);

            if (act != null) {
                switch (act) {
                    case "select":
                        // Only the instance's class is used later, through activity.getClass(), as
                        // the Intent target; an "act" value other than these two leaves activity
                        // null and keeps the study button inert.
                        activity = new SelectExaminActivity();
                        break;
                    case "main":
                        activity = new MainActivity();
                        break;
                }
            }
        }
    }

    private void bindViews() {
        cityText = findViewById(R.id.id_choose_city);
        cityText.setOnClickListener(this);

        //年龄
        checkOne = findViewById(R.id.id_check_one);
        checkTwo = findViewById(R.id.id_check_two);
        checkThree = findViewById(R.id.id_check_three);
        checkFour = findViewById(R.id.id_check_four);
        checkOne.setOnClickListener(this);
        checkTwo.setOnClickListener(this);
        checkThree.setOnClickListener(this);
        checkFour.setOnClickListener(this);
        ageBoxes[0] = checkOne;
        ageBoxes[1] = checkTwo;
        ageBoxes[2] = checkThree;
        ageBoxes[3] = checkFour;

        //工作状态
        checkFive = findViewById(R.id.id_check_five);
        checkSix = findViewById(R.id.id_check_six);
        checkSeven = findViewById(R.id.id_check_seven);
        checkFive.setOnClickListener(this);
        checkSix.setOnClickListener(this);
        checkSeven.setOnClickListener(this);
        workingStateBoxes[0] = checkFive;
        workingStateBoxes[1] = checkSix;
        workingStateBoxes[2] = checkSeven;

        //学历
        checkEight = findViewById(R.id.id_check_eight);
        checkNight = findViewById(R.id.id_check_night);
        checkTen = findViewById(R.id.id_check_ten);
        checkTenOne = findViewById(R.id.id_check_ten_one);
        checkEight.setOnClickListener(this);
        checkNight.setOnClickListener(this);
        checkTen.setOnClickListener(this);
        checkTenOne.setOnClickListener(this);
        educationBoxes[0] = checkEight;
        educationBoxes[1] = checkNight;
        educationBoxes[2] = checkTen;
        educationBoxes[3] = checkTenOne;

        studyButton = findViewById(R.id.id_to_study);
        provinces = new ArrayList<>();
        loadProvinceList();
        studyButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!allSelected) return;
                if (activity == null) return;
                //提交用户画像到服务端
                submitUserMessage();
            }
        });
    }

    /**
     * 提交用户画像到服务端
     */
    private void submitUserMessage() {
        HashMap<String, String> headers = new HashMap<>();

        // Age and education are sent as numeric codes from the two mapping methods, while working
        // state goes as the raw box label and province as the text shown in cityText.
        headers.put("sessionid", App.getAccount(this).getSessionid());
        headers.put("uid", App.getAccount(this).getUid());
        headers.put("province", cityText.getText().toString()); //省
        headers.put("age", getAgeType());   //年龄
        headers.put("education", getEducationType());       //学历
        headers.put("workingstate", workingState);  //工作状态
        headers.put("market", App.channelCode);

        showLoading(true);
        // The numeric flag links this request to the branch in handleResponse that checks for the
        // same value.
        request(App.apiBaseUrl + "/userInfo/updateUserSaleInfo", "添加用户画像", headers, 2430281, false, false);
    }


    @Override
    protected void handleResponse(String result, int flag) throws Exception {
        super.handleResponse(result, flag);
        if (flag == 2430281) {
            // After a successful submit, "userSaleInfo" is stored as false before the next screen
            // opens.
            PrefsStore.PrefsEditor editor = new PrefsStore(context, null, 0).edit();
            editor.putBoolean("userSaleInfo", false);
            editor.apply();
            // activity is non-null here, because submitUserMessage is only reached after the study
            // button's null check.
            Intent intent = new Intent(this, activity.getClass());
            if (homeSelectCourse != null)
                intent.putExtra("homeSelectCourse", new Gson().toJson(homeSelectCourse));
            ChooseUserMessageActivity.this.startActivity(intent);
        }
    }

    @Override
    protected void onRequestDone(int flag) {
        super.onRequestDone(flag);
        // The completion callback also opens the target screen with the same extras.
        Intent intent = new Intent(this, activity.getClass());
        if (homeSelectCourse != null)
            intent.putExtra("homeSelectCourse", new Gson().toJson(homeSelectCourse));
        ChooseUserMessageActivity.this.startActivity(intent);
    }

    @Override
    protected void sendErrorMessage(int flag, int errType, String reason) {
        super.sendErrorMessage(flag, errType, reason);
        // A failed submit still moves on to the target screen, but it skips the preference write
        // done on success.
        Intent intent = new Intent(this, activity.getClass());
        if (homeSelectCourse != null)
            intent.putExtra("homeSelectCourse", new Gson().toJson(homeSelectCourse));
        ChooseUserMessageActivity.this.startActivity(intent);
    }

    //省份选择
    private void showProvincesDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_choose_user_message, null);
        /* 省滚动列表 */
        PickerScrollView pickerScrollView = layout.findViewById(R.id.id_picker_scrllview);
        pickerScrollView.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                // Scrolling only records the highlighted name; cityText changes only when commit
                // is pressed.
                selectedProvince = pickers.getShowConetnt();
            }
        });
        pickerScrollView.setData(provinces);
        // Each time the dialog opens it preselects the first province, so provinces must be
        // non-empty here; if loading failed, get(0) throws.
        selectedProvince = provinces.get(0).getShowConetnt();
        pickerScrollView.setSelected(0);

        TextView back = layout.findViewById(R.id.id_tv_back);
        back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dialog.dismiss();
            }
        });

        TextView commit = layout.findViewById(R.id.id_commit);
        commit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                cityConfirmed = true;
                cityText.setText(selectedProvince);
                dialog.dismiss();
                updateStudyBackground();
            }
        });

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The window's size and gravity are changed after show(), setting it to full screen width
        // at the bottom with a solid background colour.
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setBackgroundDrawable(null);

            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.gravity = Gravity.BOTTOM;
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            //获取屏幕宽度
            params.width = wm.getDefaultDisplay().getWidth();
            dialogWindow.setAttributes(params);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        }
    }

    //读取assets下省列表
    private void loadProvinceList() {
        try {
            // 获取 assets 资源管理器
            AssetManager assetManager = getAssets();

            // 通过管理器打开文件并读取
            InputStreamReader inputStream = new InputStreamReader(assetManager.open("province.json"), "UTF-8");
            BufferedReader bf = new BufferedReader(inputStream);
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            bf.close();
            inputStream.close();

            JSONArray jsonArray = new JSONArray(sb.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject provinceJson = jsonArray.getJSONObject(i);
                // Each entry's "name" becomes the shown text and its array index the id, so the
                // second province gets "1".
                provinces.add(new Pickers(provinceJson.getString("name"), String.valueOf(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_choose_city:
                showProvincesDialog();
                break;
            case R.id.id_check_one:
                selectAge(checkOne);
                break;
            case R.id.id_check_two:
                selectAge(checkTwo);
                break;
            case R.id.id_check_three:
                selectAge(checkThree);
                break;
            case R.id.id_check_four:
                selectAge(checkFour);
                break;
            case R.id.id_check_five:
                selectWorkingState(checkFive);
                break;
            case R.id.id_check_six:
                selectWorkingState(checkSix);
                break;
            case R.id.id_check_seven:
                selectWorkingState(checkSeven);
                break;
            case R.id.id_check_eight:
                selectEducation(checkEight);
                break;
            case R.id.id_check_night:
                selectEducation(checkNight);
                break;
            case R.id.id_check_ten:
                selectEducation(checkTen);
                break;
            case R.id.id_check_ten_one:
                selectEducation(checkTenOne);
                break;
        }
    }


    /**
     * Works like a radio group: a click on an already checked CheckBox unchecks it before onClick
     * runs, and this loop checks it again, so each group always ends with exactly the clicked box
     * checked.
     */
    private void selectAge(CheckBox box) {
        for (CheckBox b : ageBoxes) {
            if (b == box) {
                ageSelected = true;
                b.setChecked(true);
                // Stores the visible label, which getAgeType later maps to a code, so layout
                // labels must match the switch cases exactly.
                age = b.getText().toString();
            } else {
                b.setChecked(false);
            }
        }
        updateStudyBackground();
    }

    private void selectWorkingState(CheckBox box) {
        for (CheckBox b : workingStateBoxes) {
            if (b == box) {
                workingStateSelected = true;
                b.setChecked(true);
                workingState = b.getText().toString();
            } else {
                b.setChecked(false);
            }
        }
        updateStudyBackground();
    }

    private void selectEducation(CheckBox box) {
        for (CheckBox b : educationBoxes) {
            if (b == box) {
                educationSelected = true;
                b.setChecked(true);
                education = b.getText().toString();
            } else {
                b.setChecked(false);
            }
        }
        updateStudyBackground();
    }

    private void updateStudyBackground() {
        // The button counts as enabled only when all three groups have a pick and a province was
        // committed; anything less switches it back to the disabled background.
        if (ageSelected && workingStateSelected && educationSelected && cityConfirmed) {
            allSelected = true;
            studyButton.setBackgroundResource(R.drawable.shape_choose_user_message);
        } else {
            allSelected = false;
            studyButton.setBackgroundResource(R.drawable.shape_choose_user_message_false);
        }
    }

    //获取年龄类型
    private String getAgeType() {
        // Maps the age label to a code from "1" to "4", for example "25-40岁" to "3"; a label that
        // matches no case yields "".
        String type = "";
        switch (age) {
            case "18岁以下":
                type = "1";
                break;
            case "18-24岁":
                type = "2";
                break;
            case "25-40岁":
                type = "3";
                break;
            case "40岁以上":
                type = "4";
                break;
        }
        return type;
    }

    //获取学历类型
    private String getEducationType() {
        // Maps the education label to a code from "14" to "17", for example "本科" to "16"; a label
        // that matches no case yields "".
        String type = "";
        switch (education) {
            case "高中及以下":
                type = "14";
                break;
            case "大专":
                type = "15";
                break;
            case "本科":
                type = "16";
                break;
            case "硕士及以上":
                type = "17";
                break;
        }
        return type;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skips the activity's default key handling and reports every key press as unhandled.
        return false;
    }
}
