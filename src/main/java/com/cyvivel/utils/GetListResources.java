package com.cyvivel.utils;

import com.cyvivel.db.GetDBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.struts2.dispatcher.SessionMap;

/**
 * Lists that the screens and the winning actions read from the database, and the fixed lists of the
 * result chart.
 */
public class GetListResources {

	private static final String AGENT_LIST_SQL = "SELECT agent_code,agent_name FROM agent_details_master ORDER BY agent_id";

	/**
	 * Every agent, agent id (agent_code) to agent name, without an "All" entry.
	 */
	public static LinkedHashMap<String, String> GetAgentWithoutAllList(SessionMap<String, Object> sessionMap) {
		return getIdNameList((String) sessionMap.get("db"), AGENT_LIST_SQL);
	}

	public static LinkedHashMap<String, String> GetAgentWithoutAllListWithOutSession() {
		return getIdNameList("shreemldb", AGENT_LIST_SQL);
	}

	/**
	 * The first column to the second of every row that sql gives in database db, in row order.
	 */
	public static LinkedHashMap<String, String> getIdNameList(String db, String sql) {
		LinkedHashMap<String, String> idNameList = new LinkedHashMap<>();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			connection = GetDBConnection.getDBConnection(db);
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				idNameList.put(resultSet.getString(1), resultSet.getString(2));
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
		return idNameList;
	}

	/**
	 * The two-digit results (jodi) a chart prints in red: those whose two digits are equal or
	 * differ by 5 (00, 05, 11, 16, ..., 50, 55, ...).
	 */
	public static ArrayList<String> getRedNumberList() {
		ArrayList<String> redNumbers = new ArrayList<>();
		for (int first = 0; first <= 9; first++) {
			redNumbers.add("" + first + first);
			redNumbers.add("" + first + (first + 5) % 10);
		}
		return redNumbers;
	}
}
