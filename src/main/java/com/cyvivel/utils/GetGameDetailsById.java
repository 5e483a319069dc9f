package com.cyvivel.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.struts2.dispatcher.SessionMap;

/**
 * Details of the game named game (its game_name, the value the result chart also uses as
 * result_master.result_type): "NOOFDAYRUN" is "7" for a game that runs every day and "6" for one
 * that skips Sunday. An unknown game gives an empty map. The connection stays open.
 */
public class GetGameDetailsById {

	public static HashMap<String, String> getGameDetailsById(String game, SessionMap<String, Object> sessionMap,
			Connection connection) throws SQLException {
		HashMap<String, String> gameDetails = new HashMap<>();
		PreparedStatement preparedStatement = connection
				.prepareStatement("SELECT no_of_day_run FROM game_details_master WHERE game_name = ?");
		try {
			preparedStatement.setString(1, game);
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				gameDetails.put("NOOFDAYRUN", resultSet.getString(1));
			}
			resultSet.close();
		} finally {
			preparedStatement.close();
		}
		return gameDetails;
	}
}
