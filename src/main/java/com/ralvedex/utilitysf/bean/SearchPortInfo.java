/*
 * Carries one printer's network details as strings, along with a DHCP flag and an all-info text.
 * Each value sits behind its own getter and setter, with nothing derived or checked. Because it is
 * Serializable with a fixed serialVersionUID, it travels inside PrinterListProp whenever that
 * object is serialized.
 */
package com.ralvedex.utilitysf.bean;

import java.io.Serializable;

/**
 * 打印机信息
 */

public class SearchPortInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String allinfo;
	private String ipAddress;
	private String macAddress;
	private String subnetworkAdress;
	private String gatewayAddress;
	private String dnsAddress;
	private String prnport;
	private String prnid;
	/**
	 * Kept as text like prnport; nothing here parses it, so callers convert it themselves.
	 */
	private String dtimeout;
	private String rawTime;
	private String prtName;
	/**
	 * Backs isDHCP and setDHCP; a field-based serializer such as Gson writes it under this field
	 * name, not the accessor's.
	 */
	private boolean ismyDHCP;

	public String getPrnid() {
		return prnid;
	}

	public void setPrnid(String prnid) {
		this.prnid = prnid;
	}

	public boolean isDHCP() {
		return ismyDHCP;
	}

	public void setDHCP(boolean ismyDHCP) {
		this.ismyDHCP = ismyDHCP;
	}

	public String getPRNPORT() {
		return prnport;
	}

	public void setPRNPORT(String prnport) {
		this.prnport = prnport;
	}

	public String getDTIMEOUT() {
		return dtimeout;
	}

	public void setDTIMEOUT(String dtimeout) {
		this.dtimeout = dtimeout;
	}

	public void setAllinfo(String allinfo) {
		this.allinfo = allinfo;
	}

	public void setPrtName(String prtName) {
		this.prtName = prtName;
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setMACAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * Pairs with getsubnetworkaddress below; the two spellings differ in case, so callers must use
	 * each one exactly.
	 */
	public void setSUBNETWORKAddress(String subnetworkAdress) {
		this.subnetworkAdress = subnetworkAdress;
	}

	public void setGATEWAYAddress(String gatewayAddress) {
		this.gatewayAddress = gatewayAddress;
	}

	public void setDNSAddress(String dnsAddress) {
		this.dnsAddress = dnsAddress;
	}

	public void setRAWTime(String rawTime) {
		this.rawTime = rawTime;
	}

	public String getAllinfo() {
		return allinfo;
	}

	public String getPrtName() {
		return prtName;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public String getMACAddress() {
		return macAddress;
	}

	public String getsubnetworkaddress() {
		return subnetworkAdress;
	}

	public String getGATEWAYAddress() {
		return gatewayAddress;
	}

	public String getDNSAddress() {
		return dnsAddress;
	}

	public String getRAWTime() {
		return rawTime;
	}

}
