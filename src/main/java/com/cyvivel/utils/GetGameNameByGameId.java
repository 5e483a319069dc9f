package com.cyvivel.utils;

import com.cyvivel.db.GetDBConnection;

/**
 * The name of a game of game_details_master.
 */
public class GetGameNameByGameId {

	public static String getGameNameByIdWithOutSession(String gameId) {
		return GetDBConnection.getFirstValue("shreemldb",
				"SELECT game_name FROM game_details_master WHERE game_id = ?", gameId);
	}
}
