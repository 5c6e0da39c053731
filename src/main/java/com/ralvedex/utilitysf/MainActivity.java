/*
 * Main screen for one connected Bluetooth printer: it shows the IP, mask, gateway and DHCP state
 * handed in by the previous screen, validates edits, and writes them through the shared POSSDKAPI.
 * onCreate creates the static Bluetooth manager and SDK wrapper that the other screens reuse, so
 * it must run before they read through them. A successful write commits the EEP changes, saves a
 * timestamped record in shared preferences and copies the values back into the held
 * PrinterListProp for the record screen. Disconnect closes the link and blanks the form, and a
 * second back press within two seconds closes every screen.
 */
package com.ralvedex.utilitysf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblanex.JudgingParameters;
import com.ralvedex.utilitysf.bean.PrinterIPInfo;
import com.ralvedex.utilitysf.bean.PrinterListProp;
import com.ralvedex.utilitysf.bean.SNBCPrinter;
import com.ralvedex.utilitysf.other.ActivityCollector;
import com.ralvedex.utilitysf.other.SharedPreferenceUtils;
import com.ralvedex.utilitysf.other.ToastUtil;
import com.ralvedex.utilitysf.possdk.POSBluetoothAPI;
import com.ralvedex.utilitysf.possdk.POSSDKAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 主界面：显示并设置打印机的网络参数
 */
public class MainActivity extends AppCompatActivity {
    /**
     * 蓝牙连接，SelectPrinterActivity 用它打开端口并读取打印机信息
     */
    public static POSBluetoothAPI mBluetoothManager;
    /**
     * Wraps mBluetoothManager; both statics are replaced on every onCreate, so other screens see
     * whichever pair the latest MainActivity built.
     */
    public static POSSDKAPI possdkapi;

    /**
     * Milliseconds allowed between the two back presses that exit the app.
     */
    private static final long EXIT_INTERVAL = 2000;
    /**
     * Extras key used both to read the incoming PrinterListProp and to pass it on to
     * SetTimeIPActivity, so the two uses must agree.
     */
    private static String binderingprop = "MyPrinterListProp";

    /**
     * Starts at 0, so the first back press always measures more than EXIT_INTERVAL and only shows
     * the hint.
     */
    private long exitTime = 0;
    private PrinterListProp printerListProp;
    private TextView tvGetPrinter;
    private EditText ipView;
    private EditText subnetworkView;
    private EditText gatewayView;
    private Switch swDhcp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered so a double back press can finish this screen along with the others;
        // onDestroy removes it again.
        ActivityCollector.addActivity(this);

