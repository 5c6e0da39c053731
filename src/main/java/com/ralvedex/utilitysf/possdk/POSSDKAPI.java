/*
 * Drives a label printer over a POSBluetoothAPI link by sending short text commands, encoded as
 * GB18030, that read or write its firmware version, self-test page and the EEP words holding the
 * IP address, gateway, subnet mask and DHCP flag. Each query drains pending input with readBuffer,
 * writes the command, sleeps 700 ms and then reads the reply into the same buffer. Each network
 * value is split into two EEP words of four hex digits, and the getters rebuild the dotted form by
 * reversing the byte order that the setters used. The setters and effectiveEep report only whether
 * the write call returned POS_SUCCESS.
 */
package com.ralvedex.utilitysf.possdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * SDK调用接口
 */
public class POSSDKAPI {

    /**
     * 操作成功
     */
    public static final int POS_SUCCESS = 1000;

    /**
     * Constants named after their values: 700 is the reply wait in milliseconds, 27 the firmware
     * text length kept, 6 the reply size accepted by the EEP reads, and 100 or 1024 the receive
     * buffer sizes.
     */
    private static final int NUM_2 = 2;

    private static final int NUM_3 = 3;

    private static final int NUM_4 = 4;

    private static final int NUM_6 = 6;

    private static final int NUM_100 = 100;

    private static final int NUM_700 = 700;

    private static final int NUM_1024 = 1024;

    private static final int NUM_27 = 27;

    private static final int NUM_ZERO = 0;

    /**
     * 发送编码类型
     */
    private String charsetName = "GB18030";

    /**
     * 日志标识
     */
    private String tag = "POSSDKAPI1111";


    /**
     * The link that every command and reply goes through, shared by all methods and set only in
     * the constructor.
     */
    private POSBluetoothAPI mPOSBluetoothAPI;

    public POSSDKAPI(POSBluetoothAPI posBluetoothAPI) {
        mPOSBluetoothAPI = posBluetoothAPI;
    }


    /**
     * 获取BPLZ 打印机固件版本
     *
     * @return 固件版本号
     */
    public String firmwareVersionBPLZ() {
        // Stays "" when the write fails or encoding throws, so callers see an empty string rather
        // than null on failure.
        String firmwareVersion = "";
        byte[] returnHeadBuffer = new byte[NUM_1024];
        Arrays.fill(returnHeadBuffer, (byte) NUM_ZERO);
        try {
            // This read runs before the command is sent, and the buffer is zeroed again after it. The
            // later read after the write then takes only what arrives in reply to this command.
            mPOSBluetoothAPI.readBuffer(returnHeadBuffer);
            Arrays.fill(returnHeadBuffer, (byte) NUM_ZERO);
            String msg = "~WN01@sfversion\r\n";
            byte[] sendData = msg.getBytes(charsetName);
            int resultHeadBuffer = mPOSBluetoothAPI.writeBuffer(sendData, sendData.length);
            if (POS_SUCCESS == resultHeadBuffer) {
                //延迟700毫秒等待打印机返回
                threadSleep(NUM_700);
                resultHeadBuffer = mPOSBluetoothAPI.readBuffer(returnHeadBuffer);
                msg = new String(returnHeadBuffer, charsetName);
                // msg is decoded from all 1024 bytes, so its length also counts the zero bytes
                // after the reply, and the cut keeps characters 0 to 26.
                if (msg.length() > NUM_27) {
                    firmwareVersion = msg.substring(NUM_ZERO, NUM_27);
                }
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, "firmwareVersionBPLZ fail" + e);
        }
        return firmwareVersion;
    }


    /**
     * 打印自检页
     *
     * @return 当前操作是否成功
     */
    public int printSelfPage() {
        try {
            String msg = "~WC\r\n";
            byte[] sendData = msg.getBytes(charsetName);
            int sendResult = mPOSBluetoothAPI.writeBuffer(sendData, sendData.length);
            if (sendResult == POS_SUCCESS) {
                // Maps POS_SUCCESS to 0 and any other write result to -1; nothing is read back, so
                // success means only that the bytes were handed to the link.
                return 0;
            } else {
                return -1;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, "PrintSelfPage fail" + e);
        }
        return -1;
    }

    /**
     * 刷新eep 参数生效
     *
     * @return 当前设置是否成功
     */
    public int effectiveEep() {
        try {
            // Same write-only pattern as printSelfPage, so 0 means only that the update command
            // was sent.
            String msg = "~WN0f@updatecfg\r\n";
            byte[] sendData = msg.getBytes(charsetName);
            int sendResult = mPOSBluetoothAPI.writeBuffer(sendData, sendData.length);
            if (sendResult == POS_SUCCESS) {
                return 0;
            } else {
                return -1;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, "PrintSelfPage fail" + e);
        }
        return -1;
    }

