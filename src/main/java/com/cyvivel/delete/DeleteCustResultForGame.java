/*
 * Reverses a posted game result for one game and date: it decodes and decrypts a key to find the
 * game, the date and whether the OPEN or CLOSE result is meant. It then walks every winning entry
 * stored for that result. Any winnings already credited to a player are debited back through
 * DeductCustAccountBalById, and each entry row is then deleted. Only when every entry went through
 * is the result row itself removed. Each SQL step runs on the caller's connection, and every
 * failure ends in a false return instead of a thrown exception.
 */
package com.cyvivel.delete;

import com.cyvivel.cipher.EncryptionDecryption;
import com.cyvivel.resource.DeductCustAccountBalById;

import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.struts2.dispatcher.SessionMap;

public class DeleteCustResultForGame {

    /**
     * Returns true only if all winning entries were reversed and deleted and the result row delete
     * touched at least one row; every other outcome, including exceptions, returns false.
     */
    public static boolean DeleteCustResult(String key,
            String resultDate,
            boolean isPointsAdded,
           SessionMap<String, Object> sessionMap, Connection connection) {
        boolean custResultDeleted = false;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        String sql = "";
        String db = (String) sessionMap.get("db");
        try {
            // The key arrives URL-encoded, so it is decoded before decryption; the plain text must
            // hold at least four '#'-separated fields, else the array access throws and the catch
            // returns false.
            key = URLDecoder.decode(key, "UTF-8");
            String[] keyData = EncryptionDecryption.decrypt(key).split("#");
            // Field order is game id, result date as dd-mm-yyyy (matched by the '%d-%m-%Y'
            // patterns below), result type and an integer; a non-numeric fourth field throws
            // NumberFormatException, which also ends in false.
            String gameId = keyData[0];
            String gameResultDate = keyData[1];
            String gameType = keyData[2];
            int totalWinners = Integer.parseInt(keyData[3]);
            resultDate = gameResultDate;
            boolean allOk = false;
            boolean isResultDeleted = false;
            // Any type other than OPEN or CLOSE matches neither branch, leaves allOk false and so
            // returns false without touching the database.
            if (gameType.equals("OPEN")) {
                sql = "SELECT count(*) FROM customer_winning_result_master WHERE bet_game_id = ? AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND result_type = ? ";
                PreparedStatement getCountWiningEntriesPSMT = connection.prepareStatement(sql);
                getCountWiningEntriesPSMT.setString(1, gameId);
                getCountWiningEntriesPSMT.setString(2, gameResultDate);
                getCountWiningEntriesPSMT.setString(3, "OPEN");
                ResultSet getCountWinningRS = getCountWiningEntriesPSMT.executeQuery();
                int winningEntryCount = 0;
                // The count only chooses between walking the entries and going straight to the
                // result delete; a count of zero sets allOk true below.
                if (getCountWinningRS.next()) {
                    winningEntryCount = getCountWinningRS.getInt(1);
                }
                if (getCountWinningRS != null) {
                    getCountWinningRS.close();
                    getCountWinningRS = null;
                }
                if (getCountWiningEntriesPSMT != null) {
                    getCountWiningEntriesPSMT.close();
                    getCountWiningEntriesPSMT = null;
                }
                if (winningEntryCount > 0) {
                    boolean isAddedPointsReversed = false;
                    // Column order here puts points_added_to_player at 5 and bet_serial_number at
                    // 6; the CLOSE branch swaps them, so the getter indexes differ between
                    // branches.
                    String getWinningPointsDetailsSQL = "SELECT entry_id,bet_cust_id,bet_cust_mobile,bet_wining_amount,points_added_to_player,bet_serial_number FROM customer_winning_result_master WHERE bet_game_id = ? AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND result_type = ? ";
                    PreparedStatement getWinningPointsDetailsPSMT = connection.prepareStatement(getWinningPointsDetailsSQL);
                    getWinningPointsDetailsPSMT.setString(1, gameId);
                    getWinningPointsDetailsPSMT.setString(2, gameResultDate);
                    getWinningPointsDetailsPSMT.setString(3, "OPEN");
                    ResultSet getWinningPointsDetailsRS = getWinningPointsDetailsPSMT.executeQuery();
                    while (getWinningPointsDetailsRS.next()) {
                        String entryId = getWinningPointsDetailsRS.getString(1);
                        String custId = getWinningPointsDetailsRS.getString(2);
                        String custMobile = getWinningPointsDetailsRS.getString(3);
                        // getFloat returns 0 for a SQL NULL, so a NULL amount is debited as zero.
                        Float winAmount = getWinningPointsDetailsRS.getFloat(4);
                        // Winnings already credited to the player are debited back before the entry is removed
                        if (getWinningPointsDetailsRS.getBoolean(5)) {
                            // The returned boolean decides whether the entry may be deleted; a
                            // failed debit leaves the entry in place and stops the loop.
                            isAddedPointsReversed = DeductCustAccountBalById.DeductCustomerBal("Debited for result (wrong) entry! For Serial : " + getWinningPointsDetailsRS.getString(6) + ", Result Type : OPEN",
                                    custId,
                                    custMobile,
                                    winAmount,
                                    connection,
                                    sessionMap);
                        } else {
                            isAddedPointsReversed = true;
                        }
                        if (isAddedPointsReversed) {
                            // Matching on customer and entry id as well as game, date and type
                            // removes just the row being processed in this pass.
                            sql = "DELETE FROM customer_winning_result_master WHERE bet_game_id = ? AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND result_type = ? AND bet_cust_id = ? AND entry_id = ? ";
                            PreparedStatement deleteWiningEntriesPSMT = connection.prepareStatement(sql);
                            deleteWiningEntriesPSMT.setString(1, gameId);
                            deleteWiningEntriesPSMT.setString(2, gameResultDate);
                            deleteWiningEntriesPSMT.setString(3, "OPEN");
                            deleteWiningEntriesPSMT.setString(4, custId);
                            deleteWiningEntriesPSMT.setString(5, entryId);
                            int k = deleteWiningEntriesPSMT.executeUpdate();
                            // A delete that touches no row counts as a failure, since the reversal
                            // could not be paired with a removed entry.
                            if (k > 0) {
                                allOk = true;
                            } else {
                                allOk = false;
                            }
                            if (deleteWiningEntriesPSMT != null) {
                                deleteWiningEntriesPSMT.close();
                                deleteWiningEntriesPSMT = null;
                            }
                        } else {
                            allOk = false;
                        }
                        // The first entry that can't be reversed or deleted stops the loop.
                        if (!allOk) {
                            break;
                        }
                    }
                    // Closed here rather than in finally, because these statements are local to
                    // this branch and the finally block only knows the shared ones.
                    if (getWinningPointsDetailsRS != null) {
                        getWinningPointsDetailsRS.close();
                        getWinningPointsDetailsRS = null;
                    }
                    if (getWinningPointsDetailsPSMT != null) {
                        getWinningPointsDetailsPSMT.close();
                        getWinningPointsDetailsPSMT = null;
                    }
                } else {
                    // No winning entries means nothing to reverse, so the result row may be
                    // deleted at once.
                    allOk = true;
                }
                // If the count was positive but the detail query returned no rows, the loop never
                // ran, allOk is still false and the result row is kept.
                if (allOk) {
                    // Only the OPEN result table is touched here; the CLOSE result for the same
                    // game and date is left as is.
                    sql = "DELETE FROM open_result_customer_master WHERE game_id = ? AND open_result_date = STR_TO_DATE(?,'%d-%m-%Y') ";
                    preparedStatement = connection.prepareStatement(sql);
                    preparedStatement.setString(1, gameId);
                    preparedStatement.setString(2, gameResultDate);
                    int j = preparedStatement.executeUpdate();
                    // Zero rows deleted means no such result was stored, which makes the whole
                    // call return false even when allOk is true.
                    if (j > 0) {
                        isResultDeleted = true;
                    } else {
                        isResultDeleted = false;
                    }

                }
            } else if (gameType.equals("CLOSE")) {
                // Same sequence as the OPEN branch (count, reverse and delete each entry, then
                // delete the result row), but for CLOSE entries and the close result table.
                sql = "SELECT count(*) FROM customer_winning_result_master WHERE bet_game_id = ? AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND result_type = ? ";
                PreparedStatement getCountWiningEntriesPSMT = connection.prepareStatement(sql);
                getCountWiningEntriesPSMT.setString(1, gameId);
                getCountWiningEntriesPSMT.setString(2, gameResultDate);
                getCountWiningEntriesPSMT.setString(3, "CLOSE");
                ResultSet getCountWinningRS = getCountWiningEntriesPSMT.executeQuery();
                int winningEntryCount = 0;
                if (getCountWinningRS.next()) {
                    winningEntryCount = getCountWinningRS.getInt(1);
                }
                if (getCountWinningRS != null) {
                    getCountWinningRS.close();
                    getCountWinningRS = null;
                }
                if (getCountWiningEntriesPSMT != null) {
                    getCountWiningEntriesPSMT.close();
                    getCountWiningEntriesPSMT = null;
                }
                if (winningEntryCount > 0) {
                    boolean isAddedPointsReversed = false;
                    // Here bet_serial_number is column 5 and points_added_to_player column 6, the
                    // reverse of the OPEN query.
                    String getWinningPointsDetailsSQL = "SELECT entry_id,bet_cust_id,bet_cust_mobile,bet_wining_amount,bet_serial_number,points_added_to_player FROM customer_winning_result_master WHERE bet_game_id = ? AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND result_type = ? ";
                    PreparedStatement getWinningPointsDetailsPSMT = connection.prepareStatement(getWinningPointsDetailsSQL);
                    getWinningPointsDetailsPSMT.setString(1, gameId);
                    getWinningPointsDetailsPSMT.setString(2, gameResultDate);
                    getWinningPointsDetailsPSMT.setString(3, "CLOSE");
                    ResultSet getWinningPointsDetailsRS = getWinningPointsDetailsPSMT.executeQuery();
                    while (getWinningPointsDetailsRS.next()) {
                        String entryId = getWinningPointsDetailsRS.getString(1);
                        String custId = getWinningPointsDetailsRS.getString(2);
                        String custMobile = getWinningPointsDetailsRS.getString(3);
                        Float winAmount = getWinningPointsDetailsRS.getFloat(4);
                        // Reads the points-added flag from column 6 to match this query's column
                        // order.
                        if (getWinningPointsDetailsRS.getBoolean(6)) {
                            // The narration text differs from the OPEN branch, so ledger entries
                            // from the two branches can be told apart by their wording.
                            isAddedPointsReversed = DeductCustAccountBalById.DeductCustomerBal("Debited for result (wrong) deletion! For Serial No : " + getWinningPointsDetailsRS.getString(5) + ", Result Type : CLOSE",
                                    custId,
                                    custMobile,
                                    winAmount,
                                    connection,
                                    sessionMap);
                        } else {
                            isAddedPointsReversed = true;
                        }
                        if (isAddedPointsReversed) {
                            sql = "DELETE FROM customer_winning_result_master WHERE bet_game_id = ? AND bet_date = STR_TO_DATE(?,'%d-%m-%Y') AND result_type = ? AND bet_cust_id = ? AND entry_id = ? ";
                            PreparedStatement deleteWiningEntriesPSMT = connection.prepareStatement(sql);
                            deleteWiningEntriesPSMT.setString(1, gameId);
                            deleteWiningEntriesPSMT.setString(2, gameResultDate);
                            deleteWiningEntriesPSMT.setString(3, "CLOSE");
                            deleteWiningEntriesPSMT.setString(4, custId);
                            deleteWiningEntriesPSMT.setString(5, entryId);
                            int k = deleteWiningEntriesPSMT.executeUpdate();
                            if (k > 0) {
                                allOk = true;
                            } else {
                                allOk = false;
                            }
                            if (deleteWiningEntriesPSMT != null) {
                                deleteWiningEntriesPSMT.close();
                                deleteWiningEntriesPSMT = null;
                            }
                        }else{
                            allOk=false;
                        }
                        // As in the OPEN branch, the first entry that can't be reversed or deleted
                        // ends the loop and keeps the close result row.
                        if (!allOk) {
                            break;
                        }
                    }
                    if (getWinningPointsDetailsRS != null) {
                        getWinningPointsDetailsRS.close();
                        getWinningPointsDetailsRS = null;
                    }
                    if (getWinningPointsDetailsPSMT != null) {
                        getWinningPointsDetailsPSMT.close();
                        getWinningPointsDetailsPSMT = null;
                    }
                } else {
                    allOk=true;
                }
                if (allOk) {
                    // Unlike the OPEN branch, this delete matches on close_result_date.
                    sql = "DELETE FROM close_result_customer_master WHERE game_id = ? AND close_result_date = STR_TO_DATE(?,'%d-%m-%Y')";
                    preparedStatement = connection.prepareStatement(sql);
                    preparedStatement.setString(1, gameId);
                    preparedStatement.setString(2, gameResultDate);
                    int j = preparedStatement.executeUpdate();
                    if (j > 0) {
                        isResultDeleted = true;
                    } else {
                        isResultDeleted = false;
                    }
                }

            }
            // Both flags must hold: allOk shows every entry was handled, and isResultDeleted shows
            // the result row existed and was removed.
            if (allOk) {
                if (isResultDeleted) {
                    custResultDeleted = true;
                } else {
                    custResultDeleted = false;
                }
            } else {
                custResultDeleted = false;
            }

        } catch (SQLException e) {
            custResultDeleted = false;
        } catch (Exception e) {
            custResultDeleted = false;
        } finally {
            // resultSet and preparedStatement are the only resources visible here; close errors
            // are ignored so they can't replace the computed return value.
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

        // The same value is returned whether the method got here on a normal path or through a
        // caught exception.
        return custResultDeleted;
    }
}
