/*
 * Holds one printer entry for the printer list: its name, connection text, network settings,
 * firmware text, a pairing flag and an optional SearchPortInfo with the fuller record.
 * PrinterListAdapter reads the name, connection text and pairing flag to fill each row. The other
 * values are only carried through plain getters and setters. Because it is Serializable, an
 * instance can be written out whole, SearchPortInfo included, since that class is Serializable
 * too. Binder is not Serializable, so Java serialization skips Binder's state and rebuilds it
 * through Binder's no-arg constructor when reading.
 */
package com.ralvedex.utilitysf.bean;

import android.os.Binder;

import java.io.Serializable;

/**
 * 打印机属性定义
 */

public class PrinterListProp extends Binder implements Serializable {

	/**
	 * Fixed at 1, so data written before fields were added or removed still loads; change it only
	 * when such data must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	private String fromActivity;
	private String printerName;
	private String connectFields;
	private String ipAddress;
	private String macAddress;
	private boolean dhcpEnable;
	private String fmVersion;
	private String gatWay;
	private String subnetWork;
	private String prnPort;
	private String dTimeOut;

	private SearchPortInfo searchPortInfo;

	/**
	 * Chooses between the paired and unpaired labels in PrinterListAdapter rows.
	 */
	private boolean isPair;

	public SearchPortInfo getSearchPortInfo() {
		return searchPortInfo;
	}

	public void setSearchPortInfo(SearchPortInfo searchPortInfo) {
		this.searchPortInfo = searchPortInfo;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getPrnPort() {
		return prnPort;
	}

	public void setPrnPort(String prnPort) {
		this.prnPort = prnPort;
	}

	public boolean isDhcpEnable() {
		return dhcpEnable;
	}

	public void setDhcpEnable(boolean dhcpEnable) {
		this.dhcpEnable = dhcpEnable;
	}

	public String getdTimeOut() {
		return dTimeOut;
	}

	public void setdTimeOut(String dTimeOut) {
		this.dTimeOut = dTimeOut;
	}

	public String getGatWay() {
		return gatWay;
	}

	public void setGatWay(String gatWay) {
		this.gatWay = gatWay;
	}

	public String getSubnetWork() {
		return subnetWork;
	}

	public void setSubnetWork(String subnetWork) {
		this.subnetWork = subnetWork;
	}

	public String getFmVersion() {
		return fmVersion;
	}

	public void setFmVersion(String fmVersion) {
		this.fmVersion = fmVersion;
	}

	public boolean isPair() {
		return isPair;
	}

	public void setPair(boolean isPair) {
		this.isPair = isPair;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getConnectFields() {
		return connectFields;
	}

	public void setConnectFields(String connectFields) {
		this.connectFields = connectFields;
	}

	public String getFromActivity() {
		return fromActivity;
	}

	public void setFromActivity(String activity) {
		this.fromActivity = activity;
	}

}
