/*
 * Manages one Bluetooth RFCOMM link to a remote device and moves raw bytes over it. openDevice
 * checks a MAC address, closes any earlier link and connects a socket for the fixed service UUID.
 * writeBuffer and readBuffer then use that socket's streams, and writes over 4096 bytes go through
 * dataSplit. Most calls report POS_SUCCESS 1000 or ERR_PROCESSING 1001, while failed writes return
 * 0.
 */
package com.ralvedex.utilitysf.possdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

public class POSBluetoothAPI {
    /**
     * 蓝牙关闭状态
     */
    public static final int STATE_OFF = 10; // 蓝牙关闭状态
    /**
     * 蓝牙初始状态;
     */
    public static final int STATE_NONE = 200; // 初始状态;
    /**
     * 蓝牙连接状态
     */
    public static final int STATE_CONNECTED = 203; // 连接状态

    /**
     * The service record UUID that openDevice requests when creating the RFCOMM socket.
     */
    private static final UUID uuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * 数据分割，一次最多发4k，如果超过4k则分包
     */
    public static final int WRITEBYTEMAX = 4 * 1024;

    public static final int NUM_ZERO = 0;
    public static final int NUM_HUNDRED = 100;

    public static final int POS_SUCCESS = 1000;
    public static final int ERR_PROCESSING = 1001;

    /**
     * Set lazily by getInstance; the public constructor still allows other instances, each with
     * its own socket.
     */
    private static POSBluetoothAPI bluetoothManager;

    private BluetoothAdapter btAdapter;
    private BluetoothDevice btDevice;
    private BluetoothSocket btSocket;
    private boolean btSupport;

