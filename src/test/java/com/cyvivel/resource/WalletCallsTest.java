/*
 * Calls the static wallet methods directly on a test-database connection and checks the balances
 * and ledger rows they write. Setup gives agent 1 a balance of 500, agent 2 a balance of 0 and
 * customer 7 a balance of 300, opens one connection per test and signs in a session. Credits and
 * debits go through both the session and the no-session variants. The last test runs each change
 * on two connections at once to show that neither update is lost.
 */
package com.cyvivel.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvivel.DAO.WinningDetailsDAO;
import com.cyvivel.TestDatabase;
import com.cyvivel.db.GetDBConnection;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.apache.struts2.dispatcher.SessionMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class WalletCallsTest {

	/**
	 * Opened in setUp and closed in tearDown, so every test uses its own connection.
	 */
	private Connection connection;
	private SessionMap<String, Object> session;

	@Before
	public void setUp() throws Exception {
		TestDatabase.clear();
		TestDatabase.agent("1", "AGENT ONE", 500);
		TestDatabase.agent("2", "AGENT TWO", 0);
		TestDatabase.customer("7", 300);
		connection = GetDBConnection.getDBConnection("shreemldb");
		session = TestDatabase.signIn(new MockHttpServletRequest());
	}

	@After
	public void tearDown() throws Exception {
		connection.close();
	}

	private static String ledger(String agentCode) throws Exception {
		// Lists an agent's ledger rows in entry order, one "type amount balance name" group per
		// row, separated by commas.
		return TestDatabase.value("SELECT GROUP_CONCAT(CONCAT_WS(' ',type_of_entry,amount,wallet_balance,agent_name) ORDER BY entry_id) "
				+ "FROM agent_account_cr_dr_entry_master WHERE agent_code = ?", agentCode);
	}

	/**
	 * A winning of the given amount for one agent, in the form the batch methods take.
	 */
	private static WinningDetailsDAO winning(String agentId, String agentName, float amount) {
		WinningDetailsDAO dao = new WinningDetailsDAO();
		dao.setAgentId(agentId);
		dao.setAgentName(agentName);
		dao.setBetWinningAmount(amount);
		dao.setMessage("win");
		return dao;
	}

	@Test
	public void singleWinningCreditsWriteTheLedgerWithTheAgentsName() throws Exception {
		assertTrue(AddAgentAccBalForWinning.addAgentBalForWinning("win", "1", 50f, connection, session));
		assertTrue(AddAgentAccBalForWinning.addAgentBalForWinningWithoutSessionMap("win", "2", 25f, connection));
		assertEquals(550, TestDatabase.agentBalance("1"), 0.001);
		assertEquals("CREDIT 50 550 AGENT ONE", ledger("1"));
		// Agent 2 starts at 0, so its balance after the credit equals the 25 credited.
		assertEquals("CREDIT 25 25 AGENT TWO", ledger("2"));
	}

	@Test
	public void batchCreditsEveryEntry() throws Exception {
		ArrayList<WinningDetailsDAO> list = new ArrayList<>(Arrays.asList(winning("1", "AGENT ONE", 10), winning("2", "AGENT TWO", 20)));
		assertTrue(AddAgentAccBalForWinning.addAgentBalForWinningBatch(connection, session, list));
		// The same list is credited twice: agent 1 goes 500, 510, 520, and agent 2 goes 0, 20, 40.
		assertTrue(AddAgentAccBalForWinning.addAgentBalForWinningBatchWithoutSessionMap(connection, list));
		assertEquals(520, TestDatabase.agentBalance("1"), 0.001);
		assertEquals(40, TestDatabase.agentBalance("2"), 0.001);
		assertEquals("CREDIT 10 510 AGENT ONE,CREDIT 10 520 AGENT ONE", ledger("1"));
	}

	@Test
	public void commissionCreditUpdatesTheBalanceItself() throws Exception {
		assertTrue(AddAgentAccBalForWinning.addAgentPointsForCommssionWithOutSession("commission", "1", 25.5f, connection));
		assertEquals(525.5, TestDatabase.agentBalance("1"), 0.001);
		assertEquals("CREDIT 25.5 525.5 AGENT ONE", ledger("1"));
	}

	@Test
	public void debitsMoveAgentAndCustomerWallets() throws Exception {
		assertTrue(AddAgentAccBalForWinning.debitAgentBalForBet("bet", "1", 100f, connection, session));
		// 500 minus 100 gives 400, then minus 120.5 gives 279.5.
		assertTrue(DeductAgentAccBal.DeductAgentBal("reversal", "1", 120.5f, connection, session));
		assertTrue(DeductCustAccountBalById.DeductCustomerBal("reversal", "7", "987", 100f, connection, session));
		assertEquals(279.5, TestDatabase.agentBalance("1"), 0.001);
		assertEquals("DEBIT 100 400 AGENT ONE,DEBIT 120.5 279.5 AGENT ONE", ledger("1"));
		assertEquals(200, TestDatabase.customerBalance("7"), 0.001);
		assertEquals("DEBIT 100 200", TestDatabase.value(
				"SELECT CONCAT_WS(' ',type_of_entry,amount,wallet_balance) FROM customer_account_cr_dr_entry_master WHERE cust_id = '7'"));
	}

	@Test
	public void unknownWalletsAndOverdrawingDebitsChangeNothing() throws Exception {
		assertFalse(AddAgentAccBalForWinning.addAgentBalForWinning("win", "99", 50f, connection, session));
		assertFalse(AddAgentAccBalForWinning.addAgentBalForWinningWithoutSessionMap("win", "99", 50f, connection));
		assertFalse(AddAgentAccBalForWinning.addAgentPointsForCommssionWithOutSession("commission", "99", 5f, connection));
		assertFalse(DeductAgentAccBal.DeductAgentBal("reversal", "99", 5f, connection, session));
		assertFalse(DeductCustAccountBalById.DeductCustomerBal("reversal", "99", "0", 5f, connection, session));
		// Each debit is just over the balance, 500.5 against 500 and 300.5 against 300, so both
		// are refused.
		assertFalse(AddAgentAccBalForWinning.debitAgentBalForBet("bet", "1", 500.5f, connection, session));
		assertFalse(DeductCustAccountBalById.DeductCustomerBal("reversal", "7", "987", 300.5f, connection, session));
		assertEquals(500, TestDatabase.agentBalance("1"), 0.001);
		assertEquals(300, TestDatabase.customerBalance("7"), 0.001);
		// The failed calls write no ledger rows.
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM agent_account_cr_dr_entry_master"));
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM customer_account_cr_dr_entry_master"));
	}

	/** The change runs on two connections at once: the second starts before the first commits. */
	private void twiceAtOnce(Function<Connection, Boolean> change) throws Exception {
		try (Connection other = GetDBConnection.getDBConnection("shreemldb")) {
			// With autocommit off, the first change holds its row until the commit below.
			connection.setAutoCommit(false);
			other.setAutoCommit(false);
			assertTrue(change.apply(connection));
			CompletableFuture<Boolean> second = CompletableFuture.supplyAsync(() -> change.apply(other));
			// Gives the second change time to start and block on the row the first one holds.
			Thread.sleep(500);
			connection.commit();
			// The second change must succeed once it reads the committed balance.
			assertTrue(second.get());
			other.commit();
		}
	}

	@Test
	public void concurrentChangesToOneAgentAreAllKept() throws Exception {
		// Two debits of 100 from 500 must leave 300, not 400.
		twiceAtOnce(c -> DeductAgentAccBal.DeductAgentBal("reversal", "1", 100f, c, session));
		assertEquals(300, TestDatabase.agentBalance("1"), 0.001);
		// Four credits of 25 in all raise 300 to 400.
		twiceAtOnce(c -> AddAgentAccBalForWinning.addAgentPointsForCommssionWithOutSession("commission", "1", 25f, c));
		twiceAtOnce(c -> AddAgentAccBalForWinning.addAgentPointsForCommssion("commission", "1", 25f, c, session));
		assertEquals(400, TestDatabase.agentBalance("1"), 0.001);
	}
}
