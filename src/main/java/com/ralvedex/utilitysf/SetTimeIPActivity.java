/*
 * Shows the saved list of printer network records and lets the user clear it. onCreate loads an
 * SNBCPrinter bean from shared preferences and binds its PrinterIPInfo list to the ListView
 * through TimeListAdapter. The clear menu action empties that same list and writes the bean back.
 * A PrinterListProp received as a binder is kept only to be handed back to MainActivity when the
 * user goes up or back.
 */
package com.ralvedex.utilitysf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblanex.TimeListAdapter;
import com.ralvedex.utilitysf.bean.PrinterIPInfo;
import com.ralvedex.utilitysf.bean.PrinterListProp;
import com.ralvedex.utilitysf.bean.SNBCPrinter;
import com.ralvedex.utilitysf.other.ActivityCollector;
import com.ralvedex.utilitysf.other.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SetTimeIPActivity extends AppCompatActivity {
    private TimeListAdapter timeListAdapter;
    private ListView lvTimeInfo;

    private SharedPreferenceUtils sharedPreferenceUtils;
    private SNBCPrinter snbcPrinter;

    /**
     * The same list object the adapter displays, so changing it in place changes what the list
     * view shows.
     */
    private List<PrinterIPInfo> printerIPInfoList;
    private PrinterListProp printerListProp;
    /**
     * Bundle key shared with SelectPrinterActivity for the binder-carried PrinterListProp.
     */
    private static String binderingprop = "MyPrinterListProp";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time_ipactivity);
        setTitle("设置记录");
        ActivityCollector.addActivity(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //设置状态栏颜色
        Window window = getWindow();
        window.setStatusBarColor(this.getResources().getColor(R.color.purple_500));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Bundle bundle = this.getIntent().getExtras();
        printerListProp = null;
        if (bundle != null) {
            // Stays null if the extra was not sent; navigating back then starts MainActivity with
            // no extras.
            printerListProp = (PrinterListProp) bundle.getBinder(binderingprop);
        }

        snbcPrinter = null;

        sharedPreferenceUtils = new SharedPreferenceUtils(this);
        // Reads the stored bean under the params and printers keys, and passes a new SNBCPrinter
        // as the default.
        snbcPrinter = (SNBCPrinter) sharedPreferenceUtils.getBean(SharedPreferenceUtils.SP_KEY_PRINTERS_PARAM,
                SharedPreferenceUtils.SP_KEY_PRINTERS, new SNBCPrinter());

        lvTimeInfo = findViewById(R.id.lv_time_info);
        lvTimeInfo.setFocusable(false);
        // If no bean comes back, an empty bean and list are created so the clear action has
        // objects to work on; the list view then gets no adapter.
        if (snbcPrinter != null) {
            printerIPInfoList = snbcPrinter.getInfos();

            //listview配置数据适配器
            timeListAdapter = new TimeListAdapter(SetTimeIPActivity.this, printerIPInfoList);
            lvTimeInfo.setAdapter(timeListAdapter);

        } else {
            snbcPrinter = new SNBCPrinter(); //实例化
            printerIPInfoList = new ArrayList<PrinterIPInfo>();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.flashingmachine, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //id.home返回键
        //与res下得menu文件名一致且资源文件id也一致
        if (id == android.R.id.home){
            onOptionsItemSelectedCase();
        }else if (id == R.id.action_flashing){
            // Clearing in place empties the adapter's own list, and setting the adapter again
            // makes the ListView redraw. putBean then stores the empty list, so the next visit
            // also shows no records.
            printerIPInfoList.clear();
            snbcPrinter.setInfos(printerIPInfoList);
            lvTimeInfo.setAdapter(timeListAdapter);

            sharedPreferenceUtils.putBean(SharedPreferenceUtils.SP_KEY_PRINTERS_PARAM,
                    SharedPreferenceUtils.SP_KEY_PRINTERS, snbcPrinter);//最新的ip信息列表

        }
        return super.onOptionsItemSelected(item);
    }

    private void onOptionsItemSelectedCase() {
        // The prop is forwarded under the same key so that the printer received here goes back to
        // MainActivity; with no prop, MainActivity starts with no extras.
        if (printerListProp == null){
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this,MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBinder(binderingprop,printerListProp);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the up-arrow navigation and returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (printerListProp == null){
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(this,MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBinder(binderingprop,printerListProp);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);
    }
}
