package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.prisavan.R;
import com.prisavan.loginandregister.SplashActivity;

import org.junit.Test;

/** Job 5, the VIP centre: opened from a push page, it shows the membership of the chosen exam and opens its rights. */
public class VipCentreActivityTest extends ScreenTest {

    @Test
    public void pushOpensVipCentreWhichShowsUnboughtMembershipAndOpensItsRights() throws Exception {
        signInAtHome();
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "100")
                .putExtra("anyPage", VipCentreActivity.class.getName()).putExtra("categoryId", "1210"));
        Activity vip = follow(nextStarted(5000));
        assertEquals(VipCentreActivity.class, vip.getClass());
        assertEquals("立即开通", text(vip, R.id.id_to_buy));
        assertTrue(text(vip, R.id.member_rights_txt), text(vip, R.id.member_rights_txt).contains("会员专享"));

        GridView grid = vip.findViewById(R.id.id_my_grid);
        tap(grid.getChildAt(0));
        Intent details = nextStarted(2000);
        assertEquals(VipCentreDetailsActivity.class.getName(), details.getComponent().getClassName());
    }
}
