/*
 * Looks up the stored OPEN or CLOSE result of one game on one date and reports whether winning
 * points for it have already been credited to players. Struts binds gameId, gameType and
 * resultDate through the setters and calls setSession. validate then loads the active games and
 * the two game types for the form. execute checks the session's "login" entry and opens a
 * connection chosen by its "db" entry. It then fills result, key, isDeleteAllowed and
 * isPointsAdded for the view and returns the outcome name.
 */
package com.cyvivel.report;

import com.opensymphony.xwork2.ActionSupport;
import com.cyvivel.cipher.EncryptionDecryption;
import com.cyvivel.db.GetDBConnection;
import com.cyvivel.utils.CheckCloseResultNextDay;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.struts2.dispatcher.SessionMap;
import org.apache.struts2.interceptor.SessionAware;

public class ViewResult extends ActionSupport implements SessionAware {
	private static final long serialVersionUID = -1851351936481211421L;

	// Map Object to Store the Game INFO
	private HashMap<String, String> gameMapList = new LinkedHashMap<String, String>();
	// Game Type List
	private ArrayList<String> gameTypeList = new ArrayList<String>();

	/**
	 * Parsed with the pattern dd-MM-yyyy and passed to STR_TO_DATE with '%d-%m-%Y', so both must
	 * agree; execute may overwrite it with the previous day.
	 */
	private String resultDate;
	private String gameId;
	private String gameType;
	private String result;
	/**
	 * Left null when no result row is found or an exception occurs, because only the found-row
	 * paths set it and isPointsAdded.
	 */
	private Boolean isDeleteAllowed;
	/**
	 * URL-encoded, encrypted text of gameId#resultDate#gameType#count, built only when a result
	 * row exists.
	 */
	private String key;
	private Boolean isPointsAdded;
	private String addSideBarJs;

	/**
	 * Must hold "login" for execute to query anything; its "db" value is handed to GetDBConnection
	 * by both execute and validate.
	 */
	private SessionMap<String, Object> sessionMap;

