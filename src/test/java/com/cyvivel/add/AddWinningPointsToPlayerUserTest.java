/*
 * Drives the addWinningPoints action through Struts against shreemldb, which TestDatabase empties
 * and refills before each test with games 1 and 2, agents 1 and 2 holding 500 and 100, and a
 * signed-in session. Each run posts game 1, a result type and 10-12-2026. The test then checks the
 * action's messages and list along with balances, ledger rows and flags read back from the
 * database. The cases cover an open run and its repeat, a close run that writes the collection
 * report, and a run that halts on a bet for an unknown agent.
 */
package com.cyvivel.add;

import static org.junit.Assert.assertEquals;

import com.cyvivel.TestDatabase;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class AddWinningPointsToPlayerUserTest extends StrutsJUnit4TestCase<AddWinningPointsToPlayerUser> {

	@Before
	public void agentsAndGames() throws Exception {
		TestDatabase.clear();
		TestDatabase.game(1, "KALYAN", "15:45", "17:45");
		TestDatabase.game(2, "MILAN DAY", "15:00", "17:00");
		TestDatabase.agent("1", "AGENT ONE", 500);
		TestDatabase.agent("2", "AGENT TWO", 100);
		// Agents are created with rate type RATE_A, so this row gives both of them a 5 percent
		// commission.
		TestDatabase.execute("INSERT INTO setting_master (setting_type,settings_name,settings_value) VALUES ('RATE_A','agent_commission','5')");
		TestDatabase.signIn(request);
	}

	/**
	 * The type goes into both bet_type and result_type, and every winning is for game 1 on
	 * 2026-12-10.
	 */
	private static void winning(String serial, String agent, String type, float amount) throws Exception {
		TestDatabase.execute("INSERT INTO winning_result_master (bet_serial_number,bet_game_id,bet_agent_id,bet_date,bet_type,result_type,bet_option_type,bet_digit,bet_wining_amount) "
				+ "VALUES (?,1,?,'2026-12-10',?,?,'SINGLE','6',?)", serial, agent, type, type, amount);
	}

	private void run(String type) throws Exception {
		request.setParameter("gameId", "1");
		request.setParameter("gameType", type);
		// Uses dd-MM-yyyy and is the same day as the winnings and results, which are stored as
		// 2026-12-10.
		request.setParameter("gameDate", "10-12-2026");
		executeAction("/addWinningPoints.action");
	}

	@Test
	public void openRunCreditsTheAgentsOnceAndFlagsOnlyThisResult() throws Exception {
		// Only the first row matches the game, date and result type, so the check below expects
		// just that one row flagged.
		for (String result : new String[] { "1,'2026-12-10'", "1,'2026-12-09'", "2,'2026-12-10'" }) {
			TestDatabase.execute("INSERT INTO open_result_master (game_id,open_result_date,open_result,open_digit) VALUES (" + result + ",'123','6')");
		}
		winning("S1", "1", "OPEN", 200);
		winning("S2", "2", "OPEN", 50);
		run("OPEN");
		assertEquals("[Winning points added Successfully to all users!]", getAction().getActionMessages().toString());
		assertEquals(2, getAction().getWinningBetDetailsList().size());
		assertEquals("YES", getAction().getWinningBetDetailsList().get(0).getPointsAddedToUserString());
		// 500 + 200 and 100 + 50: each agent gets its own winning once.
		assertEquals(700, TestDatabase.agentBalance("1"), 0.001);
		assertEquals(150, TestDatabase.agentBalance("2"), 0.001);
		assertEquals("CREDIT 200 700", TestDatabase.value("SELECT CONCAT_WS(' ',type_of_entry,amount,wallet_balance) FROM agent_account_cr_dr_entry_master WHERE agent_code = '1'"));
		assertEquals("2", TestDatabase.value("SELECT SUM(points_added_to_player) FROM winning_result_master"));
		assertEquals("1,2026-12-10", TestDatabase.value("SELECT GROUP_CONCAT(game_id,',',open_result_date) FROM open_result_master WHERE winning_amount_added = 1"));

		// A fresh request in the same session, so the second run builds a new action.
		request = TestDatabase.nextRequest(request);
		response = new MockHttpServletResponse();
		run("OPEN");
		// Every winning is already flagged, so the rerun reports failure and credits nothing: the
		// balance stays at 700 and the ledger keeps its 2 rows.
		assertEquals("[Winning points not added! Please try again!]", getAction().getActionErrors().toString());
		assertEquals(700, TestDatabase.agentBalance("1"), 0.001);
		assertEquals("2", TestDatabase.value("SELECT COUNT(*) FROM agent_account_cr_dr_entry_master"));
	}

	@Test
	public void closeRunWritesTheAgentsCollectionReport() throws Exception {
		TestDatabase.execute("INSERT INTO close_result_master (game_id,close_result_date,close_result,close_digit) VALUES (1,'2026-12-10','456','5')");
		TestDatabase.execute("INSERT INTO bet_details_master (bet_game_id,bet_agent_id,bet_date,bet_type,bet_points) VALUES (1,'1','2026-12-10','OPEN',600),(1,'1','2026-12-10','CLOSE',400)");
		winning("S3", "1", "CLOSE", 200);
		run("CLOSE");
		assertEquals("[Winning points added Successfully to all users!]", getAction().getActionMessages().toString());
		// Collection 600 + 400 = 1000, commission 5% of 1000 = 50, winnings 200, and winnings plus
		// commission 250.
		assertEquals("2026-12-10 AGENT ONE KALYAN 600 400 1000 50 200 250", TestDatabase.value("SELECT CONCAT_WS(' ',entry_date,agent_name,game_name,total_open_collection,"
				+ "total_close_collection,total_collection,total_commission,total_wining_amount,total_winning_plus_comm_amount) FROM agent_daily_collection_report_master WHERE agent_id = 1"));
		assertEquals("1", TestDatabase.value("SELECT winning_amount_added FROM close_result_master"));
		assertEquals(700, TestDatabase.agentBalance("1"), 0.001);
	}

	@Test
	public void aWinningThatCannotBeCreditedStopsTheRunEvenWhenALaterOneCould() throws Exception {
		TestDatabase.execute("INSERT INTO open_result_master (game_id,open_result_date,open_result,open_digit) VALUES (1,'2026-12-10','123','6')");
		// Agent 99 does not exist, so crediting S1 fails and the run stops before it reaches S2.
		winning("S1", "99", "OPEN", 200);
		winning("S2", "1", "OPEN", 50);
		run("OPEN");
		assertEquals("[Winning points not added! Please try again!]", getAction().getActionErrors().toString());
		assertEquals(500, TestDatabase.agentBalance("1"), 0.001);
		// After the failed run, no bet is flagged and neither is the open result.
		assertEquals("0 0", TestDatabase.value("SELECT CONCAT_WS(' ',(SELECT SUM(points_added_to_player) FROM winning_result_master),(SELECT winning_amount_added FROM open_result_master))"));
	}
}
