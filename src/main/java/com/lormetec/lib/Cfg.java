/*
 * Shared constants and runtime switches for the library: list paging limits, side indicators, a
 * public key string, logging flags, millisecond time units, REST service base paths with
 * per-service endpoint suffixes, and user field length limits. All members are static, so every
 * reader sees one copy. The non-final flags and validation limits can be changed at runtime, and
 * that change is seen everywhere.
 */
package com.lormetec.lib;

public class Cfg {

	public static final String PLAYER_INDICATOR = "p";
	public static final String CREATOR_INDICATOR = "c";
	/**
	 * With 20 items per chunk, the 99-item cap below spans five chunks, the last one holding 19
	 * items.
	 */
	public static final int LIST_CHUNK_SIZE = 20; //used to paginate long loads of list items
	public static final int MAX_LIST_ITEMS = 99; //limit list to 99 items
	
	/**
	 * Held as one base64 text constant. Because it is static final, classes that read it get the
	 * value inlined at compile time.
	 */
	public static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtDKXmOM0IltFKZZv7nQYDC+t8/tHxJEVNVCcK/52TF77ki1JvXwpicuG24oXKiqSo74tzl+AdrYcJC89M1FF0vfv6r4TADM0oGWbg0U3VpDP+Ho7PzgjWGXKnMiQ4sYjT7ObxXe5BR62E2zKnwI1jPHCkivluN0rF6TPQBpN/RZDB1sfXHwMFlaRKU8eTJf+rOPwjmIJKz9IQwUl2kcj474m4haRsqnCFK4qd47fZXzT2j3p17OKPS9LdztamuVqd80V67i9fpuBF4FHW1wwQGrzwpyvE+1Kz7lxVExzBQdVaiSP+YLwH7kRcsWR69rf4kd/4E4xcnaiZxlomc6jdQIDAQAB";
    
    /** Logging switch. */
    public static boolean printDebugLog = false;
    
    /** Switch for HTTP requests logging. */
    public static boolean printHttpRequests = false;
    
    public static final String PACKAGE_NAME = "com.example.pokerapp";
	/**
	 * Built from two compile-time constants, so the full string is itself a constant inlined into
	 * callers. Changing PACKAGE_NAME needs those callers recompiled.
	 */
	public static final String OPENFACE_APP_URL = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;	

    /**
     * Each unit is in milliseconds and built from the one before: DAY = 1000 * 60 * 60 * 24 =
     * 86,400,000. Using long keeps multiples such as 30 * DAY (2,592,000,000) from overflowing the
     * int range.
     */
    public static class Time {
    	public static final long SECOND = 1000;
		public static final long MINUTE = SECOND * 60;
		public static final long HOUR = MINUTE * 60;
		public static final long DAY = HOUR * 24;
    }
    
    //uri's
    public static class ServiceUri {
    	/**
    	 * Base service paths that start with a slash; the endpoint classes below hold suffixes
    	 * that also start with a slash.
    	 */
    	public static final String setupService = "/rest/json/setup";
        public static final String userService = "/rest/json/user";
        public static final String jsonService = "/rest/json";
        public static final String replayService = "/rest/json/replay";
        public static final String OpenFaceChineseService = "/rest/json/ofcp";        
        public static final String statisticsService = "/rest/json/statistics"; 
        
        /**
         * Host root with no trailing slash, so the slash-led paths above can follow it directly.
         */
        public static final String rootServerUri = "https://appserver.example";
        
        public static final String WEBSOCKET_URL = "wss://rootserver.example";
        
    }    
    
    public static class Validation {
    	public static class User {
            /**
             * Non-final bounds, so code that reads them picks up any runtime change instead of a
             * compiled-in copy.
             */
            public static int minNick = 3;
            public static int maxNick = 10;
            public static int maxAge = 3;
            public static int maxAddress = 10;
            public static int maxEmail = 50;
        }    	
    }    
    
    public static class FantasyUri {
        public static final String findFantasyHand = "/findFantasyHand";
    }
    public static class ExtendedStats {
        /**
         * Both prefixes end with an underscore, ready for a suffix to be appended.
         */
        public static final String FANTASY = "fantasy_";
        public static final String TRAINING = "training_";
    }
    
    public static class StatisticsUri {
        public static final String findStatisticsById = "/findStatisticsById"; 
        public static final String findExtendedStats = "/findExtendedStats"; 
        public static final String findLeaderboardPosition = "/findLeaderboardPosition";        
        public static final String getRelativeLeaderboardPosition = "/getRelativeLeaderboardPosition";
        public static final String resetStatsById = "/resetStatsById";  
        public static final String findCurrentLeaderboard = "/findCurrentLeaderboard";
        public static final String getAverageFromTopTenUsers = "/getAverageFromTopTenUsers";
    }     
    
    public static class ReplayUri {
        public static final String findAllByUserId = "/findAllByUserId";
        public static final String findById = "/findById";
        public static final String save = "/save";
        public static final String saveArray = "/saveArray";
    }        

    public static class OpenFaceChineseUri {
        public static final String calcHand = "/calcHand";
        public static final String persistTrainingGame = "/persistTrainingGame";
    }    
    
    public static class UserUri {
    	public static final String verifyUser = "/verifyUser"; 
    	public static final String updateFbookAndDeviceId = "/updateFbookAndDeviceId"; 
    	public static final String create = "/create"; 
    	public static final String login = "/login"; 
    	public static final String findById = "/findById"; 
    	public static final String update = "/update";
        public static final String updateProfile = "/updateProfile"; 
        public static final String findByIdUser = "/findByIdUser"; 
        public static final String findByNick = "/findByNick"; 
    	public static final String loadUserIdByDeviceId = "/loadUserIdByDeviceId"; 	
    	public static final String updateVipLevel = "/updateVipLevel"; 	
    }    
    
}
