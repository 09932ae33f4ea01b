package net.talvavan.openface.leaderboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lormetec.lib.dto.Statistics;
import com.lormetec.lib.dto.User;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import net.talvavan.openface.DonkeyPokerApp;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpListsShotTest {
    @Test
    public void shot() throws Exception {
        GameServer server = GameServer.start(0);
        System.setProperty("openface.server", server.url());
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 6; i++) {
            InputStream in = new URL(server.url() + "/rest/json/user/create/d" + i).openStream();
            User u = server.user(new ObjectMapper().readValue(in, User.class).id);
            for (Statistics s : u.stats) { s.games = 1L; s.leaderboard = (long) (i * 7 - 10); }
            if (i == 3) DonkeyPokerApp.setUserId(app, u.id);
        }
        LeaderBoardActivity a = Robolectric.buildActivity(LeaderBoardActivity_.class).setup().get();
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(a, "/tmp/leaderboard.png");
        server.stop();
    }

    static void save(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
