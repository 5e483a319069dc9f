/*
 * Debits a customer's wallet through a stored procedure. It passes the customer identifiers,
 * message, amount, today's date and time and the entry type DEBIT, then returns the procedure's
 * boolean out parameter. The connection stays open and uncommitted for the caller, and errors are
 * printed and turned into false.
 */
package com.cyvivel.resource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts2.dispatcher.SessionMap;

public class DeductCustAccountBalById {
	public static boolean DeductCustomerBal(String message,String customerId,String customerNo,Float amount,
			Connection connection , SessionMap<String, Object> sessionMap)
	{

		boolean amtUpdated = false;
		CallableStatement callUpdateCustBalStmt = null;
		
		try
		{
			
			Date currentDate=new Date();
			// The date goes to the procedure as a yyyy-MM-dd string, not as a SQL date.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String entryDate = sdf.format(currentDate);

			Time time = new Time(currentDate.getTime());
			
			
			String updateCustBalSql = "{CALL update_customer_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}";
			callUpdateCustBalStmt = connection.prepareCall(updateCustBalSql);
			callUpdateCustBalStmt.setString(1, customerId);
			callUpdateCustBalStmt.setString(2, customerNo);
			callUpdateCustBalStmt.setString(3, message);
			callUpdateCustBalStmt.setFloat(4, amount);
			callUpdateCustBalStmt.setString(5, entryDate);
			callUpdateCustBalStmt.setTime(6, time);
			// The message fills both the third and the seventh parameters.
			callUpdateCustBalStmt.setString(7, message);
			callUpdateCustBalStmt.setString(8, "DEBIT");
			callUpdateCustBalStmt.registerOutParameter(9,java.sql.Types.BOOLEAN);
			// The float out parameter is registered so the call can run, but it is never read
			// here.
			callUpdateCustBalStmt.registerOutParameter(10,java.sql.Types.FLOAT);
			callUpdateCustBalStmt.execute();
	
			if(callUpdateCustBalStmt.getBoolean(9))
			{
				amtUpdated = true;
			}else
			{
				amtUpdated = false;
			}	
			callUpdateCustBalStmt.close();
			callUpdateCustBalStmt=null;
			
			
			}
		catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
			amtUpdated = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			amtUpdated = false;
		} finally {
			if (callUpdateCustBalStmt != null) {
				try {
					callUpdateCustBalStmt.close();
					callUpdateCustBalStmt = null;
				} catch (SQLException e) {
				}
			}
		}
		return amtUpdated;
	}
}
