package com.cyvivel.DAO;

/**
 * One entry of the session's list of serial entries.
 */
public class SerialDetailsDAO {
	private String serialNumber;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
