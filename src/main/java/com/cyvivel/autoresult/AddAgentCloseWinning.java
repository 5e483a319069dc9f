/*
 * Credits winnings for close results that have not been credited yet, working through one database
 * connection with auto-commit off. For each uncredited close result added at least two minutes
 * ago, it loads that game's uncredited CLOSE winning bets and credits each bet's agent through
 * AddAgentAccBalForWinning. It then flags those bets as credited, writes one daily collection
 * report row per agent, and marks the close result as credited. Finally it credits customers
 * through AddCustomerOpenWinning.addCustWin and commits, or rolls back at the first failed step.
 * Each game is committed or rolled back on its own, and the outcome goes into the message property
 * and the action messages or errors.
 */
package com.cyvivel.autoresult;

import com.opensymphony.xwork2.ActionSupport;
import com.cyvivel.DAO.AgentDailyCollectionReportDAO;
import com.cyvivel.DAO.WinningDetailsDAO;
import com.cyvivel.db.GetDBConnection;
import com.cyvivel.resource.AddAgentAccBalForWinning;
import com.cyvivel.utils.CheckCloseResultNextDay;
import com.cyvivel.utils.GetAgentRateTypeByAgentId;
import com.cyvivel.utils.GetGameNameByGameId;
import com.cyvivel.utils.GetListResources;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * This class adds agent's close winning points. When called it gets close
 * winning records from database which are not yet added to player as winning,
 * adds those points to the agent accounts, records the agent collection report
 * and adds the customer winning points.
 */
public class AddAgentCloseWinning extends ActionSupport implements Serializable {
	/**
	 * Fixed serialization id, also exposed through getSerialversionuid.
	 */
	private static final long serialVersionUID = -7237579162171967909L;

	// getter-setter
	private String message;

