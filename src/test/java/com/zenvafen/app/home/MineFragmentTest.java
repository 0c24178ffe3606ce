/*
 * These tests cover the "mine" tab: profile text, the once-a-day sign-in, the rows that open other
 * screens, and the avatar refresh through HeadImgEvent. The server's HomeApi keeps sign-in days
 * per user and a sign-in order per date string, and the assertions read both under the server
 * lock. One test removes the tab while its sign-in answer is pending and passes if nothing throws.
 */
package com.zenvafen.app.home;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zenvafen.app.R;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.data.eventbus.HeadImgEvent;
import com.zenvafen.app.fragment.MineFragment;
import com.zenvafen.stub.server.HomeApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.io.File;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MineFragmentTest extends HomeTestBase {

    @Test
    public void showsTheProfileAndSignsInOnceADay() throws Exception {
        signIn("wangwu", "123456");
        View v = host(new MineFragment()).getView();
        assertEquals("王五", text(v, R.id.user_name_text));
        assertEquals("教务处", text(v, R.id.user_dept_text));
        assertEquals("签到", text(v, R.id.sign_in_text));
        assertEquals("暂无排名", text(v, R.id.ranking_text));

        click(v.findViewById(R.id.sign_in_text));
        assertEquals("签到成功，请明天继续努力", toast());
        assertEquals("已签到", text(v, R.id.sign_in_text));
        // After the first sign-in the streak reads one day and a numbered rank replaces the
        // no-rank text.
        assertEquals("1天", text(v, R.id.star_level));
        assertTrue(text(v, R.id.ranking_text).matches("第\\d+名"));
        // A second tap on the same day must not add a record: the server still has one day for u3
        // and one entry for u3 in today's order.
        click(v.findViewById(R.id.sign_in_text));
        synchronized (server) {
            HomeApi home = server.api(HomeApi.class);
            assertEquals(1, home.signDays.get("u3").size());
            // The date key is computed from the server's own clock so that it matches the key the
            // server stored.
            assertEquals(1, home.signOrder.get(LocalDate.now(home.clock).toString()).stream().filter("u3"::equals).count());
        }
    }

    @Test
    public void answersAfterTheTabIsGoneChangeNothing() throws Exception {
        signIn("zhaoliu", "123456");
        MineFragment mine = host(new MineFragment());
        FragmentManager fm = mine.requireFragmentManager();
        // The tap is not followed by idle, so the sign-in answer is still pending when the
        // fragment is removed.
        mine.getView().findViewById(R.id.sign_in_text).performClick();
        fm.beginTransaction().remove(mine).commitNow();
        idle();
        mine = new MineFragment();
        // A fresh instance is added and removed as well. The test has no assertions and passes if
        // late answers throw nothing.
        fm.beginTransaction().add(android.R.id.content, mine).commitNow();
        fm.beginTransaction().remove(mine).commitNow();
        idle();
    }

    @Test
    public void rowsOpenShareSettingsAboutProfileAndCard() throws Exception {
        signIn("zhangsan", "123456");
        AppSPManager.share(app).edit().putString("app_profile_url", server.url() + "pages/profile.html").commit();
        View v = host(new MineFragment()).getView();
        click(v.findViewById(R.id.share_layout));
        // Sharing goes through a chooser, so the actual share intent is read from its
        // EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("下载「 云办公 」:http"));
        click(v.findViewById(R.id.setting_layout));
        Intent settings = next();
        assertEquals("com.zenvafen.app.activity.me.SettingActivity", settings.getComponent().getClassName());
        // The default here is true, so false proves the screen passed false explicitly.
        assertFalse(settings.getBooleanExtra("isFace", true));
        click(v.findViewById(R.id.in_regard_to_we_layout));
        assertEquals("com.zenvafen.app.activity.me.InRegardToWeActivity", next().getComponent().getClassName());
        click(v.findViewById(R.id.name_view));
        assertEquals(server.url() + "pages/profile.html", url(next()));
        click(v.findViewById(R.id.user_qr_code));
        Intent card = next();
        assertEquals(server.url() + "pages/profile.html?userId=u1", card.getStringExtra("qrCode"));
        // Before any avatar event, the card gets the profile URL and isUri is false.
        assertFalse(card.getBooleanExtra("isUri", true));

        // a new avatar: shown at once, and the card gets the local picture
        Uri picture = Uri.fromFile(new File(app.getCacheDir(), "avatar.png"));
        // After the event is posted, the card intent carries the local picture's Uri and isUri
        // switches to true.
        EventBus.getDefault().post(new HeadImgEvent(picture));
        click(v.findViewById(R.id.user_img));
        card = next();
        assertEquals(picture.toString(), card.getStringExtra("headImgUrl"));
        assertTrue(card.getBooleanExtra("isUri", false));
    }
}
