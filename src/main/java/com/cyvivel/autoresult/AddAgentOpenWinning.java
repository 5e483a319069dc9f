/*
 * Pays agents the winnings of OPEN bets once an open result is published for a game and date, then
 * marks those bets and the result as settled. One action method walks every unsettled row of
 * open_result_master and waits until at least two minutes have passed since the result was added.
 * It then reads that game's unpaid OPEN winning rows, credits each agent through
 * AddAgentAccBalForWinning, flags the rows paid and flags the result, and finally calls
 * AddCustomerOpenWinning.addCustWin on the same connection. Each game row is its own unit of work
 * on one shared non-autocommit connection: it is committed only when every step succeeds and
 * rolled back otherwise, while the outer result set keeps iterating. The outcome text is left in
 * the message field.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * XWork action whose LOGIN, SUCCESS and ERROR result names come from ActionSupport; callers learn
 * what happened from getMessage rather than from the returned name.
 */
public class AddAgentOpenWinning extends ActionSupport implements Serializable{
	
	
	
	private static final long serialVersionUID = 1030211116886613172L;
	
	/**
	 * Each processed game row overwrites this text, so after a run it describes only the last game
	 * row handled, or the exception that stopped the loop.
	 */
	private String message;
	
	/*
	 * (non-Javadoc)
	 * This is Add Agent Open Winning Action Class
	 * 
	 * This action class is responsible to take all OPEN Winning and add their points to corresponding agent account.
	 * 
	 * @see com.opensymphony.xwork2.ActionSupport#execute()
	 */
	