	@Override
	public String execute() {
		// This local shadows the result field: it is the Struts outcome name, while setResult
		// fills the displayed value. "login" survives only when gameType is neither OPEN nor
		// CLOSE, since every other path sets success or error.
		String result = "login";

		if (getSessionMap() != null && getSessionMap().get("login") != null) {
			Connection connection = null;
			PreparedStatement preparedStatement = null;
			ResultSet resultSet = null;
			String sql = "";

			// db
			String db = (String) getSessionMap().get("db");
			try {
				connection = GetDBConnection.getDBConnection(db);

				// Check whether the game's CLOSE result falls on the next day
				boolean closeResultNextDate = CheckCloseResultNextDay.checkCloseResultNextDay(getGameId(),
						getSessionMap());

				// When the game's CLOSE result falls on the next day, an OPEN request is moved
				// back one day, e.g. day 15 becomes day 14, and the 1st becomes the last day of
				// the previous month.
				if ((closeResultNextDate) && getGameType().equals("OPEN")) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					Date date = dateFormat.parse(getResultDate());
					// 24*60*60*1000 is 86,400,000 milliseconds, which fits in an int, so the
					// product does not overflow before the subtraction.
					Date lastDate = new Date(date.getTime() - 24 * 60 * 60 * 1000);
					String lastDateString = dateFormat.format(lastDate);
					// Overwriting resultDate makes the OPEN query, the points count and the key
					// all use the shifted date.
					setResultDate(lastDateString);
				}

				// A null gameType throws NullPointerException here, which the generic catch turns
				// into an error outcome.
				if (getGameType().equals("OPEN")) {
					// Game Result OPEN
					sql = "SELECT game_name,open_result,open_digit FROM open_result_master WHERE game_id = ? AND open_result_date = STR_TO_DATE(?,'%d-%m-%Y') ";
					preparedStatement = connection.prepareStatement(sql);
					preparedStatement.setString(1, getGameId());
					preparedStatement.setString(2, getResultDate());
					resultSet = preparedStatement.executeQuery();

					if (resultSet.next()) {
						result = "success";
						// Shown as open_result-open_digit, columns 2 and 3; the CLOSE branches
						// reverse this to close_digit-close_result.
						setResult(resultSet.getString(2) + "-" + resultSet.getString(3));

						PreparedStatement isWinningPointsAddedPSMT = null;
						ResultSet isWinningPointsAddedRS = null;
						// The OPEN count filters on bet_type, whereas both CLOSE counts filter on
						// result_type.
						String isWinningPointsAddedSQL = "SELECT count(*) FROM winning_result_master WHERE bet_game_id = ? AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND bet_type = ? AND points_added_to_player = 1 ";
						isWinningPointsAddedPSMT = connection.prepareStatement(isWinningPointsAddedSQL);
						isWinningPointsAddedPSMT.setString(1, getGameId());
						isWinningPointsAddedPSMT.setString(2, getResultDate());
						isWinningPointsAddedPSMT.setString(3, "OPEN");
						isWinningPointsAddedRS = isWinningPointsAddedPSMT.executeQuery();

						// A count(*) query returns exactly one row, so this branch runs whenever
						// the query succeeds. Both arms build the same key and differ only in the
						// two flags: a count of 3 blocks deletion and marks points as added, a
						// count of 0 allows deletion.
						if (isWinningPointsAddedRS.next()) {
							int count = isWinningPointsAddedRS.getInt(1);
							if (count > 0) {
								setKey(URLEncoder.encode(
										EncryptionDecryption.encrypt(getGameId() + "#" + getResultDate() + "#"
												+ getGameType() + "#" + count),
										"UTF-8"));
								setIsDeleteAllowed(false);
								setIsPointsAdded(true);
							} else {
								setKey(URLEncoder.encode(
										EncryptionDecryption.encrypt(getGameId() + "#" + getResultDate() + "#"
												+ getGameType() + "#" + count),
										"UTF-8"));
								setIsDeleteAllowed(true);
								setIsPointsAdded(false);
							}
						}

						// The finally block closes only the outer statement and result set, so
						// this inner pair is closed here on the normal path.
						if (isWinningPointsAddedRS != null) {
							isWinningPointsAddedRS.close();
							isWinningPointsAddedRS = null;
						}
						if (isWinningPointsAddedPSMT != null) {
							isWinningPointsAddedPSMT.close();
							isWinningPointsAddedPSMT = null;
						}
					} else {
						// Not finding a row for that game and date is reported as an error rather
						// than as an empty success.
						result = "error";
						addActionError("Result Not Found!");
					}

				} else if (getGameType().equals("CLOSE") && !closeResultNextDate) {
					// Game Result CLOSE
					sql = "SELECT game_name,close_result,close_digit FROM close_result_master WHERE game_id = ? AND close_result_date = STR_TO_DATE(?,'%d-%m-%Y') ";
					// Same-day CLOSE: resultDate is used as given for both the result lookup and
					// the points count.
					preparedStatement = connection.prepareStatement(sql);
					preparedStatement.setString(1, getGameId());
					preparedStatement.setString(2, getResultDate());
					resultSet = preparedStatement.executeQuery();

					if (resultSet.next()) {
						result = "success";
						setResult(resultSet.getString(3) + "-" + resultSet.getString(2));

						PreparedStatement isWinningPointsAddedPSMT = null;
						ResultSet isWinningPointsAddedRS = null;
						String isWinningPointsAddedSQL = "SELECT count(*) FROM winning_result_master WHERE bet_game_id = ? AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND result_type = ? AND points_added_to_player = 1 ";
						isWinningPointsAddedPSMT = connection.prepareStatement(isWinningPointsAddedSQL);
						isWinningPointsAddedPSMT.setString(1, getGameId());
						isWinningPointsAddedPSMT.setString(2, getResultDate());
						isWinningPointsAddedPSMT.setString(3, "CLOSE");
						isWinningPointsAddedRS = isWinningPointsAddedPSMT.executeQuery();

						if (isWinningPointsAddedRS.next()) {
							int count = isWinningPointsAddedRS.getInt(1);
							if (count > 0) {
								setKey(URLEncoder.encode(
										EncryptionDecryption.encrypt(getGameId() + "#" + getResultDate() + "#"
												+ getGameType() + "#" + count),
										"UTF-8"));
								setIsDeleteAllowed(false);
								setIsPointsAdded(true);
							} else {
								setKey(URLEncoder.encode(
										EncryptionDecryption.encrypt(getGameId() + "#" + getResultDate() + "#"
												+ getGameType() + "#" + count),
										"UTF-8"));
								setIsDeleteAllowed(true);
								setIsPointsAdded(false);
							}
						}

						if (isWinningPointsAddedRS != null) {
							isWinningPointsAddedRS.close();
							isWinningPointsAddedRS = null;
						}
						if (isWinningPointsAddedPSMT != null) {
							isWinningPointsAddedPSMT.close();
							isWinningPointsAddedPSMT = null;
						}

					} else {
						result = "error";
						addActionError("Result Not Found!");
					}

				} else if (getGameType().equals("CLOSE") && closeResultNextDate) {
					// Game Result CLOSE for next day
					sql = "SELECT game_name,close_result,close_digit FROM close_result_master WHERE game_id = ? AND close_result_date = STR_TO_DATE(?,'%d-%m-%Y') ";
					// Next-day CLOSE: the result is looked up on the requested date, but the
					// points count below uses the previous day.
					preparedStatement = connection.prepareStatement(sql);
					preparedStatement.setString(1, getGameId());
					preparedStatement.setString(2, getResultDate());
					resultSet = preparedStatement.executeQuery();

					if (resultSet.next()) {
						result = "success";
						setResult(resultSet.getString(3) + "-" + resultSet.getString(2));

						// Recomputes the previous day locally instead of changing resultDate, so
						// the result lookup and the key keep the requested date.
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
						Date date = dateFormat.parse(getResultDate());
						Date lastDate = new Date(date.getTime() - 24 * 60 * 60 * 1000);
						String lastDateString = dateFormat.format(lastDate);

						PreparedStatement isWinningPointsAddedPSMT = null;
						ResultSet isWinningPointsAddedRS = null;
						String isWinningPointsAddedSQL = "SELECT count(*) FROM winning_result_master WHERE bet_game_id = ? AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND result_type = ? AND points_added_to_player = 1 ";
						isWinningPointsAddedPSMT = connection.prepareStatement(isWinningPointsAddedSQL);
						isWinningPointsAddedPSMT.setString(1, getGameId());
						// Binds the previous day, e.g. a request for day 16 counts points credited
						// for bets dated day 15.
						isWinningPointsAddedPSMT.setString(2, lastDateString);
						isWinningPointsAddedPSMT.setString(3, "CLOSE");
						isWinningPointsAddedRS = isWinningPointsAddedPSMT.executeQuery();

						if (isWinningPointsAddedRS.next()) {
							int count = isWinningPointsAddedRS.getInt(1);
							if (count > 0) {
								setKey(URLEncoder.encode(
										EncryptionDecryption.encrypt(getGameId() + "#" + getResultDate() + "#"
												+ getGameType() + "#" + count),
										"UTF-8"));
								setIsDeleteAllowed(false);
								setIsPointsAdded(true);
							} else {
								setKey(URLEncoder.encode(
										EncryptionDecryption.encrypt(getGameId() + "#" + getResultDate() + "#"
												+ getGameType() + "#" + count),
										"UTF-8"));
								setIsDeleteAllowed(true);
								setIsPointsAdded(false);
							}
						}

						if (isWinningPointsAddedRS != null) {
							isWinningPointsAddedRS.close();
							isWinningPointsAddedRS = null;
						}
						if (isWinningPointsAddedPSMT != null) {
							isWinningPointsAddedPSMT.close();
							isWinningPointsAddedPSMT = null;
						}

					} else {
						result = "error";
						addActionError("Result Not Found!");
					}
				}

			} catch (SQLException e) {
				// Only SQL failures report the vendor error code. Parse failures from a malformed
				// date and encryption or encoding failures reach the next catch.
				e.printStackTrace();
				result = "error";
				addActionError(e.getErrorCode() + " || " + e.getMessage() + " || Result details not added !");
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
				addActionError(e.getMessage() + " || Result details not added !");
			} finally {
				// Runs on success as well as failure and closes in reverse order of opening;
				// failures while closing are ignored so later resources still get closed.
				if (resultSet != null) {
					try {
						resultSet.close();
						resultSet = null;
					} catch (SQLException e) {
					}
				}
				if (preparedStatement != null) {
					try {
						preparedStatement.close();
						preparedStatement = null;
					} catch (SQLException e) {
					}
				}
				if (connection != null) {
					try {
						connection.close();
						connection = null;
					} catch (SQLException e) {
					}
				}
			}
		} else {
			// Without a login the view gets an action message, not an action error, yet the
			// outcome is still "error".
			addActionMessage("Please Logout and Login again !");
			result = "error";
		}
		return result;
	}

	/**
	 * Prepares the form data: fixes addSideBarJs to "FALSE" and appends the two game types. Query
	 * failures are recorded as action errors, and the lists are left as far as they were filled.
	 */
	public void validate() {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		setAddSideBarJs("FALSE");
		// These are appended rather than set, so the list grows by two entries on every call to
		// validate on the same instance.
		getGameTypeList().add("OPEN");
		getGameTypeList().add("CLOSE");
		String sql = "";

		// db
		String db = (String) getSessionMap().get("db");
		try {
			connection = GetDBConnection.getDBConnection(db);
			
			// Only games with status ACTIVE are listed; a game_id repeated in the rows keeps the
			// name from the last row read.
			sql = "SELECT game_id,game_name FROM game_details_master WHERE game_status = 'ACTIVE' ";
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
					
			while (resultSet.next()) {
				getGameMapList().put(resultSet.getString(1), resultSet.getString(2));
			}

		} catch (SQLException e) {
			addActionError(e.getErrorCode() + " || " + e.getMessage() + " || Something went Wrong !");
		} catch (Exception e) {
			addActionError(e.getMessage() + " || Something went Wrong!");
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
					resultSet = null;
				} catch (SQLException e) {
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
					preparedStatement = null;
				} catch (SQLException e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
					connection = null;
				} catch (SQLException e) {
				}
			}
		}

	}

	public SessionMap<String, Object> getSessionMap() {
		return sessionMap;
	}

	public HashMap<String, String> getGameMapList() {
		return gameMapList;
	}

	public void setGameMapList(HashMap<String, String> gameMapList) {
		this.gameMapList = gameMapList;
	}

	public ArrayList<String> getGameTypeList() {
		return gameTypeList;
	}

	public void setGameTypeList(ArrayList<String> gameTypeList) {
		this.gameTypeList = gameTypeList;
	}

	public String getResultDate() {
		return resultDate;
	}

	public void setResultDate(String resultDate) {
		this.resultDate = resultDate;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * The cast requires the session map to be a SessionMap; any other Map implementation throws
	 * ClassCastException.
	 */
	public void setSession(Map<String, Object> map) {
		this.sessionMap = (SessionMap<String, Object>) map;
	}

	public Boolean getIsDeleteAllowed() {
		return isDeleteAllowed;
	}

	public void setIsDeleteAllowed(Boolean isDeleteAllowed) {
		this.isDeleteAllowed = isDeleteAllowed;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Boolean getIsPointsAdded() {
		return isPointsAdded;
	}

	public void setIsPointsAdded(Boolean isPointsAdded) {
		this.isPointsAdded = isPointsAdded;
	}

	public String getAddSideBarJs() {
		return addSideBarJs;
	}

	public void setAddSideBarJs(String addSideBarJs) {
		this.addSideBarJs = addSideBarJs;
	}

	/**
	 * Lets the session be set directly with the SessionMap type, bypassing the cast in setSession.
	 */
	public void setSessionMap(SessionMap<String, Object> sessionMap) {
		this.sessionMap = sessionMap;
	}

}
