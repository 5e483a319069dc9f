/*
 * Struts action that credits winnings for one game, date and OPEN or CLOSE session inside a single
 * database transaction. execute loads the active games for the view, selects bets in
 * winning_result_master that are not yet credited, credits each bet's agent through
 * AddAgentAccBalForWinning on the same connection, and then sets each row's points_added_to_player
 * flag. For a CLOSE session it then writes one agent_daily_collection_report_master row per agent
 * from stored-procedure totals and the agent's commission rate. It marks the matching open or
 * close result row as paid and commits. A failed credit, flag update or status update rolls the
 * whole run back.
 */
package com.cyvivel.add;

import com.opensymphony.xwork2.ActionSupport;
import com.cyvivel.DAO.AgentDailyCollectionReportDAO;
import com.cyvivel.DAO.WinningDetailsDAO;
import com.cyvivel.db.GetDBConnection;
import com.cyvivel.resource.AddAgentAccBalForWinning;
import com.cyvivel.utils.CheckCloseResultNextDay;
import com.cyvivel.utils.GetAgentRateTypeByAgentId;
import com.cyvivel.utils.GetListResources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.struts2.dispatcher.SessionMap;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Request parameters reach gameDate, gameId and gameType through the setters before execute runs.
 * The view reads the bet list, the total, the game map and the type list back through the getters.
 */
public class AddWinningPointsToPlayerUser extends ActionSupport implements SessionAware {
	private static final long serialVersionUID = 626898021946969255L;

	/**
	 * Struts fills this through setSession, and execute reads "login", "db" and "gameIdNameList"
	 * from it.
	 */
	private SessionMap<String, Object> sessionMap;

	/**
	 * Expected as dd-MM-yyyy. It is parsed with that pattern and passed to STR_TO_DATE with
	 * '%d-%m-%Y', so both sides must agree.
	 */
	private String gameDate;
	private String gameId;
	private String gameType;

	/**
	 * Filled once per execute with the uncredited winning bets. The same list drives the credit
	 * loop, the flag-update batch and the YES/NO display marks.
	 */
	private ArrayList<WinningDetailsDAO> winningBetDetailsList = new ArrayList<>();

	/**
	 * Running sum of bet_wining_amount over the selected rows. For rows worth 100 and 250 it ends
	 * at 350.
	 */
	private Float totalWiningAmount = 0f;

	/**
	 * Active game id mapped to game name, reloaded on every call so the form can offer the games
	 * again whatever the outcome.
	 */
	private HashMap<String, String> gameList = new HashMap<>();
	private ArrayList<String> gameTypeList = new ArrayList<>();

	private String addSideBarJs;