	/**
	 * Returns "login" when no uncredited close result exists. It returns "error" when an exception
	 * stops the run or when the last row read was under two minutes old. Otherwise it returns
	 * "success", whether that game committed or rolled back, and the message says which.
	 */
	@Override
	public String execute() {
		// Each processed row overwrites this value, so the outcome of the last row decides the
		// return value.
		String result = "login";
		ArrayList<WinningDetailsDAO> winningBetDetailsList = new ArrayList<>();
		Float totalWiningAmount = 0f;

		// prepared statement for query
		Connection connection = null;
		// Shared by the winner query and the per-agent commission queries, and closed again in
		// finally if still open.
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String sql = "";

		// get current time
		Time entryTime = new Time(new Date().getTime());

		try {
			// Auto-commit is off, so the agent credits, flag updates, report inserts, status
			// update and customer credits for one game are only kept by the commit after
			// addCustWin succeeds.
			connection = GetDBConnection.getDBConnection("shreemldb");
			connection.setAutoCommit(false);

			// get close results whose winning amount is not yet added
			String getGameDetailsSQL = "SELECT game_id,game_name,DATE_FORMAT(close_result_date,'%d-%m-%Y'),close_result,close_digit,"
					+ "result_add_time,winning_amount_added FROM close_result_master WHERE winning_amount_added = ?";

			PreparedStatement getGameDetailsPSMT = connection.prepareStatement(getGameDetailsSQL);
			// False selects close results whose winnings have not been credited yet.
			getGameDetailsPSMT.setBoolean(1, false);
			ResultSet getGameDetailsRS = getGameDetailsPSMT.executeQuery();
			
			while(getGameDetailsRS.next()) {
				// Column 6 is the time the result was added, read as text so it can be parsed with
				// the same pattern as the current time.
				String resultAddTime = getGameDetailsRS.getString(6);
				// Time.toString gives HH:mm:ss, so both strings parse with the same pattern. Both
				// parsed values land on the same base day, so the difference is pure time of day.
				// A result added before midnight and read after it wraps around the day.
				String currentTime = entryTime.toString();
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		        Date resultTime = sdf.parse(resultAddTime);
		        Date now = sdf.parse(currentTime);
		         
		        // entryTime is captured once before the loop, so every row is measured against the
		        // same instant. A negative difference here means the day wrapped, which the
		        // floorMod below corrects.
		        long difference = now.getTime() - resultTime.getTime();
		        // Whole minutes since the result was added: 23:50 to 00:10 gives 20.
		        long diffMinutes = Math.floorMod(difference / (60 * 1000), 24 * 60);
		        // process only results added at least 2 minutes ago
		        if(diffMinutes >= 2) {
		        	// get current game date
					String gameDate = getGameDetailsRS.getString(3);
					// gameDate comes back as dd-MM-yyyy from the DATE_FORMAT in the query, the
					// same form every later query and procedure call receives.
					String gameId = getGameDetailsRS.getString(1);
					String gameType = "CLOSE";
					boolean allOk = false;
					// The list is reused across games, so it is cleared to keep the previous
					// game's winners out. allOk likewise starts false for every game.
					winningBetDetailsList.clear();

					/*
					 * check if game session is next day.
					 * ie. if game session is 14:00 to 3:00 hours
					 * then its next day session
					 */
					boolean closeResultNextDate = CheckCloseResultNextDay
							.checkCloseResultNextDayWithOutSession(gameId);

					// get the day before the game date
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
					// Parses with the same dd-MM-yyyy pattern that the DATE_FORMAT in the outer
					// query produced.
					Date gameDay = simpleDateFormat.parse(gameDate);
					// Subtracts 86,400,000 milliseconds. This fits in an int, so the product does
					// not overflow, and working in epoch time crosses month and year ends without
					// special cases.
					Date lastDate = new Date(gameDay.getTime() - 1 * 24 * 3600 * 1000);
					String lastDateString = simpleDateFormat.format(lastDate);

					// get winning details list from database
					if (closeResultNextDate) {
						/*
						 * game session is next day. ie. if game session is 14:00
						 * to 3:00 hours then its next day session
						 */
						sql = "SELECT entry_id,bet_serial_number,bet_game_id,bet_game_name,bet_agent_id,bet_agent_name,"
								+ "bet_type,bet_option_type,bet_digit,bet_points,bet_wining_amount "
								+ "FROM winning_result_master WHERE (bet_date = STR_TO_DATE(?,'%d-%m-%Y') OR bet_date = STR_TO_DATE(?,'%d-%m-%Y')) "
								+ "AND bet_game_id = ? AND bet_type = ? AND points_added_to_player = ?";
						// A session that runs past midnight can hold bets dated on the game date
						// or the day before, so both dates are bound.
						preparedStatement = connection.prepareStatement(sql);
						preparedStatement.setString(1, gameDate);
						preparedStatement.setString(2, lastDateString);
						preparedStatement.setString(3, gameId);
						preparedStatement.setString(4, gameType);
						preparedStatement.setBoolean(5, false);
					}
					// Tests the same flag as the branch above, so exactly one of the two
					// statements is prepared before the query runs.
					if (!closeResultNextDate) {
						/*
						 * game session is of same day ie. if game session is 11:00 to 1:00 hours
						 * then its same day session
						 */
						sql = "SELECT entry_id,bet_serial_number,bet_game_id,bet_game_name,bet_agent_id,bet_agent_name,"
								+ "bet_type,bet_option_type,bet_digit,bet_points,bet_wining_amount "
								+ "FROM winning_result_master WHERE bet_date = STR_TO_DATE(?,'%d-%m-%Y') "
								+ "AND bet_game_id = ? AND bet_type = ? AND points_added_to_player = ?";
						preparedStatement = connection.prepareStatement(sql);
						preparedStatement.setString(1, gameDate);
						preparedStatement.setString(2, gameId);
						preparedStatement.setString(3, gameType);
						preparedStatement.setBoolean(4, false);
					}

					// Runs whichever statement was prepared above. In both cases only CLOSE bets
					// for this game that are not yet credited to the player are returned.
					resultSet = preparedStatement.executeQuery();
					while (resultSet.next()) {
						WinningDetailsDAO winningDetailsDAO = new WinningDetailsDAO();
						winningDetailsDAO.setEntryId(resultSet.getString(1));
						winningDetailsDAO.setBetSerialNo(resultSet.getString(2));
						winningDetailsDAO.setBetGameId(resultSet.getString(3));
						winningDetailsDAO.setBetGameName(resultSet.getString(4));
						winningDetailsDAO.setAgentId(resultSet.getString(5));
						winningDetailsDAO.setAgentName(resultSet.getString(6));
						winningDetailsDAO.setBetType(resultSet.getString(7));
						winningDetailsDAO.setBetOptionType(resultSet.getString(8));
						winningDetailsDAO.setBetDigit(resultSet.getString(9));
						winningDetailsDAO.setBetPoints(resultSet.getString(10));
						winningDetailsDAO.setBetWinningAmount(resultSet.getFloat(11));

						// This text travels with the bet and is passed to the agent credit call as
						// its description.
						String message = "Winning amount for serial:" + resultSet.getString(2) + " digit:"
								+ resultSet.getString(9);
						winningDetailsDAO.setMessage(message);
						totalWiningAmount = totalWiningAmount + resultSet.getFloat(11);

						winningBetDetailsList.add(winningDetailsDAO);
					}

					// With no winners this becomes true below, so the game still goes on to
					// reporting and status marking.
					boolean agentAmountAdded = false;
					/*
					 * For all winning records add agent winning amount. If we have more than 1
					 * record than all records of current game need to be added If any fails because
					 * agent can't have minus balance. then rollback
					 */
					if (winningBetDetailsList.size() > 0) {
						// Stops at the first failed credit. The rollback below then discards the
						// uncommitted work on this connection, including credits made for earlier
						// bets of the same game.
						for (WinningDetailsDAO tempWinDetDAO : winningBetDetailsList) {
							agentAmountAdded = AddAgentAccBalForWinning.addAgentBalForWinningWithoutSessionMap(
									tempWinDetDAO.getMessage(), tempWinDetDAO.getAgentId(),
									tempWinDetDAO.getBetWinningAmount(), connection);
							if (!agentAmountAdded)
								break;
						}
					} 
					else
						agentAmountAdded = true;

					if (agentAmountAdded) {
						// update details of winning amount added to player
						String updatePointAddedStatusSQL = "UPDATE winning_result_master SET points_added_to_player = ? "
								+ "WHERE entry_id = ? AND bet_serial_number = ? AND bet_game_id = ? AND bet_agent_id = ? "
								+ "AND bet_type = ? AND bet_option_type = ? AND bet_digit = ? AND points_added_to_player = ? ";

						// The final points_added_to_player = false condition makes each update
						// take effect only if the bet is still unflagged.
						PreparedStatement updatePointAddedStatus = connection
								.prepareStatement(updatePointAddedStatusSQL);

						for (WinningDetailsDAO tempWinDetDAO : winningBetDetailsList) {
							updatePointAddedStatus.setBoolean(1, true);
							updatePointAddedStatus.setString(2, tempWinDetDAO.getEntryId());
							updatePointAddedStatus.setString(3, tempWinDetDAO.getBetSerialNo());
							updatePointAddedStatus.setString(4, tempWinDetDAO.getBetGameId());
							updatePointAddedStatus.setString(5, tempWinDetDAO.getAgentId());
							updatePointAddedStatus.setString(6, tempWinDetDAO.getBetType());
							updatePointAddedStatus.setString(7, tempWinDetDAO.getBetOptionType());
							updatePointAddedStatus.setString(8, tempWinDetDAO.getBetDigit());
							updatePointAddedStatus.setBoolean(9, false);
							updatePointAddedStatus.addBatch();
						}

						// Runs all queued flag updates in one batch and returns one count per
						// queued update.
						int[] rowUpdateCount = updatePointAddedStatus.executeBatch();
						// There is one batch entry per winner. With no winners both counts are
						// zero and the game still goes on. A count of 0 means another run flagged
						// that bet first, so this run must not credit it again.
						if (rowUpdateCount.length == winningBetDetailsList.size() && Arrays.stream(rowUpdateCount).allMatch(count -> count > 0)) {
							// Marks every winner of this game as credited, for both the report and
							// the customer step.
							allOk = true;
							for (WinningDetailsDAO tempWinDetDAO : winningBetDetailsList) {
								tempWinDetDAO.setPointsAddedToUserString("YES");
							}
						} else {
							// allOk stays false, so the block below is skipped and the game is
							// rolled back further down.
							allOk = false;
							for (WinningDetailsDAO tempWinDetDAO : winningBetDetailsList) {
								tempWinDetDAO.setPointsAddedToUserString("NO");
							}
						}

						if (updatePointAddedStatus != null) {
							updatePointAddedStatus.close();
							updatePointAddedStatus = null;
						}
					} 
					else {
						// This rollback happens while allOk is still false, so the final else
						// below runs too. It rolls back again and replaces this message with
						// "Winning points not added!".
						result = "success";
						connection.rollback();
						setMessage("SOMTHING WENT WRONG! PLEASE TRY AGAIN!");
					}

					// if all winning points added
					if (allOk) {
						// The winner query's result set and statement are closed before the same
						// variables are reused for the commission queries.
						if (resultSet != null) {
							resultSet.close();
							resultSet = null;
						}
						if (preparedStatement != null) {
							preparedStatement.close();
							preparedStatement = null;
						}

						// now add details to collection detail table
						boolean addAgentDetails = true;
						if (gameType.equals("CLOSE")) {
							// get all agent id's.
							LinkedHashMap<String, String> agentList = GetListResources.GetAgentWithoutAllListWithOutSession();
							sql = "";

							// Removes the entry keyed by an empty string, so every remaining key
							// reaches the rate lookup and Integer.parseInt below.
							agentList.remove("");
							String agentRateType = "";
							float agentCommssionPercentage = 0;
							for (String agentIdKey : agentList.keySet()) {
								// get rate type for specific agent
								agentRateType = GetAgentRateTypeByAgentId.getAgentRateTypeWithoutSession(agentIdKey);
								// Reset for each agent, so a rate type with no agent_commission
								// setting gives zero commission instead of the previous agent's
								// value.
								agentCommssionPercentage = 0;
								// get commission for that rate type
								sql = "SELECT settings_name,settings_value FROM setting_master WHERE setting_type = ? ";
								preparedStatement = connection.prepareStatement(sql);
								preparedStatement.setString(1, agentRateType);
								resultSet = preparedStatement.executeQuery();
								// Scans every setting of this rate type. If several rows are named
								// agent_commission, the last one read wins.
								while (resultSet.next()) {
									if (resultSet.getString(1).equals("agent_commission")) {
										agentCommssionPercentage = resultSet.getFloat(2);
									}
								}
								if (resultSet != null) {
									resultSet.close();
									resultSet = null;
								}
								if (preparedStatement != null) {
									preparedStatement.close();
									preparedStatement = null;
								}

								String agentName = agentList.get(agentIdKey);
								String gameName = GetGameNameByGameId.getGameNameByIdWithOutSession(gameId);
								float totalOpenAmt = 0;
								float totalCloseAmt = 0;
								float totalWinAmt = 0;
								AgentDailyCollectionReportDAO collectionReportDAO = new AgentDailyCollectionReportDAO();
								collectionReportDAO.setGameName(gameName);
								collectionReportDAO.setAgentName(agentName);
								collectionReportDAO.setReportDate(gameDate);
								collectionReportDAO.setAgentId(agentIdKey);
								collectionReportDAO.setGameId(gameId);

								// call stored procedure to get total open and close collection
								String callsql = "{CALL get_agent_collection_total(?,?,?,?,?)}";
								// The same procedure is prepared twice, once for the OPEN total
								// and once for the CLOSE total.
								CallableStatement callOpenCollStmt = connection.prepareCall(callsql);
								CallableStatement callCloseCollStmt = connection.prepareCall(callsql);
								// get open collection
								callOpenCollStmt.setString(1, agentIdKey);
								callOpenCollStmt.setString(2, gameId);
								callOpenCollStmt.setString(3, gameDate);
								callOpenCollStmt.setString(4, "OPEN");
								callOpenCollStmt.registerOutParameter(5, Types.FLOAT);
								// get close collection
								callCloseCollStmt.setString(1, agentIdKey);
								callCloseCollStmt.setString(2, gameId);
								callCloseCollStmt.setString(3, gameDate);
								callCloseCollStmt.setString(4, "CLOSE");
								callCloseCollStmt.registerOutParameter(5, Types.FLOAT);

								// The totals are read from the first row of each result set. If a
								// call returns no row, its total stays zero and its setter is not
								// called.
								ResultSet getOpenCollRS = callOpenCollStmt.executeQuery();
								ResultSet getCloseCollRS = callCloseCollStmt.executeQuery();
								if (getOpenCollRS.next()) {
									totalOpenAmt = getOpenCollRS.getFloat(1);
									collectionReportDAO.setOpenCollection(totalOpenAmt);
								}
								if (getCloseCollRS.next()) {
									totalCloseAmt = getCloseCollRS.getFloat(1);
									collectionReportDAO.setCloseCollection(totalCloseAmt);
								}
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

								// total collection
								collectionReportDAO
										.setTotalCollection(collectionReportDAO.getOpenCollection() + collectionReportDAO.getCloseCollection());

								// Total commission
								collectionReportDAO.setTotalCommission(collectionReportDAO.getTotalCollection()
										* (agentCommssionPercentage / 100));

								// get total winning amount
								String getWinCollSql = "{CALL get_agent_winning_total(?,?,?,?)}";
								// Fetches this agent's winning total for the game and date in the
								// same way, from the procedure's first result row.
								CallableStatement callWinningCollStmt = connection.prepareCall(getWinCollSql);
								callWinningCollStmt.setString(1, agentIdKey);
								callWinningCollStmt.setString(2, gameId);
								callWinningCollStmt.setString(3, gameDate);
								callWinningCollStmt.registerOutParameter(4, Types.FLOAT);

								ResultSet getWinningAmtRS = callWinningCollStmt.executeQuery();
								if (getWinningAmtRS.next()) {
									// totalWinAmt starts at zero, so it ends up equal to the
									// single row's value.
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

								// Worked example: open 600 plus close 400 makes a total collection
								// of 1000, and a 5 percent commission gives 50. With 300 won, the
								// stored winning-plus-commission is 350, while column 10 keeps the
								// plain 300.
								collectionReportDAO.setTotalWinningAmount(
										totalWinAmt + collectionReportDAO.getTotalCommission());

								// now add agent details to database
								String insertCollectionDetailsSQL = "INSERT INTO agent_daily_collection_report_master "
										+ "(entry_date,agent_id,agent_name,game_id,game_name,total_open_collection,total_close_collection,"
										+ "total_collection,total_commission,total_wining_amount,total_winning_plus_comm_amount) "
										+ "VALUES (STR_TO_DATE(?,'%d-%m-%Y'),?,?,?,?,?,?,?,?,?,?)";

								// Agent and game ids are bound as integers. A non-numeric id
								// throws NumberFormatException, which the generic catch turns into
								// an error, and no commit happens for that game.
								PreparedStatement insertCollectionDetailsPSMT = connection.prepareStatement(insertCollectionDetailsSQL);
								insertCollectionDetailsPSMT.setString(1, gameDate);
								insertCollectionDetailsPSMT.setInt(2, Integer.parseInt(agentIdKey));
								insertCollectionDetailsPSMT.setString(3, agentName);
								insertCollectionDetailsPSMT.setInt(4, Integer.parseInt(gameId));
								insertCollectionDetailsPSMT.setString(5, collectionReportDAO.getGameName());
								insertCollectionDetailsPSMT.setFloat(6, collectionReportDAO.getOpenCollection());
								insertCollectionDetailsPSMT.setFloat(7, collectionReportDAO.getCloseCollection());
								insertCollectionDetailsPSMT.setFloat(8, collectionReportDAO.getTotalCollection());
								insertCollectionDetailsPSMT.setFloat(9, collectionReportDAO.getTotalCommission());
								insertCollectionDetailsPSMT.setFloat(10, totalWinAmt);
								insertCollectionDetailsPSMT.setFloat(11, collectionReportDAO.getTotalWinningAmount());
								// The insert count decides addAgentDetails, and each agent's
								// iteration overwrites the value set by the one before.
								int k = insertCollectionDetailsPSMT.executeUpdate();
								insertCollectionDetailsPSMT.close();
								if (k > 0)
									addAgentDetails = true;
								else
									addAgentDetails = false;
							}
						}

						// if collection details added then only update the status
						if (addAgentDetails) {
							// Stays false unless the status update below changes at least one row.
							boolean statusUpdated = false;
							int k = 0;
							if (gameType.equals("CLOSE")) {
								// Once committed, this flag keeps the outer query from selecting
								// the same game and date again. The date is compared as formatted
								// text, in the same dd-MM-yyyy form as gameDate.
								String updateResultAddWinStatuSQL = "UPDATE close_result_master SET winning_amount_added = ? "
										+ "WHERE game_id = ? AND DATE_FORMAT(close_result_date,'%d-%m-%Y') = ? ";
								PreparedStatement updateResultAddWinStatusPSMT = connection
										.prepareStatement(updateResultAddWinStatuSQL);
								updateResultAddWinStatusPSMT.setBoolean(1, true);
								updateResultAddWinStatusPSMT.setString(2, gameId);
								updateResultAddWinStatusPSMT.setString(3, gameDate);

								k = updateResultAddWinStatusPSMT.executeUpdate();
								updateResultAddWinStatusPSMT.close();
								if (k > 0)
									statusUpdated = true;
							}
							if (gameType.equals("OPEN")) {
								String updateResultAddWinStatuSQL = "UPDATE open_result_master SET winning_amount_added = ? ";
								PreparedStatement updateResultAddWinStatusPSMT = connection
										.prepareStatement(updateResultAddWinStatuSQL);
								updateResultAddWinStatusPSMT.setBoolean(1, true);

								k = updateResultAddWinStatusPSMT.executeUpdate();
								updateResultAddWinStatusPSMT.close();
								if (k > 0)
									statusUpdated = true;
							}

							// If no close_result_master row matched the game and date, nothing is
							// marked and the whole game is rolled back.
							if (statusUpdated) {
								// finally add customer points to wallet
								boolean addCustWinning = AddCustomerOpenWinning.addCustWin(gameId, gameDate, gameType,
										connection);
								// This is the only commit. It keeps everything written for this
								// game, from the agent credits through to the customer credits.
								if (addCustWinning) {
									result = "success";
									connection.commit();
									setMessage("Winning points added Successfully to all users!");
								} else {
									result = "success";
									connection.rollback();
									setMessage(
											"Error while adding customer Winning Points! Winning points not added! Please try again!");
								}
							} else {
								result = "success";
								connection.rollback();
								setMessage(
										"Error while adding collection details! Winning points not added! Please try again!");
							}
						} else {
							result = "success";
							connection.rollback();
							setMessage(
									"Error while adding collection details! Winning points not added! Please try again!");
						}
					} // all ok winning points not added
					else {
						result = "success";
						connection.rollback();
						setMessage("Winning points not added! Please try again!");
					}
		        }
		        else {
		        	// The result was added under two minutes ago, so it is left for a later run,
		        	// and later rows in the loop can still overwrite this result.
		        	result = "error";
					addActionMessage("STILL THERE IS TIME TO ADD WINNING");
		        }
			}
			// Closed only after every close result row has been handled.
			if(getGameDetailsRS != null) {
				getGameDetailsRS.close();
				getGameDetailsRS = null;
			}
			if(getGameDetailsPSMT != null) {
				getGameDetailsPSMT.close();
				getGameDetailsPSMT = null;
			}
		} catch (SQLException e) {
			// An exception ends the loop, so remaining games are not processed. Games already
			// committed stay committed, and no commit runs on this path.
			e.printStackTrace();
			result = "error";
			addActionError(e.getErrorCode() + " || " + e.getMessage() + " || Something Went Wrong !");
		} catch (Exception e) {
			e.printStackTrace();
			result = "error";
			addActionError(e.getMessage() + " || Something Went Wrong !");
		} finally {
			// Only the shared query variables and the connection are closed here; statements
			// closed earlier were already nulled.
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
		return result;
	}

	/**
	 * Holds the outcome text set for the last game that reached a commit or rollback.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the class's fixed serialization id.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
