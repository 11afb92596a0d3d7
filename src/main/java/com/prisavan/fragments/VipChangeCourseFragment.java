/*
 * Shows the signed-in user's avatar and nickname beside a course name and that user's VIP state,
 * and turns the action button into an open or renew button. onCreateView inflates the layout,
 * stores the course and VIP data decoded from JSON argument strings when arguments exist, and then
 * binds the views. Only setData fills in the course name, state text, badge and button, so it must
 * be called after onCreateView has bound the views. The button opens the host activity's price
 * dialog or the sign-in screen, depending on App.isHomeVisible.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.activities.VipCentreActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.VipCentreAllData;
import util.LoginHelper;
import com.prisavan.utils.OnSingleClickListener;
import com.prisavan.view.CircleNetworkImage;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

/**
 * Vip中心切换专业模块
 */
public class VipChangeCourseFragment extends BaseFragmentNew {
    private TextView nameView;//名字
    private TextView stateView;//状态
    private TextView courseNameView;//专业名称
    private CircleNetworkImage headPortrait;//头像
    private ImageView memberTypeView;//会员类型
    private TextView openButton;//立即开通按钮
    private VipCentreAllData vipData;//vip中心数据
    private HomeSelectCourse.CourseListBean course;//专业数据
    private VipCentreActivity activity;//VIP中心的activity


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_change_course, null);
        // The host must be a VipCentreActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (VipCentreActivity) getActivity();
        if (getArguments() != null) {
            //初始化获取到传递的参数
            parseArguments(getArguments());
        }
        initViews(view);
        return view;
    }

    /**
     * 初始化获取到传递的参数
     */
    private void parseArguments(Bundle arguments) {
        //解析专业数据
        course = new Gson().fromJson(arguments.getString("course"), HomeSelectCourse.CourseListBean.class);
        //解析vip中心数据
        vipData = new Gson().fromJson(arguments.getString("vipCentreAllData"), VipCentreAllData.class);
    }

    private void initViews(View view) {
        //头像
        headPortrait = (CircleNetworkImage) view.findViewById(R.id.head_portrait_cnwi);
        //用户昵称
        nameView = view.findViewById(R.id.id_tv_name);
        //vip状态提示文案
        stateView = view.findViewById(R.id.id_tv_state);
        //专业名称
        courseNameView = view.findViewById(R.id.id_tv_course_name);
        //用户标识
        memberTypeView = view.findViewById(R.id.Member_type);
        //立即开通、立即续费按钮
        openButton = view.findViewById(R.id.id_tv_open);
        openButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // App.isHomeVisible decides the path: the in-page price dialog when it is
                // false, the sign-in screen when it is true.
                if (!App.isHomeVisible) {
                    activity.showPriceDialog();
                } else {
                    LoginHelper.toLogin(context);

                }
            }
        });

        //加载用户信息
        headPortrait.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
        nameView.setText(App.getAccount(context).getNickname());
    }

    /**
     * 设置专业数据、vip中心数据
     */
    public void setData(HomeSelectCourse.CourseListBean course, VipCentreAllData vipCentreAllData) {
        // Both fields are overwritten even when vipCentreAllData is null, so data parsed from the
        // arguments is replaced by whatever the caller passes.
        this.course = course;
        this.vipData = vipCentreAllData;

        //专业名称
        courseNameView.setText(course.getTitle());
        // When the VIP data is null, only the course name changes; the button, state text and
        // badge keep whatever they showed before.
        if (vipCentreAllData != null) {
            // The button is hidden whenever either list is null or empty, for example three
            // entries in getList but an empty getModuleList; INVISIBLE keeps its space in the
            // layout.
            if (vipCentreAllData.getList() == null || vipCentreAllData.getList().size() == 0 || vipCentreAllData.getModuleList() == null || vipCentreAllData.getModuleList().size() == 0) {
                openButton.setVisibility(View.INVISIBLE);
            } else {
                openButton.setVisibility(View.VISIBLE);
            }
            // isBuy is compared as text: "1" means an active member and "-1" an expired one, while
            // "2", null and any other value all fall to the non-member display.
            if (vipData.getIsBuy() != null && vipData.getIsBuy().equals("1")) {
                //会员且未过期
                stateView.setVisibility(View.VISIBLE);
                // Only the active-member branch clears the state text's compound drawables; the
                // expired branch keeps whatever drawables were already set.
                stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // The text is the end time wrapped in the fixed prefix and suffix, so an empty end
                // time leaves just those two parts.
                stateView.setText("会员至：" + vipData.getEndTime() + "到期");
                //按钮文案
                openButton.setText("立即续费");
                //会员标识
                memberTypeView.setBackground(context.getResources().getDrawable(R.mipmap.vip_member_user));

            } else if (vipData.getIsBuy() != null && vipData.getIsBuy().equals("-1")) {
                //会员已过期
                stateView.setVisibility(View.VISIBLE);
                stateView.setText(vipData.getEndTime() + "已过期");
                //按钮文案
                openButton.setText("立即续费");
                //会员标识
                memberTypeView.setBackground(context.getResources().getDrawable(R.mipmap.vip_member_user));

            } else if (vipData.getIsBuy() != null && vipData.getIsBuy().equals("2")) {
                // These non-member branches clear the text but do not change the visibility, so a
                // state line made visible by an earlier call stays visible and empty.
                stateView.setText("");
                //按钮文案
                openButton.setText("立即开通");
                //普通用户标识
                memberTypeView.setBackground(context.getResources().getDrawable(R.mipmap.vip_normal_user));

            } else {
                stateView.setText("");
                //按钮文案
                openButton.setText("立即开通");
                //普通用户标识
                memberTypeView.setBackground(context.getResources().getDrawable(R.mipmap.vip_normal_user));
            }
        }
    }
}
