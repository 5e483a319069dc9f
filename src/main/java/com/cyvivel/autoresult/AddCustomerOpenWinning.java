package com.cyvivel.autoresult;

import com.cyvivel.utils.CheckCloseResultNextDay;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Credits the customers' winnings of one game, date and result type to their wallets.
 */
public class AddCustomerOpenWinning {

	/**
	 * Credits each not yet credited row of customer_winning_result_master of the game, the date
	 * (dd-MM-yyyy; for a game whose close result comes on the next day, the day before too) and
	 * the result type through update_customer_wallet_balance_credit, and flags it
	 * points_added_to_player. Returns true when every row was credited, also when there is none.
	 * Runs on the caller's connection: it neither commits nor closes it.
	 */
	public static boolean addCustWin(String gameId, String date, String resultType, Connection connection) {
		boolean allCredited = true;
		PreparedStatement preparedStatement = null;
		PreparedStatement updatePointsAddedPSMT = null;
		CallableStatement creditStmt = null;
		ResultSet resultSet = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			String previousDate = sdf.format(new Date(sdf.parse(date).getTime() - 24 * 60 * 60 * 1000));
			if (!CheckCloseResultNextDay.checkCloseResultNextDayWithOutSession(gameId)) {
				previousDate = date;
			}
			String sql = "SELECT entry_id,bet_cust_id,bet_cust_mobile,bet_wining_amount,bet_serial_number,bet_digit FROM customer_winning_result_master "
					+ "WHERE (bet_date = STR_TO_DATE(?,'%d-%m-%Y') OR bet_date = STR_TO_DATE(?,'%d-%m-%Y')) AND bet_game_id = ? AND result_type = ? AND points_added_to_player = ?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1, date);
			preparedStatement.setString(2, previousDate);
			preparedStatement.setString(3, gameId);
			preparedStatement.setString(4, resultType);
			preparedStatement.setBoolean(5, false);
			resultSet = preparedStatement.executeQuery();

			String entryDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			Time entryTime = new Time(new Date().getTime());
			creditStmt = connection.prepareCall("{CALL update_customer_wallet_balance_credit(?,?,?,?,?,?,?,?,?,?)}");
			updatePointsAddedPSMT = connection
					.prepareStatement("UPDATE customer_winning_result_master SET points_added_to_player = ? WHERE entry_id = ?");
			while (allCredited && resultSet.next()) {
				String message = "Winning amount for serial:" + resultSet.getString(5) + " digit:" + resultSet.getString(6);
				creditStmt.setString(1, resultSet.getString(2));
				creditStmt.setString(2, resultSet.getString(3));
				creditStmt.setString(3, message);
				creditStmt.setFloat(4, resultSet.getFloat(4));
				creditStmt.setString(5, entryDate);
				creditStmt.setTime(6, entryTime);
				creditStmt.setString(7, message);
				creditStmt.setString(8, "CREDIT");
				creditStmt.registerOutParameter(9, java.sql.Types.BOOLEAN);
				creditStmt.registerOutParameter(10, java.sql.Types.FLOAT);
				creditStmt.execute();
				allCredited = creditStmt.getBoolean(9);
				if (allCredited) {
					updatePointsAddedPSMT.setBoolean(1, true);
					updatePointsAddedPSMT.setString(2, resultSet.getString(1));
					allCredited = updatePointsAddedPSMT.executeUpdate() > 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			allCredited = false;
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException e) {
				}
			}
			if (creditStmt != null) {
				try {
					creditStmt.close();
				} catch (SQLException e) {
				}
			}
			if (updatePointsAddedPSMT != null) {
				try {
					updatePointsAddedPSMT.close();
				} catch (SQLException e) {
				}
			}
		}
		return allCredited;
	}
}
