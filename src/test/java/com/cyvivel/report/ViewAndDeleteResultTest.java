/*
 * Views a result through viewResult, then follows its key into deleteResult, checking that
 * deletion reverses the credited winnings or changes nothing at all. Setup seeds a credited open
 * result for game 1, with agent 1 winning 200 and customer 7 winning 150, and signs in. The key
 * returned by a view is the only thing that links the two actions.
 */
package com.cyvivel.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvivel.TestDatabase;
import com.cyvivel.cipher.EncryptionDecryption;
import com.opensymphony.xwork2.ActionSupport;

import java.net.URLDecoder;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** ViewResult and DeleteResultForGame through their mappings, as the view-result page joins them. */
public class ViewAndDeleteResultTest extends StrutsJUnit4TestCase<ActionSupport> {

	@Before
	public void openResultWithCreditedWinnings() throws Exception {
		TestDatabase.clear();
		TestDatabase.game(1, "KALYAN", "15:45", "17:45");
		TestDatabase.agent("1", "AGENT ONE", 500);
		TestDatabase.customer("7", 300);
		// winning_amount_added is 1, so the view reports the points as added.
		TestDatabase.execute("INSERT INTO open_result_master (game_id,game_name,open_result_date,open_result,open_digit,result_add_time,winning_amount_added) "
				+ "VALUES (1,'KALYAN','2026-12-10','123','6','15:50:00',1)");
		TestDatabase.execute("INSERT INTO winning_result_master (bet_serial_number,bet_game_id,bet_agent_id,bet_date,bet_type,result_type,bet_option_type,bet_digit,bet_wining_amount,points_added_to_player) "
				+ "VALUES ('S1',1,'1','2026-12-10','OPEN','OPEN','SINGLE','6',200,1)");
		TestDatabase.execute("INSERT INTO customer_winning_result_master (bet_serial_number,bet_game_id,bet_cust_id,bet_cust_mobile,bet_date,result_type,bet_digit,bet_wining_amount,points_added_to_player) "
				+ "VALUES ('C1',1,'7','987','2026-12-10','OPEN','6',150,1)");
		TestDatabase.signIn(request);
	}

	private String view(String date) throws Exception {
		// Views the OPEN result.
		return view("OPEN", date);
	}

	private String view(String type, String date) throws Exception {
		request.setParameter("gameId", "1");
		request.setParameter("gameType", type);
		request.setParameter("resultDate", date);
		executeAction("/viewResult.action");
		return ((ViewResult) getAction()).getKey();
	}

	/** Follows the page's delete link: the container decodes the link's second encoding. */
	private void delete(String key) throws Exception {
		// A new request in the same signed-in session, with a fresh response.
		request = TestDatabase.nextRequest(request);
		response = new MockHttpServletResponse();
		request.setParameter("key", key);
		// Marks the result's winnings as credited, so the delete must take them back out of the
		// wallets.
		request.setParameter("isPointsAdded", "true");
		executeAction("/deleteResult.action");
	}

	@Test
	public void showsAnOpenResultWithItsKey() throws Exception {
		String key = view("10-12-2026");
		ViewResult action = (ViewResult) getAction();
		assertEquals("/WEB-INF/jsp/viewResult.jsp", response.getForwardedUrl());
		assertEquals("123-6", action.getResult());
		assertTrue(action.getIsPointsAdded());
		// The key is URL-encoded once more than the container decodes it; decoding once and
		// decrypting gives game id, date, type and the added flag, joined by "#".
		assertEquals("1#10-12-2026#OPEN#1", EncryptionDecryption.decrypt(URLDecoder.decode(key, "UTF-8")));

		request = TestDatabase.nextRequest(request);
		// No result exists for the following day, so the view reports an error and returns no key.
		view("11-12-2026");
		assertEquals("[Result Not Found!]", getAction().getActionErrors().toString());
		assertNull(((ViewResult) getAction()).getKey());
	}

