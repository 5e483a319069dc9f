package com.cyvivel.resource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts2.dispatcher.SessionMap;

public class DeductCustAccountBalById {
	/**
	 * Debits a customer's wallet through one stored procedure call and returns the procedure's
	 * success flag from out parameter 9. Nothing is committed here; the caller owns the
	 * connection.
	 */
	public static boolean DeductCustomerBal(String message,String customerId,String customerNo,Float amount,
			Connection connection , SessionMap<String, Object> sessionMap)
	{

		boolean amtUpdated = false;
		CallableStatement callUpdateAgBalCollStmt = null;
		
		try
		{
			
			Date currentDate=new Date();
			// The date reaches the procedure as a yyyy-MM-dd string.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String entryDate = sdf.format(currentDate);

			Time time = new Time(currentDate.getTime());
			
			
			String updateWinCollSql = "{CALL update_customer_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}";
			callUpdateAgBalCollStmt = connection.prepareCall(updateWinCollSql);
			callUpdateAgBalCollStmt.setString(1, customerId);
			callUpdateAgBalCollStmt.setString(2, customerNo);
			// The message is passed as both parameter 3 and parameter 7.
			callUpdateAgBalCollStmt.setString(3, message);
			callUpdateAgBalCollStmt.setFloat(4, amount);
			callUpdateAgBalCollStmt.setString(5, entryDate);
			callUpdateAgBalCollStmt.setTime(6, time);
			callUpdateAgBalCollStmt.setString(7, message);
			callUpdateAgBalCollStmt.setString(8, "DEBIT");
			callUpdateAgBalCollStmt.registerOutParameter(9,java.sql.Types.BOOLEAN);
			// Out parameter 10 is registered but never read here.
			callUpdateAgBalCollStmt.registerOutParameter(10,java.sql.Types.FLOAT);
			callUpdateAgBalCollStmt.execute();
	
			if(callUpdateAgBalCollStmt.getBoolean(9))
			{
				amtUpdated = true;
			}else
			{
				amtUpdated = false;
			}	
			callUpdateAgBalCollStmt.close();
			callUpdateAgBalCollStmt=null;
			
			
			}
		catch (SQLException sqlEx) {
			// Errors are printed and reported as false. A null amount fails unboxing at setFloat
			// and ends here too.
			sqlEx.printStackTrace();
			amtUpdated = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			amtUpdated = false;
		} finally {
			if (callUpdateAgBalCollStmt != null) {
				try {
					callUpdateAgBalCollStmt.close();
					callUpdateAgBalCollStmt = null;
				} catch (SQLException e) {
				}
			}
		}
		return amtUpdated;
	}
}
