/*
 * Runs the winning-credit actions through their Struts URLs against the test database and checks
 * the message, the wallets and the "added" flags they leave. Each test starts from a cleared
 * database with games 1 and 2, agent 1 holding 500, customer 7 holding 300, and an agent
 * commission setting of 5. Helpers then seed an open or close result and one agent and one
 * customer winning before a single action call. Result add times are set relative to the current
 * clock, so how old a result is decides whether the run may credit it.
 */
package com.cyvivel.autoresult;

import static org.junit.Assert.assertEquals;

import com.cyvivel.TestDatabase;
import com.cyvivel.db.GetDBConnection;
import com.opensymphony.xwork2.ActionSupport;

import java.sql.Connection;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CompletableFuture;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.junit.Test;

/** AddAgentOpenWinning and AddAgentCloseWinning by their URLs, with AddCustomerOpenWinning. */
public class AutoWinningTest extends StrutsJUnit4TestCase<ActionSupport> {

	/**
	 * Computed once when the class loads and formatted as HH:mm:ss, the same text form as
	 * result_add_time.
	 */
	private static final String FIVE_MINUTES_AGO = LocalTime.now().minusMinutes(5).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
	/**
	 * A close result older than an hour, which the close test needs to be credited.
	 */
	private static final String SIXTY_ONE_MINUTES_AGO = LocalTime.now().minusMinutes(61).format(DateTimeFormatter.ofPattern("HH:mm:ss"));

	@Before
	public void agentsCustomersAndGames() throws Exception {
		TestDatabase.clear();
		TestDatabase.game(1, "KALYAN", "15:45", "17:45");
		TestDatabase.game(2, "MILAN DAY", "15:00", "17:00");
		TestDatabase.agent("1", "AGENT ONE", 500);
		TestDatabase.customer("7", 300);
		TestDatabase.execute("INSERT INTO setting_master (setting_type,settings_name,settings_value) VALUES ('RATE_A','agent_commission','5')");
	}

	private static void winners(String type, String customer) throws Exception {
		// Agent 1 wins 200 on S1 and the given customer wins 150 on C1, both for game 1 on the
		// same date; the type fills both bet_type and result_type.
		TestDatabase.execute("INSERT INTO winning_result_master (bet_serial_number,bet_game_id,bet_agent_id,bet_date,bet_type,result_type,bet_option_type,bet_digit,bet_wining_amount) "
				+ "VALUES ('S1',1,'1','2026-12-10',?,?,'SINGLE','6',200)", type, type);
		TestDatabase.execute("INSERT INTO customer_winning_result_master (bet_serial_number,bet_game_id,bet_cust_id,bet_cust_mobile,bet_date,result_type,bet_digit,bet_wining_amount) "
				+ "VALUES ('C1',1,?,'987','2026-12-10',?,'6',150)", customer, type);
	}

	private static void openResult(int gameId, String addTime) throws Exception {
		TestDatabase.execute("INSERT INTO open_result_master (game_id,open_result_date,open_result,open_digit,result_add_time) VALUES (?,'2026-12-10','123','6',?)", gameId, addTime);
	}

	/**
	 * The cast holds only after an open-winning action has run.
	 */
	private String message() {
		return ((AddAgentOpenWinning) getAction()).getMessage();
	}