	public String execute() {
		
		// Stays LOGIN only when no open result has winning_amount_added false; every branch that
		// handles a row, and both catch blocks, set SUCCESS.
		String result = LOGIN;
		
		String sql = "";
		
		ArrayList<WinningDetailsDAO> winningBetDetailsList = new ArrayList<WinningDetailsDAO>(); 
		WinningDetailsDAO winningDetails = null;
		
		boolean agentAmountAdded = false;
		
		ResultSet resultSet = null;
		PreparedStatement preparedStatement=null;
		
		Connection connection=null;
		
		Float totalWiningAmount = 0.0f;
		
		// Captured once before the loop, so every game row is measured against the same moment
		// even if earlier rows take a while to process.
		Time todayTime = new Time(new Date().getTime());
	
		try {
			
			connection = GetDBConnection.getDBConnection("shreemldb");
			// Autocommit is off so that one game's agent credits, paid flags, result flag and
			// customer credits are committed together or all rolled back.
			connection.setAutoCommit(false);
			
			String getGameDetailsSQL = "SELECT game_id,game_name,DATE_FORMAT(open_result_date,'%d-%m-%Y'),open_result,open_digit,result_add_time,winning_amount_added FROM open_result_master WHERE winning_amount_added = ? ";
			PreparedStatement getGameDetailsPSMT = connection.prepareStatement(getGameDetailsSQL);
			
			// Only results not yet paid are picked up; the flag set at the end of a successful
			// pass keeps the same result from being paid again on a later run.
			getGameDetailsPSMT.setBoolean(1, false);
			
			ResultSet getGameDetailsRS = getGameDetailsPSMT.executeQuery();
			
			while(getGameDetailsRS.next()) {
				
				boolean allOk = false;
				
				String resultAddTime = getGameDetailsRS.getString(6);
				
				// Time.toString gives HH:mm:ss, the same pattern used to parse result_add_time.
				// Both values are therefore compared as times of day only, and the date plays no
				// part: a result added before midnight and read after it wraps around the day.
				String currentTime = todayTime.toString();
				
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				Date resultTime = sdf.parse(resultAddTime);
				Date now = sdf.parse(currentTime);
				
				long diff =  now.getTime() - resultTime.getTime();
				
				// Integer division truncates toward zero, and floorMod folds the minutes into 0 to
				// 1439. Example: added 23:59:00, read 00:01:30 gives -86,250,000 ms, -1437 minutes
				// and floorMod 3, so it is processed. Added 10:00:00, read 10:01:59 gives 1
				// minute, so it waits. A reading one second earlier than the add time gives -1000
				// ms, 0 minutes, and also waits.
				long diffMinutes = Math.floorMod(diff / (60 * 1000), 24 * 60);
				
				if(diffMinutes >= 2) {// process only once at least 2 minutes have passed since the result was added
					
					// DATE_FORMAT returns the date as dd-mm-yyyy, the layout the formatter below
					// parses and the later STR_TO_DATE calls read, so the string is passed through
					// unchanged.
					String betDate = getGameDetailsRS.getString(3);
					String gameId = getGameDetailsRS.getString(1);
					// Used both to filter winning_result_master and to choose which result table
					// receives its paid flag.
					String betType = "OPEN";
					
					// When true, the winning query also accepts rows dated one day before the
					// result date.
					boolean isCloseResultNextDay = CheckCloseResultNextDay.checkCloseResultNextDayWithOutSession(gameId);
					
					SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
					
					Date betDay = formatter.parse(betDate);
					
					// Subtracts a fixed 24 hours from midnight of the bet day and reformats it,
					// giving the previous calendar day in the same dd-MM-yyyy layout.
					Date prevDay = new Date(betDay.getTime() - 24 * 3600 * 1000);
	  			    String prevDate = formatter.format(prevDay);
	  			    
					// The two branches are mutually exclusive, and either one leaves
					// preparedStatement bound to this game's query; both select only rows with
					// points_added_to_player false, so bets paid by an earlier run are skipped.
					if(isCloseResultNextDay)
	  			    {
	  			    	sql = "SELECT entry_id,bet_serial_number,bet_game_id,bet_game_name,bet_agent_id,bet_agent_name,bet_type,bet_option_type,bet_digit,bet_points,bet_wining_amount FROM winning_result_master WHERE (bet_date = STR_TO_DATE(?,'%d-%m-%Y') OR bet_date = STR_TO_DATE(?,'%d-%m-%Y')) AND bet_game_id = ? AND bet_type = ? AND points_added_to_player = ?";
					
						preparedStatement = connection.prepareStatement(sql);
						
						preparedStatement.setString(1, betDate);
						preparedStatement.setString(2, prevDate);
						preparedStatement.setString(3, gameId);
						preparedStatement.setString(4, betType);
						preparedStatement.setBoolean(5, false);
	  			    }
					
					if(!isCloseResultNextDay)
	  			    {
	  			    	sql = "SELECT entry_id,bet_serial_number,bet_game_id,bet_game_name,bet_agent_id,bet_agent_name,bet_type,bet_option_type,bet_digit,bet_points,bet_wining_amount FROM winning_result_master WHERE bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND bet_game_id = ? AND bet_type = ? AND points_added_to_player = ?";
					
						preparedStatement = connection.prepareStatement(sql);
						
						preparedStatement.setString(1, betDate);
						preparedStatement.setString(2, gameId);
						preparedStatement.setString(3, betType);
						preparedStatement.setBoolean(4, false);
	  			    }
					
					resultSet = preparedStatement.executeQuery();
					
					// The list is shared by all game rows, so it must be emptied first; otherwise
					// bets from an earlier game would be credited and flagged again.
					winningBetDetailsList.clear();
					
					while(resultSet.next()) {
						
						winningDetails = new WinningDetailsDAO();
						
						winningDetails.setEntryId(resultSet.getString(1));
						winningDetails.setBetSerialNo(resultSet.getString(2));
						winningDetails.setBetGameId(resultSet.getString(3));
						winningDetails.setBetGameName(resultSet.getString(4));
						winningDetails.setAgentId(resultSet.getString(5));
						winningDetails.setAgentName(resultSet.getString(6));
						winningDetails.setBetType(resultSet.getString(7));
						winningDetails.setBetOptionType(resultSet.getString(8));
						winningDetails.setBetDigit(resultSet.getString(9));
						winningDetails.setBetPoints(resultSet.getString(10));
						// getFloat returns 0 for a SQL NULL, so such a row credits nothing.
						winningDetails.setBetWinningAmount(resultSet.getFloat(11));
						
						// Per-bet note handed to the balance update, naming the bet serial and
						// digit.
						String message = "Winning amount for serial:"+resultSet.getString(2)+" digit:"+resultSet.getString(9);
						
						winningDetails.setMessage(message);
						
						totalWiningAmount = totalWiningAmount + resultSet.getFloat(11);
						
						winningBetDetailsList.add(winningDetails);
						
					}
					
					if(winningBetDetailsList.size() > 0) {
						
						for(WinningDetailsDAO winningDetailDAO:winningBetDetailsList) {	
							
							// Handed the same connection as the rest of this pass, so this game's
							// commit or rollback covers the work done on it.
							agentAmountAdded = AddAgentAccBalForWinning.addAgentBalForWinningWithoutSessionMap(winningDetailDAO.getMessage(), winningDetailDAO.getAgentId(), winningDetailDAO.getBetWinningAmount(), connection);
							// The first credit that fails stops the loop, and the row is rolled back.
							if(!agentAmountAdded) {
								break;
							}
						}	
						 
					}else {
						// With no winning bets there is nothing to credit, so the game counts as
						// credited and goes on to be flagged.
						agentAmountAdded = true;
					}
					
					if(agentAmountAdded) {
						
						// The WHERE clause repeats every key read from the row plus
						// points_added_to_player false, so each statement can only touch that
						// exact row while it is still unpaid.
						String updatePointAddedStatusSQL = "UPDATE winning_result_master SET points_added_to_player = ? WHERE entry_id = ? AND bet_serial_number = ? AND bet_game_id = ? AND bet_agent_id = ? AND bet_type = ? AND bet_option_type = ? AND bet_digit = ? AND points_added_to_player = ? ";
						PreparedStatement updatePointAddedStatus = connection.prepareStatement(updatePointAddedStatusSQL);
						
						for(WinningDetailsDAO winningDetailsDAO:winningBetDetailsList) {
							
							updatePointAddedStatus.setBoolean(1, true);
							updatePointAddedStatus.setString(2, winningDetailsDAO.getEntryId());
							updatePointAddedStatus.setString(3, winningDetailsDAO.getBetSerialNo());
							updatePointAddedStatus.setString(4, winningDetailsDAO.getBetGameId());
							updatePointAddedStatus.setString(5, winningDetailsDAO.getAgentId());
							updatePointAddedStatus.setString(6, winningDetailsDAO.getBetType());
							updatePointAddedStatus.setString(7, winningDetailsDAO.getBetOptionType());
							updatePointAddedStatus.setString(8, winningDetailsDAO.getBetDigit());
							updatePointAddedStatus.setBoolean(9, false);
							
							updatePointAddedStatus.addBatch();
							
						}
						
						// For a game with no winners the batch is empty, the array has length 0,
						// and allMatch over no elements is true, so the game is still treated as
						// fully flagged.
						int[] rowUpdateCount = updatePointAddedStatus.executeBatch();
						
						// A count of 0 means another run flagged that bet first, so this run must
						// not credit it again.
						if(rowUpdateCount.length == winningBetDetailsList.size() && Arrays.stream(rowUpdateCount).allMatch(count -> count > 0)) {
							
							allOk = true;
							
							for(WinningDetailsDAO winningDetailsDAO:winningBetDetailsList) {
								winningDetailsDAO.setPointsAddedToUserString("YES");
							}
							
						}else {
							
							allOk = false;
							
							for(WinningDetailsDAO winningDetailsDAO:winningBetDetailsList) {
								winningDetailsDAO.setPointsAddedToUserString("NO");
							}
						}
						
						if(updatePointAddedStatus!=null) {
							updatePointAddedStatus.close();
							updatePointAddedStatus = null;
						}
						
					}else {
						// Undoes any credits made before the one that failed. allOk is still
						// false, so the check below also takes its else branch, which sets the
						// result to SUCCESS and the message ending in 4.
						connection.rollback();
						result = ERROR;
					}
					
					if(allOk) {
						
						//add winning for customer NOW
						
						if(resultSet!=null) {
				  			// Closed here because the block below reassigns both variables, and
				  			// the finally block only closes whatever they last hold.
				  			resultSet.close();
				  			resultSet = null;
						}
					    if(preparedStatement!=null) {
					    	preparedStatement.close();
					    	preparedStatement = null;
					    }
					    
						boolean addAgentDetails=true;
						
						if(betType.equals("CLOSE")) {
							
							// Map from agent id to agent name; removing the empty key means no
							// empty id reaches Integer.parseInt below.
							LinkedHashMap<String, String> agentList = GetListResources.GetAgentWithoutAllListWithOutSession();
						    
							sql = "";
							
							agentList.remove("");
						    
							Set<String> agentSet = agentList.keySet();
						    
							Iterator<String> itr = agentSet.iterator();
							
							while(itr.hasNext()) {
								
								String agentId = itr.next();
								
								String agentRateType = GetAgentRateTypeByAgentId.getAgentRateTypeWithoutSession(agentId);
								
								float agentCommssionPercentage = 0.0f;
								
								//get agent commission
								
								sql = "SELECT settings_name,settings_value FROM setting_master WHERE setting_type = ? ";
						  		
						  		preparedStatement = connection.prepareStatement(sql);
						  		
						  		preparedStatement.setString(1, agentRateType);
						  		
						  		resultSet = preparedStatement.executeQuery();
						  		
						  		// Reads every setting of the agent's rate type and keeps the value
						  		// named agent_commission, the last one if repeated; if there is
						  		// none, the percentage stays 0 and no commission is added.
						  		while(resultSet.next()) {
						  			
						  			if(resultSet.getString(1).equals("agent_commission")) {
						  				agentCommssionPercentage = resultSet.getFloat(2);
						  			}
						  		}
						  		
						  		if(resultSet!=null) {
						  			resultSet.close();
						  			resultSet = null;
						  		}
							    if(preparedStatement!=null) {
							    	preparedStatement.close();
							    	preparedStatement = null;
							    }
							    
							    float totalCollection = 0.0f;
							    float totalCommission = 0.0f;
	
							    String agentName = agentList.get(agentId);
							    String gameName = GetGameNameByGameId.getGameNameByIdWithOutSession(gameId);
							    
							    AgentDailyCollectionReportDAO agentDailyCollectionReportDAO = new AgentDailyCollectionReportDAO();
							    
							    agentDailyCollectionReportDAO.setGameName(gameName);
							    agentDailyCollectionReportDAO.setAgentName(agentName);
							    agentDailyCollectionReportDAO.setReportDate(betDate);
							    agentDailyCollectionReportDAO.setAgentId(agentId);
							    agentDailyCollectionReportDAO.setGameId(gameId);
							    
							    String callsql = "{CALL get_agent_collection_total(?,?,?,?,?)}";
								
								// Both calls use the same procedure, differing only in the OPEN or
								// CLOSE argument.
								CallableStatement callOpenCollStmt = connection.prepareCall(callsql);
								CallableStatement callCloseCollStmt = connection.prepareCall(callsql);
								
								callOpenCollStmt.setString(1, agentId);
								callOpenCollStmt.setString(2, gameId);
								callOpenCollStmt.setString(3, betDate);
								callOpenCollStmt.setString(4, "OPEN");
								callOpenCollStmt.registerOutParameter(5, Types.FLOAT);
								
								callCloseCollStmt.setString(1, agentId);
								callCloseCollStmt.setString(2, gameId);
								callCloseCollStmt.setString(3, betDate);
								callCloseCollStmt.setString(4, "CLOSE");
								callCloseCollStmt.registerOutParameter(5, Types.FLOAT);
								
								ResultSet getOpenCollRS = callOpenCollStmt.executeQuery();
								ResultSet getCloseCollRS = callCloseCollStmt.executeQuery();
								
								// The total is read from the first column of the returned row, not
								// from the registered out parameter; a missing row leaves that
								// collection setter uncalled.
								if(getOpenCollRS.next()) {
									
									float openCollection = getOpenCollRS.getFloat(1);
									agentDailyCollectionReportDAO.setOpenCollection(openCollection);
									
								}
								
								if(getCloseCollRS.next()) {
									
									float closeCollection = getCloseCollRS.getFloat(1); 
									agentDailyCollectionReportDAO.setCloseCollection(closeCollection);
								
								}
								
								if(getOpenCollRS!=null) {
									getOpenCollRS.close();
									getOpenCollRS = null;
								}
								
								if(getCloseCollRS!=null) {
									getCloseCollRS.close();
									getCloseCollRS = null;
								}
								
								if(callOpenCollStmt!=null) {
									callOpenCollStmt.close();
									callOpenCollStmt = null;
								}
								
								if(callCloseCollStmt!=null) {
									callCloseCollStmt.close();
									callCloseCollStmt = null;
								}
								
								totalCollection = agentDailyCollectionReportDAO.getOpenCollection() + agentDailyCollectionReportDAO.getCloseCollection();
								
								agentDailyCollectionReportDAO.setTotalCollection(totalCollection);
								
								// Example: open 1000 plus close 500 gives 1500, and a 5 percent
								// setting gives 1500 × 0.05 = 75.
								totalCommission = totalCollection * (agentCommssionPercentage/100);
								
								agentDailyCollectionReportDAO.setTotalCommission(totalCommission);
								
								String getWinCollSql = "{CALL get_agent_winning_total(?,?,?,?)}";
								
								CallableStatement callWinningCollStmt = connection.prepareCall(getWinCollSql);
								
								callWinningCollStmt.setString(1, agentId);
								callWinningCollStmt.setString(2, gameId);
								callWinningCollStmt.setString(3, betDate);
								callWinningCollStmt.registerOutParameter(4, Types.FLOAT);
								
								ResultSet getWinningAmtRS = callWinningCollStmt.executeQuery();
								
								float totalWinAmt = 0.0f;
								
								if(getWinningAmtRS.next()) {
									totalWinAmt += getWinningAmtRS.getFloat(1);
								}
								
								if(getWinningAmtRS!=null) {
									getWinningAmtRS.close();
									getWinningAmtRS = null;
								}
								
								if(callWinningCollStmt!=null) {
									callWinningCollStmt.close();
									callWinningCollStmt = null;
								}
								
								// Stores winnings plus commission, for example 2000 + 75 = 2075,
								// while column 10 of the insert keeps the bare winning total.
								agentDailyCollectionReportDAO.setTotalWinningAmount(totalWinAmt+agentDailyCollectionReportDAO.getTotalCommission());
										
						  		String insertCollectionDetailsSQL = "INSERT INTO agent_daily_collection_report_master (entry_date,agent_id,agent_name,game_id,game_name,total_open_collection,total_close_collection,total_collection,total_commission,total_wining_amount,total_winning_plus_comm_amount) VALUES (STR_TO_DATE(?,'%d-%m-%Y'),?,?,?,?,?,?,?,?,?,?)";
						  		
						  		PreparedStatement insertCollectionDetailsPSMT = connection.prepareStatement(insertCollectionDetailsSQL);
						  		
						  		insertCollectionDetailsPSMT.setString(1, betDate);
						  		// A non-numeric agent or game id throws NumberFormatException
						  		// here, which ends the whole run through the generic catch below.
						  		insertCollectionDetailsPSMT.setInt(2, Integer.parseInt(agentId));
						  		insertCollectionDetailsPSMT.setString(3, agentName);
						  		insertCollectionDetailsPSMT.setInt(4, Integer.parseInt(gameId));
						  		insertCollectionDetailsPSMT.setString(5, agentDailyCollectionReportDAO.getGameName());
						  		insertCollectionDetailsPSMT.setFloat(6, agentDailyCollectionReportDAO.getOpenCollection());
						  		insertCollectionDetailsPSMT.setFloat(7, agentDailyCollectionReportDAO.getCloseCollection());
						  		insertCollectionDetailsPSMT.setFloat(8, agentDailyCollectionReportDAO.getTotalCollection());
						  		insertCollectionDetailsPSMT.setFloat(9, agentDailyCollectionReportDAO.getTotalCommission());
						  		insertCollectionDetailsPSMT.setFloat(10, totalWinAmt);
						  		insertCollectionDetailsPSMT.setFloat(11, agentDailyCollectionReportDAO.getTotalWinningAmount());
						  		
						  		int insertCount = insertCollectionDetailsPSMT.executeUpdate();
						  		insertCollectionDetailsPSMT.close();
						  		
						  		if(insertCount > 0) {
						  			addAgentDetails = true;
						  		}else {
						  			
						  			addAgentDetails = false;
						  		}
							}
						}
						
						if(addAgentDetails) {
							
							boolean statusUpdated = false;
							
							if(betType.equals("CLOSE")) {
								
								String updateResultAddWinStatuSQL = "UPDATE close_result_master SET winning_amount_added = ? ";
								PreparedStatement updateResultAddWinStatusPSMT = connection.prepareStatement(updateResultAddWinStatuSQL);
								
								updateResultAddWinStatusPSMT.setBoolean(1, true);
								
								int updateCount = updateResultAddWinStatusPSMT.executeUpdate();
								updateResultAddWinStatusPSMT.close();
								
								if(updateCount > 0) {
									statusUpdated = true;
								}
							}
							
							if(betType.equals("OPEN")) {
								
								// Matches the result by game and by the same dd-mm-yyyy text read
								// at the start; if no row matches, statusUpdated stays false and
								// the game is rolled back.
								String updateResultAddWinStatuSQL = "UPDATE open_result_master SET winning_amount_added = ? WHERE game_id = ? AND DATE_FORMAT(open_result_date,'%d-%m-%Y') = ? ";
								PreparedStatement updateResultAddWinStatusPSMT = connection.prepareStatement(updateResultAddWinStatuSQL);
								
								updateResultAddWinStatusPSMT.setBoolean(1, true);
								updateResultAddWinStatusPSMT.setString(2, gameId);
								updateResultAddWinStatusPSMT.setString(3, betDate);
								
								int updateCount = updateResultAddWinStatusPSMT.executeUpdate();
								updateResultAddWinStatusPSMT.close();
								
								if(updateCount > 0) {
									statusUpdated = true;
								}
							}
							
							if(statusUpdated) {
								
								// Runs before the single commit below, so a false return rolls
								// back this game's agent credits and both flags.
								boolean addCustWinning = AddCustomerOpenWinning.addCustWin(gameId, betDate, betType, connection);
								
								if(addCustWinning) {
									
									result = SUCCESS;
									// Ends this game's transaction; the next game row starts fresh
									// on the same connection.
									connection.commit();
									setMessage("Winning points added Successfully to all users!");
									
									
								}else {
									result = SUCCESS;
									connection.rollback();
									setMessage("Error while adding customer Winning Points! Winning points not added! Please try again! 1");
								}
							}else {
								result = SUCCESS;
								connection.rollback();
								setMessage("Error while adding collection details! Winning points not added! Please try again! 2");
							}
							
						}else {
							result = SUCCESS;
							connection.rollback();
							setMessage("Error while adding collection details! Winning points not added! Please try again! 3");
						}

					}else {
						result = SUCCESS;
						connection.rollback();
						setMessage("Winning points not added! Please try again! 4");
					}	
					
				}else {
					result = SUCCESS;
					// Earlier games have already been committed or rolled back, so nothing is
					// pending here; the result stays unflagged and a later run picks it up again.
					connection.rollback();
					setMessage("Winning points not added! Please try again! Still waiting for allowed time! 5");
				}
			}
			
			// Closed only after every game row has been handled, since the loop keeps reading from
			// it across commits and rollbacks.
			if(getGameDetailsRS!=null) {
				getGameDetailsRS.close();
				getGameDetailsRS = null;
			}
			if(getGameDetailsPSMT!=null) {
				getGameDetailsPSMT.close();
				getGameDetailsPSMT = null;
			}
			
		}  catch(SQLException e) {
			// The loop stops at the first exception: games already committed stay committed, the
			// current game is never committed, and later games wait for the next run.
			e.printStackTrace();
			result = SUCCESS;
			// The SQL error code is included so database failures can be told apart from other
			// exceptions.
			setMessage(e.getErrorCode()+" || "+e.getMessage()+" || Something Went Wrong !");
		}
		catch(Exception e) {
			e.printStackTrace();
			result = SUCCESS;
			// getMessage can return null, in which case the text starts with "null".
			setMessage(e.getMessage()+" || Something Went Wrong !");
		}
		finally {
			
			// Close errors are swallowed so that the connection close below still runs.
			if(resultSet!=null) {
				try {
					resultSet.close();
					resultSet = null;
				} catch (SQLException e) {
				}
			}
			if(preparedStatement!=null) {
				try {
					preparedStatement.close();
					preparedStatement = null;
				} catch (SQLException e) {
				}
			}
			// Closes the connection without committing, so the work of a game that threw is never
			// committed by this method.
			if(connection!=null) {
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
	 * Read after execute returns to show the outcome of the run.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
