package com.cyvivel.utils;

import com.cyvivel.db.GetDBConnection;

import org.apache.struts2.dispatcher.SessionMap;

/**
 * The agent's rate type: the setting_master.setting_type whose agent_commission row gives the
 * agent's commission percentage.
 */
public class GetAgentRateTypeByAgentId {

	private static final String SQL = "SELECT agent_rate_type FROM agent_details_master WHERE agent_code = ?";

	public static String getAgentRateType(String agentId, SessionMap<String, Object> sessionMap) {
		return GetDBConnection.getFirstValue((String) sessionMap.get("db"), SQL, agentId);
	}

	public static String getAgentRateTypeWithoutSession(String agentId) {
		return GetDBConnection.getFirstValue("shreemldb", SQL, agentId);
	}
}
