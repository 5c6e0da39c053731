/*
 * Searches for nearby Bluetooth devices, keeps only those whose name contains one of two model
 * strings, and lists them with bonded devices placed first. A broadcast receiver collects the
 * discovery results into the current list and adapter. startDiscovery rebuilds that list each time
 * a new search begins. Tapping an entry first stops discovery and unregisters the receiver, then
 * opens SelectPrinterActivity with the chosen entry. The receiverRegistered flag keeps
 * registration and unregistration paired across clicks, returning home, restarting and
 * destruction.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvedex.utilitysf.bean.PrinterListProp;
import com.ralvedex.utilitysf.other.ActivityCollector;
import com.ralvedex.utilitysf.other.PrinterListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchPrinterActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the pull-to-refresh spinner is hidden. The spinner is hidden on
     * this timer whether or not the search has finished.
     */
    private static final int DELAYMILLIS = 500;
    /**
     * Compared with the major device class of each found device; a device with any other class is
     * ignored before its name is checked.
     */
    private static final int DEVICECLASS = 0x600;
    private static final String PRINTERNAME547 = "BTP-L547";
    private static final String PRINTERNAME548 = "BTP-L548";
    private BluetoothAdapter btAdapter;
    private ListView lvDevicesInfo;
    private List<PrinterListProp> printerInfoBeanList = new ArrayList<>();
    /**
     * These two start empty, and startDiscovery replaces both at the start of each new search.
     * Positions in the list therefore match the rows shown by the current adapter.
     */
    private PrinterListAdapter printerListAdapter = new PrinterListAdapter(printerInfoBeanList, this);
    /**
     * Addresses already added in this search, joined with no separator. A new device is skipped
     * when its address already appears anywhere in this string.
     */
    private String allDeviceAddress = "";
    private ProgressBar ivSearchPrinterImage;
    private SwipeRefreshLayout swipRefreshLayout;
    /**
     * True while mFindBlueToothReceiver is registered. Every unregister call is guarded by this
     * flag, so the receiver is never unregistered twice.
     */
    private boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_printer);
        ActivityCollector.addActivity(this);
        setTitle(getResources().getString(R.string.searching));
        //添加Back箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //更改状态栏颜色
        Window window = getWindow();
        window.setStatusBarColor (getResources().getColor(R.color.purple_500));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //获取本地蓝牙适配器，即蓝牙设备
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        lvDevicesInfo = findViewById(R.id.lv_devicesInfo);
        ivSearchPrinterImage = findViewById(R.id.iv_searchPrinter_image);

        //设置打印机列表点击事件
        lvDevicesInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                clickDeviceList(position);
            }
        });
        //列表下拉刷新
        swipRefreshLayout = findViewById(R.id.swipeLayout);
        //设置进度条各部分颜色
        swipRefreshLayout.setColorSchemeResources(R.color.unpaire_bg);
        //设置下拉箭头背景颜色
        swipRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimary));
        //设置触发刷新事件
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startDiscovery();
                //延时结束刷新动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipRefreshLayout.setRefreshing(false);
                    }
                }, DELAYMILLIS);
            }
        });
        // 注册蓝牙广播指示
        BluetoothBroadcastRegister();
        // The receiver is registered before discovery starts so that the first results are not
        // lost.
        startDiscovery();
    }

    private void clickDeviceList(int position) {
        // Discovery is stopped and the receiver removed before leaving, so that no more results
        // are delivered to this page; onRestart registers it again.
        if (receiverRegistered) {
            cancelDiscovery();
            unregisterReceiver(mFindBlueToothReceiver);
            receiverRegistered = false;
        }
        // Uses the same list the adapter shows, so the tapped row and the chosen entry line up.
        PrinterListProp printerListProp = printerInfoBeanList.get(position);
        Intent intent = new Intent(SearchPrinterActivity.this, SelectPrinterActivity.class);
        // The entry is passed as a Serializable extra under this key.
        intent.putExtra("printerListPropSearch", (Serializable) printerListProp);
        startActivity(intent);
    }

    /**
     * 注册蓝牙搜索广播
     */
    public void BluetoothBroadcastRegister() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mFindBlueToothReceiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers the receiver again after it was removed by a tap or by going home. Discovery
        // itself is not restarted here.
        if (!receiverRegistered) {
            BluetoothBroadcastRegister();
        }
    }

    public void startDiscovery() {
        // If a search is still running, the current list is kept and only shown again. Otherwise
        // the list, the adapter and the seen addresses are all reset before a new search begins.
        if (btAdapter.isDiscovering()) {
            lvDevicesInfo.setAdapter(printerListAdapter);
        } else {
            setTitle(getResources().getString(R.string.searching));
            ivSearchPrinterImage.setVisibility(View.VISIBLE);
            allDeviceAddress = "";
            printerInfoBeanList = new ArrayList<>();
            printerListAdapter = new PrinterListAdapter(printerInfoBeanList, SearchPrinterActivity.this);
            lvDevicesInfo.setAdapter(printerListAdapter);
            btAdapter.startDiscovery();// 搜索
        }

    }

    public void cancelDiscovery() {
        if (btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();// 停止搜索
        }
    }

    /**
     * 将搜索到的打印机加入列表
     *
     * @param device bluetooth device
     */
    private void setPrinter(BluetoothDevice device) {
        String address = device.getAddress();
        String name = device.getName();
        // A device with no name is dropped and its address is not recorded, so it is checked again
        // when it is reported next.
        if (name == null) {
            return;
        }
        // Only names containing either model string are added to the list.
        if (device.getName().contains(PRINTERNAME547) || device.getName().contains(PRINTERNAME548)) {
            PrinterListProp printerListProp = new PrinterListProp();
            printerListProp.setPrinterName(name);
            printerListProp.setConnectFields(address);
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                //已配对的设备排在列表前面
                printerListProp.setPair(true);
                // A bonded device goes to index 0. For example, if A is unbonded and then bonded B
                // and C are found in that order, the list reads C, B, A.
                printerInfoBeanList.add(0, printerListProp);
            } else {
                printerListProp.setPair(false);
                printerInfoBeanList.add(printerListProp);
            }
            // Setting the adapter again makes the list view show the entry that was just added.
            lvDevicesInfo.setAdapter(printerListAdapter);
            // The address is recorded only after the device has been accepted, so filtered-out
            // devices leave no trace in this string.
            allDeviceAddress = allDeviceAddress + address;
        }
    }

    /**
     * 监听蓝牙设备搜索结果广播
     */
    private BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The class is checked first; the duplicate check and the name filter in
                // setPrinter apply only to devices that pass it.
                if (device.getBluetoothClass().getMajorDeviceClass() == DEVICECLASS) { // 是否是打印机
                    if (!(allDeviceAddress.contains(device.getAddress()))) { // 判断是否已经添加这一个设备
                        setPrinter(device);
                    }
                }
            }
            // When discovery is finished, change the Activity title
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When the search ends, the title changes and the progress indicator is hidden,
                // even if no device was found.
                setTitle(getResources().getString(R.string.search_end));
                ivSearchPrinterImage.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getHome();
                break;
            case R.id.action_refresh:
                startDiscovery();
                break;
        }
        // Both handled items still fall through to the superclass implementation.
        return super.onOptionsItemSelected(item);
    }
    /**
     * 跳转到蓝牙连接页面
     */
    private void getHome() {
        // Stops the search and removes the receiver before MainActivity is opened, as
        // clickDeviceList does.
        if (receiverRegistered) {
            cancelDiscovery();
            unregisterReceiver(mFindBlueToothReceiver);
            receiverRegistered = false;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 设置按返回键,跳转到手动连接蓝牙页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            getHome();
            // After going home, false is returned, so the superclass handling of the back key is
            // not run here.
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is skipped if the receiver was already removed by a tap or by going home.
        if (receiverRegistered) {
            cancelDiscovery();
            unregisterReceiver(mFindBlueToothReceiver);
            receiverRegistered = false;
        }
        ActivityCollector.removeActivity(this);
    }
    /**
     * 创建菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu provides the action_refresh item, which onOptionsItemSelected handles
        // by calling startDiscovery.
        getMenuInflater().inflate(R.menu.refresh,menu);
        return true;
    }
}
