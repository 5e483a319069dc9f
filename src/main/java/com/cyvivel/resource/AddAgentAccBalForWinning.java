/*
 * Posts wallet credits and debits for agents, either through the stored procedure
 * update_agent_wallet_balance_credit or, for commissions, through hand-written SQL. The
 * procedure-based methods bind eight inputs (agent id, name, message twice, amount, date, time,
 * entry type) and register two out parameters; single calls read out parameter 9 as the result,
 * while batch calls compare update counts with the list size. The commission methods lock the
 * agent row, add the amount, update the balance and insert a ledger row on the caller's
 * connection. No method here commits, so the caller's connection decides whether the changes
 * persist.
 */
package com.cyvivel.resource;

import com.cyvivel.DAO.WinningDetailsDAO;
import com.cyvivel.utils.GetAgentNameByIdCode;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.struts2.dispatcher.SessionMap;

public class AddAgentAccBalForWinning {
	
	/**
	 * Credits one agent by a single procedure call and returns the procedure's own success flag.
	 */
	public static boolean addAgentBalForWinning(String message,String agentId, Float amount,Connection con,SessionMap<String, Object> sessionMap){
		
		boolean winningAmtUpdated = false;
		
		// The name lookup runs before the try block, so an exception thrown by it reaches the
		// caller instead of becoming false.
		String agentName = GetAgentNameByIdCode.getAgentNameById(agentId, sessionMap);
		
		
		try {
			
			// One Date feeds both the yyyy-MM-dd string and the Time, so the date and time sent
			// always describe the same instant.
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String entryDate = sdf.format(date);
			
			Time sqlTime = new Time(date.getTime());
			
			// Ten placeholders: 1 to 8 are inputs, 9 and 10 are out parameters typed BOOLEAN and
			// FLOAT; only 9 is read back.
			String sql="{CALL update_agent_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}";
			CallableStatement cs = con.prepareCall(sql);
			cs.setString(1, agentId);
			cs.setString(2, agentName);
			cs.setString(3, message);
			cs.setFloat(4, amount);
			cs.setString(5, entryDate);
			cs.setTime(6, sqlTime);
			cs.setString(7, message);
			cs.setString(8, "CREDIT");
			cs.registerOutParameter(9, java.sql.Types.BOOLEAN);
			cs.registerOutParameter(10, java.sql.Types.FLOAT);
			
			cs.execute();
			
			// The result depends only on out parameter 9; a procedure that completes but reports
			// false gives false here too.
			if(cs.getBoolean(9)){
				winningAmtUpdated = true;
			}else{
				winningAmtUpdated = false;
			}
			cs.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
			winningAmtUpdated = false;
		} catch(Exception e){
			winningAmtUpdated = false;
		}
		return winningAmtUpdated;
	}
	
/**
 * Queues one credit call per list entry and runs them in a single batch. Every row shares the same
 * entry date and time, because date is created once before the loop.
 */
public static boolean addAgentBalForWinningBatch(Connection con,SessionMap<String, Object> sessionMap,ArrayList<WinningDetailsDAO> winningDAOList){
		
		boolean winningAmtUpdated = false;
		
		
		try {
			
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String entryDate = sdf.format(date);
			
			
			
			String	sql="{CALL update_agent_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}";
			CallableStatement cs = con.prepareCall(sql);
			
			// Each pass overwrites all eight inputs and then addBatch queues a copy, so one
			// statement carries every entry. With an empty list nothing is queued.
			for(WinningDetailsDAO detailsDAO : winningDAOList) {
				
			// Built from the same Date on every pass, so every queued entry carries an identical
			// time.
			Time sqlTime = new Time(date.getTime());
			
			cs.setString(1, detailsDAO.getAgentId());
			cs.setString(2, detailsDAO.getAgentName());
			cs.setString(3, detailsDAO.getMessage());
			cs.setFloat(4, detailsDAO.getBetWinningAmount());
			cs.setString(5, entryDate);
			cs.setTime(6, sqlTime);
			cs.setString(7, detailsDAO.getMessage());
			cs.setString(8, "CREDIT");
			cs.registerOutParameter(9, java.sql.Types.BOOLEAN);
			cs.registerOutParameter(10, java.sql.Types.FLOAT);
			
			
			cs.addBatch();
			}
			
			
			// Each queued call runs in one round trip.
			int executeList[]=cs.executeBatch();
			cs.close();
			
			// Success means one update count came back per list entry, for example three entries
			// and an array of length three; the per-call out flag is not checked in batch mode.
			if(executeList.length==winningDAOList.size()){
				winningAmtUpdated = true;
			}else{
				winningAmtUpdated = false;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			winningAmtUpdated = false;
		} catch(Exception e){
			winningAmtUpdated = false;
		}
		return winningAmtUpdated;
	}
	
	/**
	 * Same call as addAgentBalForWinning, but the agent name is found without the session map and
	 * the statement is also closed in a finally block.
	 */
	public static boolean addAgentBalForWinningWithoutSessionMap(String message,String agentId, Float amount,Connection con){
		
		boolean winningAmtUpdated = false;
		
		String agentName = GetAgentNameByIdCode.getAgentNameByIdWithOutSessionMap(agentId);
		CallableStatement cs = null;
		
		try {
			
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String entryDate = sdf.format(date);
			
			Time sqlTime = new Time(date.getTime());
			
			String sql="{CALL update_agent_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}";
			cs = con.prepareCall(sql);
			cs.setString(1, agentId);
			cs.setString(2, agentName);
			cs.setString(3, message);
			cs.setFloat(4, amount);
			cs.setString(5, entryDate);
			cs.setTime(6, sqlTime);
			cs.setString(7, message);
			cs.setString(8, "CREDIT");
			cs.registerOutParameter(9, java.sql.Types.BOOLEAN);
			cs.registerOutParameter(10, java.sql.Types.FLOAT);
			
			cs.execute();
			
			if(cs.getBoolean(9)){
				winningAmtUpdated = true;
			}else{
				winningAmtUpdated = false;
			}
			
			cs.close();
			// Clearing the reference after closing lets the finally block skip a second close.
			cs = null;
			
		} catch (SQLException e) {
			e.printStackTrace();
			winningAmtUpdated = false;
		} catch(Exception e){
			winningAmtUpdated = false;
		}finally{
			// Reached with a live statement only when an exception skipped the normal close; close
			// errors are ignored so the boolean result stands.
			if(cs !=null){
				try{
					cs.close();
					cs = null;
				}catch(SQLException e){
					
				}
			}
		}
		return winningAmtUpdated;
	}
	
/**
 * Same batch flow as addAgentBalForWinningBatch, with names taken from each list entry.
 */
public static boolean addAgentBalForWinningBatchWithoutSessionMap(Connection con,ArrayList<WinningDetailsDAO> winningDAOList){
		
		boolean winningAmtUpdated = false;
		
		
		try {
			
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String entryDate = sdf.format(date);
			
			
			
			String	sql="{CALL update_agent_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}";
			CallableStatement cs = con.prepareCall(sql);
			
			for(WinningDetailsDAO detailsDAO : winningDAOList) {
				
			Time sqlTime = new Time(date.getTime());
			
			cs.setString(1, detailsDAO.getAgentId());
			cs.setString(2, detailsDAO.getAgentName());
			cs.setString(3, detailsDAO.getMessage());
			cs.setFloat(4, detailsDAO.getBetWinningAmount());
			cs.setString(5, entryDate);
			cs.setTime(6, sqlTime);
			cs.setString(7, detailsDAO.getMessage());
			cs.setString(8, "CREDIT");
			cs.registerOutParameter(9, java.sql.Types.BOOLEAN);
			cs.registerOutParameter(10, java.sql.Types.FLOAT);
			
			
			cs.addBatch();
			}
			
			
			int executeList[]=cs.executeBatch();
			cs.close();
			
			// True only when the update-count array length equals the number of entries.
			if(executeList.length==winningDAOList.size()){
				winningAmtUpdated = true;
			}else{
				winningAmtUpdated = false;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			winningAmtUpdated = false;
		} catch(Exception e){
			winningAmtUpdated = false;
		}
		return winningAmtUpdated;
	}

	
	/**
	 * Credits a commission by reading, recomputing and writing the balance itself, then logging
	 * the credit with the resulting balance.
	 */
	public static boolean addAgentPointsForCommssionWithOutSession(String message,String agentId, Float amount,Connection con){
		boolean commissionAmtUpdated = false;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String agentName = GetAgentNameByIdCode.getAgentNameByIdWithOutSessionMap(agentId);
		
		String sql = "";
		
		try{
			Date date = new Date();
			// This dd-MM-yyyy pattern must match the '%d-%m-%Y' format that STR_TO_DATE uses in
			// the ledger insert.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			String entryDate = sdf.format(date);
			
			Time sqlTime = new Time(date.getTime());
			
			// FOR UPDATE holds the agent's row until the caller commits, so a credit on another
			// connection waits and then reads the new balance.
			sql="SELECT agent_wallet_balance FROM agent_details_master WHERE agent_code = ? FOR UPDATE";
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, agentId);
			resultSet = preparedStatement.executeQuery();
			
			float oldBalance = 0.0f;
			float newBalance = 0.0f;
			
			// An unknown agent code leaves oldBalance at zero; the UPDATE below then matches no
			// row, so the method returns false without inserting.
			if(resultSet.next()){
				oldBalance = resultSet.getFloat(1);
			}
			
			// Example: balance 150.0 plus amount 25.5 gives 175.5, which is both written to the
			// master row and stored as wallet_balance in the ledger.
			newBalance = oldBalance + amount;
			
			// The first result set and statement are closed before the variable is reused, so only
			// the latest statement is left for the finally block.
			if(resultSet != null){
				resultSet.close();
				resultSet = null;
			}
			
			if(preparedStatement != null){
				preparedStatement.close();
				preparedStatement = null;
			}
			
			sql = "UPDATE agent_details_master SET agent_wallet_balance = ? WHERE agent_code = ?";
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setFloat(1, newBalance);
			preparedStatement.setString(2, agentId);
			
			int rowCount = preparedStatement.executeUpdate();
			
			// The ledger row is written only when the balance update changed at least one row.
			if(rowCount >0){
				if(preparedStatement != null){
					preparedStatement.close();
					preparedStatement = null;
				}
				
				// The message goes into the entry_by column, and wallet_balance records the
				// balance after this credit.
				sql = "INSERT INTO agent_account_cr_dr_entry_master (agent_code,agent_name,entry_date,entry_time,type_of_entry,amount,entry_by,wallet_balance) VALUES (?,?,STR_TO_DATE(?,'%d-%m-%Y'),?,?,?,?,?)";
				preparedStatement = con.prepareStatement(sql);
				preparedStatement.setString(1, agentId);
				preparedStatement.setString(2, agentName);
				preparedStatement.setString(3, entryDate);
				preparedStatement.setTime(4, sqlTime);
				preparedStatement.setString(5, "CREDIT");
				preparedStatement.setFloat(6, amount);
				preparedStatement.setString(7, message);
				preparedStatement.setFloat(8, newBalance);
				
				int insertCount = preparedStatement.executeUpdate();
				
				// True only when both the update and the insert affected rows; nothing is rolled
				// back here if the insert fails.
				if(insertCount >0){
					commissionAmtUpdated = true;
				}else{
					commissionAmtUpdated = false;
				}
			}else{
				
				commissionAmtUpdated = false;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			commissionAmtUpdated = false;
			
		} catch(Exception e){
			commissionAmtUpdated = false;
		}finally{
			

			// Closes whatever an exception left open; close errors are swallowed.
			if(resultSet !=null){
				try{
					resultSet.close();
					resultSet = null;
				}catch(SQLException e){
					
				}
			}
			
			if(preparedStatement !=null){
				try{
					preparedStatement.close();
					preparedStatement = null;
				}catch(SQLException e){
					
				}
			}	
		}
		return commissionAmtUpdated;
	}
	
	/**
	 * Same steps as addAgentPointsForCommssionWithOutSession, but the agent name comes from the
	 * session map.
	 */
	public static boolean addAgentPointsForCommssion(String message,String agentId, Float amount,Connection con,SessionMap<String, Object> sessionMap){
		boolean commissionAmtUpdated = false;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		// Same lookup as the other session-map methods; it runs outside the try, so its exceptions
		// are not turned into false.
		String agentName = GetAgentNameByIdCode.getAgentNameById(agentId, sessionMap);
		
		String sql = "";
		
		try{
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			String entryDate = sdf.format(date);
			
			Time sqlTime = new Time(date.getTime());
			
			// FOR UPDATE holds the agent's row until the caller commits, so a credit on another
			// connection waits and then reads the new balance.
			sql="SELECT agent_wallet_balance FROM agent_details_master WHERE agent_code = ? FOR UPDATE";
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, agentId);
			resultSet = preparedStatement.executeQuery();
			
			float oldBalance = 0.0f;
			float newBalance = 0.0f;
			
			// Same zero-balance fallback as the method without a session map: a missing row ends
			// in a failed update.
			if(resultSet.next()){
				oldBalance = resultSet.getFloat(1);
			}
			
			newBalance = oldBalance + amount;
			
			if(resultSet != null){
				resultSet.close();
				resultSet = null;
			}
			
			if(preparedStatement != null){
				preparedStatement.close();
				preparedStatement = null;
			}
			
			sql = "UPDATE agent_details_master SET agent_wallet_balance = ? WHERE agent_code = ?";
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setFloat(1, newBalance);
			preparedStatement.setString(2, agentId);
			
			int rowCount = preparedStatement.executeUpdate();
			
			// The insert runs only after a matching row was updated, keeping the ledger in step
			// with the balance.
			if(rowCount >0){
				if(preparedStatement != null){
					preparedStatement.close();
					preparedStatement = null;
				}
				
				sql = "INSERT INTO agent_account_cr_dr_entry_master (agent_code,agent_name,entry_date,entry_time,type_of_entry,amount,entry_by,wallet_balance) VALUES (?,?,STR_TO_DATE(?,'%d-%m-%Y'),?,?,?,?,?)";
				preparedStatement = con.prepareStatement(sql);
				preparedStatement.setString(1, agentId);
				preparedStatement.setString(2, agentName);
				preparedStatement.setString(3, entryDate);
				preparedStatement.setTime(4, sqlTime);
				preparedStatement.setString(5, "CREDIT");
				preparedStatement.setFloat(6, amount);
				preparedStatement.setString(7, message);
				preparedStatement.setFloat(8, newBalance);
				
				int insertCount = preparedStatement.executeUpdate();
				
				if(insertCount >0){
					commissionAmtUpdated = true;
				}else{
					commissionAmtUpdated = false;
				}
			}else{
				
				commissionAmtUpdated = false;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			commissionAmtUpdated = false;
			
		} catch(Exception e){
			commissionAmtUpdated = false;
		}finally{
			
			if(resultSet !=null){
				try{
					resultSet.close();
					resultSet = null;
				}catch(SQLException e){
					
				}
			}
			
			if(preparedStatement !=null){
				try{
					preparedStatement.close();
					preparedStatement = null;
				}catch(SQLException e){
					
				}
			}	
		}
		return commissionAmtUpdated;
	}
	
	/**
	 * Uses the same procedure as addAgentBalForWinning with the amount passed unchanged; only the
	 * eighth argument, DEBIT instead of CREDIT, differs.
	 */
	public static boolean debitAgentBalForBet(String message,String agentId, Float amount,Connection con,SessionMap<String, Object> sessionMap){
		
		boolean debitAmtUpdated = false;
		
		String agentName = GetAgentNameByIdCode.getAgentNameById(agentId, sessionMap);
		
		
		try {
			
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String entryDate = sdf.format(date);
			
			Time sqlTime = new Time(date.getTime());
			
			String sql="{CALL update_agent_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}";
			CallableStatement cs = con.prepareCall(sql);
			cs.setString(1, agentId);
			cs.setString(2, agentName);
			cs.setString(3, message);
			cs.setFloat(4, amount);
			cs.setString(5, entryDate);
			cs.setTime(6, sqlTime);
			cs.setString(7, message);
			cs.setString(8, "DEBIT");
			cs.registerOutParameter(9, java.sql.Types.BOOLEAN);
			cs.registerOutParameter(10, java.sql.Types.FLOAT);
			
			cs.execute();
			
			// As with credits, the result is out parameter 9; exceptions yield false.
			if(cs.getBoolean(9)){
				debitAmtUpdated = true;
			}else{
				debitAmtUpdated = false;
			}
			cs.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
			debitAmtUpdated = false;
		} catch(Exception e){
			debitAmtUpdated = false;
		}
		return debitAmtUpdated;
	}

}
