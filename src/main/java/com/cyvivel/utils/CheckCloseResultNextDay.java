package com.cyvivel.utils;

import com.cyvivel.db.GetDBConnection;

import org.apache.struts2.dispatcher.SessionMap;

/**
 * Tells whether a game's close result comes on the next day: its session runs past midnight, so
 * its close time is earlier in the day than its open time (for example 14:00 to 03:00).
 */
public class CheckCloseResultNextDay {

	private static final String SQL = "SELECT close_time < open_time FROM game_details_master WHERE game_id = ?";

	public static boolean checkCloseResultNextDay(String gameId, SessionMap<String, Object> sessionMap) {
		return "1".equals(GetDBConnection.getFirstValue((String) sessionMap.get("db"), SQL, gameId));
	}

	public static boolean checkCloseResultNextDayWithOutSession(String gameId) {
		return "1".equals(GetDBConnection.getFirstValue("shreemldb", SQL, gameId));
	}
}
