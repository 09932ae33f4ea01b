/*
 * Seeds the test server with four other users and the device's own user, each having played one
 * game with a set score in every time slot. It then checks the first leaderboard page: rows sorted
 * by falling score, the own row's title in the accent colour, and a tap opening a dialog that
 * names that player. Gold VIP raises the page count from 6 to 7. waitForRows runs the main looper
 * itself and polls the first fragment's list until it holds the expected number of rows.
 */
package net.talvavan.openface.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetec.lib.dto.Statistics;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.VipLevel;

import java.io.InputStream;
import java.net.URL;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.ServerTestBase;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest extends ServerTestBase {

    @Test
    public void boardsListUsersByScoreMarkOwnRowAndOpenDetails() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the own 30 added, the expected order is 40, 30, 25, 12, -5, which puts the own row
        // at index 1.
        long[] scores = {12, 40, -5, 25};
        for (int i = 0; i < scores.length; i++) {
            played(createUser("other-device-" + i), scores[i]);
        }
        // Created with the app's own device id, so the screen treats this user as its own.
        User own = createUser(DonkeyPokerApp.getDeviceId(app));
        played(own, 30);
        DonkeyPokerApp.setUserId(app, own.id);

        LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity_.class).setup().get();
        assertEquals(6, activity.getViewPager().getAdapter().getCount());
        ListView daily = waitForRows(activity, 5);
        String[] nicks = new String[5];
        long last = Long.MAX_VALUE;
        for (int i = 0; i < 5; i++) {
            View row = daily.getChildAt(i);
            nicks[i] = text(row, R.id.title);
            // The leading "+" of positive scores is removed before parsing. Negative scores keep
            // their "-".
            long score = Long.parseLong(text(row, R.id.totalScore).replace("+", ""));
            // last starts at Long.MAX_VALUE, so the first row always passes. Equal scores are
            // allowed.
            assertTrue(score <= last);
            last = score;
        }
        assertEquals(own.nick, nicks[1]);
        int accent = activity.getResources().getColor(R.color.actionbar_accent);
        assertEquals(accent, ((TextView) daily.getChildAt(1).findViewById(R.id.title)).getCurrentTextColor());
        // Row 0 holds the 40 score, which is another user's, so its title must not use the accent
        // colour.
        assertTrue(accent != ((TextView) daily.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());

        daily.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(nicks[0]));

        // Set locally only. The second activity reads this level when it builds its pages.
        DonkeyPokerApp.setVipLevelOnline(VipLevel.Gold.getId(), app);
        LeaderBoardActivity gold = Robolectric.buildActivity(LeaderBoardActivity_.class).setup().get();
        assertEquals(7, gold.getViewPager().getAdapter().getCount());
    }

    private User createUser(String deviceId) throws Exception {
        InputStream in = new URL(server.url() + "/rest/json/user/create/" + deviceId).openStream();
        try {
            return server.user(new ObjectMapper().readValue(in, User.class).id);
        } finally {
            in.close();
        }
    }

    /** One hand with this score counted in every time slot on the server. */
    private static void played(User user, long score) {
        // Every slot is set, so the user ranks the same in whichever time span a page shows.
        for (Statistics slot : user.stats) {
            slot.games = 1L;
            slot.leaderboard = score;
        }
    }

    private static ListView waitForRows(LeaderBoardActivity activity, int rows) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main looper's pending tasks so posted adapter and layout work happens
            // between polls.
            shadowOf(Looper.getMainLooper()).idle();
            View page = activity.getFragments().get(0).getView();
            ListView list = page == null ? null : (ListView) page.findViewById(android.R.id.list);
            // getChildCount counts laid-out rows, so this waits for exactly that many rows, not
            // just for the adapter's data.
            if (list != null && list.getChildCount() == rows) {
                return list;
            }
            // Fails the test once the 10-second deadline has passed without the row count.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first collection of all TextView texts, each followed by a newline. The caller
     * searches the result for a nick.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
