/*
 * Holds one result row as five strings that are never parsed, so a result such as 05 keeps its
 * leading zero.
 */
package com.cyvivel.DAO;

/**
 * One day's result of a game in result_master: the open panna, the jodi and the close panna.
 */
public class DailyResultReportDAO {
	private String entryDate;
	/**
	 * Holds the value that result_master keeps for the game, and GetGameDetailsById looks a game
	 * up by this value as game_name.
	 */
	private String resultType;
	private String resultCol1;
	private String resultCol2;
	private String resultCol3;

	public String getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public String getResultCol1() {
		return resultCol1;
	}

	public void setResultCol1(String resultCol1) {
		this.resultCol1 = resultCol1;
	}

	public String getResultCol2() {
		return resultCol2;
	}

	public void setResultCol2(String resultCol2) {
		this.resultCol2 = resultCol2;
	}

	public String getResultCol3() {
		return resultCol3;
	}

	public void setResultCol3(String resultCol3) {
		this.resultCol3 = resultCol3;
	}
}
