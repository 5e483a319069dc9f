/*
 * Runs as a Struts action: Struts injects the session and the serialNumber request parameter, then
 * execute appends one entry per call to the session list. The same number sent twice is therefore
 * listed twice.
 */
package com.cyvivel.add;

import com.opensymphony.xwork2.ActionSupport;
import com.cyvivel.DAO.SerialDetailsDAO;

import java.util.ArrayList;
import java.util.Map;

import org.apache.struts2.dispatcher.SessionMap;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Adds an entry with the given serial number to the session list "serialdetails" that
 * DeleteSerialDetailsEntry edits, creating the list when it is absent.
 */
public class AddSerialDetailsEntry extends ActionSupport implements SessionAware {

	private static final long serialVersionUID = 1L;
	private SessionMap<String, Object> sessionMap;
	private String serialNumber;

	public String execute() {
		// LOGIN is "login", the key that Login stores on sign-in; without it nothing is added.
		if (sessionMap == null || sessionMap.get(LOGIN) == null) {
			addActionMessage("Please Logout and Login again !");
			return ERROR;
		}
		@SuppressWarnings("unchecked")
		ArrayList<SerialDetailsDAO> serialDetailsList = (ArrayList<SerialDetailsDAO>) sessionMap.get("serialdetails");
		if (serialDetailsList == null) {
			serialDetailsList = new ArrayList<>();
		}
		SerialDetailsDAO dao = new SerialDetailsDAO();
		// A missing parameter is stored as an empty serial, and spaces around a given one are
		// dropped.
		dao.setSerialNumber(serialNumber == null ? "" : serialNumber.trim());
		serialDetailsList.add(dao);
		// Needed when the list was just created; for an existing list it puts back the same
		// object.
		sessionMap.put("serialdetails", serialDetailsList);
		addActionMessage("Entry added Successfully!");
		return SUCCESS;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@SuppressWarnings("unchecked")
	public void setSession(Map<String, Object> map) {
		sessionMap = (SessionMap<String, Object>) map;
	}
}
