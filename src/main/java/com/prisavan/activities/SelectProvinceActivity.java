/*
 * Lets the user pick a province from a list sorted by the pinyin of the names and return it to the
 * caller. initView first wires the letter sidebar and the list, then builds the items from the
 * provinces string array, sorts them with ProvinceComparator and binds ProvinceAdapter.
 * buildProvinceList needs both pinyinUtil and sideBar to be set already, because it converts each
 * name and pushes the letter index into the sidebar. Touching a sidebar letter scrolls the list to
 * that letter's section, and tapping an item returns its name under the "adress" extra with
 * RESULT_OK.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.utils.SizeBar.SideBar;
import com.prisavan.utils.SizeBar.PinyinUtil;
import com.prisavan.utils.SizeBar.ProvinceItem;
import com.prisavan.utils.SizeBar.ProvinceComparator;
import com.prisavan.utils.SizeBar.ProvinceAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择省份
 */
public class SelectProvinceActivity extends BaseActivity {

    private SideBar sideBar;
    private TextView dialogText;
    /**
     * 选择省份
     */
    private ListView listView;
    /**
     * 省份数据
     */
    private List<ProvinceItem> provinces;
    /**
     * 负责汉字转拼音的类
     */
    private PinyinUtil pinyinUtil;
    /**
     * 省份的adapter
     */
    private ProvinceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_province);

        initView();
    }

    private void initView() {
        // 汉字转拼音工具
        pinyinUtil = PinyinUtil.getInstance();

        // 侧边栏
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no province starts with the touched
                // letter; the list is then left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        // ListView
        listView = (ListView) findViewById(R.id.country_lvcountry);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {
                Intent i = new Intent();
                // Callers must read the result under this exact key spelling.
                i.putExtra("adress", ((ProvinceItem) arg0
                        .getItemAtPosition(position)).getName());
                setResult(RESULT_OK, i);
                finish();
            }
        });

        // 省份数据初始化
        provinces = buildProvinceList(getResources().getStringArray(R.array.provinces));
        // Sorted before it is handed to the adapter, so list positions and section lookups follow
        // the comparator's order.
        Collections.sort(provinces, new ProvinceComparator());
        adapter = new ProvinceAdapter(this, provinces);
        listView.setAdapter(adapter);
    }

    /**
     * 按拼音首字母生成省份条目，并设置侧边栏索引
     */
    private List<ProvinceItem> buildProvinceList(String[] provinceStr) {
        List<ProvinceItem> result = new ArrayList<>();
        List<String> indexStr = new ArrayList<>();
        for (int i = 0; i < provinceStr.length; i++) {
            ProvinceItem provinceItem = new ProvinceItem();
            provinceItem.setName(provinceStr[i]);
            String nameStr = pinyinUtil.toPinyin(provinceStr[i]);
            // The pinyin of each name must be non-empty, because substring(0, 1) on an empty
            // string throws.
            String sortString = nameStr.substring(0, 1).toUpperCase();
            // Names whose pinyin does not start with a Latin letter get no letter and add nothing
            // to the index, but they are still listed.
            if (sortString.matches("[A-Z]")) {
                // A name whose pinyin starts with "zhongqing" is filed under C instead of Z, both
                // on the item and in the sidebar index.
                if (nameStr.startsWith("zhongqing")) {
                    sortString = "C";
                    provinceItem.setLetter("C");
                } else {
                    provinceItem.setLetter(sortString.toUpperCase());
                }

                // Each letter is kept only once, so the sidebar shows one entry per distinct
                // initial.
                if (!indexStr.contains(sortString)) {
                    indexStr.add(sortString);
                }
            }
            result.add(provinceItem);
        }
        // The letters are sorted alphabetically before they reach the sidebar, whatever order the
        // provinces had in the resource.
        Collections.sort(indexStr);
        sideBar.setIndexText(indexStr);
        return result;
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
