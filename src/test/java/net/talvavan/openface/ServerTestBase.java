package net.talvavan.openface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gameserver.GameServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/** For tests against the stand-in server: a fresh one per test, named by the server setting. */
public abstract class ServerTestBase {

	protected GameServer server;

	@Before
	public void startServer() {
		server = GameServer.start(0);
		System.setProperty("openface.server", server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty("openface.server");
		server.stop();
	}

	/** Idles the main looper until the condition holds; fails after 20 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(Duration.ZERO, condition);
	}

	/** The same, moving the looper's clock on by step each round, so delayed posts run too. */
	protected static void waitFor(Duration step, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(step);
			Thread.sleep(20);
		}
	}
}
