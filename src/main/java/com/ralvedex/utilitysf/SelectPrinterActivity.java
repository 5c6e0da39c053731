/*
 * Connects to a Bluetooth printer chosen in MainActivity, reads its network settings and hands
 * them back to MainActivity. onCreate checks the passed PrinterListProp and its address. getDevice
 * then either starts the worker thread at once for a bonded device, or requests a bond and lets
 * the bond broadcast start it. The worker runs printerPair, which opens the device through the
 * shared MainActivity.mBluetoothManager, queries MainActivity.possdkapi, stores the results in
 * fields and normally posts a result code to mhandler. myhandleMessage, on the main thread, turns
 * that code into navigation, and both navigation helpers unregister the bond receiver first.
 */
package com.ralvedex.utilitysf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvedex.utilitysf.bean.PrinterListProp;
import com.ralvedex.utilitysf.bean.SleepBean;
import com.ralvedex.utilitysf.other.ActivityCollector;
import com.ralvedex.utilitysf.other.ToastUtil;
import com.ralvedex.utilitysf.possdk.POSBluetoothAPI;

/**
 * 选择打印机信息界面
 */

public class SelectPrinterActivity extends AppCompatActivity {
    /**
     * Read from the launching intent; when it is null the bond receiver is never registered and
     * the screen exits with a failure toast.
     */
    private PrinterListProp printerListProp;

    private static String tag = "SelectPrinterActivity1111";

    /**
     * Last return code of openDevice; only POS_SUCCESS counts as an open port.
     */
    private int nReturn;  //接收打印机的返回值
    /**
     * ip, gateway and subnetwork are written by the worker and read on the main thread by
     * myActivitytoSetPrinter after the success message; each stays null unless its query ran.
     */
    private String ip;
    private String gateway;
    private String subnetwork;
    private boolean isdhcp;

    /**
     * Message codes from printerPair: 2 means all settings were read, 3 means the port opened but
     * a query failed, and the literal 1 means the port could not be opened. NUM_2 is also the
     * number of hex characters per byte and NUM_4 the nibble shift in hexStringToBytes.
     */
    private static final int NUM_2 = 2;
    private static final int NUM_3 = 3;
    private static final int NUM_4 = 4;

