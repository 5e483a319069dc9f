/*
 * Runs as a Struts action: Struts sets userName and password from the request, then execute checks
 * them and asks the database for a matching row. Only when a row is found does it fill the
 * session; on either failure it returns INPUT with an action error and leaves the session
 * untouched.
 */
package com.cyvivel.login;

import com.opensymphony.xwork2.ActionSupport;
import com.cyvivel.db.GetDBConnection;
import com.cyvivel.utils.GetListResources;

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
		// A blank user name or an empty password stops here, before any query; a password made
		// only of spaces passes.
		if (userName == null || userName.trim().isEmpty() || password == null || password.isEmpty()) {
			addActionError("Please enter user name and password!");
			return INPUT;
		}
		String db = GetDBConnection.getSetting("db.name");
		// The user name is trimmed but the password is not; the database hashes the password with
		// SHA-256 and compares it to the stored value.
		String login = GetDBConnection.getFirstValue(db,
				"SELECT user_name FROM user_master WHERE user_name = ? AND user_password = SHA2(?,256)", userName.trim(), password);
		// getFirstValue also returns null when the query fails, so a database error is reported as
		// a wrong user name or password too.
		if (login == null) {
			addActionError("Wrong user name or password!");
			return INPUT;
		}
		sessionMap.put("login", login);
		sessionMap.put("db", db);
		sessionMap.put("gameIdNameList",
				GetListResources.getIdNameList(db, "SELECT game_id,game_name FROM game_details_master ORDER BY game_id"));
		return SUCCESS;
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
