/*
 * Deletes a declared OPEN or CLOSE result for one game and date, together with its winning rows,
 * inside one database transaction. execute() decrypts the request key into game id, date and type,
 * can debit agents for winnings already credited, and deletes the winning and result rows. It then
 * hands the same connection to DeleteCustResultForGame and commits only when every step reports
 * success; otherwise it rolls back. validate() runs first under Struts and loads the active games
 * and the two result types for the view. The session's "db" entry selects the database for both
 * methods.
 */
package com.cyvivel.delete;

import com.opensymphony.xwork2.ActionSupport;
import com.cyvivel.cipher.EncryptionDecryption;
import com.cyvivel.db.GetDBConnection;
import com.cyvivel.resource.DeductAgentAccBal;
import com.cyvivel.utils.CheckCloseResultNextDay;

import java.net.URLDecoder;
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

/**
 * Struts action; because it is SessionAware, the framework injects the session through setSession
 * before validate() and execute() run.
 */
public class DeleteResultForGame extends ActionSupport implements SessionAware {

	private static final long serialVersionUID = 287818732852602000L;
	private SessionMap<String, Object> sessionMap;
	/**
	 * Encrypted, URL-encoded key from the request. After decoding and decryption it must split on
	 * '#' into at least four parts; fewer parts throw ArrayIndexOutOfBoundsException, which the
	 * generic catch turns into a rollback.
	 */
	private String key;
	/**
	 * LinkedHashMap keeps the games in the order the query returns them, so the view lists them in
	 * that order.
	 */
	private HashMap<String, String> gameMapList = new LinkedHashMap<String, String>();
	private ArrayList<String> gameTypeList = new ArrayList<String>();
	private String resultDate;
	/** Whether winning points were credited and have to be reversed on deletion */
	private Boolean isPointsAdded;
	/** Flag for the sidebar script */
	private String addSideBarJs;
	
