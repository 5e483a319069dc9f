package com.cyvivel.utils;

import com.cyvivel.db.GetDBConnection;

import org.apache.struts2.dispatcher.SessionMap;

/**
 * The name of the agent whose agent_code is agentId, or null for an unknown agent.
 */
public class GetAgentNameByIdCode {

	private static final String SQL = "SELECT agent_name FROM agent_details_master WHERE agent_code = ?";

	public static String getAgentNameById(String agentId, SessionMap<String, Object> sessionMap) {
		return GetDBConnection.getFirstValue((String) sessionMap.get("db"), SQL, agentId);
	}

	public static String getAgentNameByIdWithOutSessionMap(String agentId) {
		return GetDBConnection.getFirstValue("shreemldb", SQL, agentId);
	}
}
