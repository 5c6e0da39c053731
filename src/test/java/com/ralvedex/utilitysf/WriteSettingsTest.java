package com.ralvedex.utilitysf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ralvedex.utilitysf.bean.PrinterListProp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import printerstub.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class WriteSettingsTest {
    private PrinterStandIn printer;
    private PrinterListProp chosen;
    private MainActivity main;

    /** MainActivity on the printer that SelectPrinterActivity passes in, with its connection open. */
    @Before
    public void openMainActivityOnThePrinter() throws Exception {
        printer = TestPrinters.printer("");
        chosen = new PrinterListProp();
        chosen.setPrinterName("BTP-L547");
        chosen.setConnectFields(TestPrinters.ADDRESS);
        chosen.setIpAddress("192.168.1.100");
        chosen.setSubnetWork("255.255.255.0");
        chosen.setGatWay("192.168.1.1");
        Bundle bundle = new Bundle();
        bundle.putBinder("MyPrinterListProp", chosen);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtras(bundle)).setup().get();
        MainActivity.mBluetoothManager.openDevice(TestPrinters.ADDRESS);
    }

    @Test
    public void aStaticWriteLandsInThePrinter() {
        write("192.168.1.120", "255.255.0.0", "192.168.7.254");
        assertEquals(main.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertEquals("192.168.1.120", MainActivity.possdkapi.getIp());
        assertEquals("255.255.0.0", MainActivity.possdkapi.getSubnetwork());
        assertEquals("192.168.7.254", MainActivity.possdkapi.getGateway());
        assertEquals(0, MainActivity.possdkapi.isDhcpOpen());
        assertTrue(printer.commands().contains("~WN0f@updatecfg"));
    }

    @Test
    public void aDhcpWriteTurnsDhcpOnAndLeavesTheAddresses() {
        ((Switch) main.findViewById(R.id.sw_dhcp)).setChecked(true);
        write("", "", "");
        assertEquals(main.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.possdkapi.isDhcpOpen());
        assertEquals("192.168.1.100", MainActivity.possdkapi.getIp());
    }

    @Test
    public void eachBadFieldShowsItsMessageAndWritesNothing() throws Exception {
        assertRefused(R.string.Network_parameter_is_not_a_valid_entry, "", "255.255.255.0", "192.168.1.1");
        assertRefused(R.string.IP_address_is_not_a_valid_entry, "224.168.1.100", "255.255.255.0", "192.168.1.1");
        assertRefused(R.string.Subnet_address_is_not_a_valid_entry, "192.168.1.100", "255.0.255.0", "192.168.1.1");
        assertRefused(R.string.Gateway_address_is_not_a_valid_entry, "192.168.1.100", "255.255.255.0", "230.168.1.1");
        assertRefused(R.string.gateway_and_ip_address, "192.168.1.100", "255.255.255.0", "192.168.2.1");
        assertRefused(R.string.gateway_and_ip_address, "192.168.1.100", "255.255.255.0", "192.168.1.255");
        Thread.sleep(100);
        assertTrue(printer.commands().isEmpty());
    }

    private void assertRefused(int message, String ip, String subnetwork, String gateway) {
        write(ip, subnetwork, gateway);
        assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordIsSavedListedAndClearedForGood() {
        write("192.168.1.120", "255.255.255.0", "192.168.1.1");
        SetTimeIPActivity records = records();
        ListView list = records.findViewById(R.id.lv_time_info);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        TextView ip = list.getChildAt(0).findViewById(R.id.tv_netip);
        TextView time = list.getChildAt(0).findViewById(R.id.tv_net_time);
        assertEquals("192.168.1.120 ", ip.getText().toString());
        assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        shadowOf(records).clickMenuItem(R.id.action_flashing);
        assertEquals(0, list.getAdapter().getCount());
        ListView reopened = records().findViewById(R.id.lv_time_info);
        assertEquals(0, reopened.getAdapter().getCount());

        shadowOf(records).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(records).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertSame(chosen, back.getExtras().getBinder("MyPrinterListProp"));
    }

    @Test
    public void backFromTheRecordsShowsWhatWasWritten() {
        write("192.168.1.130", "255.255.0.0", "192.168.7.254");
        SetTimeIPActivity records = records();
        records.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MainActivity back = Robolectric.buildActivity(MainActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("192.168.1.130", ((EditText) back.findViewById(R.id.ip_view)).getText().toString());
        assertEquals("255.255.0.0", ((EditText) back.findViewById(R.id.subnetwork_view)).getText().toString());
        assertEquals("192.168.7.254", ((EditText) back.findViewById(R.id.gateway_view)).getText().toString());
        assertFalse(((Switch) back.findViewById(R.id.sw_dhcp)).isChecked());
    }

    @Test
    public void clearingWithNoRecordsLeavesAnEmptyList() {
        SetTimeIPActivity records = records();
        shadowOf(records).clickMenuItem(R.id.action_flashing);
        assertEquals(0, ((ListView) records.findViewById(R.id.lv_time_info)).getCount());
    }

    @Test
    public void theSelfTestPageCommandReachesThePrinter() throws Exception {
        main.findViewById(R.id.bt_printself).performClick();
        assertTrue(TestPrinters.received(printer, "~WC"));
    }

    @Test
    public void disconnectClosesTheSocketAndShowsNoPrinter() {
        main.findViewById(R.id.bt_disconnect).performClick();
        assertFalse(MainActivity.mBluetoothManager.isConnectState());
        assertEquals(main.getString(R.string.device_info),
                ((TextView) main.findViewById(R.id.tv_getPrinter)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.ip_view)).getText().toString());
    }

    private void write(String ip, String subnetwork, String gateway) {
        ((EditText) main.findViewById(R.id.ip_view)).setText(ip);
        ((EditText) main.findViewById(R.id.subnetwork_view)).setText(subnetwork);
        ((EditText) main.findViewById(R.id.gateway_view)).setText(gateway);
        main.findViewById(R.id.bt_writeip).performClick();
    }

    /** Opens the setting records from MainActivity's entry. */
    private SetTimeIPActivity records() {
        main.findViewById(R.id.tv_settingname).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SetTimeIPActivity.class, intent).setup().get();
    }
}