	public String execute() {
		String result = LOGIN;
		if(getSessionMap()!=null&&getSessionMap().get(LOGIN)!=null) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String sql = "";
		String db = (String) getSessionMap().get("db");
			try {
				connection = GetDBConnection.getDBConnection(db);
				// Auto-commit is off, so the point debits and every delete below commit or roll
				// back together. Without it, a failure midway would leave points debited while the
				// result still exists.
				connection.setAutoCommit(false);
				/* Key layout: gameId#resultDate#gameType#number */
				String keyString    = URLDecoder.decode(getKey(),"UTF-8");
				String[] keyData    = EncryptionDecryption.decrypt(keyString).split("#");
				String gameId 		= keyData[0];
				String gameResultDate = keyData[1];
				String gameType 	  = keyData[2];
				// The parsed value is discarded. The call only rejects a non-numeric fourth part
				// by throwing NumberFormatException, which the generic catch turns into a
				// rollback.
				Integer.parseInt(keyData[3]);
				// resultDate keeps the date exactly as decoded. The CLOSE branch may shift only
				// the local gameResultDate, so the customer-result step at 289 still receives the
				// decoded date.
				setResultDate(gameResultDate);
				boolean allOk = false;
				boolean isResultDeleted = false;
				/** Check if game has CLOSE results on next day */
				boolean closeResultNextDate = CheckCloseResultNextDay.checkCloseResultNextDay(gameId, getSessionMap());
				/** Check if result is for OPEN game */
				if(gameType.equals("OPEN")) {
					/* Get count of Open Winning entries from winning_result_master table */
						sql = "SELECT count(*) FROM winning_result_master "
								+ "WHERE bet_game_id = ? "
								+ "AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') "
								+ "AND result_type = ? ";
						PreparedStatement getCountWiningEntriesPSMT = connection.prepareStatement(sql);
						getCountWiningEntriesPSMT.setString(1, gameId);
						getCountWiningEntriesPSMT.setString(2, gameResultDate);
						getCountWiningEntriesPSMT.setString(3, "OPEN");
						ResultSet getCountWinningRS = getCountWiningEntriesPSMT.executeQuery();
						int winningEntryCount = 0;
						if(getCountWinningRS.next()) {
							winningEntryCount = getCountWinningRS.getInt(1);
						}
						if(getCountWinningRS!=null) {
							getCountWinningRS.close();
							getCountWinningRS = null;
						}
						if(getCountWiningEntriesPSMT!=null) {
							getCountWiningEntriesPSMT.close();
							getCountWiningEntriesPSMT = null;
						}
					/* End */
					if(winningEntryCount > 0) {
						/* Stays true when no credited entry needs a reversal */
						boolean isAddedPointsReversed = true;
						// The points_added_to_player flag of each OPEN row is checked in Java, so
						// only credited rows are debited. For example, three winners with two
						// credited trigger two deductions, and all three rows are then deleted at
						// 129.
						if(isPointsAdded) {
							/* Get Winning details and deduct points */
							String getWinningPointsDetailsSQL = "SELECT bet_agent_id,bet_wining_amount,points_added_to_player "
									+ "FROM winning_result_master "
									+ "WHERE bet_game_id = ? "
									+ "AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') "
									+ "AND result_type = ? ";
							PreparedStatement getWinningPointsDetailsPSMT = connection.prepareStatement(getWinningPointsDetailsSQL);
							getWinningPointsDetailsPSMT.setString(1, gameId);
							getWinningPointsDetailsPSMT.setString(2, gameResultDate);
							getWinningPointsDetailsPSMT.setString(3, "OPEN");
							ResultSet getWinningPointsDetailsRS = getWinningPointsDetailsPSMT.executeQuery();
							while(getWinningPointsDetailsRS.next()) {
								String agentId = getWinningPointsDetailsRS.getString(1);
								Float winAmount = getWinningPointsDetailsRS.getFloat(2);
								if(getWinningPointsDetailsRS.getBoolean(3)) {
									// DeductAgentBal is handed this connection so its writes can
									// join this transaction. The first false return breaks the
									// loop, which skips the winning-row delete and leaves allOk
									// false, leading to a rollback.
									isAddedPointsReversed = DeductAgentAccBal.DeductAgentBal("Debited for result (wrong) deletion!", agentId, winAmount, connection, getSessionMap());
									if(!isAddedPointsReversed) {
										break;
									}
								}
							}
							if(getWinningPointsDetailsRS != null) {
								getWinningPointsDetailsRS.close();
								getWinningPointsDetailsRS = null;
							}
							if(getWinningPointsDetailsPSMT!=null) {
								getWinningPointsDetailsPSMT.close();
								getWinningPointsDetailsPSMT = null;
							}
							/* End */
						} else {
							isAddedPointsReversed = true;
						}
						if(isAddedPointsReversed) {
							/* Delete records from winning_result_master for Open */
							sql = "DELETE FROM winning_result_master "
									+ "WHERE bet_game_id = ? "
									+ "AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') "
									+ "AND result_type = ? ";
							PreparedStatement deleteWiningEntriesPSMT = connection.prepareStatement(sql);
							deleteWiningEntriesPSMT.setString(1, gameId);
							deleteWiningEntriesPSMT.setString(2, gameResultDate);
							deleteWiningEntriesPSMT.setString(3, "OPEN");
							int k = deleteWiningEntriesPSMT.executeUpdate();
							// Rows were counted as positive above, yet zero deleted rows here is
							// still treated as a failure of the whole operation.
							if (k > 0) {
								allOk = true;
							} else {
								allOk = false;
							}
							if(deleteWiningEntriesPSMT!=null) {
								deleteWiningEntriesPSMT.close();
								deleteWiningEntriesPSMT = null;
							}
							/* End */
						} else {
							/* There was an error while reverting the points added */
							allOk = false;
						}
					} else {
						/* There are no winning entries, hence make allok (allOK = true) */
						allOk = true;
					}
					// The result row is deleted only after the winning rows were handled or none
					// existed. If no open_result_master row matches, isResultDeleted stays false
					// and everything rolls back at 301.
					if(allOk) {
						/* Delete result from open_result_master table */
						sql = "DELETE FROM open_result_master "
								+ "WHERE game_id = ? "
								+ "AND open_result_date = STR_TO_DATE(?,'%d-%m-%Y') ";
						preparedStatement = connection.prepareStatement(sql);
						preparedStatement.setString(1, gameId);
						preparedStatement.setString(2, gameResultDate);
						int rCount = preparedStatement.executeUpdate();
						if(rCount>0) {
							isResultDeleted = true;
						} else {
							isResultDeleted = false;
						}
						/* End */
					}
				} else if (gameType.equals("CLOSE")) {
					/** If result is declared on next day, use the previous day as result date */
					if(closeResultNextDate) {
				        // A CLOSE result declared on the following day is stored against the
				        // previous date. The date is therefore moved back 1000*60*60*24 =
				        // 86,400,000 ms, a product that fits in an int, and reformatted as
				        // dd-MM-yyyy. Every CLOSE query below uses this shifted date.
				        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
				        Date date = dateFormat.parse(getResultDate());
				        Date lastDate = new Date(date.getTime() - 1000 * 60 * 60 * 24);
				        gameResultDate = dateFormat.format(lastDate);
					}
					/* Get count of Close Winning entries from winning_result_master table */
					sql = "SELECT count(*) FROM winning_result_master "
							+ "WHERE bet_game_id = ? "
							+ "AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') "
							+ "AND result_type = ? ";
					PreparedStatement getCountWiningEntriesPSMT = connection.prepareStatement(sql);
					getCountWiningEntriesPSMT.setString(1, gameId);
					getCountWiningEntriesPSMT.setString(2, gameResultDate);
					getCountWiningEntriesPSMT.setString(3, "CLOSE");
					ResultSet getCountWinningRS = getCountWiningEntriesPSMT.executeQuery();
					int winningEntryCount = 0;
					if(getCountWinningRS.next()) {
						winningEntryCount = getCountWinningRS.getInt(1);
					}
					if(getCountWinningRS!=null) {
						getCountWinningRS.close();
						getCountWinningRS = null;
					}
					if(getCountWiningEntriesPSMT!=null) {
						getCountWiningEntriesPSMT.close();
						getCountWiningEntriesPSMT = null;
					}
					/* End */
					if(winningEntryCount > 0) {
						/* Stays true when no credited entry needs a reversal */
						boolean isAddedPointsReversed = true;
						// Here the SQL itself filters on points_added_to_player = true, so every
						// returned row is debited. The OPEN branch instead filters in Java.
						if(isPointsAdded) {
							/* Get Winning details and deduct points */
							String getWinningPointsDetailsSQL = "SELECT bet_agent_id,bet_wining_amount "
									+ "FROM winning_result_master "
									+ "WHERE bet_game_id = ? "
									+ "AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') "
									+ "AND result_type = ? "
									+ "AND points_added_to_player = ?";
							PreparedStatement getWinningPointsDetailsPSMT = connection.prepareStatement(getWinningPointsDetailsSQL);
							getWinningPointsDetailsPSMT.setString(1, gameId);
							getWinningPointsDetailsPSMT.setString(2, gameResultDate);
							getWinningPointsDetailsPSMT.setString(3, "CLOSE");
							getWinningPointsDetailsPSMT.setBoolean(4, true);
							ResultSet getWinningPointsDetailsRS = getWinningPointsDetailsPSMT.executeQuery();
							while(getWinningPointsDetailsRS.next()) {
								String agentId = getWinningPointsDetailsRS.getString(1);
								Float winAmount = getWinningPointsDetailsRS.getFloat(2);
								isAddedPointsReversed = DeductAgentAccBal.DeductAgentBal("Debited for result (wrong) deletion!", agentId, winAmount, connection, getSessionMap());
								if(!isAddedPointsReversed) {
									break;
								}
							}
							if(getWinningPointsDetailsRS != null) {
								getWinningPointsDetailsRS.close();
								getWinningPointsDetailsRS = null;
							}
							if(getWinningPointsDetailsPSMT!=null) {
								getWinningPointsDetailsPSMT.close();
								getWinningPointsDetailsPSMT = null;
							}
							/* End */
						} else {
							isAddedPointsReversed = true;
						}
						// If a debit failed, allOk keeps its initial false. The result and report
						// deletes below still run, but the check at 288 then rolls them back.
						if(isAddedPointsReversed) {
							/* Delete records from winning_result_master for Close */
							sql = "DELETE FROM winning_result_master "
									+ "WHERE bet_game_id = ? "
									+ "AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') "
									+ "AND result_type = ? ";
							PreparedStatement deleteWiningEntriesPSMT = connection.prepareStatement(sql);
							deleteWiningEntriesPSMT.setString(1, gameId);
							deleteWiningEntriesPSMT.setString(2, gameResultDate);
							deleteWiningEntriesPSMT.setString(3, "CLOSE");
							int k = deleteWiningEntriesPSMT.executeUpdate();
							if (k > 0) {
								allOk = true;
							} else {
								allOk = false;
							}
							if(deleteWiningEntriesPSMT!=null) {
								deleteWiningEntriesPSMT.close();
								deleteWiningEntriesPSMT = null;
							}
							/* End */
						}
					} else {
						/* There are no winning entries, hence make allok (allOK = true) */
						allOk = true;
					}
					// This delete runs whatever allOk holds. A commit still needs both allOk and
					// at least one deleted close_result_master row.
					sql = "DELETE FROM close_result_master "
							+ "WHERE game_id = ? "
							+ "AND close_result_date = STR_TO_DATE(?,'%d-%m-%Y')";
					preparedStatement = connection.prepareStatement(sql);
					preparedStatement.setString(1, gameId);
					preparedStatement.setString(2, gameResultDate);
					int rCount = preparedStatement.executeUpdate();
					if(rCount>0) {
						isResultDeleted = true;
					} else {
						isResultDeleted = false;
					}
					if(preparedStatement!=null) {
						preparedStatement.close();
						preparedStatement = null;
					}
					/* Delete collection report for close result date and gameid */
					sql = "DELETE FROM agent_daily_collection_report_master "
							+ "WHERE entry_date = STR_TO_DATE(?,'%d-%m-%Y') "
							+ "AND game_id = ? ";
					// Collection-report rows for this game and date are removed with no row-count
					// check, so finding no rows does not block the commit.
					preparedStatement = connection.prepareStatement(sql);
					preparedStatement.setString(1, gameResultDate);
					preparedStatement.setString(2, gameId);
					preparedStatement.executeUpdate();
					/* End */
				}
				// Only a deleted result row plus a successful winning-row step lead on to the
				// customer-result deletion. A type that is neither OPEN nor CLOSE leaves both
				// flags false and rolls back.
				if(allOk&&isResultDeleted) {
					// Passes the still-encrypted request key, the unshifted date and this
					// connection, so the customer-result changes fall under the same commit or
					// rollback.
					boolean custResultDeleted = DeleteCustResultForGame.DeleteCustResult(getKey(), getResultDate(), getIsPointsAdded(), getSessionMap(), connection);
					/* If result deleted, commit else rollback */
					if(custResultDeleted) {
						connection.commit();
						result = SUCCESS;
						addActionMessage("Result deleted Successfully! Winnning entries also deleted successfully! Points Reversed!");
					} else {
						connection.rollback();
						result = ERROR;
						addActionError("Result Not Deleted! Please try again! Error while deleted cust result!");
					}
				} else {
					connection.rollback();
					result = ERROR;
					addActionError("Result Not Deleted! Please try again!");
				}
			} catch(SQLException e) {
				// Rollback undoes any debits and deletes made so far. A failure of the rollback
				// itself is ignored, so the original error is still the one reported.
				try {
					if(connection!=null) {
						connection.rollback();
					}
				} catch (SQLException e1) {
				}
				result = ERROR;
				// The SQL error code and driver message are shown to the user as an action error.
				addActionError(e.getErrorCode()+" || "+e.getMessage()+" || Result details not deleted !");
			} catch(Exception e) {
				try {
					if(connection!=null) {
						connection.rollback();
					}
				} catch (SQLException e1) {
				}
				result = ERROR;
				addActionError(e.getMessage()+" || Result details not deleted !");
			} finally {
				// Only the statement last assigned to preparedStatement is closed here; the other
				// statements are closed right after their use. Closing runs result set, then
				// statement, then connection, and each close error is swallowed so the next close
				// still runs.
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
			addActionMessage("Please Logout and Login again !");
			result = ERROR;
		}	 
		 return result;
	}
	
