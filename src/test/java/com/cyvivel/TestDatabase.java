package com.cyvivel;

import com.cyvivel.db.GetDBConnection;
import com.cyvivel.utils.GetListResources;
import com.opensymphony.xwork2.ActionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.struts2.dispatcher.SessionMap;
import org.springframework.mock.web.MockHttpServletRequest;

/** Test data in shreemldb: every test starts from empty tables. */
public class TestDatabase {

	private static final String[] TABLES = { "user_master", "game_details_master", "open_result_master",
			"close_result_master", "open_result_customer_master", "close_result_customer_master",
			"winning_result_master", "customer_winning_result_master", "setting_master", "agent_details_master",
			"agent_account_cr_dr_entry_master", "customer_details_master", "customer_account_cr_dr_entry_master",
			"bet_details_master", "agent_daily_collection_report_master", "result_master" };

	public static void clear() throws SQLException {
		for (String table : TABLES) {
			execute("TRUNCATE TABLE " + table);
		}
	}

	public static void execute(String sql, Object... params) throws SQLException {
		try (Connection connection = GetDBConnection.getDBConnection("shreemldb");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			statement.execute();
		}
	}

	/** The first column of the first row, or null. */
	public static String value(String sql, Object... params) throws SQLException {
		try (Connection connection = GetDBConnection.getDBConnection("shreemldb");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				return resultSet.next() ? resultSet.getString(1) : null;
			}
		}
	}

	public static float agentBalance(String agentCode) throws SQLException {
		return Float.parseFloat(value("SELECT agent_wallet_balance FROM agent_details_master WHERE agent_code = ?", agentCode));
	}

	public static float customerBalance(String custId) throws SQLException {
		return Float.parseFloat(value("SELECT cust_wallet_balance FROM customer_details_master WHERE cust_id = ?", custId));
	}

	public static void agent(String code, String name, float balance) throws SQLException {
		execute("INSERT INTO agent_details_master (agent_code,agent_name,agent_rate_type,agent_wallet_balance) VALUES (?,?,'RATE_A',?)",
				code, name, balance);
	}

	public static void customer(String id, float balance) throws SQLException {
		execute("INSERT INTO customer_details_master (cust_id,cust_mobile,cust_name,cust_wallet_balance) VALUES (?,?,?,?)",
				id, "98" + id, "CUST" + id, balance);
	}

	/** The request's session as the sign-in leaves it, with the games of game_details_master. */
	public static SessionMap<String, Object> signIn(MockHttpServletRequest request) {
		SessionMap<String, Object> session = new SessionMap<>(request);
		session.put("login", "admin");
		session.put("db", "shreemldb");
		session.put("gameIdNameList", GetListResources.getIdNameList("shreemldb", "SELECT game_id,game_name FROM game_details_master"));
		return session;
	}

	/** A new request in the same session, as the browser's next click sends it. */
	public static MockHttpServletRequest nextRequest(MockHttpServletRequest previous) {
		// Without this the dispatcher takes the last request's value stack, and its action, again.
		ActionContext.setContext(null);
		MockHttpServletRequest request = new MockHttpServletRequest(previous.getServletContext());
		request.setSession(previous.getSession());
		return request;
	}

	/** A game that runs every day; its close result comes on the next day when close is before open. */
	public static void game(int id, String name, String open, String close) throws SQLException {
		execute("INSERT INTO game_details_master (game_id,game_name,open_time,close_time,no_of_day_run) VALUES (?,?,?,?,7)", id, name, open, close);
	}
}