    /**
     * One worker for the whole activity; a Thread can be started only once, so getBroadcastInfo
     * checks State.NEW before starting it.
     */
    protected Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            printerPair();
        }
    });

    /**
     * Built while the activity is constructed on the main thread, so worker messages are handled
     * there, where toasts and startActivity can run.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            myhandleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_printer);

        ActivityCollector.addActivity(this);

        //设置标题
        setTitle(getResources().getString(R.string.getting_printer_information));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //设置状态栏颜色
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.purple_500));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        nReturn = 0;
        ip = null;
        gateway = null;
        subnetwork = null;
        isdhcp = false;

        Intent intent = getIntent();
        printerListProp = (PrinterListProp) intent.getSerializableExtra("printerListPropSearch");

        // The receiver is registered before getDevice because createBond reports its outcome only
        // through ACTION_BOND_STATE_CHANGED.
        if (printerListProp != null) {

            intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            registerReceiver(mybroadcastReceiver, intentFilter);

            String connectFields = printerListProp.getConnectFields();
            // Only the first two hex characters are decoded; for example "C4" gives 0xC4, whose
            // high bit is set, so it is rejected, while "3A" gives 0x3A and goes on to getDevice.
            int firstByte = hexStringToBytes(connectFields.substring(0, NUM_2))[0] & 0xff;
            //首字节最高位为1时视为蓝牙信息异常
            if ((firstByte & 0x80) == 0x80) {
                setCaseMessage("蓝牙信息异常");
            } else {
                getDevice(connectFields);
            }

        } else {
            setCaseMessage(getResources().getString(R.string.failed_to_obtain_device_information));
        }

        //点击消除该activity
        findViewById(R.id.bt_getInfo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getItemHome();
            }
        });

    }

    //根据蓝牙地址检查机型并配对
    private void getDevice(String connectFields) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address, so
        // connectFields must hold a valid Bluetooth address here.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(connectFields);
        // A device with no name, or a name containing neither accepted model string, is rejected.
        // Otherwise a bonded device starts the worker now, and an unbonded one starts it later
        // from the BOND_BONDED broadcast.
        if (remoteDevice.getName() == null) {
            ToastUtil.newToast(this, "不支持该机型,查询不到设备名称");
            myActivitytoSelectPort();
        } else if (!remoteDevice.getName().contains("BTP-L547")
                && !remoteDevice.getName().contains("BTP-L548")) {
            ToastUtil.newToast(this, "不支持该机型" + remoteDevice.getName());
            myActivitytoSelectPort();
        } else {
            if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                thread.start();
            } else {
                remoteDevice.createBond();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Interrupting sets the flag that myhandleMessage checks, so results that arrive after
        // this are dropped, and a failed open posts no failure message.
        if (thread.isAlive()) {
            thread.interrupt();
        }
    }


    //获取打印机信息
    public void printerPair() {
        // POS_SUCCESS is the only value treated as a successful open.
        nReturn = MainActivity.mBluetoothManager.openDevice(printerListProp.getConnectFields());
        //1.连接失败
        if (nReturn != POSBluetoothAPI.POS_SUCCESS) {
            //判断线程
            if (thread.isInterrupted()) { //线程是异常终止
                //睡眠500毫秒
                SleepBean.sleep(500L);

            } else {
                //通知打开端口失败
                mhandler.obtainMessage(1).sendToTarget();
            }
        } else {
            //2.连接成功
            int what = NUM_3;
            //2.1是否开启dhcp
            int dhcpOpen = MainActivity.possdkapi.isDhcpOpen();
            //2.2.获取IP地址和子网掩码  //获取成功保存 信息
            if (dhcpOpen == -1) {

            } else {

                // Reached only when isDhcpOpen did not return -1; 0 means DHCP is off and any
                // other value means on.
                if (dhcpOpen == 0) {
                    isdhcp = false;
                } else {
                    isdhcp = true;
                }

                // The queries run in the order ip, gateway, subnet, and each runs only if the one
                // before returned non-null; what changes from 3 to 2 only when all three succeed.
                ip = MainActivity.possdkapi.getIp();
                if (ip == null) {

                } else {
                    gateway = MainActivity.possdkapi.getGateway();   //获取网关

                    if (gateway == null) {

                    } else {
                        subnetwork = MainActivity.possdkapi.getSubnetwork(); //子网掩码
                        if (subnetwork == null) {

                        } else {
                            //成功
                            what = NUM_2;
                        }
                    }
                }
            }

            // Sent from the worker thread; mhandler delivers it on the main thread.
            mhandler.obtainMessage(what).sendToTarget();
        }
    }

    /**
     * 线程处理
     */
    private void myhandleMessage(Message msg) {
        // isInterrupted reads the worker's flag, set by onPause or getItemHome; once it is set,
        // every result code is ignored, so a late message cannot navigate a second time.
        if (!thread.isInterrupted()) { //线程没有中断
            Log.e(tag, "线程没有中断");
            switch (msg.what) {
                case NUM_2:
                    //跳转页面
                    myActivitytoSetPrinter();
                    break;
                case NUM_3:

                    setCaseMessage(getResources().getString(R.string.failed_to_obtain_device_information));
                    break;
                case 1:

                    setCaseMessage(getResources().getString(R.string.failed_to_open_port));
                    break;
            }
        } else {
            Log.e(tag, "线程中断");
        }
    }

    //弹出信息，跳转页面
    private void setCaseMessage(String string) {
        // Every failure and unsupported-device path ends here with a toast, then returns to
        // MainActivity.
        ToastUtil.newToast(this, string);
        myActivitytoSelectPort();
    }

    //跳转页面1
    private void myActivitytoSetPrinter() {
        unmybroadcastReceiver();
        // A new PrinterListProp: the name comes from the open connection, the address from the
        // incoming prop, and the network fields from the worker's queries.
        PrinterListProp readPrinterListProp = new PrinterListProp();
        readPrinterListProp.setPrinterName(MainActivity.mBluetoothManager.getName());
        readPrinterListProp.setConnectFields(printerListProp.getConnectFields());
        readPrinterListProp.setIpAddress(ip);
        readPrinterListProp.setGatWay(gateway);
        readPrinterListProp.setSubnetWork(subnetwork);
        readPrinterListProp.setDhcpEnable(isdhcp);

        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        // putBinder requires PrinterListProp to be an IBinder; the key is the same one
        // SetTimeIPActivity reads back.
        bundle.putBinder("MyPrinterListProp", readPrinterListProp);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //跳转页面2
    private void myActivitytoSelectPort() {
        unmybroadcastReceiver();

        Intent intent = new Intent(this, MainActivity.class); //当前页面
        startActivity(intent);
    }

    private void getBroadcastInfo(Intent intent) {
        // Without the extra, -1 is used; it matches no case, so nothing happens.
        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
        switch (bondState) {
            case BluetoothDevice.BOND_BONDING:
                Log.e(tag, "BOND_BONDING pairing");
                break;
            case BluetoothDevice.BOND_BONDED:
                // The bond broadcast is the second place the worker starts, used when getDevice()
                // had to call createBond(). A later bond broadcast leaves the started worker alone.
                printerListProp.setPair(true);
                if (thread.getState() == Thread.State.NEW) {
                    thread.start();
                }
                break;
            case BluetoothDevice.BOND_NONE:
                // A bond falling back to none leaves the screen the same way cancel does.
                getItemHome();
                break;
        }
    }

    //标题栏返回键
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            getItemHome();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared exit for the cancel button, the up arrow and the back key. It stops the worker,
     * closes a connection that is still open, then returns to MainActivity.
     */
    private void getItemHome() {
        if (thread.isAlive()){
            thread.interrupt();
        }
        if (MainActivity.mBluetoothManager.isConnectState()){
            MainActivity.mBluetoothManager.closeDevice();
        }
        myActivitytoSelectPort();
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getItemHome();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Navigation may already have unregistered the receiver; unmybroadcastReceiver guards
        // against a second unregister.
        unmybroadcastReceiver();
        ActivityCollector.removeActivity(this);
    }

    private final BroadcastReceiver mybroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                getBroadcastInfo(intent);
            }
        }
    };
    private IntentFilter intentFilter;

    /**
     * intentFilter doubles as the registered flag: it is non-null only between registerReceiver
     * and the first unregister. Repeat calls from navigation and onDestroy therefore skip
     * unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private void unmybroadcastReceiver() {
        if (intentFilter != null) {
            unregisterReceiver(mybroadcastReceiver); //解绑蓝牙广播
            intentFilter = null;
        }
    }

    /**
     * Upper-cases the string, then packs each pair of digits into one byte; for example "3A" gives
     * (3 << 4) | 10 = 0x3A. A trailing odd character is ignored, and null or empty input gives an
     * empty array.
     */
    private byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return new byte[0];
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / NUM_2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * NUM_2;
            d[i] = (byte) (charToByte(hexChars[pos]) << NUM_4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Position in the upper-case digit table, so '0'..'9' give 0..9 and 'A'..'F' give 10..15; any
     * other character gives -1.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