	/**
	 * Struts calls validate() before execute(); an action error added here makes the default
	 * workflow return the input result instead of running execute. It resets addSideBarJs to
	 * "FALSE" and fills the lists the view needs.
	 */
	public void validate() {
		setAddSideBarJs("FALSE");
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		// Appended on every call; a new action instance per request keeps the list at the two
		// entries.
		getGameTypeList().add("OPEN");
		getGameTypeList().add("CLOSE");
		String sql = "";
		String db = (String) getSessionMap().get("db");
		try {
			connection = GetDBConnection.getDBConnection(db);
			sql = "SELECT game_id,game_name "
					+ "FROM game_details_master "
					+ "WHERE game_status = 'ACTIVE' ";
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			// For a duplicate game_id, the later row's name replaces the earlier one while the key
			// keeps its first position in the LinkedHashMap.
			while(resultSet.next()) {
				// Adding Game Id as Key and name as Value
				getGameMapList().put(resultSet.getString(1), resultSet.getString(2));
			}
		} catch(SQLException e) {
			addActionError(e.getErrorCode()+" || "+e.getMessage()+" || Something went Wrong !");
		} catch(Exception e) {
			addActionError(e.getMessage()+" || Something went Wrong!");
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
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	public  Boolean getIsPointsAdded() {
		return isPointsAdded;
	}

	public  void setIsPointsAdded(Boolean isPointsAdded) {
		this.isPointsAdded = isPointsAdded;
	}

	public String getAddSideBarJs() {
		return addSideBarJs;
	}

	public void setAddSideBarJs(String addSideBarJs) {
		this.addSideBarJs = addSideBarJs;
	}

	public SessionMap<String, Object> getSessionMap() {
		return sessionMap;
	}

	public void setSessionMap(SessionMap<String, Object> sessionMap) {
		this.sessionMap = sessionMap;
	}
	/**
	 * The framework passes the session as a plain Map; the cast assumes it is a SessionMap and
	 * throws ClassCastException otherwise.
	 */
	public void setSession(Map<String, Object> map) {
		sessionMap = (SessionMap) map;
	}
}
