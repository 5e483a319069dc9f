package com.cyvivel.login;

import com.opensymphony.xwork2.ActionSupport;
import com.cyvivel.db.GetDBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.struts2.dispatcher.SessionMap;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Signs a user of user_master in and puts into the session what the screens read: "login" (the
 * user name), "db" (the database of the settings file) and "gameIdNameList" (game_id to game_name).
 */
public class Login extends ActionSupport implements SessionAware {

	private static final long serialVersionUID = 1L;
	private SessionMap<String, Object> sessionMap;
	private String userName;
	private String password;

	public String execute() {
		if (userName == null || userName.trim().isEmpty() || password == null || password.isEmpty()) {
			addActionError("Please enter user name and password!");
			return INPUT;
		}
		String db = GetDBConnection.getSetting("db.name");
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String result = INPUT;
		try {
			connection = GetDBConnection.getDBConnection(db);
			preparedStatement = connection.prepareStatement(
					"SELECT user_name FROM user_master WHERE user_name = ? AND user_password = SHA2(?,256)");
			preparedStatement.setString(1, userName.trim());
			preparedStatement.setString(2, password);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				String login = resultSet.getString(1);
				resultSet.close();
				preparedStatement.close();
				preparedStatement = connection.prepareStatement("SELECT game_id,game_name FROM game_details_master ORDER BY game_id");
				resultSet = preparedStatement.executeQuery();
				Map<String, String> gameIdNameList = new LinkedHashMap<>();
				while (resultSet.next()) {
					gameIdNameList.put(resultSet.getString(1), resultSet.getString(2));
				}
				sessionMap.put("login", login);
				sessionMap.put("db", db);
				sessionMap.put("gameIdNameList", gameIdNameList);
				result = SUCCESS;
			} else {
				addActionError("Wrong user name or password!");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			addActionError(e.getErrorCode() + " || " + e.getMessage() + " || Could not sign in !");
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
		return result;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@SuppressWarnings("unchecked")
	public void setSession(Map<String, Object> map) {
		sessionMap = (SessionMap<String, Object>) map;
	}
}