    /**
     * 获取EEP中存放的IP地址
     *
     * @return 格式化后的IP <br>
     * null，查询失败 <br>
     * String，查询到的IP
     */
    public String getIp() {
        //获取存储IP的字符串
        String ip1 = getEep("3B");
        if (ip1 == null) {
            return null;
        }
        String ip2 = getEep("3c");
        if (ip2 == null) {
            return null;
        }
        byte[] ip1b = hexStringToBytes(ip1);
        byte[] ip2b = hexStringToBytes(ip2);
        return (ip2b[1] & 0xFF) + "." + (ip2b[0] & 0xFF) + "." + (ip1b[1] & 0xFF) + "." + (ip1b[0] & 0xFF);
    }

    /**
     * 获取EEP中存放的网关地址
     *
     * @return 格式化后的网关 <br>
     * null，查询失败 <br>
     * String，查询到的网关地址
     */
    public String getGateway() {
        //获取存储网关的字符串
        String gateway1 = getEep("3F");
        // Same layout as getIp: the word at 40 holds the first two octets and the word at 3F holds
        // the last two, each with its bytes reversed.
        if (gateway1 == null) {
            return null;
        }
        String gateway2 = getEep("40");
        if (gateway2 == null) {
            return null;
        }
        byte[] gateway1b = hexStringToBytes(gateway1);
        byte[] gateway2b = hexStringToBytes(gateway2);
        return (gateway2b[1] & 0xFF) + "." + (gateway2b[0] & 0xFF) + "." + (gateway1b[1] & 0xFF) + "." + (gateway1b[0] & 0xFF);
    }

    /**
     * 读取打印机EEP中的子网掩码，并将读取到的子网掩码转成字符串
     *
     * @return 读取打印机中子网掩码 <br>
     * null，查询失败 <br>
     * String，查询到的子网掩码
     */
    public String getSubnetwork() {
        // Same layout as getIp: the word at 3E holds the first two octets and the word at 3D holds
        // the last two.
        String subnetwork1 = getEep("3D");
        if (subnetwork1 == null) {
            return null;
        }
        String subnetwork2 = getEep("3E");
        if (subnetwork2 == null) {
            return null;
        }
        byte[] subnetwork1b = hexStringToBytes(subnetwork1);
        byte[] subnetwork2b = hexStringToBytes(subnetwork2);
        return (subnetwork2b[1] & 0xFF) + "." + (subnetwork2b[0] & 0xFF) + "." + (subnetwork1b[1] & 0xFF) + "." + (subnetwork1b[0] & 0xFF);
    }

    /**
     * 查询dhcp是否打开
     *
     * @return INT类型 <br>
     * -1，查询失败<br>
     * 0，未打开dhcp<br>
     * 1，已打开dhcp<br>
     */
    public int isDhcpOpen() {
        byte[] returnHeadBuffer = new byte[NUM_100];
        Arrays.fill(returnHeadBuffer, (byte) NUM_ZERO);
        try {
            // Drains pending input first, so that the read after the write starts with this
            // command's reply.
            mPOSBluetoothAPI.readBuffer(returnHeadBuffer);
            // Zeroed again, so that the search for "0007" below sees only the reply.
            Arrays.fill(returnHeadBuffer, (byte) NUM_ZERO);
            //读取eep中的dhcp设置
            String getDhcpEep = "~WN00@eep,r,37,4,6\r\n";
            byte[] msg2 = getDhcpEep.getBytes(charsetName);
            int resultHeadBuffer = mPOSBluetoothAPI.writeBuffer(msg2, msg2.length);
            if (POS_SUCCESS == resultHeadBuffer) {
                //延迟700毫秒等待打印机返回
                threadSleep(NUM_700);
                resultHeadBuffer = mPOSBluetoothAPI.readBuffer(returnHeadBuffer);
                String reply = new String(returnHeadBuffer, charsetName);
                // The value returned by readBuffer decides validity, and the decoded text decides
                // on or off.
                return isDHCPOpenSplit(resultHeadBuffer, reply);
            } else {
                return -1;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, "isDhcpOpen fail" + e);
            return -1;
        }
    }

    /**
     * 返回值切割与判断
     *
     * @param dhcpEepSize 返回值长度
     * @param dhcpValue   返回值
     * @return 0 关闭 1开启 -1 错误
     */
    private int isDHCPOpenSplit(int dhcpEepSize, String dhcpValue) {
        // Only a read result of exactly 6 is trusted; any other value, including a failed read,
        // gives -1.
        if (dhcpEepSize == NUM_6) {
            // "0007" is the value that hasOpenDhcp writes to switch DHCP off, so a valid reply
            // without it, such as "0004", counts as on.
            if (dhcpValue.contains("0007")) {
                return 0;
            } else {
                return 1;
            }
        }
        return -1;
    }