	/**
	 * Runs only when the session holds a "login" entry. Otherwise it posts a message and returns
	 * "error" without touching the database.
	 */
	public String execute() {
		String result = "login";

		if (getSessionMap() != null && getSessionMap().get("login") != null) {
			Connection connection = null;
			PreparedStatement statement = null;
			ResultSet rs = null;

			String sql = "";
			boolean allOk = false;

			String db = (String) getSessionMap().get("db");
			try {
				connection = GetDBConnection.getDBConnection(db);
				// With auto-commit off, the balance credits, flag updates, report inserts and
				// status update stay pending until the single commit or rollback below.
				connection.setAutoCommit(false);

				sql = "SELECT game_id,game_name FROM game_details_master WHERE game_status = 'ACTIVE'";
				statement = connection.prepareStatement(sql);
				rs = statement.executeQuery();

				while (rs.next()) {
					getGameList().put(rs.getString(1), rs.getString(2));
				}

				// The fixed session choices offered to the view alongside the game list.
				getGameTypeList().add("OPEN");
				getGameTypeList().add("CLOSE");

				// Closed here because rs and statement are reused for the winnings query next.
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (statement != null) {
					statement.close();
					statement = null;
				}

				// When true, the close result for this game is taken to fall on the following day.
				// Bets dated the day before gameDate are then picked up as well.
				boolean closeResultNextDay = CheckCloseResultNextDay.checkCloseResultNextDay(getGameId(), getSessionMap());

				SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy");
				Date winningDate = sd.parse(getGameDate());
				// One day is 24*60*60*1000 = 86,400,000 ms, which still fits in int arithmetic.
				// Subtracting it from midnight of gameDate gives the previous calendar day,
				// formatted back as dd-MM-yyyy.
				Date previousDate = new Date(winningDate.getTime() - 1 * 24 * 60 * 60 * 1000);
				String previousDateString = sd.format(previousDate);

				if (closeResultNextDay) {

					// Either of the two dates matches. Parameters 1 and 2 are the game date and
					// the day before, in that order.
					sql = "SELECT entry_id,bet_serial_number,bet_game_id,bet_game_name,bet_agent_id,bet_agent_name,bet_type,bet_option_type,bet_digit,bet_points,bet_wining_amount FROM winning_result_master WHERE"
							+ " (bet_date = STR_TO_DATE(?,'%d-%m-%Y') OR bet_date = STR_TO_DATE(?,'%d-%m-%Y')) AND bet_game_id = ? AND bet_type = ? AND points_added_to_player = ?";

					statement = connection.prepareStatement(sql);

					statement.setString(1, getGameDate());
					
					statement.setString(2, previousDateString);
					
					statement.setString(3, getGameId());
					statement.setString(4, getGameType());
					// Binding false selects only bets not yet credited, so running the action
					// again for the same game does not pick up rows an earlier commit already
					// paid.
					statement.setBoolean(5, false);
				}

				if (!closeResultNextDay) {

					sql = "SELECT entry_id,bet_serial_number,bet_game_id,bet_game_name,bet_agent_id,bet_agent_name,bet_type,bet_option_type,bet_digit,bet_points,bet_wining_amount FROM winning_result_master WHERE"
							+ " bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND bet_game_id = ? AND bet_type = ? AND points_added_to_player = ?";

					statement = connection.prepareStatement(sql);

					statement.setString(1, getGameDate());
					statement.setString(2, getGameId());
					statement.setString(3, getGameType());
					statement.setBoolean(4, false);

				}

				rs = statement.executeQuery();

				boolean agentAmountAdded = false;

				while (rs.next()) {

					// Each row becomes one detail object. The keys kept here (entry id, serial,
					// game, agent, type, option, digit) are exactly the ones the flag UPDATE
					// matches on later.
					WinningDetailsDAO details = new WinningDetailsDAO();
					details.setEntryId(rs.getString(1));
					details.setBetSerialNo(rs.getString(2));
					details.setBetGameId(rs.getString(3));
					details.setBetGameName(rs.getString(4));
					details.setAgentId(rs.getString(5));
					details.setAgentName(rs.getString(6));
					details.setBetType(rs.getString(7));
					details.setBetOptionType(rs.getString(8));
					details.setBetDigit(rs.getString(9));
					details.setBetPoints(rs.getString(10));
					details.setBetWinningAmount(rs.getFloat(11));

					// This text travels with the credit call as the description of that balance
					// entry.
					String message = "Winning amount for serial:"+rs.getString(2)+" digit:"+rs.getString(9);
					
					details.setMessage(message);

					setTotalWiningAmount(getTotalWiningAmount() + rs.getFloat(11));

					getWinningBetDetailsList().add(details);
				}

				// Each credit uses this connection, so it is part of this transaction. The loop
				// stops at the first credit that fails. With no eligible rows agentAmountAdded
				// stays false and the run ends in the "not added" rollback.
				for (WinningDetailsDAO detailsDAO : getWinningBetDetailsList()) {
					agentAmountAdded = AddAgentAccBalForWinning.addAgentBalForWinningWithoutSessionMap(detailsDAO.getMessage(),detailsDAO.getAgentId(), detailsDAO.getBetWinningAmount(), connection);
					if (!agentAmountAdded)
						break;
				}

				if (agentAmountAdded) {
					// The WHERE clause repeats points_added_to_player = false. A row only flips
					// from false to true, so a row another run already flipped updates 0 rows.
					String updatePointAddedStatusSQL = "UPDATE winning_result_master SET points_added_to_player = ? WHERE entry_id = ? AND bet_serial_number = ? AND bet_game_id = ? "
							+ "AND bet_agent_id = ? AND bet_type = ? AND bet_option_type = ? AND bet_digit = ? AND points_added_to_player = ? ";

					PreparedStatement updatePointAddedStatus = connection.prepareStatement(updatePointAddedStatusSQL);

					// One batched UPDATE per detail, in list order, so the returned counts line up
					// index by index with the list.
					for (WinningDetailsDAO detailsDAO : getWinningBetDetailsList()) {
						updatePointAddedStatus.setBoolean(1, true);
						updatePointAddedStatus.setString(2, detailsDAO.getEntryId());
						updatePointAddedStatus.setString(3, detailsDAO.getBetSerialNo());
						updatePointAddedStatus.setString(4, detailsDAO.getBetGameId());
						updatePointAddedStatus.setString(5, detailsDAO.getAgentId());
						updatePointAddedStatus.setString(6, detailsDAO.getBetType());
						updatePointAddedStatus.setString(7, detailsDAO.getBetOptionType());
						updatePointAddedStatus.setString(8, detailsDAO.getBetDigit());
						updatePointAddedStatus.setBoolean(9, false);

						updatePointAddedStatus.addBatch();
					}

					int[] rowUpdateCount = updatePointAddedStatus.executeBatch();

					// executeBatch returns one count per batched statement. A count of 0 means
					// another run flagged that bet first, so this run must not credit it again.
					// The YES/NO flag is for display.
					if (rowUpdateCount.length == getWinningBetDetailsList().size() && Arrays.stream(rowUpdateCount).allMatch(count -> count > 0)) {
						allOk = true;
						for (WinningDetailsDAO detailsDAO : getWinningBetDetailsList()) {
							detailsDAO.setPointsAddedToUserString("YES");
						}
					} else {
						allOk = false;
						for (WinningDetailsDAO detailsDAO : getWinningBetDetailsList()) {
							detailsDAO.setPointsAddedToUserString("NO");
						}
					}

					if (updatePointAddedStatus != null) {
						updatePointAddedStatus.close();
						updatePointAddedStatus = null;
					}
				}

				// allOk is true only when every credit succeeded and every flag update touched a
				// row. Any other path rolls back through the last else.
				if (allOk) {

					if (rs != null) {
						rs.close();
						rs = null;
					}
					if (statement != null) {
						statement.close();
						statement = null;
					}

					boolean addAgentDetails = true;

					// The collection report is built only for CLOSE. For OPEN, addAgentDetails
					// stays true and control goes straight to the result status update.
					if (getGameType().equals("CLOSE")) {
						// The empty-string key is removed before the loop. Integer.parseInt on an
						// empty key would throw and send the run to the rollback in the generic
						// catch.
						LinkedHashMap<String, String> agentList = GetListResources.GetAgentWithoutAllList(getSessionMap());

						String key = "";

						sql = "";

						agentList.remove("");

						Iterator<String> agentIdIterator = agentList.keySet().iterator();
						while (agentIdIterator.hasNext()) {
							key = agentIdIterator.next();

							// The rate type selects which setting_type group supplies the
							// commission. If that group has no agent_commission row, the
							// percentage stays 0 and so does the commission.
							String agentRateType = GetAgentRateTypeByAgentId.getAgentRateType(key, getSessionMap());

							float agentCommssionPercentage = 0;
							
							sql = "SELECT settings_name,settings_value FROM setting_master WHERE setting_type = ? ";
							statement = connection.prepareStatement(sql);
							statement.setString(1, agentRateType);

							rs = statement.executeQuery();

							while (rs.next()) {
								if (rs.getString(1).equals("agent_commission")) {
									agentCommssionPercentage = rs.getFloat(2);
								}
							}

							if (rs != null) {
								rs.close();
								rs = null;
							}
							if (statement != null) {
								statement.close();
								statement = null;
							}

							// Game names come from the session map rather than from gameList
							// loaded above. A missing "gameIdNameList" entry would throw when get
							// is called on it.
							Map<String, String> gameIdNameList = (Map<String, String>) getSessionMap()
									.get("gameIdNameList");

							String agentName = agentList.get(key);

							AgentDailyCollectionReportDAO collectionReportDAO = new AgentDailyCollectionReportDAO();
							collectionReportDAO.setGameName(gameIdNameList.get(getGameId()));
							collectionReportDAO.setAgentName(agentName);
							collectionReportDAO.setReportDate(getGameDate());
							collectionReportDAO.setAgentId(key);
							collectionReportDAO.setGameId(getGameId());

							String callSql = "{CALL get_agent_collection_total(?,?,?,?,?)}";
							// The same procedure is called twice, once for the OPEN and once for
							// the CLOSE session, with the same agent, game and date. Each total is
							// read from the first column of the returned row.
							CallableStatement callOpenCollStmt = connection.prepareCall(callSql);
							CallableStatement callCloseCollStmt = connection.prepareCall(callSql);

							callOpenCollStmt.setString(1, key);
							callOpenCollStmt.setString(2, getGameId());
							callOpenCollStmt.setString(3, getGameDate());
							callOpenCollStmt.setString(4, "OPEN");
							callOpenCollStmt.registerOutParameter(5, java.sql.Types.FLOAT);

							callCloseCollStmt.setString(1, key);
							callCloseCollStmt.setString(2, getGameId());
							callCloseCollStmt.setString(3, getGameDate());
							callCloseCollStmt.setString(4, "CLOSE");
							callCloseCollStmt.registerOutParameter(5, java.sql.Types.FLOAT);

							ResultSet getOpenCollRS = callOpenCollStmt.executeQuery();
							ResultSet getCloseCollRS = callCloseCollStmt.executeQuery();

							if (getOpenCollRS.next())
								collectionReportDAO.setOpenCollection(getOpenCollRS.getFloat(1));

							if (getCloseCollRS.next())
								collectionReportDAO.setCloseCollection(getCloseCollRS.getFloat(1));

							if (getOpenCollRS != null) {
								getOpenCollRS.close();
								getOpenCollRS = null;
							}
							if (getCloseCollRS != null) {
								getCloseCollRS.close();
								getCloseCollRS = null;
							}
							if (callOpenCollStmt != null) {
								callOpenCollStmt.close();
								callOpenCollStmt = null;
							}
							if (callCloseCollStmt != null) {
								callCloseCollStmt.close();
								callCloseCollStmt = null;
							}
							// Total collection is open plus close. For example, 600 open and 400
							// close gives 1000.
							collectionReportDAO.setTotalCollection(
									collectionReportDAO.getOpenCollection() + collectionReportDAO.getCloseCollection());

							// The setting is a percentage, so it is divided by 100. A collection
							// of 1000 at 5 gives a commission of 1000 * 0.05 = 50.
							collectionReportDAO.setTotalCommission(collectionReportDAO.getTotalCollection()
									* (agentCommssionPercentage / 100));

							String getWinCollSql = "{CALL get_agent_winning_total(?,?,?,?)}";

							CallableStatement callWinningCollStmt = connection.prepareCall(getWinCollSql);

							callWinningCollStmt.setString(1, key);
							// Reads the field directly. It holds the same value getGameId returns.
							callWinningCollStmt.setString(2, gameId);
							callWinningCollStmt.setString(3, getGameDate());
							callWinningCollStmt.registerOutParameter(4, java.sql.Types.FLOAT);

							ResultSet getWinningAmtRS = callWinningCollStmt.executeQuery();

							float totalWinAmt = 0;

							if (getWinningAmtRS.next()) {
								totalWinAmt += getWinningAmtRS.getFloat(1);
							}

							if (getWinningAmtRS != null) {
								getWinningAmtRS.close();
								getWinningAmtRS = null;
							}
							if (callWinningCollStmt != null) {
								callWinningCollStmt.close();
								callWinningCollStmt = null;
							}

							// Winning plus commission. A winning total of 300 with the commission
							// of 50 stores 350, while column 10 keeps the bare 300.
							collectionReportDAO.setTotalWinningAmount(totalWinAmt + collectionReportDAO.getTotalCommission());

							String insertCollectionDetailsSQL = "INSERT INTO agent_daily_collection_report_master (entry_date,agent_id,agent_name,game_id,game_name,"
									+ "total_open_collection,total_close_collection,total_collection,total_commission,total_wining_amount,total_winning_plus_comm_amount)"
									+ " VALUES (STR_TO_DATE(?,'%d-%m-%Y'),?,?,?,?,?,?,?,?,?,?)";

							PreparedStatement insertCollectionDetailsPSMT = connection.prepareStatement(insertCollectionDetailsSQL);

							insertCollectionDetailsPSMT.setString(1, getGameDate());
							// agent_id and game_id are bound as integers, so a non-numeric agent
							// key or game id throws NumberFormatException here, which the generic
							// catch turns into a rollback.
							insertCollectionDetailsPSMT.setInt(2, Integer.parseInt(key));
							insertCollectionDetailsPSMT.setString(3, agentName);
							insertCollectionDetailsPSMT.setInt(4, Integer.parseInt(getGameId()));
							insertCollectionDetailsPSMT.setString(5, collectionReportDAO.getGameName());
							insertCollectionDetailsPSMT.setFloat(6, collectionReportDAO.getOpenCollection());
							insertCollectionDetailsPSMT.setFloat(7, collectionReportDAO.getCloseCollection());
							insertCollectionDetailsPSMT.setFloat(8, collectionReportDAO.getTotalCollection());
							insertCollectionDetailsPSMT.setFloat(9, collectionReportDAO.getTotalCommission());
							insertCollectionDetailsPSMT.setFloat(10, totalWinAmt);
							insertCollectionDetailsPSMT.setFloat(11, collectionReportDAO.getTotalWinningAmount());

							int insertCount = insertCollectionDetailsPSMT.executeUpdate();
							insertCollectionDetailsPSMT.close();

							// The flag is reassigned on every pass of the agent loop. After the
							// loop it holds the result of the insert made for the agent processed
							// last.
							if (insertCount > 0) {
								addAgentDetails = true;
							} else {
								addAgentDetails = false;
							}

						}
					}

					// Marks the open or close result row for this game and date as paid, inside
					// the same transaction as the credits.
					if (addAgentDetails) {
						boolean statusUpdated = false;

						if (getGameType().equals("CLOSE")) {
							String updateResultAddWinStatuSQL = "UPDATE close_result_master SET winning_amount_added = ? WHERE game_id = ? AND close_result_date = STR_TO_DATE(?,'%d-%m-%Y') ";

							PreparedStatement updateResultAddWinStatusPSMT = connection
									.prepareStatement(updateResultAddWinStatuSQL);

							updateResultAddWinStatusPSMT.setBoolean(1, true);
							updateResultAddWinStatusPSMT.setString(2, getGameId());
							updateResultAddWinStatusPSMT.setString(3, getGameDate());
							
							int updateCount = updateResultAddWinStatusPSMT.executeUpdate();
							updateResultAddWinStatusPSMT.close();
							
							if (updateCount > 0) {
								statusUpdated = true;
							}
						}

						if (getGameType().equals("OPEN")) {
							String updateResultAddWinStatuSQL = "UPDATE open_result_master SET winning_amount_added = ? WHERE game_id = ? AND open_result_date = STR_TO_DATE(?,'%d-%m-%Y') ";

							PreparedStatement updateResultAddWinStatusPSMT = connection
									.prepareStatement(updateResultAddWinStatuSQL);

							updateResultAddWinStatusPSMT.setBoolean(1, true);
							updateResultAddWinStatusPSMT.setString(2, getGameId());
							updateResultAddWinStatusPSMT.setString(3, getGameDate());
							
							int updateCount = updateResultAddWinStatusPSMT.executeUpdate();
							updateResultAddWinStatusPSMT.close();
							
							if (updateCount > 0) {
								statusUpdated = true;
							}
						}

						// A commit happens only when the result row update touched at least one
						// row. A gameType other than OPEN or CLOSE leaves statusUpdated false and
						// the whole run is rolled back.
						if (statusUpdated) {
							result = "success";

							connection.commit();

							addActionMessage("Winning points added Successfully to all users!");
						} else {
							result = "error";

							connection.rollback();

							addActionError("Error while adding collection details! Winning points not added! Please try again!");
						}
					} else {
						result = "error";

						connection.rollback();

						addActionError("Error while adding collection details! Winning points not added! Please try again!");
					}
				} else {
					result = "error";

					connection.rollback();

					addActionError("Winning points not added! Please try again!");
				}

			} catch (SQLException e) {
				e.printStackTrace();
				result = "error";

				try {
					if (connection != null)
						connection.rollback();
				} catch (SQLException e1) {
				}

				addActionError(e.getErrorCode() + " || " + e.getMessage() + " || Winning points not added !");
			} catch (Exception e) {
				result = "error";
				
				try {
					if (connection != null)
						connection.rollback();
				} catch (SQLException e1) {
				}
				
				addActionError(e.getMessage() + " || Winning points not added !");
			} finally {
				// Releases whatever rs and statement last held, along with the connection, on
				// every path. Errors raised while closing are ignored.
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException e) {
					}
				}
				if (statement != null) {
					try {
						statement.close();
						statement = null;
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
			result = "error";
		}

		return result;
	}

	public String getGameDate() {
		return gameDate;
	}

	public void setGameDate(String gameDate) {
		this.gameDate = gameDate;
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

	public ArrayList<WinningDetailsDAO> getWinningBetDetailsList() {
		return winningBetDetailsList;
	}

	public void setWinningBetDetailsList(ArrayList<WinningDetailsDAO> winningBetDetailsList) {
		this.winningBetDetailsList = winningBetDetailsList;
	}

	public Float getTotalWiningAmount() {
		return totalWiningAmount;
	}

	public void setTotalWiningAmount(Float totalWiningAmount) {
		this.totalWiningAmount = totalWiningAmount;
	}

	public HashMap<String, String> getGameList() {
		return gameList;
	}

	public void setGameList(HashMap<String, String> gameList) {
		this.gameList = gameList;
	}

	public ArrayList<String> getGameTypeList() {
		return gameTypeList;
	}

	public void setGameTypeList(ArrayList<String> gameTypeList) {
		this.gameTypeList = gameTypeList;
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
	 * Struts calls this before execute for actions that implement SessionAware. The cast expects
	 * the framework to pass a SessionMap.
	 */
	@Override
	public void setSession(Map<String, Object> map) {
		this.sessionMap = (SessionMap<String, Object>) map;
	}
}
