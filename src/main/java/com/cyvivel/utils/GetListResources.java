package com.cyvivel.utils;

import com.cyvivel.db.GetDBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import org.apache.struts2.dispatcher.SessionMap;

/**
 * Lists that the screens and the winning actions read from the database.
 */
public class GetListResources {

	/**
	 * Every agent, agent id (agent_code) to agent name, without an "All" entry.
	 */
	public static LinkedHashMap<String, String> GetAgentWithoutAllList(SessionMap<String, Object> sessionMap) {
		return getAgentList((String) sessionMap.get("db"));
	}

	public static LinkedHashMap<String, String> GetAgentWithoutAllListWithOutSession() {
		return getAgentList("shreemldb");
	}

	private static LinkedHashMap<String, String> getAgentList(String db) {
		LinkedHashMap<String, String> agentList = new LinkedHashMap<>();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			connection = GetDBConnection.getDBConnection(db);
			preparedStatement = connection.prepareStatement("SELECT agent_code,agent_name FROM agent_details_master ORDER BY agent_id");
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				agentList.put(resultSet.getString(1), resultSet.getString(2));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
				}
			}
		}
		return agentList;
	}
}