	@Test
	public void openRunCreditsAgentsAndCustomersAndLeavesAFreshResultWaiting() throws Exception {
		openResult(1, FIVE_MINUTES_AGO);
		// Game 2's result is added at the current time, so it is too fresh to credit and the run
		// reports it as still waiting.
		openResult(2, LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
		winners("OPEN", "7");
		executeAction("/addAgentOpenWinning.action");
		assertEquals("Winning points not added! Please try again! Still waiting for allowed time! 5", message());
		// 500 plus agent 1's winning of 200 gives 700; 300 plus customer 7's 150 gives 450.
		assertEquals(700, TestDatabase.agentBalance("1"), 0.001);
		assertEquals(450, TestDatabase.customerBalance("7"), 0.001);
		assertEquals("1 1", TestDatabase.value("SELECT CONCAT_WS(' ',(SELECT points_added_to_player FROM winning_result_master),(SELECT points_added_to_player FROM customer_winning_result_master))"));
		// Game 1 is flagged as credited while the fresh game 2 result stays at 0 for a later run.
		assertEquals("1:1,2:0", TestDatabase.value("SELECT GROUP_CONCAT(game_id,':',winning_amount_added ORDER BY game_id) FROM open_result_master"));
		assertEquals("CREDIT 150 450", TestDatabase.value("SELECT CONCAT_WS(' ',type_of_entry,amount,wallet_balance) FROM customer_account_cr_dr_entry_master"));
	}

	private static void closeResult() throws Exception {
		TestDatabase.execute("INSERT INTO close_result_master (game_id,close_result_date,close_result,close_digit,result_add_time) VALUES (1,'2026-12-10','456','5',?)", SIXTY_ONE_MINUTES_AGO);
	}

	@Test
	public void closeRunAlsoWritesTheCollectionReport() throws Exception {
		closeResult();
		TestDatabase.execute("INSERT INTO bet_details_master (bet_game_id,bet_agent_id,bet_date,bet_type,bet_points) VALUES (1,'1','2026-12-10','OPEN',600),(1,'1','2026-12-10','CLOSE',400)");
		winners("CLOSE", "7");
		executeAction("/addAgentCloseWinning.action");
		assertEquals("Winning points added Successfully to all users!", ((AddAgentCloseWinning) getAction()).getMessage());
		// The bets total 600 plus 400, which is 1000; 5 per cent of that is the 50 commission, and
		// 200 winning plus 50 gives 250.
		assertEquals("600 400 1000 50 200 250", TestDatabase.value("SELECT CONCAT_WS(' ',total_open_collection,total_close_collection,total_collection,"
				+ "total_commission,total_wining_amount,total_winning_plus_comm_amount) FROM agent_daily_collection_report_master WHERE agent_id = 1 AND game_id = 1"));
		// The wallet grows only by the 200 winning, not by the commission.
		assertEquals(700, TestDatabase.agentBalance("1"), 0.001);
		assertEquals(450, TestDatabase.customerBalance("7"), 0.001);
		assertEquals("1", TestDatabase.value("SELECT winning_amount_added FROM close_result_master"));
	}

	@Test
	public void customerWinningThatCannotBeCreditedRollsTheGameBack() throws Exception {
		openResult(1, FIVE_MINUTES_AGO);
		// Customer 99 has no wallet, so that credit fails and agent 1's credit in the same run is
		// undone too: no flags, no ledger rows, and the balance stays 500.
		winners("OPEN", "99");
		executeAction("/addAgentOpenWinning.action");
		assertEquals("Error while adding customer Winning Points! Winning points not added! Please try again! 1", message());
		assertEquals(500, TestDatabase.agentBalance("1"), 0.001);
		assertEquals("0 0 0 0", TestDatabase.value("SELECT CONCAT_WS(' ',(SELECT points_added_to_player FROM winning_result_master),"
				+ "(SELECT points_added_to_player FROM customer_winning_result_master),(SELECT winning_amount_added FROM open_result_master),"
				+ "(SELECT COUNT(*) FROM agent_account_cr_dr_entry_master))"));
	}

	@Test
	public void aWinningThatCannotBeCreditedStopsTheOpenRunEvenWhenALaterOneCould() throws Exception {
		openResult(1, FIVE_MINUTES_AGO);
		// Agent 99 is unknown, and its winning S0 is added ahead of agent 1's S1.
		TestDatabase.execute("INSERT INTO winning_result_master (bet_serial_number,bet_game_id,bet_agent_id,bet_date,bet_type,result_type,bet_option_type,bet_digit,bet_wining_amount) "
				+ "VALUES ('S0',1,'99','2026-12-10','OPEN','OPEN','SINGLE','6',100)");
		winners("OPEN", "7");
		executeAction("/addAgentOpenWinning.action");
		assertEquals("Winning points not added! Please try again! 4", message());
		assertEquals(500, TestDatabase.agentBalance("1"), 0.001);
		assertEquals("0", TestDatabase.value("SELECT SUM(points_added_to_player) FROM winning_result_master"));
	}

	/** Another run flags the winning bet while this one waits for it: this run rolls its credit back. */
	@Test
	public void closeRunCreditsNoBetThatAnotherRunFlaggedMeanwhile() throws Exception {
		closeResult();
		winners("CLOSE", "7");
		// A second connection with autocommit off stands in for another run working at the same
		// time.
		try (Connection otherRun = GetDBConnection.getDBConnection("shreemldb")) {
			otherRun.setAutoCommit(false);
			// The uncommitted update sets the flags and holds locks on the winning rows until its
			// commit.
			otherRun.createStatement().executeUpdate("UPDATE winning_result_master SET points_added_to_player = 1");
			// Commits after a second, while the action below is still blocked on those rows.
			CompletableFuture.runAsync(() -> {
				try {
					Thread.sleep(1000);
					otherRun.commit();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// Returns only after the other run's commit, when the winning already reads as
			// flagged.
			executeAction("/addAgentCloseWinning.action");
		}
		assertEquals("Winning points not added! Please try again!", ((AddAgentCloseWinning) getAction()).getMessage());
		assertEquals(500, TestDatabase.agentBalance("1"), 0.001);
		// Because the run credited nothing, the close result is not marked as added either.
		assertEquals("0", TestDatabase.value("SELECT winning_amount_added FROM close_result_master"));
	}
}
