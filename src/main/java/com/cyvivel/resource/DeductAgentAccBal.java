/*
 * Debits an agent's wallet within the caller's transaction. It locks and reads the agent's
 * balance, writes back the balance less the amount, then adds a DEBIT row to the credit/debit
 * ledger that carries the new balance. All statements run in turn on the caller's connection,
 * which is never committed, rolled back or closed here, so the caller decides whether both writes
 * stand.
 */
package com.cyvivel.resource;

import com.cyvivel.utils.GetAgentNameByIdCode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts2.dispatcher.SessionMap;

public class DeductAgentAccBal {
	/**
	 * Returns true only when the update and the ledger insert each touch a row. Any exception is
	 * swallowed and gives false, so callers must check the result and roll back themselves; a null
	 * amount fails at the subtraction and also ends as false.
	 */
	public static boolean DeductAgentBal(String message, String agentId, Float amount , Connection connection , SessionMap<String, Object> sessionMap)
	{

		boolean deductAmountUpdated = false;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String agentName = GetAgentNameByIdCode.getAgentNameById(agentId,sessionMap);
		
		String sql = "";
		try
		{
			
			Date currentDate=new Date();
			// This dd-MM-yyyy pattern must stay in step with the '%d-%m-%Y' mask passed to
			// STR_TO_DATE in the insert, or the entry date will be misread.
			SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
			String entryDate = sdf.format(currentDate);
			
			
			Time time = new Time(currentDate.getTime());
			
			if (preparedStatement != null) {
				preparedStatement.close();
				preparedStatement = null;
			}
			// FOR UPDATE holds the agent's row until the caller commits, so a deduction on
			// another connection waits and then reads the new balance.
			sql = "SELECT agent_wallet_balance FROM agent_details_master WHERE agent_code = ? FOR UPDATE";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1, agentId);
			resultSet = preparedStatement.executeQuery();
			
			float existingWalletBalance = 0;
			float updatedWalletBalance = 0;
			
			// With no matching row the balance stays 0, and the update below then matches nothing,
			// so no ledger row is written and the method returns false.
			if (resultSet.next()) {
				existingWalletBalance = resultSet.getFloat(1);
				} 
			
			// For example, a stored 500.0 and an amount of 120.0 give 380.0, which is written to
			// the master row and also saved as wallet_balance in the ledger entry.
			updatedWalletBalance = existingWalletBalance - amount;
					
       		if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
			if (preparedStatement != null) {
				preparedStatement.close();
				preparedStatement = null;
			}
       
		
			///////Updating existing wallet balance/////////
			sql="UPDATE agent_details_master SET agent_wallet_balance = ? WHERE agent_code = ?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setFloat(1, updatedWalletBalance);
			preparedStatement.setString(2, agentId);
			int agentBalUpdated = preparedStatement.executeUpdate();

			if (agentBalUpdated > 0)
			{
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				//////////Creating table entry////////////
				sql="INSERT INTO agent_account_cr_dr_entry_master "
				+ "(agent_code,agent_name,entry_date,entry_time,type_of_entry,amount,entry_by,wallet_balance) VALUES (?,?,STR_TO_DATE(?,'%d-%m-%Y'),?,?,?,?,?)";
				preparedStatement = connection.prepareStatement(sql);
				preparedStatement.setString(1, agentId);
				preparedStatement.setString(2, agentName);
				preparedStatement.setString(3, entryDate);
				preparedStatement.setTime(4, time);
				preparedStatement.setString(5, "DEBIT");
				preparedStatement.setFloat(6, amount);
				// The message is stored in the entry_by column.
				preparedStatement.setString(7, message);
				preparedStatement.setFloat(8, updatedWalletBalance);
				int balEntryDoneRow = preparedStatement.executeUpdate();
				
				if(balEntryDoneRow>0)
				{
					deductAmountUpdated = true;
				}
				else
				{
					deductAmountUpdated = false;
				}
			}// /if block of agent wallet balance updated row.
			else
			{
				deductAmountUpdated = false;
			}
	
			}catch (SQLException sqlEx) {
			deductAmountUpdated = false;
		} catch (Exception ex) {
			deductAmountUpdated = false;
			}finally {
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
				
			}
		return deductAmountUpdated;
	}
}
