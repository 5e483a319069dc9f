/*
 * Posts user name and password to the login action and checks where it forwards and what it puts
 * into the session. Setup stores user admin and one game, id 3 named KALYAN.
 */
package com.cyvivel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvivel.TestDatabase;

import java.util.Collections;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.junit.Test;

public class LoginTest extends StrutsJUnit4TestCase<Login> {

	@Before
	public void addUserAndGame() throws Exception {
		TestDatabase.clear();
		// The password is stored as a SHA-256 hash, so a login with "secret" succeeds only if the
		// action hashes the password it is given before comparing.
		TestDatabase.execute("INSERT INTO user_master (user_name,user_password) VALUES ('admin',SHA2('secret',256))");
		TestDatabase.execute("INSERT INTO game_details_master (game_id,game_name,open_time,close_time) VALUES (3,'KALYAN','15:00','17:00')");
	}

	@Test
	public void rightPasswordPutsTheSessionEntries() throws Exception {
		request.setParameter("userName", "admin");
		request.setParameter("password", "secret");
		executeAction("/login.action");
		assertEquals("/WEB-INF/jsp/menu.jsp", response.getForwardedUrl());
		assertEquals("admin", request.getSession().getAttribute("login"));
		assertEquals("shreemldb", request.getSession().getAttribute("db"));
		// The session maps each game id, as a string, to its game name.
		assertEquals(Collections.singletonMap("3", "KALYAN"), request.getSession().getAttribute("gameIdNameList"));
	}

	@Test
	public void wrongPasswordShowsTheFormWithAnError() throws Exception {
		request.setParameter("userName", "admin");
		request.setParameter("password", "wrong");
		executeAction("/login.action");
		assertEquals("/WEB-INF/jsp/login.jsp", response.getForwardedUrl());
		assertTrue(getAction().getActionErrors().contains("Wrong user name or password!"));
		// A failed login leaves neither the login nor the database name in the session.
		assertNull(request.getSession().getAttribute("login"));
		assertNull(request.getSession().getAttribute("db"));
	}
}
