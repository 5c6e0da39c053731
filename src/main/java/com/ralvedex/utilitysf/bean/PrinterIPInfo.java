/*
 * MainActivity.saveRecord fills both fields after a successful write; nTime holds formatted text
 * rather than a date object.
 */
package com.ralvedex.utilitysf.bean;

/**
 * 一条设置记录：写入的IP和写入时间
 */
public class PrinterIPInfo {
    private String printerIP;
    private String nTime;

    public String getPrinterIP() {
        return printerIP;
    }

    public void setPrinterIP(String printerIP) {
        this.printerIP = printerIP;
    }

    public String getnTime() {
        return nTime;
    }

    public void setnTime(String nTime) {
        this.nTime = nTime;
    }
}
