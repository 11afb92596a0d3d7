/*
 * Lets the user report a problem with a question. It first requests the correction types and
 * ranges from the gateway, then builds the screen from the reply. The two JSON arrays are turned
 * into string arrays by stripping brackets and quotes. Each array feeds a two-column grid, and a
 * tap in either grid toggles that cell and stores its label in the one shared selectedType. A text
 * watcher keeps a character counter in step with the input. A layout listener resizes a spacer
 * view, but it is registered only if the keyboard looks visible when the views are built.
 */
package com.prisavan.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.FeedbackTypeAdapter;
import app.util.VolleyHttpUtil;

/**
 * Error-correction screen. The views are built only after the server answers the request for the
 * available types and ranges, because both lists need that data.
 */
public class ErrorCrrectionActivity extends BaseActivity{

    private ImageView closeIv;
    private LinearLayout bodyLayout;
    private ScrollView scrollView;
    private View layoutView;
    private TextView countTv;
    private EditText editText;
    private RecyclerView feedbackTypeList;
    private RecyclerView rangeList;
    /**
     * Set only when the text length is exactly 139 after a change; nothing in this class clears
     * it.
     */
    private boolean contentChanged;
    private String selectedType;
    /**
     * Starts empty and is replaced by the parsed reply. After a network error it stays as it was,
     * so on a first request the grids have no items.
     */
    private String[] types = {

    };
    private String[] ranges = {

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_error_crrection_layout);
        initLayout();
    }

    private void initLayout(){
        // Starts the request; initViews runs from its callbacks, so the view fields stay
        // null until then.
        requestCorrectionTypes();
    }

    private void initViews(){
        closeIv = (ImageView) findViewById(R.id.close_tv);
        closeIv.setOnClickListener(new ErrorCorrectionClickListener(this));
        bodyLayout = (LinearLayout) findViewById(R.id.error_body_ll);
        scrollView = (ScrollView) findViewById(R.id.error_sv);
        layoutView = findViewById(R.id.dingqi_v);
        countTv = (TextView)findViewById(R.id.id_editor_detail_font_count);
        editText = (EditText)findViewById(R.id.id_editor_detail);
        feedbackTypeList = (RecyclerView) findViewById(R.id.feedback_type_rv);
        rangeList = (RecyclerView) findViewById(R.id.range_rv);
        // Two cells per row; nested scrolling is disabled so the lists scroll with the enclosing
        // ScrollView, not on their own.
        GridLayoutManager typeGridLayoutManager = new GridLayoutManager(context, 2);
        feedbackTypeList.setLayoutManager(typeGridLayoutManager);
        feedbackTypeList.setNestedScrollingEnabled(false);
        FeedbackTypeAdapter typeAdapter = new FeedbackTypeAdapter(types);
        typeAdapter.setOnItemClickListener(new FeedbackTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemLongClick(View view) {

            }
            @Override
            public void onItemClick(View view) {
                // Either grid overwrites selectedType, so the most recent tap wins, even a tap
                // that deselects a cell.
                selectedType = types[feedbackTypeList.getChildLayoutPosition(view)];
                if (view.isSelected()){
                    view.setSelected(false);
                }else {
                    view.setSelected(true);
                }
            }
        });
        feedbackTypeList.setAdapter(typeAdapter);
        GridLayoutManager rangeGridLayoutManager = new GridLayoutManager(context, 2);
        rangeList.setLayoutManager(rangeGridLayoutManager);
        rangeList.setNestedScrollingEnabled(false);
        FeedbackTypeAdapter rangeAdapter = new FeedbackTypeAdapter(ranges);
        rangeList.setAdapter(rangeAdapter);
        rangeAdapter.setOnItemClickListener(new FeedbackTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemLongClick(View view) {

            }
            @Override
            public void onItemClick(View view) {
                // The layout position indexes straight into ranges, so the adapter's item order
                // must match the array order.
                selectedType = ranges[rangeList.getChildLayoutPosition(view)];
                if (view.isSelected()){
                    view.setSelected(false);
                }else {
                    view.setSelected(true);
                }
            }
        });

        // Checked once, while the views are built. The resize listener is attached only if the
        // decor view's visible frame ends above its full height at that moment.
        if (isKeyboardVisible()){
            bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect r = new Rect();
                // A new params object on every layout pass, with wrap-content width; only the
                // height is then replaced by a fixed pixel value.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = bodyLayout.getRootView().getHeight();
                // Example: a 2000 px root with a visible frame from 0 to 1100 gives 900, above
                // 150, so the spacer gets 900 px; with no keyboard the difference stays small and
                // it gets 600 px.
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference > 150) {
                    p.height = 900; // 设置适当的高度值
                } else {
                    p.height = 600; // 设置适当的高度值
                }

                layoutView.setLayoutParams(p);;
            });
        }


        editText.addTextChangedListener(new TextWatcher() {
            @Override//在文本变化之前执行的动作
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override//文本内容将要改变时执行的动作
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override//文本内容完成改变后执行的动作
            public void afterTextChanged(Editable editable) {
                int editTextLength = editable.length();
                // Shows the current length over 140, for example "12/140" after twelve characters.
                countTv.setText(editTextLength + "/140");
                if (editTextLength == 139) {
                    contentChanged = true;
                }
            }
        });
    }

    final void onCloseClicked(View clicked) {
        finish();
    }

    /**
     * keyboardHeight is the decor height minus the bottom of the visible frame. For example, 2000
     * minus 2000 is 0 and returns false, while 2000 minus 1100 is 900 and returns true. Because
     * the threshold is 0, any nonzero difference counts as visible.
     */
    private boolean isKeyboardVisible() {
        final int visibleThreshold = 0;
        //获取屏幕的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //计算软键盘的高度
        int keyboardHeight = screenHeight - rect.bottom;
        if (keyboardHeight != visibleThreshold) {
            return true;
        }
        return false;
    }

    public void requestCorrectionTypes() {

        HashMap<String, String> params = new HashMap<>();

        // Sends an empty parameter map; the success path parses the reply and builds the views,
        // and the error path builds them from the current arrays.
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/question/getcorrectiontypeandrange", "【考点练习】获取纠错类型和范围", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // 这是回调 接口
                myResponse(s);
            }

            public void myResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when errcode is absent, so a reply without that key is
                    // handled as a success.
                    int errCode = jsonObject.optInt("errcode");
                    if (errCode == 0) {
                        JSONArray attachmentArray = jsonObject.optJSONArray("type");
                        String typeJson = String.valueOf(attachmentArray);
                        // Example: the array text ["a","b"] loses its outer brackets to become
                        // "a","b". The comma split gives "a" and "b" still in quotes, and the loop
                        // below strips those. An empty array "[]" becomes an empty string, which
                        // is mapped to a zero-length array, since splitting "" would yield one
                        // empty element.
                        String typeStr = typeJson.substring(1, typeJson.length()-1);
                        types= typeStr.isEmpty() ? new String[0] : typeStr.split(",");
                        for (int i = 0; i < types.length ; i ++ ){
                            types[i] = types[i].substring(1, types[i].length()-1);
                        }
                        JSONArray rangeAttachmentArray = jsonObject.optJSONArray("range");
                        String rangeStr = String.valueOf(rangeAttachmentArray);
                        rangeStr = rangeStr.substring(1, rangeStr.length()-1);
                        ranges = rangeStr.isEmpty() ? new String[0] : rangeStr.split(",");
                        for (int i = 0; i < ranges.length ; i ++ ){
                            ranges[i] = ranges[i].substring(1, ranges[i].length()-1);
                        }
                        // Views are built here only on errcode 0; a failed parse leaves the screen
                        // unbuilt.
                        initViews();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Builds the screen even when the request fails, using whatever the two arrays
                // held before.
                initViews();
            }
        });

    }


}
