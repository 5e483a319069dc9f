package com.cyvivel.test;

import com.cyvivel.db.GetDBConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs the agent wallet procedure once against "shreemldb" with fixed values and prints the
 * results.
 */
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
		// With auto-commit off, the procedure's changes are kept only by the explicit commit below
		// or discarded by the rollback.
		connection.setAutoCommit(false);
			
		
		String updateWinCollSql = "{CALL update_agent_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}";
		CallableStatement callUpdateAgBalCollStmt = connection.prepareCall(updateWinCollSql);
		callUpdateAgBalCollStmt.setString(1, agentId);
		callUpdateAgBalCollStmt.setString(2, agentName);
		callUpdateAgBalCollStmt.setString(3, message);
		callUpdateAgBalCollStmt.setFloat(4, amount);
		callUpdateAgBalCollStmt.setString(5, entryDate);
		callUpdateAgBalCollStmt.setTime(6, time);
		callUpdateAgBalCollStmt.setString(7, entryBy);
		callUpdateAgBalCollStmt.setString(8, updateType);
		callUpdateAgBalCollStmt.registerOutParameter(9,java.sql.Types.BOOLEAN);
		callUpdateAgBalCollStmt.registerOutParameter(10,java.sql.Types.FLOAT);
		callUpdateAgBalCollStmt.execute();

		System.out.println(callUpdateAgBalCollStmt.getBoolean(9));
		
		// Commits only when out parameter 9 reports success. On false, everything the call changed
		// is rolled back.
		if(callUpdateAgBalCollStmt.getBoolean(9))
		{
			System.out.println(callUpdateAgBalCollStmt.getBoolean(9));
			// Out parameter 10 is printed only on success.
			System.out.println(callUpdateAgBalCollStmt.getFloat(10));
			connection.commit();
		}else
		{
			connection.rollback();
		}
		
		}
		catch (SQLException sqlEx) {
			// On an exception neither commit nor rollback runs before the connection is closed in
			// finally.
			sqlEx.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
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
