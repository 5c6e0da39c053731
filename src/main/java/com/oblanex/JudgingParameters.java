/*
 * Static helpers for a printer's network settings. They validate IPv4 addresses, masks and
 * gateways given as four-octet int arrays or dotted strings, compare two addresses under a mask,
 * strip separators from MAC text, and map "KEY:VALUE" entries onto a PrinterListProp. isNetValid
 * runs the three array checks together, isNormalNetwork parses its strings through ipToInt before
 * masking, and inSameSubnet goes through InetAddress instead.
 */
package com.oblanex;

import com.ralvedex.utilitysf.bean.PrinterListProp;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class JudgingParameters {
    private static String tag="JudgingParameters1111";

    /**
     * 正则验证ip有效性
     */
    public static boolean ipCheck(String text) {
        if (text != null && !text.isEmpty()) {
            String reg1 = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\." +
                    "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                    "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                    "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
            return text.matches(reg1);

        }else{
            return false;
        }
    }

    /**
     * 检测输入网络设置是否合法
     */
    public static int[] isNetValid(int[] ipbs, int[] subnetbs, int[] gatewaybs) {
        // Holds one flag per check, in the order address, mask, gateway; 1 means passed, so {1, 0,
        // 1} reports only the mask as bad.
        int[] ifValue = new int[]{0, 0, 0};

        if (JudgingParameters.isValidIPaddress(ipbs)) {
            ifValue[0] = 1;
        }
        if (JudgingParameters.isValidSubMask(subnetbs)) {
            ifValue[1] = 1;
        }

        if (JudgingParameters.isValidGateWay(gatewaybs)) {
            ifValue[2] = 1;
        }
        return ifValue;
    }

    public static boolean isValidSubMask(int[] ipbs) {
        // Taken together, these checks accept only contiguous masks from /1 to /31; a first octet
        // below 128 has its top bit clear.
        if (ipbs[0] < 0x80) {
            return false;
        }
        if (ipbs[0] == 255 && ipbs[1] == 255 && ipbs[2] == 255 && ipbs[3] == 255) {
            return false;
        }
        if (ipbs[3] != 0&&!(ipbs[0] == 255 && ipbs[1] == 255 && ipbs[2] == 255)) {
            return false;
        }
        if ((ipbs[0] != 255 || ipbs[1] != 255) && ipbs[2] != 0) {
            return false;
        }

        if ((ipbs[0] != 255 && ipbs[1] != 0)) {
            return false;
        }

        if (ipbs[3] != 0xfe && ipbs[3] != 0x00 && ipbs[3] != 0x80
                && ipbs[3] != 0xc0 && ipbs[3] != 0xe0 && ipbs[3] != 0xf0
                && ipbs[3] != 0xf8 && ipbs[3] != 0xfc) {
            return false;
        }
        if (ipbs[2] != 0xff && ipbs[2] != 0xfe && ipbs[2] != 0x00
                && ipbs[2] != 0x80 && ipbs[2] != 0xc0 && ipbs[2] != 0xe0
                && ipbs[2] != 0xf0 && ipbs[2] != 0xf8 && ipbs[2] != 0xfc) {

            return false;
        }

        if (ipbs[1] != 0xff && ipbs[1] != 0xfe && ipbs[1] != 0x00
                && ipbs[1] != 0x80 && ipbs[1] != 0xc0 && ipbs[1] != 0xe0
                && ipbs[1] != 0xf0 && ipbs[1] != 0xf8 && ipbs[1] != 0xfc) {

            return false;
        }

        if (ipbs[0] != 0x00 && ipbs[0] != 0xff && ipbs[0] != 0xfe
                && ipbs[0] != 0x80 && ipbs[0] != 0xc0 && ipbs[0] != 0xe0
                && ipbs[0] != 0xf0 && ipbs[0] != 0xf8 && ipbs[0] != 0xfc) {

            return false;
        }

        return true;
    }


    public static boolean isValidIPaddress(int[] ipbs) {
        // Only the first octet is range-checked, and 1-223 leaves out 0 and the 224+ multicast and
        // reserved ranges.
        if (ipbs[0] < 1 || ipbs[0] > 223) {
            return false;
        }
        if (((ipbs[0] == 127) && (ipbs[1] == 0) && (ipbs[2] == 0) && (ipbs[3] == 1))) {
            return false;
        }

        return true;
    }


    public static boolean isValidGateWay(int[] gwbs) {
        if (gwbs[0] < 1 || gwbs[0] > 223) {
            return false;
        }

        if (((gwbs[0] == 127) && (gwbs[1] == 0) && (gwbs[2] == 0) && (gwbs[3] == 1))) {
            return false;
        }
        if (gwbs[0] == 0 && gwbs[1] == 0 && gwbs[2] == 0 && gwbs[3] == 0) {
            return false;
        }

        return true;
    }




    public static boolean isSameNetwork(int[] ipbs, int[] mbs, int[] gbs) {

        int[] snbs = new int[]{(ipbs[0] & mbs[0]), (ipbs[1] & mbs[1]), (ipbs[2] & mbs[2]), (ipbs[3] & mbs[3])};
        int[] sgbs = new int[]{(gbs[0] & mbs[0]), (gbs[1] & mbs[1]), (gbs[2] & mbs[2]), (gbs[3] & mbs[3])};
        if ((snbs[0] == sgbs[0]) && (snbs[1] == sgbs[1]) && (snbs[2] == sgbs[2]) && (snbs[3] == sgbs[3])) {
            return true;
        } else {
            return false;
        }
    }

    // 网络IP地址和目标IP是否正常同网段
    public static boolean isNormalNetwork(String ipAddr, String subMask, String destIP) {


        if (ipAddr.equals(destIP)) {
            return false;
        }

        int ip = ipToInt(ipAddr);
        int submask = ipToInt(subMask);
        int destip = ipToInt(destIP);

        int maskRev = ~submask;
        int destnetip = (maskRev & destip);


        //目的ip地址网络号和主机号全位1
        if (destnetip == maskRev) {
            return false;
        }
        //目的ip地址网络号和主机号全位0
        if (destnetip == 0) {
            return false;
        }

        //基准IP地址网络号和主机号全位1
        int ipHostNum = maskRev & ip;
        if (ipHostNum == maskRev) {
            return false;
        }
        //基准IP地址网络号和主机号全位0
        if (ipHostNum == 0) {
            return false;
        }

        return true;
    }


    public static int ipToInt(String ipAddress) {
        int result = 0;
        String[] ips = ipAddress.split("\\.");
        for (int i = 0; i < ips.length; i++) {
            int ipp = Integer.parseInt(ips[i]);
            result += ipp << (24 - (8 * i));
        }

        return result;
    }

    public static String setMacCommand(String macAddress) {
        // Removes spaces and colons, so "00:11 22" becomes "001122".
        return macAddress.replaceAll(" ", "").replace(":", "");
    }

    /**
     * 去空格
     */
    public static String setMacComm(String macAddress) {
        return macAddress.replaceAll(" ", "");
    }


    /**
     * index[0] is an out-flag that is set to 1 once a MAC entry is seen, so the caller must pass
     * an array with at least one element.
     */
    public static PrinterListProp setProp(String[] entries, int[] index) {
        PrinterListProp properties = new PrinterListProp();
        for (int i = 0; i < entries.length; i++) {
            // The limit of -1 keeps an empty value, so "IP:" yields "". A value keeps only its
            // text before any further colon. A known key with no colon throws
            // ArrayIndexOutOfBoundsException, and a repeated key overwrites the earlier value.
            String[] keyValue = entries[i].split(":", -1);

            if ("DEVICENAME".equals(keyValue[0])) {
                properties.setPrinterName(keyValue[1]);
            }
            if ("MAC".equals(keyValue[0])) {
                properties.setMacAddress(CommonInterface.addColonEveryTwoBytes(JudgingParameters.setMacComm(keyValue[1])));
                index[0] = 1;
            }
            if ("IP".equals(keyValue[0])) {
                properties.setIpAddress(keyValue[1]);
            }
            if ("SUBNETWORK".equals(keyValue[0])) {
                properties.setSubnetWork(keyValue[1]);
            }
            if ("GATEWAY".equals(keyValue[0])) {
                properties.setGatWay(keyValue[1]);
            }
            if ("PRNPORT".equals(keyValue[0])) {
                properties.setPrnPort(keyValue[1]);
            }

            if ("DHCP".equals(keyValue[0])) {
                // Only the exact text "Disabled" turns DHCP off; any other value, including "",
                // turns it on.
                if("Disabled".equals(keyValue[1])){
                    properties.setDhcpEnable(false);
                }else{
                    properties.setDhcpEnable(true);
                }
            }
            if ("DTIMEOUT".equals(keyValue[0])) {
                properties.setdTimeOut(keyValue[1]);
            }
        }
        return properties;
    }

    /**
     * 比较两个ip地址是否在同一网段中
     * 用两个ip地址分别与子网掩码做与运算，结果一致则在同一网段。
     *
     * @param ipAddress1 第一个ip地址
     * @param ipAddress2 第二个ip地址
     * @param netmask    子网掩码
     */
    public static boolean inSameSubnet(String ipAddress1, String ipAddress2, String netmask) {
        byte[] ip1;
        byte[] ip2;
        byte[] mask;
        try {
            // getByName also accepts host names, so a name that cannot be resolved ends in the
            // catch below.
            ip1 = JudgingParameters.toByteArray(InetAddress.getByName(ipAddress1));
            ip2 = JudgingParameters.toByteArray(InetAddress.getByName(ipAddress2));
            mask = JudgingParameters.toByteArray(InetAddress.getByName(netmask));

            // Compares masked bytes over the first address's length, which is 4 for IPv4, and
            // returns false at the first mismatch.
            for (int i = 0; i < ip1.length; i++) {
                if ((ip1[i] & mask[i]) != (ip2[i] & mask[i])) {
                    return false;
                }
            }
            return true;

        } catch (UnknownHostException e) {

            // Input that cannot be resolved is logged and counted as a different subnet.
            e.printStackTrace();
            return false;

        }

    }

    /**
     * getAddress gives the raw bytes in network order, four for IPv4.
     */
    private static byte[] toByteArray(InetAddress ia) {
        return ia.getAddress();
    }
}
