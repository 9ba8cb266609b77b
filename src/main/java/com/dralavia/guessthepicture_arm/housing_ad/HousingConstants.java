/*
 * Holds the preference file and key names used to cache the game list, the server endpoint and
 * table name sent in the request, and the JSON field names that UrlLoader reads from each game in
 * the reply.
 */
package com.dralavia.guessthepicture_arm.housing_ad;

public class HousingConstants {
	public static final String HOUSING_PREF_NAME = "housing_ad_pref_name";
	/**
	 * The merged, sorted list is saved under this key as a Gson JSON array and read back on the
	 * next load.
	 */
	public static final String GAMES_LINKS_PREF_TAG = "games_links_for_install";
	public static final String COUNT_OF_LAUNCHES = "count_of_launches";
	public static final int HOUSING_RATE = 4;
	static final String HOUSING_TABLE_NAME = "com_dralavia_guessthepicture_arm_new";
	static final String MORE_GAMES_TAG = "game_images";
	static final String APP_NAME_TAG = "game_name";
	static final String PICTURE_LINK_TAG = "picture_url";
	static final String LARGE_PICTURE_LINK_TAG = "large_picture_url";
	static final String WEB_URL_LINK_TAG = "web_url";
	static final String TABLE_NAME_TAG = "table_name";
	static final String PROBABILITY_TAG = "probability";

	static String URL_LINK = "http://www.games-server.example/php/more_games_DB.php";
}
