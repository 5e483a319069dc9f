/*
 * Carries one winning bet for display as get/set properties: its serial, game, agent, type,
 * option, digit, points and winning amount, plus a message and a text flag. The bean does no work
 * itself and keeps exactly what its setters were given.
 */
package com.cyvivel.DAO;

/**
 * One winning bet of winning_result_master, and whether its points were added to the agent.
 */
public class WinningDetailsDAO {
	private String entryId;
	private String betSerialNo;
	private String betGameId;
	private String betGameName;
	/**
	 * agentId and agentName are set separately, and nothing here looks one up from the other.
	 */
	private String agentId;
	private String agentName;
	private String betType;
	private String betOptionType;
	private String betDigit;
	/**
	 * Points are text while the winning amount is a number, so any sum over points has to parse
	 * them first.
	 */
	private String betPoints;
	/**
	 * A boxed Float, null until it is set; unboxing getBetWinningAmount() into a float at that
	 * point throws NullPointerException.
	 */
	private Float betWinningAmount;
	private String message;
	/**
	 * A text flag, not a boolean; the winning-points test expects "YES" here for a bet that was
	 * credited.
	 */
	private String pointsAddedToUserString;

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getBetSerialNo() {
		return betSerialNo;
	}

	public void setBetSerialNo(String betSerialNo) {
		this.betSerialNo = betSerialNo;
	}

	public String getBetGameId() {
		return betGameId;
	}

	public void setBetGameId(String betGameId) {
		this.betGameId = betGameId;
	}

	public String getBetGameName() {
		return betGameName;
	}

	public void setBetGameName(String betGameName) {
		this.betGameName = betGameName;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getBetType() {
		return betType;
	}

	public void setBetType(String betType) {
		this.betType = betType;
	}

	public String getBetOptionType() {
		return betOptionType;
	}

	public void setBetOptionType(String betOptionType) {
		this.betOptionType = betOptionType;
	}

	public String getBetDigit() {
		return betDigit;
	}

	public void setBetDigit(String betDigit) {
		this.betDigit = betDigit;
	}

	public String getBetPoints() {
		return betPoints;
	}

	public void setBetPoints(String betPoints) {
		this.betPoints = betPoints;
	}

	public Float getBetWinningAmount() {
		return betWinningAmount;
	}

	public void setBetWinningAmount(Float betWinningAmount) {
		this.betWinningAmount = betWinningAmount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPointsAddedToUserString() {
		return pointsAddedToUserString;
	}

	public void setPointsAddedToUserString(String pointsAddedToUserString) {
		this.pointsAddedToUserString = pointsAddedToUserString;
	}
}
