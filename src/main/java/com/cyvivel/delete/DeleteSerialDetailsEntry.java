/*
 * Removes one entry, matched by serial number, from the list of serial details held in the HTTP
 * session under "serialdetails", then stores the list back. Only a session with a LOGIN entry is
 * handled; any other asks the user to log in again.
 */
package com.cyvivel.delete;

import com.opensymphony.xwork2.ActionSupport;
import com.cyvivel.DAO.SerialDetailsDAO;

import java.util.ArrayList;
import java.util.Map;

import org.apache.struts2.dispatcher.SessionMap;
import org.apache.struts2.interceptor.SessionAware;

public class DeleteSerialDetailsEntry extends ActionSupport implements SessionAware{
	
	private static final long serialVersionUID = 2080008308811677536L;
	private SessionMap<String, Object> sessionMap;
	private String serialNumber ;

	public String execute() {
		String result = LOGIN;
		if(getSessionMap()!=null&&getSessionMap().get(LOGIN)!=null) {
			try {
				@SuppressWarnings("unchecked")
				ArrayList<SerialDetailsDAO> serialDetailsList = (ArrayList<SerialDetailsDAO>)getSessionMap().get("serialdetails");
				int removeIndex=0,k=0;
				boolean serialNumberFound = false;
				// The loop does not stop on a match, so with duplicate serial numbers the index of
				// the last match wins and only that one entry is removed. The requested value is
				// trimmed, the stored one is not.
				for(SerialDetailsDAO dao : serialDetailsList) {
					if(dao.getSerialNumber().equals(getSerialNumber().trim())) {
						serialNumberFound = true;
						removeIndex = k;
					}
					k++;
				}
				if(serialNumberFound) {
					serialDetailsList.remove(removeIndex);
					addActionMessage("Entry deleted Successfully!");
					result = SUCCESS;
				} else {
					result =ERROR;
					addActionError("Entry could not be deleted!");
				}
				// Putting the same list back through the SessionMap writes it to the underlying
				// session again. This also runs when nothing was found.
				getSessionMap().put("serialdetails", serialDetailsList);
			} catch(Exception e) {
				// A missing session list or a null serialNumber throws NullPointerException in the
				// loop and ends here as an ERROR result.
				e.printStackTrace();
				result = ERROR;
				addActionError("Entry could not be deleted!");
			}
		}else {
			addActionMessage("Please Logout and Login again !");
			result = ERROR;
		}	 
		return result;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public SessionMap<String, Object> getSessionMap() {
		return sessionMap;
	}

	public void setSessionMap(SessionMap<String, Object> sessionMap) {
		this.sessionMap = sessionMap;
	}
	@SuppressWarnings("unchecked")
	public void setSession(Map<String, Object> map) {
		sessionMap = (SessionMap<String, Object>) map;
	}
}
