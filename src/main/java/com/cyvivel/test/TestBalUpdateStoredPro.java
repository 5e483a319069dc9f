/*
 * Runs the agent wallet procedure once by hand against a named database with fixed test values,
 * prints its out parameters, and commits only when the procedure reports success.
 */
package com.cyvivel.test;

import com.cyvivel.db.GetDBConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TestBalUpdateStoredPro {
	public static void main(String[] args)
	{
		
		Date currentDate=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String entryDate = sdf.format(currentDate);

		Time time = new Time(currentDate.getTime());
		
		
		Connection connection = null;

		
		
		String agentId = "1";
		String agentName = "TESTAGENT";
		String message = "FOR TESTING";
		float amount = 100;
		String updateType = "DEBIT";
		String entryBy = "TESTUSER";
		
		try
		{
			
		connection=GetDBConnection.getDBConnection("shreemldb");
		// With auto-commit off, the procedure's writes wait for the explicit commit or rollback
		// below.
		connection.setAutoCommit(false);
			
		
		String updateAgBalSql = "{CALL update_agent_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}";
		CallableStatement callUpdateAgBalStmt = connection.prepareCall(updateAgBalSql);
		callUpdateAgBalStmt.setString(1, agentId);
		callUpdateAgBalStmt.setString(2, agentName);
		callUpdateAgBalStmt.setString(3, message);
		callUpdateAgBalStmt.setFloat(4, amount);
		callUpdateAgBalStmt.setString(5, entryDate);
		callUpdateAgBalStmt.setTime(6, time);
		callUpdateAgBalStmt.setString(7, entryBy);
		callUpdateAgBalStmt.setString(8, updateType);
		callUpdateAgBalStmt.registerOutParameter(9,java.sql.Types.BOOLEAN);
		callUpdateAgBalStmt.registerOutParameter(10,java.sql.Types.FLOAT);
		callUpdateAgBalStmt.execute();

		// Out parameter 9 is the success flag that decides between commit and rollback; the float
		// in parameter 10 is printed only when that flag is true.
		System.out.println(callUpdateAgBalStmt.getBoolean(9));
		
		if(callUpdateAgBalStmt.getBoolean(9))
		{
			System.out.println(callUpdateAgBalStmt.getBoolean(9));
			System.out.println(callUpdateAgBalStmt.getFloat(10));
			connection.commit();
		}else
		{
			// A false flag rolls back anything the procedure wrote on this connection.
			connection.rollback();
		}
		
		}
		catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The connection is closed whether or not the call succeeded; an exception thrown
			// before the commit or rollback skips both of them.
			if (connection != null) {
				try {
				
					connection.close();
					connection = null;
					
				} catch (SQLException e) {

				}
			}
		}
	}
}
