/*
 * Checks that serial entries added one by one collect in a session list, and that deleting one by
 * serial number removes only that entry. Setup adds S100, S200 and S300 in order, and each test
 * then sends a single delete.
 */
package com.cyvivel.delete;

import static org.junit.Assert.assertEquals;

import com.cyvivel.DAO.SerialDetailsDAO;
import com.cyvivel.TestDatabase;
import com.opensymphony.xwork2.ActionSupport;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** The session list of serial entries, filled by AddSerialDetailsEntry and edited by DeleteSerialDetailsEntry. */
public class SerialDetailsEntryTest extends StrutsJUnit4TestCase<ActionSupport> {

	private void send(String action, String serialNumber) throws Exception {
		// The next request has to see the session list built by the earlier sends, and each send
		// gets a fresh response.
		request = TestDatabase.nextRequest(request);
		response = new MockHttpServletResponse();
		request.setParameter("serialNumber", serialNumber);
		executeAction(action);
	}

	@SuppressWarnings("unchecked")
	private String entries() {
		// Joins the serial numbers in list order, so both the order and the contents are checked.
		return ((List<SerialDetailsDAO>) request.getSession().getAttribute("serialdetails")).stream()
				.map(SerialDetailsDAO::getSerialNumber).collect(Collectors.joining(","));
	}

	@Before
	public void threeEntries() throws Exception {
		TestDatabase.signIn(request);
		for (String serial : new String[] { "S100", "S200", "S300" }) {
			send("/addSerialDetailsEntry.action", serial);
		}
		assertEquals("S100,S200,S300", entries());
	}

	@Test
	public void deletingTheSecondLeavesTheOtherTwo() throws Exception {
		send("/deleteSerialDetailsEntry.action", "S200");
		assertEquals("[Entry deleted Successfully!]", getAction().getActionMessages().toString());
		assertEquals("S100,S300", entries());
	}

	@Test
	public void unknownSerialIsNotDeleted() throws Exception {
		// S999 was never added, so the delete fails with an error and all three entries stay.
		send("/deleteSerialDetailsEntry.action", "S999");
		assertEquals("[Entry could not be deleted!]", getAction().getActionErrors().toString());
		assertEquals("S100,S200,S300", entries());
	}
}