    /**
     * 设置IP 到EEP
     *
     * @param ip 格式化后的IP
     * @return 当前操作是否成功 true：添加成功 false：添加失败
     */
    public boolean setIp(String ip) {
        // A part that is not a number makes Integer.parseInt throw NumberFormatException, and
        // values above 255 keep only their low 8 bits; for example, 256 becomes "00".
        String[] ipSplit = ip.split("\\.");
        if (ipSplit.length != NUM_4) {
            return false;
        }
        String ip1 = byteToHexString(Integer.parseInt(ipSplit[3]));
        String ip2 = byteToHexString(Integer.parseInt(ipSplit[2]));
        String ip3 = byteToHexString(Integer.parseInt(ipSplit[1]));
        String ip4 = byteToHexString(Integer.parseInt(ipSplit[0]));
        String ipHigh = ip1 + ip2;
        String ipLow = ip3 + ip4;
        int ip1CommandResult = setEep("3B", ipHigh);
        int ip2CommandResult = setEep("3C", ipLow);
        // Both setEep calls run before the results are combined, so the second write is still
        // attempted when the first one fails.
        return ip1CommandResult == 0 && ip2CommandResult == 0;
    }

    /**
     * 设置网关到EEP
     *
     * @param gateway 格式化后的网关
     * @return 当前操作是否成功 true：设置成功 false：设置失败
     */
    public boolean setGateway(String gateway) {
        String[] gatewaySplit = gateway.split("\\.");
        if (gatewaySplit.length != NUM_4) {
            return false;
        }
        String gateway1 = byteToHexString(Integer.parseInt(gatewaySplit[3]));
        String gateway2 = byteToHexString(Integer.parseInt(gatewaySplit[2]));
        String gateway3 = byteToHexString(Integer.parseInt(gatewaySplit[1]));
        String gateway4 = byteToHexString(Integer.parseInt(gatewaySplit[0]));
        // Same packing as setIp: the last two octets go to 3F and the first two go to 40, each
        // pair reversed.
        String gatewayHigh = gateway1 + gateway2;
        String gatewayLow = gateway3 + gateway4;
        int gateway1CommandResult = setEep("3F", gatewayHigh);
        int gateway2CommandResult = setEep("40", gatewayLow);
        return gateway1CommandResult == 0 && gateway2CommandResult == 0;
    }

    /**
     * 设置子网掩码到EEP
     *
     * @param subnetwork 格式化后的子网
     * @return 当前操作是否成功 true：设置成功 false：设置失败
     */
    public boolean setSubnetwork(String subnetwork) {
        String[] subnetworkSplit = subnetwork.split("\\.");
        if (subnetworkSplit.length != NUM_4) {
            return false;
        }
        String subnetwork1 = byteToHexString(Integer.parseInt(subnetworkSplit[3]));
        String subnetwork2 = byteToHexString(Integer.parseInt(subnetworkSplit[2]));
        String subnetwork3 = byteToHexString(Integer.parseInt(subnetworkSplit[1]));
        String subnetwork4 = byteToHexString(Integer.parseInt(subnetworkSplit[0]));
        // Same packing as setIp: the last two octets go to 3D and the first two go to 3E.
        String subnetworkHigh = subnetwork1 + subnetwork2;
        String subnetworkLow = subnetwork3 + subnetwork4;
        int subnetwork1CommandResult = setEep("3D", subnetworkHigh);
        int subnetwork2CommandResult = setEep("3E", subnetworkLow);
        return subnetwork1CommandResult == 0 && subnetwork2CommandResult == 0;
    }

