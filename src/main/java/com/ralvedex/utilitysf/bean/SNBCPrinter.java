/*
 * Wraps a list of PrinterIPInfo entries; the list is kept by reference and stays null until set.
 */
package com.ralvedex.utilitysf.bean;

import java.util.List;

public class SNBCPrinter {
    /*** 返回的信息总数*/
    private List<PrinterIPInfo> infos;

    public List<PrinterIPInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<PrinterIPInfo> infos) {
        this.infos = infos;
    }
}
