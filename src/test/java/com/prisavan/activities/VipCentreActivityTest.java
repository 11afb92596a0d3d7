package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.prisavan.R;
import com.prisavan.loginandregister.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The VIP centre: opened from a push page, it shows the membership of the chosen exam and opens its rights. */
public class VipCentreActivityTest extends ScreenTest {

    /** Signs in and opens the VIP centre of exam 1210 from a push page. */
    private Activity openVipCentre() throws Exception {
        signInAtHome();
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "100")
                .putExtra("anyPage", VipCentreActivity.class.getName()).putExtra("categoryId", "1210"));
        return follow(nextStarted(5000));
    }

    @Test
    public void pushOpensVipCentreWhichShowsUnboughtMembershipAndOpensItsRights() throws Exception {
        Activity vip = openVipCentre();
        assertEquals(VipCentreActivity.class, vip.getClass());
        assertEquals("立即开通", text(vip, R.id.id_to_buy));
        assertTrue(text(vip, R.id.member_rights_txt), text(vip, R.id.member_rights_txt).contains("会员专享"));

        GridView grid = vip.findViewById(R.id.id_my_grid);
        tap(grid.getChildAt(0));
        Intent details = nextStarted(2000);
        assertEquals(VipCentreDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    /** The member course's video row opens its video module's catalogue (group 0 expanded before the list arrives), whose lesson plays. */
    @Test
    public void videoRowOpensItsCatalogueWhoseLessonPlays() throws Exception {
        Activity vip = openVipCentre();
        ((ViewPager) vip.findViewById(R.id.vip_vp)).setCurrentItem(1);   // swiped to 综合能力, the course with a member good
        settle(1500);
        tap(vip.findViewById(R.id.vip_video_list));
        Activity list = follow(nextStarted(2000));
        assertEquals(VideoModuleListActivity.class, list.getClass());
        assertEquals("录播课", text(list, R.id.title_tv));
        View catalogue = list.findViewById(R.id.three_level_exlistview);
        assertEquals("[第一章 消防法规, 消防法总则, 消防法总则解读]", texts(catalogue).toString());
        tap((View) all(catalogue, R.id.video_title).get(0).getParent());
        assertEquals(ViewVideoAct.class.getName(), nextStarted(2000).getComponent().getClassName());
    }

    /** Opened to buy 综合能力's membership, the price dialog pops up once, not again when its prices load again on swiping back to it. */
    @Test
    public void openedToBuyThePriceDialogPopsUpOnce() throws Exception {
        signInAtHome();
        Activity vip = start(VipCentreActivity.class, new Intent(app, VipCentreActivity.class).putExtra("isBuy", true)
                .putExtra("categoryId", "1210").putExtra("courseId", "3002"));
        ViewPager pager = vip.findViewById(R.id.vip_vp);
        pager.setCurrentItem(0);
        settle(1500);
        pager.setCurrentItem(1);
        settle(1500);
        int priceDialogs = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.id_ll_more_choose) != null) priceDialogs++;
        assertEquals(1, priceDialogs);
    }

    /** The course question bank with its subject switch: the subject picked in the picker is the one it then shows. */
    @Test
    public void questionBankShowsTheSubjectPickedInThePicker() throws Exception {
        signInAtHome();
        Activity bank = start(QuestionBankCourseActivity.class, new Intent(app, QuestionBankCourseActivity.class).putExtra("courseId", "3002"));
        tap(bank.findViewById(R.id.switch_exam_rl));
        Intent pick = nextStarted(1000);
        Activity picker = follow(pick);
        for (View v : all(picker.findViewById(R.id.choose_sub_rv), R.id.cur_exam_tv)) if (texts(v).contains("消防安全技术实务")) tap(v);
        shadowOf(bank).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(1500);
        assertEquals("技术实务", text(bank, R.id.sub_shortname));
    }
}
