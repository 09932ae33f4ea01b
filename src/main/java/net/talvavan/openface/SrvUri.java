/*
 * Builds the server's endpoint URLs by joining a root, a service path and a method path. All parts
 * come from Cfg except the root, which the openface.server property can replace. Each builder
 * calls root() on every call, so a property set at run time affects every URL built afterwards.
 * websocketUrl honours the same override, but when the property is unset it returns Cfg's own
 * websocket address instead of deriving one from rootServerUri.
 */
package net.talvavan.openface;

import com.lormetec.lib.Cfg;

/**
 * The server's addresses: root + service path + method path, from Cfg. The system property
 * "openface.server" (e.g. "http://127.0.0.1:8080") replaces Cfg.ServiceUri.rootServerUri, and then
 * also gives the websocket URL.
 */
public class SrvUri {

	/**
	 * Read through System.getProperty on each call; while it is unset, every address comes from
	 * Cfg unchanged.
	 */
	public static final String SERVER_PROPERTY = "openface.server";

	public static String root() {
		return System.getProperty(SERVER_PROPERTY, Cfg.ServiceUri.rootServerUri);
	}

	/**
	 * With the property set, the same URL with ws for http (wss for https); else Cfg's.
	 */
	public static String websocketUrl() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null) {
			return Cfg.ServiceUri.WEBSOCKET_URL;
		}
		return server.replaceFirst("^http", "ws");
	}

	public static class UserUri {
		private static String user(String method) {
			// Plain concatenation with no separator added here, so the Cfg service and method
			// paths must carry their own slashes.
			return root() + Cfg.ServiceUri.userService + method;
		}

		public static String create() {
			return user(Cfg.UserUri.create);
		}

		public static String findByIdUser() {
			return user(Cfg.UserUri.findByIdUser);
		}

		public static String findById() {
			return user(Cfg.UserUri.findById);
		}

		public static String findByNick() {
			return user(Cfg.UserUri.findByNick);
		}

		public static String update() {
			return user(Cfg.UserUri.update);
		}

		public static String loadUserIdByDeviceId() {
			return user(Cfg.UserUri.loadUserIdByDeviceId);
		}

		public static String updateFbookAndDeviceId() {
			return user(Cfg.UserUri.updateFbookAndDeviceId);
		}
	}

	public static class StatisticsUri {
		private static String statistics(String method) {
			return root() + Cfg.ServiceUri.statisticsService + method;
		}

		public static String findExtendedStats() {
			return statistics(Cfg.StatisticsUri.findExtendedStats);
		}

		public static String persistTrainingGame() {
			// This path comes from Cfg.OpenFaceChineseUri, but it is still appended after the
			// statistics service path.
			return statistics(Cfg.OpenFaceChineseUri.persistTrainingGame);
		}

		public static String findCurrentLeaderboard() {
			return statistics(Cfg.StatisticsUri.findCurrentLeaderboard);
		}

		public static String getAverageFromTopTenUsers() {
			return statistics(Cfg.StatisticsUri.getAverageFromTopTenUsers);
		}

		public static String findLeaderBoardPosition() {
			return statistics(Cfg.StatisticsUri.findLeaderboardPosition);
		}

		public static String getRelativeLeaderboardPosition() {
			return statistics(Cfg.StatisticsUri.getRelativeLeaderboardPosition);
		}
	}

	public static class ReplayUri {
		public static String findAll() {
			// Built inline rather than through a helper, from the replay service path and the
			// find-all-by-user-id method path.
			return root() + Cfg.ServiceUri.replayService + Cfg.ReplayUri.findAllByUserId;
		}
	}
}