    /**
     * 打开或关闭dhcp
     *
     * @param isOpen true：开启 false：关闭
     * @return 当前操作是否成功 true：写入成功 false：写入失败
     */
    public boolean hasOpenDhcp(boolean isOpen) {

        String setDhcpOpenDhcp = "~WN00@eep,w,37,0004,4,6\r\n";
        String setDhcpOffDhcp = "~WN00@eep,w,37,0007,4,6\r\n";
        // Writes 0004 to switch DHCP on or 0007 to switch it off, at the same address that
        // isDhcpOpen reads.
        String msg = isOpen ? setDhcpOpenDhcp : setDhcpOffDhcp;
        try {
            byte[] sendData = msg.getBytes(charsetName);
            int dhcpCheckResult = mPOSBluetoothAPI.writeBuffer(sendData, sendData.length);
            // True only when the write call returns POS_SUCCESS; the printer's reply is not read.
            return POS_SUCCESS == dhcpCheckResult;
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, "setDhcpOpen fail" + e);
        }
        return false;
    }

    /**
     * 通过执行eep命令获取存入的值
     *
     * @param value EEP需要读取的值
     * @return String，EEP中存放的值；读取失败时为null
     */
    public String getEep(String value) {
        byte[] returnHeadBuffer = new byte[NUM_100];
        Arrays.fill(returnHeadBuffer, (byte) NUM_ZERO);
        String eep = "~WN00@eep,r,";
        String eepCheckEnd = "\r\n";
        // value is placed directly after "eep,r,", so "3B" sends "~WN00@eep,r,3B\r\n".
        String msg = eep + value + eepCheckEnd;

        try {
            // Drains pending input so that the read after the sleep takes this command's reply.
            mPOSBluetoothAPI.readBuffer(returnHeadBuffer);
            byte[] sendData = msg.getBytes(charsetName);
            int resultHeadBuffer = mPOSBluetoothAPI.writeBuffer(sendData, sendData.length);
            // Stays null when the write fails or the read result is not 6, which is the case the
            // network getters check for.
            String result = null;
            if (POS_SUCCESS == resultHeadBuffer) {
                //延迟700毫秒等待打印机返回
                threadSleep(NUM_700);
                resultHeadBuffer = mPOSBluetoothAPI.readBuffer(returnHeadBuffer);
                String reply = new String(returnHeadBuffer, charsetName);
                if (resultHeadBuffer == NUM_6) {
                    // Keeps the first four characters, which are the word's hex digits, for
                    // example "6401".
                    result = reply.substring(NUM_ZERO, NUM_4);
                }
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, "getEep fail" + e);
        }
        // Reached only when encoding throws, and then "" is returned instead of null.
        return "";
    }

    /**
     * 将值通过EEP存入打印机
     *
     * @param address 地址位
     * @param value   设置的值
     * @return 当前操作是否成功
     */
    public int setEep(String address, String value) {
        String setEep = "~WN00@eep,w,";
        String eepCheckEnd = "\r\n";
        String dot = ",";
        // For example, setEep("3B", "6401") sends "~WN00@eep,w,3B,6401\r\n"; neither part is
        // checked before it is sent.
        String msg = setEep + address + dot + value + eepCheckEnd;

        try {
            byte[] sendData = msg.getBytes(charsetName);
            int resultHeadBuffer = mPOSBluetoothAPI.writeBuffer(sendData, sendData.length);
            if (POS_SUCCESS == resultHeadBuffer) {
                return 0;
            } else {
                return -1;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, "setEep fail" + e);
        }
        return -1;
    }

    /**
     * 将byte转换成16进制
     *
     * @param bytes 需要转化的byte
     * @return hex
     */
    public static String bytesToHexString(byte[] bytes) {
        String stmp;
        StringBuilder sb = new StringBuilder("");
        // Null or empty input returns null, not "".
        if (bytes != null && bytes.length > 0) {
            for (int n = 0; n < bytes.length; n++) {
                // Masking with 0xFF maps negative bytes to 0 to 255, and single digits are
                // zero-padded, so {0x0A, (byte) 0xFF} gives the lowercase "0aff".
                stmp = Integer.toHexString(bytes[n] & 0xFF);
                sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 将int的低8位转化成两位大写十六进制字符串
     *
     * @param value 需要转化成字符串
     * @return 字符串
     */
    public static String byteToHexString(int value) {
        // Only the low 8 bits are kept, so 300 gives "2C", -1 gives "FF" and 5 is padded to "05".
        String hexValue = Integer.toHexString(value & 255);
        if (hexValue.length() < 2) {
            hexValue = "0" + hexValue;
        }
        return hexValue.toUpperCase();
    }

    /**
     * 字符串转换成十六进制字节数组
     *
     * @param hexString - 十六进制字符串
     * @return 字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return new byte[0];
        }
        // Upper-casing lets lowercase input match the digit table in charToByte.
        hexString = hexString.toUpperCase();
        // An odd length drops the last character, so "A8C" gives the single byte 0xA8.
        int length = hexString.length() / NUM_2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * NUM_2;
            // The high nibble is shifted left by 4 and ORed with the low nibble; for example, "C0"
            // gives 12 << 4 | 0 = 0xC0, stored as the signed byte -64.
            d[i] = (byte) (charToByte(hexChars[pos]) << NUM_4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 将十六进制字符转换为对应的数值
     *
     * @param c 十六进制字符
     * @return 数值，非十六进制字符时为-1
     */
    private static byte charToByte(char c) {
        // The position in the uppercase digit string is the nibble value, and indexOf returns -1
        // for any other character.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public void threadSleep(int start) {
        // Any exception, including an interrupt, is logged and swallowed, so the wait may end
        // early while the caller still goes on to read the reply.
        try {
            Thread.sleep(start);
        } catch (Exception e) {
            Log.e(tag, "threadSleep fail" + e);
        }
    }
}
