/*
 * Loads a province, city and district hierarchy from a bundled JSON asset into three flat lists
 * and lets the user drill down through three tabs that share one ListView. A grid of fixed
 * shortcut names jumps straight to the district tab. Cities are linked to their province by index,
 * and districts to their city by name. Each level's pick is kept in the items' choose flags and in
 * the three selected strings, and switchTab shows a level's panel and scrolls to its chosen item.
 * Names passed in the launching intent can reopen the district tab, and picking a district returns
 * all three names with RESULT_OK and closes the screen.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ProvinceCityData;

import app.adapter.CityGridAdapter;
import app.adapter.ProvinceCityAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LoginChecker;

/**
 * The activity also serves as the click listener for the three tab labels, handled in onClick.
 */
public class ProvinceCityActivity extends BaseActivity implements OnClickListener {

    /**
     * One item per top-level JSON entry; its count is the entry's index and is the only key that
     * ties cities to their province.
     */
    private List<ProvinceCityData> provinces;

    private ListView listView;
    private ProvinceCityAdapter listAdapter;

    private GridView gridView;
    private CityGridAdapter gridAdapter;
    /**
     * Shortcut names shown in the grid. They are matched against province and city names with
     * contains, not equality.
     */
    private List<ProvinceCityData> municipalities;
    /**
     * Every city of every province, flattened in JSON order, so a province's cities are contiguous
     * and counts never decrease along the list. Several loops rely on this to stop early.
     */
    private List<ProvinceCityData> cities;
    /**
     * Every district, flattened in JSON order, with fatherName holding the parent city's name.
     * Districts of one city are therefore contiguous.
     */
    private List<ProvinceCityData> districts;
    /**
     * The slice of cities for the chosen province, refilled in place and shown on tab 2.
     */
    private List<ProvinceCityData> currentCities;
    /**
     * The slice of districts for the chosen city, refilled in place and shown on tab 3.
     */
    private List<ProvinceCityData> currentDistricts;

    private View panelOne;
    private View panelTwo;
    private View panelThree;

    private TextView tvChooseOne;
    private TextView tvChooseTwo;
    private TextView tvChooseThree;
    private TextView toolsView;