    public POSBluetoothAPI(Context context) {
        // The context is unused. Without a default adapter, getAddress and getBondedDevices return
        // null, getState returns STATE_OFF and openDevice returns ERR_PROCESSING.
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            btSupport = false;
        } else {
            btSupport = true;
        }
    }

    public static POSBluetoothAPI getInstance(Context context) {
        if (bluetoothManager == null) {
            bluetoothManager = new POSBluetoothAPI(context);
        }
        return bluetoothManager;
    }

    /**
     * 检测本机是否支持蓝牙
     */
    public boolean isBTSupport() {
        return btSupport;
    }

    /**
     * 获取本机蓝牙地址
     */
    public String getAddress() {
        String address = null;
        if (btAdapter != null) {
            address = btAdapter.getAddress();
        }
        return address;
    }

    /**
     * 获取远程蓝牙设备名称
     */
    public String getName() {
        String name = null;
        if (btDevice != null) {
            // btDevice is set only by openDevice and cleared by closeDevice, so this is null when
            // no device is open.
            name = btDevice.getName();
        }
        return name;
    }

    /**
     * 获取本机蓝牙状态
     */
    public int getState() {
        // Without an adapter this reports STATE_OFF, which writeBuffer treats as Bluetooth being
        // off.
        int state = STATE_OFF;
        if (btAdapter != null) {
            state = btAdapter.getState();
        }
        return state;
    }

    /**
     * 蓝牙是否连接
     */
    public boolean isConnectState() {
        // False before any openDevice call, since btSocket is still null.
        return btSocket != null && btSocket.isConnected();
    }

    /**
     * 获取本机已配对的蓝牙设备
     */
    public Set<BluetoothDevice> getBondedDevices() {
        Set<BluetoothDevice> bondedBluetooth = null;
        if (btAdapter != null) {
            bondedBluetooth = btAdapter.getBondedDevices();
        }

        return bondedBluetooth;
    }

    /**
     * 根据MAC地址连接蓝牙设备
     *
     * @param address 远程蓝牙设备的MAC地址
     * @return 操作是否成功，成功1000，失败1001
     */
    public int openDevice(String address) {
        if (btAdapter == null) {
            return ERR_PROCESSING;
        }

        // checkBluetoothAddress accepts only the colon-separated form with uppercase hex letters,
        // so a lowercase address fails here.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return ERR_PROCESSING;
        }

        // A socket from an earlier open, connected or not, is closed first.
        closeDevice();
        btDevice = btAdapter.getRemoteDevice(address);

        try {
            btSocket = btDevice.createRfcommSocketToServiceRecord(uuid);
            // Blocks until connected or failed, so keep it off the main thread. On failure the
            // socket is closed and isConnectState is false.
            btSocket.connect();
        } catch (Exception ex) {
            Log.e("11111", "OpenDevice fail" + ex);
            closeDevice();
            return ERR_PROCESSING;
        }

        return POS_SUCCESS;
    }

    /**
     * 断开连接
     *
     * @return 操作是否成功，成功1000，失败1001
     */
    public int closeDevice() {
        if (btDevice != null) {
            // Cleared even if closing the socket fails, so getName reports null afterwards.
            btDevice = null;
        }

        int result = POS_SUCCESS;
        try {
            if (btSocket != null) {
                btSocket.close();
            }
        } catch (IOException ex) {
            result = ERR_PROCESSING;
            Log.e("snbc CloseDevice", "CloseDevice fail" + ex);
        }
        return result;
    }

    /**
     * 数据处理，驱动内部分块，每块4K数据发送
     */
    public int dataSplit(OutputStream outputStream, byte[] writeBuffer) {
        byte[] orgBuf;
        byte[] resBuf;
        orgBuf = new byte[WRITEBYTEMAX];
        Arrays.fill(orgBuf, (byte) NUM_ZERO);
        // Example: 10000 bytes give block = 2, so two full 4096-byte writes go out, each followed
        // by a 100 ms pause, then last = 10000 % 4096 = 1808 bytes go in one final write.
        int block = writeBuffer.length / WRITEBYTEMAX;
        for (int i = 0; i < block; i++) {
            System.arraycopy(writeBuffer, i * WRITEBYTEMAX + NUM_ZERO, orgBuf, NUM_ZERO, WRITEBYTEMAX);
            try {
                outputStream.write(orgBuf);
            } catch (IOException ex) {
                Log.e("snbc dataSplit", "dataSplit fail" + ex);
                // Returns the bytes already sent in full blocks: 4096 if the second block fails, 0
                // if the first one does.
                return i * WRITEBYTEMAX;
            }

            threadSleep(NUM_HUNDRED);
        }
        int last = writeBuffer.length % WRITEBYTEMAX;
        if (last != NUM_ZERO) {
            resBuf = new byte[last];
            for (int i = 0; i < last; i++) {
                resBuf[i] = writeBuffer[block * WRITEBYTEMAX + i];
            }

            try {
                outputStream.write(resBuf);
            } catch (IOException ex) {
                Log.e("snbc dataSplit", "resBuf fail" + ex);
                // A failed tail write returns 0, whatever full blocks went out before it.
                return NUM_ZERO;
            }
        }
        return POS_SUCCESS;
    }

    /**
     * 向蓝牙设备发送数据 writeBuffer要写的数据 writeLength要写的数据长度
     * 成功返回1000，失败返回0
     */
    public int writeBuffer(byte[] writeBuffer, int writeLength) {

        OutputStream outputStream;
        int data = ERR_PROCESSING;
        boolean result = false;
        // Any adapter state except off, including turning on or turning off, counts as on here.
        boolean btOn = getState() != STATE_OFF;

        try {
            // If no socket was ever opened, this call throws and the catch below returns 0.
            outputStream = btSocket.getOutputStream();
            if (btOn && (writeBuffer != null) && (writeLength > NUM_ZERO) && (outputStream != null))
                result = true;

        } catch (Exception ex) {
            Log.e("snbc WriteBuffer", "btSocket fail" + ex);
            return NUM_ZERO;
        }

        // Only the first writeLength bytes are copied, so writeLength must not exceed
        // writeBuffer.length; a larger buffer can be sent in part.
        byte[] temp = new byte[writeLength];
        Arrays.fill(temp, (byte) NUM_ZERO);

        if (result) {
            System.arraycopy(writeBuffer, NUM_ZERO, temp, NUM_ZERO, writeLength);
        } else {
            return NUM_ZERO;
        }

        // Exactly 4096 bytes still go out in one write, while 4097 go through dataSplit as one
        // block plus a 1-byte tail.
        if (writeLength > WRITEBYTEMAX) {
            return dataSplit(outputStream, temp);
        } else {
            try {
                outputStream.write(temp);
            } catch (IOException ex) {
                Log.e("snbc WriteBuffer", "write fail" + ex);
                return NUM_ZERO;
            }
            data = POS_SUCCESS;
        }

        return data;
    }

    /**
     * 读取接收缓冲区中已有的数据，返回读取的字节数
     */
    public int readBuffer(byte[] readBuffer) {
        int readLength = 0;
        if (readBuffer == null) {
            return readLength;
        }

        InputStream inputStream;
        try {
            inputStream = btSocket.getInputStream();
            // Reads only when available() reports pending bytes, so an idle link returns 0 instead
            // of blocking.
            int replyed = inputStream.available();
            if (replyed > 0) {
                readLength = inputStream.read(readBuffer);
            }
        } catch (IOException ex) {
            Log.e("snbc ReadBuffer", "ReadBuffer fail" + ex);
            readLength = 0;
        }
        return readLength;
    }

    public void threadSleep(int i) {
        try {
            // An interruption only ends the pause early and is logged; dataSplit then carries on
            // with the next block.
            Thread.sleep(i);
        } catch (Exception ex) {
            Log.e("snbc threadSleep", "threadSleep fail" + ex);
        }
    }
}