	@Test
	public void deletingReversesBothWalletsAndRemovesTheRows() throws Exception {
		// The customer copy of the result must exist for the delete to go through.
		TestDatabase.execute("INSERT INTO open_result_customer_master (game_id,game_name,open_result_date,open_result,open_digit) VALUES (1,'KALYAN','2026-12-10','123','6')");
		delete(view("10-12-2026"));
		assertTrue(getAction().getActionErrors().toString(), getAction().getActionErrors().isEmpty());
		// The winnings are taken back: 500 minus 200 gives 300, and 300 minus 150 gives 150.
		assertEquals(300, TestDatabase.agentBalance("1"), 0.001);
		assertEquals(150, TestDatabase.customerBalance("7"), 0.001);
		assertEquals("0 0 0 0", TestDatabase.value("SELECT CONCAT_WS(' ',(SELECT COUNT(*) FROM open_result_master),(SELECT COUNT(*) FROM open_result_customer_master),"
				+ "(SELECT COUNT(*) FROM winning_result_master),(SELECT COUNT(*) FROM customer_winning_result_master))"));
	}

	@Test
	public void deleteWithoutCustomerResultChangesNothing() throws Exception {
		delete(view("10-12-2026"));
		// Without the customer result row the delete fails, and the wallets and all three rows
		// stay as they were.
		assertEquals("[Result Not Deleted! Please try again! Error while deleted cust result!]", getAction().getActionErrors().toString());
		assertEquals(500, TestDatabase.agentBalance("1"), 0.001);
		assertEquals(300, TestDatabase.customerBalance("7"), 0.001);
		assertEquals("1 1 1", TestDatabase.value("SELECT CONCAT_WS(' ',(SELECT COUNT(*) FROM open_result_master),"
				+ "(SELECT COUNT(*) FROM winning_result_master),(SELECT COUNT(*) FROM customer_winning_result_master))"));
	}

	/** A result of the type whose winnings were credited to these agents and customers, in this order. */
	private void creditedResult(String type, String[] agents, String[] customers) throws Exception {
		// Clears everything, so each case in the loop below starts from scratch.
		TestDatabase.clear();
		TestDatabase.game(1, "KALYAN", "15:45", "17:45");
		TestDatabase.agent("1", "AGENT ONE", 500);
		TestDatabase.customer("7", 300);
		TestDatabase.customer("8", 0);
		// The lower-case type gives the table prefix, so OPEN fills open_result_master and
		// open_result_customer_master.
		String table = type.toLowerCase();
		for (String suffix : new String[] { "master", "customer_master" }) {
			TestDatabase.execute("INSERT INTO " + table + "_result_" + suffix + " (game_id," + table + "_result_date," + table + "_result) VALUES (1,'2026-12-10','123')");
		}
		for (String agent : agents) {
			TestDatabase.execute("INSERT INTO winning_result_master (bet_game_id,bet_agent_id,bet_date,bet_type,result_type,bet_wining_amount,points_added_to_player) "
					+ "VALUES (1,?,'2026-12-10',?,?,200,1)", agent, type, type);
		}
		for (String customer : customers) {
			TestDatabase.execute("INSERT INTO customer_winning_result_master (bet_game_id,bet_cust_id,bet_date,result_type,bet_wining_amount,points_added_to_player) "
					+ "VALUES (1,?,'2026-12-10',?,150,1)", customer, type);
		}
	}

	/** Agent 99 is unknown and customer 8 holds no points: their winnings can't be reversed. */
	@Test
	public void aWinningThatCannotBeReversedKeepsTheResultEvenWhenALaterOneCould() throws Exception {
		for (String type : new String[] { "OPEN", "CLOSE" }) {
			// Two cases per type: agents 99 then 1 with customer 7, and agent 1 with customers 8
			// then 7; each case contains one winning that cannot be reversed.
			for (String[][] winners : new String[][][] { { { "99", "1" }, { "7" } }, { { "1" }, { "8", "7" } } }) {
				creditedResult(type, winners[0], winners[1]);
				request = TestDatabase.nextRequest(request);
				delete(view(type, "10-12-2026"));
				// Labels each assertion with the case being checked, for example "OPEN 99,1 / 7".
				String deleted = type + " " + String.join(",", winners[0]) + " / " + String.join(",", winners[1]);
				assertTrue(deleted, getAction().getActionErrors().toString().startsWith("[Result Not Deleted!"));
				assertEquals(deleted, 500, TestDatabase.agentBalance("1"), 0.001);
				assertEquals(deleted, 300, TestDatabase.customerBalance("7"), 0.001);
				// Both result rows of the type remain after a failed delete.
				assertEquals(deleted, "1 1", TestDatabase.value("SELECT CONCAT_WS(' ',(SELECT COUNT(*) FROM " + type.toLowerCase() + "_result_master),(SELECT COUNT(*) FROM " + type.toLowerCase() + "_result_customer_master))"));
			}
		}
	}
}
