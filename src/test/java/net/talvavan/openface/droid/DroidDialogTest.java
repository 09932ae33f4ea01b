package net.talvavan.openface.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lormetec.lib.game.enums.VipLevel;

import gameserver.GameServer;

import java.util.concurrent.Executors;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.activity.StatisticsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DroidDialogTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void startServer() {
        server = GameServer.start(0);
        System.setProperty("openface.server", server.url());
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        BackgroundExecutor.setExecutor(Executors.newCachedThreadPool());
        System.clearProperty("openface.server");
        server.stop();
    }

    @Test
    public void goldenClubFromUpsellDialogIsNotBoughtAndUserStaysFree() throws Exception {
        StatisticsActivity_ activity = Robolectric.buildActivity(StatisticsActivity_.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (DonkeyPokerApp.getUserId(app) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String userId = DonkeyPokerApp.getUserId(app);

        DroidDialog_.getInstance_(activity).showGoldenFeatureDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        boolean answered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DroidLogger.LOG_TAG)) {
            answered |= item.msg.startsWith("Purchase failed");
        }
        assertTrue(answered);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(VipLevel.Free, DonkeyPokerApp.getVipLevelOnline(app));
        assertEquals(VipLevel.Free.getId(), server.user(userId).vipLevel.intValue());
    }
}
