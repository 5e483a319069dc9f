/*
 * Carries one row of the agent daily collection report as plain get/set properties: agent and game
 * by both id and name, the report day, and five amounts. Nothing is checked or derived, so each
 * value is exactly what the last setter stored, and an amount that was never set reads 0.
 */
package com.cyvivel.DAO;

/**
 * One agent's collection, commission and winnings of a game on one day.
 */
public class AgentDailyCollectionReportDAO {
	private String gameName;
	private String agentName;
	/**
	 * Kept as text in whatever format the filler uses, and nothing here parses it.
	 */
	private String reportDate;
	private String agentId;
	private String gameId;
	/**
	 * Amounts are float, so only about seven significant digits are exact: 123456.78 is held as
	 * 123456.78125.
	 */
	private float openCollection;
	private float closeCollection;
	/**
	 * Set on its own rather than computed from the open and close collections, so nothing here
	 * keeps it equal to their sum.
	 */
	private float totalCollection;
	private float totalCommission;
	private float totalWinningAmount;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public float getOpenCollection() {
		return openCollection;
	}

	public void setOpenCollection(float openCollection) {
		this.openCollection = openCollection;
	}

	public float getCloseCollection() {
		return closeCollection;
	}

	public void setCloseCollection(float closeCollection) {
		this.closeCollection = closeCollection;
	}

	public float getTotalCollection() {
		return totalCollection;
	}

	public void setTotalCollection(float totalCollection) {
		this.totalCollection = totalCollection;
	}

	public float getTotalCommission() {
		return totalCommission;
	}

	public void setTotalCommission(float totalCommission) {
		this.totalCommission = totalCommission;
	}

	public float getTotalWinningAmount() {
		return totalWinningAmount;
	}

	public void setTotalWinningAmount(float totalWinningAmount) {
		this.totalWinningAmount = totalWinningAmount;
	}
}