        //设置状态栏颜色
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.purple_500));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Created before any listener is wired, because the click handlers below and the other
        // screens call through these statics.
        mBluetoothManager = POSBluetoothAPI.getInstance(this);
        possdkapi = new POSSDKAPI(mBluetoothManager);

        tvGetPrinter = findViewById(R.id.tv_getPrinter);
        ipView = findViewById(R.id.ip_view);
        subnetworkView = findViewById(R.id.subnetwork_view);
        gatewayView = findViewById(R.id.gateway_view);
        swDhcp = findViewById(R.id.sw_dhcp);

        Bundle bundle = getIntent().getExtras();
        // Without extras, as on a plain launch, printerListProp stays null and the form stays
        // blank.
        if (bundle != null) {
            printerListProp = (PrinterListProp) bundle.getBinder(binderingprop);
        }
        if (printerListProp != null) {
            tvGetPrinter.setText(printerListProp.getPrinterName());
            ipView.setText(printerListProp.getIpAddress());
            subnetworkView.setText(printerListProp.getSubnetWork());
            gatewayView.setText(printerListProp.getGatWay());
            swDhcp.setChecked(printerListProp.isDhcpEnable());
        }

        //选择打印机
        tvGetPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SearchPrinterActivity.class));
            }
        });
        //设置记录
        findViewById(R.id.tv_settingname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SetTimeIPActivity.class);
                Bundle bundle = new Bundle();
                // printerListProp may be null here, after a disconnect or a launch without a
                // chosen printer.
                bundle.putBinder(binderingprop, printerListProp);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        findViewById(R.id.bt_writeip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeIp();
            }
        });
        //打印自检页
        findViewById(R.id.bt_printself).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // printSelfPage reports success as 0; any other code shows the send failure toast.
                if (possdkapi.printSelfPage() != 0) {
                    showMessage(R.string.send_fail);
                }
            }
        });
        //断开连接
        findViewById(R.id.bt_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing printerListProp keeps a later successful write from updating the prop
                // of a closed connection.
                mBluetoothManager.closeDevice();
                printerListProp = null;
                tvGetPrinter.setText(R.string.device_info);
                ipView.setText("");
                subnetworkView.setText("");
                gatewayView.setText("");
                swDhcp.setChecked(false);
            }
        });
    }

    /**
     * 写入网络参数，成功后保存设置记录
     */
    private void writeIp() {
        String ip = ipView.getText().toString();
        String subnetwork = subnetworkView.getText().toString();
        String gateway = gatewayView.getText().toString();
        boolean success;
        // With DHCP on, the typed addresses are neither checked nor sent; only DHCP is switched
        // on, though saveRecord still records whatever the IP field holds.
        if (swDhcp.isChecked()) {
            success = possdkapi.hasOpenDhcp(true);
        } else {
            // ipCheck must pass first, because toInts below assumes four decimal parts and throws
            // on anything else.
            if (!JudgingParameters.ipCheck(ip) || !JudgingParameters.ipCheck(subnetwork)
                    || !JudgingParameters.ipCheck(gateway)) {
                showMessage(R.string.Network_parameter_is_not_a_valid_entry);
                return;
            }
            int[] ipbs = toInts(ip);
            int[] subnetbs = toInts(subnetwork);
            int[] gatewaybs = toInts(gateway);
            // Each slot of the result flags one address, 0 meaning invalid; the slots are tested
            // in order, so only the first bad address is reported.
            int[] ifValue = JudgingParameters.isNetValid(ipbs, subnetbs, gatewaybs);
            if (ifValue[0] == 0) {
                showMessage(R.string.IP_address_is_not_a_valid_entry);
                return;
            }
            if (ifValue[1] == 0) {
                showMessage(R.string.Subnet_address_is_not_a_valid_entry);
                return;
            }
            if (ifValue[2] == 0) {
                showMessage(R.string.Gateway_address_is_not_a_valid_entry);
                return;
            }
            if (!JudgingParameters.isSameNetwork(ipbs, subnetbs, gatewaybs)
                    || !JudgingParameters.isNormalNetwork(ip, subnetwork, gateway)) {
                showMessage(R.string.gateway_and_ip_address);
                return;
            }
            // The non-short-circuit & sends all four writes even when one fails, and the result is
            // true only if every one returned true; the last call switches DHCP off.
            success = possdkapi.setIp(ip) & possdkapi.setSubnetwork(subnetwork)
                    & possdkapi.setGateway(gateway) & possdkapi.hasOpenDhcp(false);
        }
        //使eep参数生效
        success = possdkapi.effectiveEep() == 0 && success;
        if (success) {
            showMessage(R.string.set_success);
            saveRecord(ip);
            //保留写入的参数，从设置记录返回时显示
            if (printerListProp != null) {
                printerListProp.setDhcpEnable(swDhcp.isChecked());
                if (!swDhcp.isChecked()) {
                    printerListProp.setIpAddress(ip);
                    printerListProp.setSubnetWork(subnetwork);
                    printerListProp.setGatWay(gateway);
                }
            }
        } else {
            showMessage(R.string.send_fail);
        }
    }

    private void saveRecord(String ip) {
        PrinterIPInfo printerIPInfo = new PrinterIPInfo();
        printerIPInfo.setPrinterIP(ip);
        // The time is kept as text in yyyy-MM-dd HH:mm:ss form, using the device's default locale
        // and time zone.
        printerIPInfo.setnTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(this);
        // Reads the saved bean under the same two keys that putBean writes below; a null result
        // starts a fresh, empty record list.
        SNBCPrinter snbcPrinter = (SNBCPrinter) sharedPreferenceUtils.getBean(SharedPreferenceUtils.SP_KEY_PRINTERS_PARAM,
                SharedPreferenceUtils.SP_KEY_PRINTERS, new SNBCPrinter());
        if (snbcPrinter == null) {
            snbcPrinter = new SNBCPrinter();
            snbcPrinter.setInfos(new ArrayList<PrinterIPInfo>());
        }
        // Records only accumulate: each successful write appends one and the whole bean is written
        // back.
        snbcPrinter.getInfos().add(printerIPInfo);
        sharedPreferenceUtils.putBean(SharedPreferenceUtils.SP_KEY_PRINTERS_PARAM,
                SharedPreferenceUtils.SP_KEY_PRINTERS, snbcPrinter);
    }

    private int[] toInts(String address) {
        String[] parts = address.split("\\.");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    /**
     * Resolves the string resource and shows it as a short toast.
     */
    private void showMessage(int id) {
        ToastUtil.newToast(this, getResources().getString(id));
    }

    /**
     * 两秒内连按两次返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms after one at 8500 ms gives 1500, which is not above
            // 2000, so every screen is finished; a gap of exactly 2000 also exits.
            if (System.currentTimeMillis() - exitTime > EXIT_INTERVAL) {
                showMessage(R.string.Press_again_to_exit_the_program);
                exitTime = System.currentTimeMillis();
            } else {
                ActivityCollector.finishAll();
            }
            // Back is handled here without calling super, so a single press does not close this
            // screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
