/*
 * Runs the TestBalUpdateStoredPro program on agent 1, which starts at 500, and checks the lines it
 * prints along with the debit of 100 it makes in the wallet and the ledger.
 */
package com.cyvivel.test;

import static org.junit.Assert.assertEquals;

import com.cyvivel.TestDatabase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestBalUpdateStoredProTest {

	@Test
	public void debitsAgentOneByHundredAndPrintsTheNewBalance() throws Exception {
		TestDatabase.clear();
		TestDatabase.agent("1", "TESTAGENT", 500);
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output, and the finally block always restores it, even when main
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			TestBalUpdateStoredPro.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// Removing carriage returns makes the check pass with either line separator.
		assertEquals("true\ntrue\n400.0\n", printed.toString().replace("\r", ""));
		assertEquals(400, TestDatabase.agentBalance("1"), 0.001);
		assertEquals("DEBIT 100 400 TESTUSER", TestDatabase.value(
				"SELECT CONCAT_WS(' ',type_of_entry,amount,wallet_balance,entry_by) FROM agent_account_cr_dr_entry_master WHERE agent_code = '1'"));
	}
}