    /**
     * Names that are sent back as the result extras. They can also be seeded from the incoming
     * intent.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;

    /**
     * 1 means provinces, 2 cities and 3 districts. It decides what a list click means and which
     * list a tab label shows.
     */
    private int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.activity_province_city);
        // 初始化控件并加载数据
        initViews();
        // 宽度铺满屏幕，停靠在底部
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = d.getWidth();
        p.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(p);
    }

    /**
     * 设置状态栏
     */
    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // When the dark status bar theme cannot be applied, the status bar falls back to black
        // with alpha 0x55, about one third opaque.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 0x55000000);
        }
    }

    /**
     * 初始化控件和点击事件
     */
    private void initViews() {
        // 关闭按钮
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 面板标记
        panelOne = findViewById(R.id.id_view_one);
        panelTwo = findViewById(R.id.id_view_two);
        panelThree = findViewById(R.id.id_view_three);
        // 网格布局
        gridView = (GridView) findViewById(R.id.id_my_grid);
        gridAdapter = new CityGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        toolsView = (TextView) findViewById(R.id.id_tv_tools_one);
        // A shortcut click bypasses tabs 1 and 2. It derives the province and city from the
        // shortcut name and then shows that city's districts.
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This holds the province index. If no city name contains the shortcut, it stays 0
                // and the first province gets marked.
                int count = 0;
                // 给municipalities选中状态赋值
                for (int i = 0; i < municipalities.size(); i++) {
                    if (position == i) {
                        municipalities.get(i).setChoose(true);
                    } else {
                        municipalities.get(i).setChoose(false);
                    }
                }
                // 给municipalities所属城市cities赋值
                for (int i = 0; i < cities.size(); i++) {
                    // Substring match: a shortcut "AB" matches a city named "ABC". The first such
                    // city in JSON order supplies the province index.
                    if (cities.get(i).getCityName().contains(municipalities.get(position).getCityName())) {
                        count = cities.get(i).getCount();
                        break;
                    }
                }
                // 给municipalities所属省份赋值
                for (int i = 0; i < provinces.size(); i++) {
                    // Province index equals its count, so exactly the province at that index is
                    // marked.
                    if (provinces.get(i).getCount() == count) {
                        selectedProvince = provinces.get(i).getCityName();
                        provinces.get(i).setChoose(true);
                    } else {
                        provinces.get(i).setChoose(false);
                    }
                }
                // 获取所有属于municipalities直辖市的cities
                currentCities.clear();
                // Collects the province's cities and marks the one containing the shortcut name.
                // It breaks at the first city with a higher count, because counts ascend.
                for (int i = 0; i < cities.size(); i++) {
                    if (count == cities.get(i).getCount()) {
                        if (cities.get(i).getCityName().contains(municipalities.get(position).getCityName())) {
                            selectedCity = cities.get(i).getCityName();
                            cities.get(i).setChoose(true);
                        } else {
                            cities.get(i).setChoose(false);
                        }
                        currentCities.add(cities.get(i));
                    } else if (cities.get(i).getCount() > count) {
                        break;
                    }
                }
                // 给municipalities所属区域districts赋值
                currentDistricts.clear();
                // dountOne is the slice size after the previous item. Before any match it stays 0,
                // so the scan keeps going; once a non-matching district follows a match, the size
                // has not grown and the loop stops. For example, with matches at 5 to 7, at 8
                // dountOne is 3, equal to the size, so it breaks.
                int dountOne = 0;
                for (int i = 0; i < districts.size(); i++) {
                    if (districts.get(i).getFatherName().contains(municipalities.get(position).getCityName())) {
                        currentDistricts.add(districts.get(i));
                    } else if (dountOne != 0 && dountOne == currentDistricts.size()) {
                        break;
                    }
                    dountOne = currentDistricts.size();
                }
                // The district list and labels are set before switchTab, so the scroll step sees
                // the refilled slice.
                listAdapter.setData(currentDistricts);
                currentTab = 3;
                tvChooseOne.setText(selectedProvince);
                tvChooseTwo.setText(selectedCity);
                gridAdapter.setData(municipalities);
                tvChooseThree.setText("请选择");
                switchTab(currentTab);
            }
        });
        // 初始化常用城市
        initMunicipalities();
        // 省市区域列表
        listView = (ListView) findViewById(R.id.id_my_list);
        listAdapter = new ProvinceCityAdapter(this);
        listView.setAdapter(listAdapter);
        tvChooseOne = (TextView) findViewById(R.id.id_tv_choose_one);
        tvChooseTwo = (TextView) findViewById(R.id.id_tv_choose_two);
        tvChooseThree = (TextView) findViewById(R.id.id_tv_choose_three);
        tvChooseOne.setOnClickListener(this);
        tvChooseTwo.setOnClickListener(this);
        tvChooseThree.setOnClickListener(this);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentTab == 1) {
                    // On tab 1 the list shows provinces, so position is a province index. Its
                    // count equals that index.
                    currentCities.clear();
                    for (int i = 0; i < cities.size(); i++) {
                        if (provinces.get(position).getCount() == cities.get(i).getCount()) {
                            currentCities.add(cities.get(i));
                        } else if (cities.get(i).getCount() > provinces.get(position).getCount()) {
                            break;
                        }
                    }

                    for (int i = 0; i < provinces.size(); i++) {
                        if (position == i) {
                            provinces.get(i).setChoose(true);
                        } else {
                            provinces.get(i).setChoose(false);
                        }
                    }
                    // 同步municipalities的选中状态
                    for (int i = 0; i < municipalities.size(); i++) {
                        if (provinces.get(position).getCityName().contains(municipalities.get(i).getCityName())) {
                            municipalities.get(i).setChoose(true);
                        } else {
                            municipalities.get(i).setChoose(false);
                        }
                    }
                    // 同步municipalities的选中状态
                    for (int i = 0; i < municipalities.size(); i++) {
                        if (provinces.get(position).getCityName().contains(municipalities.get(i).getCityName())) {
                            municipalities.get(i).setChoose(true);
                        } else {
                            municipalities.get(i).setChoose(false);
                        }
                    }
                    gridAdapter.setData(municipalities);
                    listAdapter.setData(currentCities);
                    currentTab = 2;
                    tvChooseOne.setText(provinces.get(position).getCityName());
                    tvChooseTwo.setText("请选择");
                    selectedProvince = provinces.get(position).getCityName();
                    switchTab(currentTab);
                    // switchTab(2) does not touch the third label, so hiding it after the call
                    // keeps it hidden until a city is picked.
                    tvChooseThree.setVisibility(View.GONE);
                } else if (currentTab == 2) {
                    // On tab 2 the position indexes currentCities. Districts are matched by exact
                    // equality with the city name, unlike the grid handler's contains.
                    currentDistricts.clear();
                    int dountOne = 0;
                    for (int i = 0; i < districts.size(); i++) {
                        if (currentCities.get(position).getCityName().equals(districts.get(i).getFatherName())) {
                            currentDistricts.add(districts.get(i));
                        } else if (dountOne != 0 && dountOne == currentDistricts.size()) {
                            break;
                        }
                        dountOne = currentDistricts.size();
                    }
                    if (currentCities != null) {
                        for (int i = 0; i < currentCities.size(); i++) {
                            if (position == i) {
                                currentCities.get(i).setChoose(true);
                            } else {
                                currentCities.get(i).setChoose(false);
                            }
                        }
                    }
                    listAdapter.setData(currentDistricts);
                    currentTab = 3;
                    tvChooseTwo.setText(currentCities.get(position).getCityName());
                    selectedCity = currentCities.get(position).getCityName();
                    tvChooseThree.setText("请选择");
                    switchTab(currentTab);
                } else if (currentTab == 3) {
                    // On tab 3 the pick is final: only the tapped district stays marked before the
                    // result is sent.
                    for (int i = 0; i < currentDistricts.size(); i++) {
                        if (position == i) {
                            currentDistricts.get(i).setChoose(true);
                        } else {
                            currentDistricts.get(i).setChoose(false);
                        }
                    }
                    selectedDistrict = currentDistricts.get(position).getCityName();
                    listAdapter.setData(currentDistricts);
                    // 传值回去
                    Intent intent = new Intent();
                    intent.putExtra("cityOne", selectedProvince);
                    intent.putExtra("cityTwo", selectedCity);
                    intent.putExtra("cityThree", selectedDistrict);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        });
        // Loading runs last because it writes into the adapters, the labels and the municipalities
        // list created above.
        loadData();
    }

    /**
     * 加载省市区的数据
     */
    private void loadData() {
        try {
            // The whole asset is read as UTF-8 text. Lines are joined without separators, which
            // JSON tolerates because newlines are only whitespace there.
            InputStreamReader inputStreamReader = new InputStreamReader(getAssets().open("province.json"), "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            // Expected shape: an array of objects with "name" and "city", where each city has
            // "name" and an "area" array of strings. getString and getJSONArray throw when a key
            // is missing, while optString yields an empty name.
            JSONArray arr = new JSONArray(sb.toString());
            provinces = new ArrayList<>();
            cities = new ArrayList<>();
            districts = new ArrayList<>();
            currentCities = new ArrayList<>();
            currentDistricts = new ArrayList<>();
            // Any exception is only printed, so lists keep whatever was parsed before the failure.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject provinceJson = arr.getJSONObject(i);
                // 添加省份数据
                ProvinceCityData province = new ProvinceCityData();
                province.setCityName(provinceJson.getString("name"));
                // The index becomes the province key that its cities copy below.
                province.setCount(i);
                provinces.add(province);

                JSONArray city = provinceJson.getJSONArray("city");
                // 循环城市
                for (int j = 0; j < city.length(); j++) {
                    JSONObject cityJson = city.getJSONObject(j);
                    // 包含城市
                    ProvinceCityData data = new ProvinceCityData();
                    data.setCityName(cityJson.optString("name"));
                    // Cities carry their province's index rather than a reference.
                    data.setCount(i);
                    cities.add(data);

                    JSONArray area = cityJson.getJSONArray("area");
                    // 循环区域
                    for (int k = 0; k < area.length(); k++) {
                        String areaItem = area.getString(k);
                        ProvinceCityData district = new ProvinceCityData();
                        district.setCityName(areaItem);
                        // A district is tied to its city only by name, so lookups by name find it.
                        district.setFatherName(cityJson.optString("name"));
                        districts.add(district);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each extra is taken only when it is non-null and non-empty. Otherwise any earlier value
        // is left in place.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("cityOne") != null && !getIntent().getStringExtra("cityOne").equals("")) {
                selectedProvince = getIntent().getStringExtra("cityOne");
            }
            if (getIntent().getStringExtra("cityTwo") != null && !getIntent().getStringExtra("cityTwo").equals("")) {
                selectedCity = getIntent().getStringExtra("cityTwo");
            }
            if (getIntent().getStringExtra("cityThree") != null && !getIntent().getStringExtra("cityThree").equals("")) {
                selectedDistrict = getIntent().getStringExtra("cityThree");
            }

            // Restoring happens only when all three names are present. Otherwise the list starts
            // at the provinces.
            if (selectedProvince != null && selectedCity != null && selectedDistrict != null && !selectedProvince.equals("") && !selectedCity.equals("") && !selectedDistrict.equals("")) {
                // -1 means no province matched. Then the first city already has a higher count,
                // the city loop breaks at once and no cities are collected.
                int count = -1;
                currentCities.clear();
                for (int i = 0; i < provinces.size(); i++) {
                    // A province matches when its name contains the passed name. There is no
                    // break, so if several match, all are marked and count comes from the last.
                    if (provinces.get(i).getCityName().contains(selectedProvince)) {
                        count = provinces.get(i).getCount();
                        provinces.get(i).setChoose(true);
                    } else {
                        provinces.get(i).setChoose(false);
                    }
                }

                for (int i = 0; i < cities.size(); i++) {
                    if (count == cities.get(i).getCount()) {
                        currentCities.add(cities.get(i));
                    } else if (cities.get(i).getCount() > count) {
                        break;
                    }
                }

                currentDistricts.clear();
                int dountOne = 0;
                for (int i = 0; i < districts.size(); i++) {
                    // Districts are found by exact equality with the passed city name, using the
                    // same contiguous-block early exit as in the click handlers.
                    if (selectedCity.equals(districts.get(i).getFatherName())) {
                        currentDistricts.add(districts.get(i));
                    } else if (dountOne != 0 && dountOne == currentDistricts.size()) {
                        break;
                    }
                    dountOne = currentDistricts.size();
                }
                // Only the first district equal to the passed name is marked. Other flags are left
                // as they were.
                for (int i = 0; i < currentDistricts.size(); i++) {
                    if (currentDistricts.get(i).getCityName().equals(selectedDistrict)) {
                        currentDistricts.get(i).setChoose(true);
                        break;
                    }
                }

                if (currentCities != null) {
                    for (int i = 0; i < currentCities.size(); i++) {
                        if (selectedCity.equals(currentCities.get(i).getCityName())) {
                            currentCities.get(i).setChoose(true);
                        } else {
                            currentCities.get(i).setChoose(false);
                        }
                    }
                }
                for (int i = 0; i < municipalities.size(); i++) {
                    if (selectedProvince.contains(municipalities.get(i).getCityName())) {
                        municipalities.get(i).setChoose(true);
                    } else {
                        municipalities.get(i).setChoose(false);
                    }
                }
                gridAdapter.setData(municipalities);
                // If the province was not found or the city has no districts, the screen falls
                // back to the province list on tab 1.
                if (count == -1 || currentDistricts.size() == 0) {
                    listAdapter.setData(provinces);
                } else {
                    tvChooseOne.setText(selectedProvince);
                    tvChooseTwo.setText(selectedCity);
                    tvChooseThree.setText(selectedDistrict);
                    // All labels are darkened first. switchTab(3) then highlights the third and
                    // scrolls to the marked district.
                    tvChooseOne.setTextColor(getResources().getColor(R.color.g333333));
                    tvChooseTwo.setTextColor(getResources().getColor(R.color.g333333));
                    tvChooseThree.setTextColor(getResources().getColor(R.color.g333333));
                    tvChooseOne.setVisibility(View.VISIBLE);
                    tvChooseTwo.setVisibility(View.VISIBLE);
                    tvChooseThree.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    toolsView.setVisibility(View.GONE);
                    currentTab = 3;
                    listAdapter.setData(currentDistricts);
                    switchTab(currentTab);
                }
            } else {
                listAdapter.setData(provinces);
            }
        } else {
            listAdapter.setData(provinces);
        }

    }

    /**
     * 初始化网格中的常用城市
     */
    private void initMunicipalities() {
        // Grid positions equal indices in this list, which the grid click handler uses directly.
        municipalities = new ArrayList<>();
        // 北京
        ProvinceCityData cityData = new ProvinceCityData();
        cityData.setCityName("北京");
        municipalities.add(cityData);
        // 上海
        cityData = new ProvinceCityData();
        cityData.setCityName("上海");
        municipalities.add(cityData);
        // 广州
        cityData = new ProvinceCityData();
        cityData.setCityName("广州");
        municipalities.add(cityData);
        // 深圳
        cityData = new ProvinceCityData();
        cityData.setCityName("深圳");
        municipalities.add(cityData);
        // 苏州
        cityData = new ProvinceCityData();
        cityData.setCityName("苏州");
        municipalities.add(cityData);
        // 天津
        cityData = new ProvinceCityData();
        cityData.setCityName("天津");
        municipalities.add(cityData);
        // 武汉
        cityData = new ProvinceCityData();
        cityData.setCityName("武汉");
        municipalities.add(cityData);
        // 重庆
        cityData = new ProvinceCityData();
        cityData.setCityName("重庆");
        municipalities.add(cityData);
        gridAdapter.setData(municipalities);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_choose_one:
                currentTab = 1;
                listAdapter.setData(provinces);
                switchTab(currentTab);
                break;
            case R.id.id_tv_choose_two:
                if (currentCities.size() > 0) {
                    currentTab = 2;
                    listAdapter.setData(currentCities);
                    switchTab(currentTab);
                }
                break;
            case R.id.id_tv_choose_three:
                if (currentDistricts.size() > 0) {
                    currentTab = 3;
                    listAdapter.setData(currentDistricts);
                    switchTab(currentTab);
                }
                break;
        }
    }


    /**
     * Scrolls the shared list to the first chosen item of the given tab's list. It does nothing
     * when the list is empty or nothing is marked.
     */
    private void scrollToChosen(int num) {
        if (num == 1) {
            if (provinces.size() <= 0) {
                return;
            }
            for (int x = 0; x < provinces.size(); x++) {
                if (provinces.get(x).isChoose()) {
                    listView.smoothScrollToPosition(x);
                    break;
                }
            }
        } else if (num == 2) {
            if (currentCities.size() <= 0) {
                return;
            }
            for (int x = 0; x < currentCities.size(); x++) {
                if (currentCities.get(x).isChoose()) {
                    listView.smoothScrollToPosition(x);
                    break;
                }
            }
        } else if (num == 3) {
            if (currentDistricts.size() <= 0) {
                return;
            }
            for (int x = 0; x < currentDistricts.size(); x++) {
                if (currentDistricts.get(x).isChoose()) {
                    listView.smoothScrollToPosition(x);
                    break;
                }
            }
        }
    }

    /**
     * Shows the panel marker for tab num and highlights its label. The grid and tool text are
     * visible only on tab 1. Labels for tabs 2 and 3 are made visible here but never hidden.
     */
    private void switchTab(int num) {
        if (num == 1) {
            panelOne.setVisibility(View.VISIBLE);
            panelTwo.setVisibility(View.GONE);
            panelThree.setVisibility(View.GONE);
            tvChooseTwo.setTextColor(getResources().getColor(R.color.g333333));
            tvChooseOne.setTextColor(getResources().getColor(R.color.gf7aa42));
            tvChooseThree.setTextColor(getResources().getColor(R.color.g333333));
            gridView.setVisibility(View.VISIBLE);
            toolsView.setVisibility(View.VISIBLE);
        } else if (num == 2) {
            tvChooseTwo.setVisibility(View.VISIBLE);
            panelOne.setVisibility(View.GONE);
            panelTwo.setVisibility(View.VISIBLE);
            panelThree.setVisibility(View.GONE);
            tvChooseTwo.setTextColor(getResources().getColor(R.color.gf7aa42));
            tvChooseOne.setTextColor(getResources().getColor(R.color.g333333));
            tvChooseThree.setTextColor(getResources().getColor(R.color.g333333));
            gridView.setVisibility(View.GONE);
            toolsView.setVisibility(View.GONE);
        } else if (num == 3) {
            tvChooseThree.setVisibility(View.VISIBLE);
            panelOne.setVisibility(View.GONE);
            panelTwo.setVisibility(View.GONE);
            panelThree.setVisibility(View.VISIBLE);
            tvChooseTwo.setTextColor(getResources().getColor(R.color.g333333));
            tvChooseOne.setTextColor(getResources().getColor(R.color.g333333));
            tvChooseThree.setTextColor(getResources().getColor(R.color.gf7aa42));
            gridView.setVisibility(View.GONE);
            toolsView.setVisibility(View.GONE);
        }
        // Scrolling runs after the panels change, using the choose flags set by the callers.
        scrollToChosen(num);
    }

}
