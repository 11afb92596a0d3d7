package com.prisavan.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.prisavan.R;

import java.io.File;

import org.junit.Test;

/** Job 12, share to WeChat: the course catalogue's share, with no WeChat app installed, says so and sends nothing; the invitation poster's sheet saves it. */
public class ShareJobTest extends ScreenTest {

    @Test
    public void shareWithoutWeChatSaysSo() throws Exception {
        signInAtHome();
        CourseCatalogueActivity course = start(CourseCatalogueActivity.class,
                new Intent(app, CourseCatalogueActivity.class).putExtra("commodityId", "801"));
        assertTrue(course.findViewById(R.id.id_share).isShown());
        tap(course.findViewById(R.id.id_share));
        settle(500);
        assertTrue(told(), told().contains("安装微信可分享"));
    }

    @Test
    public void theInvitationPosterIsSavedFromItsShareSheet() throws Exception {
        signIn();
        InvitationFriend invite = start(InvitationFriend.class, new Intent(app, InvitationFriend.class).putExtra("commdityid", "801"));
        tap(invite.findViewById(R.id.share_rqcode_tv));
        settle(100);
        // the build's WeChat function flag hides the sheet's WeChat buttons, leaving 保存相册 and 取消
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.xiangce_ll));
        // the poster is written to the share folder; the gallery's own copy needs native graphics, which this runner lacks
        File share = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? app.getExternalFilesDir("") : Environment.getDataDirectory(),
                "YTKShare/Image");
        assertTrue(share + " holds no poster", share.list() != null && share.list().length > 0);
    }
}
