/*
 * Lets the user write or edit a note for a question, capped at 1000 characters, and sends it to
 * the study/savenote endpoint with the account's session and user IDs. The IDs, type and existing
 * content arrive as intent extras in initialize, which must run before initViews fills the editor.
 * After the server replies to request code 0, a confirmation dialog returns the trimmed text as
 * the "content" result and closes the screen.
 */
package com.prisavan.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.view.ConfirmDialog;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.KeyboardUtil;

public class NoteEditAct extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText editText;
    private TextView countView;
    /**
     * Guards onTextChanged against re-entering itself when it calls setText to truncate the text.
     */
    private boolean updatingText = false;
    private String content,type,unitId,courseId,qid,editedText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_note_edit);
        findViewById(R.id.title_bar_menu_btn).setOnClickListener(this);
        findViewById(R.id.id_commit).setOnClickListener(this);
        findViewById(R.id.gobcak_iv).setOnClickListener(this);
        countView = (TextView) findViewById(R.id.text_text_count);
        // The counter starts at 0 of 1000; onTextChanged replaces this text on every edit.
        countView.setText(String.format(getString(R.string.limit_input), 0, 1000)+ "字");
        editText = (EditText) findViewById(R.id.edit_text);
        editText.setHighlightColor(getResources().getColor(R.color.g4482d5));
        if (!TextUtils.isEmpty(content))
            editText.setText(content);
        // Moves the cursor to the end of the prefilled note so typing continues after it.
        if (content != null && !content.isEmpty())
            editText.setSelection(editText.getText().length());//使光标定位在内容的后面
        editText.addTextChangedListener(this);
    }

    private void initialize() {
        unitId = getIntent().getStringExtra("unitid");
        courseId = getIntent().getStringExtra("courseid");
        type=getIntent().getStringExtra("type");
        qid=getIntent().getStringExtra("Qid");
        content=getIntent().getStringExtra("content");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_menu_btn:
                // Hides the soft keyboard before going back, but only when the input method is
                // active and some view holds focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus is null when no view holds focus; the call is then skipped.
                if(imm.isActive() && getCurrentFocus() != null){
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),2);
                }
                onBackPressed();
                break;
            case R.id.id_commit:
                saveNote();
                break;
            // Closes the screen without saving and without setting a result.
            case R.id.gobcak_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (updatingText) {
            return;
        }
        updatingText = true;
        // Text longer than 1000 characters is cut to its first 1000. For example, pasting 1005
        // characters leaves 1000 and shows 1000/1000. The setText call fires this listener again,
        // which the flag makes return at once.
        if (s.length() <= 1000) {
            countView.setText(String.format(getString(R.string.limit_input), s.length(), 1000));
        } else {
            countView.setText(String.format(getString(R.string.limit_input), 1000, 1000));
            String a=s.toString().substring(0,1000);
            editText.setText(a);
        }
        updatingText = false;
    }

    @Override
    public void afterTextChanged(Editable s){}

    private void saveNote() {
        KeyboardUtil.hideKeyboard(context);
        // The note is trimmed, and editedText keeps that trimmed value, which is what the success
        // dialog later returns to the caller.
        editedText = editText.getText().toString().trim();
        submitNote(editedText);
    }

    private void submitNote(String content) {
        // Without a course ID in the intent, the app's current course is used instead.
        if (courseId == null) {
            courseId = App.getAppInstance().currentCourse.getId();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("unitid", unitId);
        map.put("courseId", courseId);
        map.put("content", content);
        map.put("type", type);
        map.put("qid",qid);
        // The final argument 0 is the request code that handleJson checks to recognise this save.
        request(App.apiBaseUrl + "/study/savenote", "【考试与课程】保存笔记", map,0);
    }

    @Override
    protected void handleJson(JSONObject jsonObject,int method) {
        super.handleJson(jsonObject,method);
        if (method==0) {
            // The success dialog is shown from the UI thread. Only pressing its button sets
            // RESULT_OK and finishes the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert("保存成功", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int which, View button) {
                            setResult(RESULT_OK,new Intent().putExtra("content",editedText));
                            finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
