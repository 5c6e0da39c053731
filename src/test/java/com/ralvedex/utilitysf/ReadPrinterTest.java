/*
 * Drives the Bluetooth read path end to end under Robolectric: the search page lists a device,
 * tapping it opens SelectPrinterActivity, whose worker thread opens the port and reads the
 * printer's settings, and MainActivity then shows them. Most tests set up a PrinterStandIn behind
 * the shadowed device through TestPrinters, then join select.thread and idle the main looper so
 * posted results and toasts arrive before asserting. Further tests cover bonding, each failed
 * read, cancel and back, reply parsing, large writes and reopening the port.
 */
package com.ralvedex.utilitysf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ralvedex.utilitysf.bean.PrinterListProp;
import com.ralvedex.utilitysf.possdk.POSBluetoothAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import printerstub.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class ReadPrinterTest {

    @Test
    public void tappingAPairedPrinterShowsItsSettingsInMainActivity() throws Exception {
        // Empty firmware version; this test reads only the network settings.
        TestPrinters.printer("");
        // MainActivity is built first so the static Bluetooth manager and SDK wrapper exist before
        // SelectPrinterActivity reads through them.
        Robolectric.buildActivity(MainActivity.class).setup();
        SelectPrinterActivity select = pick();
        MainActivity main = afterRead(select);

        assertEquals("BTP-L547", ((TextView) main.findViewById(R.id.tv_getPrinter)).getText().toString());
        assertEquals("192.168.1.100", text(main, R.id.ip_view));
        assertEquals("255.255.255.0", text(main, R.id.subnetwork_view));
        assertEquals("192.168.1.1", text(main, R.id.gateway_view));
        assertFalse(((Switch) main.findViewById(R.id.sw_dhcp)).isChecked());
    }

    @Test
    public void anUnpairedPrinterIsReadOnceBondedAndLeftWhenTheBondFails() throws Exception {
        PrinterStandIn printer = TestPrinters.printer("");
        // Setting word 37 to 0004 makes the printer report DHCP on, which the switch check below
        // relies on.
        printer.setWord("37", "0004");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The same address is re-registered as unbonded, so selecting it must wait for a bond
        // before any read.
        TestPrinters.device(TestPrinters.ADDRESS, "BTP-L548", 0x600, BluetoothDevice.BOND_NONE);
        SelectPrinterActivity select = pick();
        // No read is running yet, because the device is not bonded.
        assertFalse(select.thread.isAlive());

        // The bonded broadcast is what lets the worker start reading.
        TestPrinters.broadcast(select, bond(BluetoothDevice.BOND_BONDED));
        // Another bond broadcast while the worker reads, as when a second device bonds.
        TestPrinters.broadcast(select, bond(BluetoothDevice.BOND_BONDED));
        assertTrue(((Switch) afterRead(select).findViewById(R.id.sw_dhcp)).isChecked());

        // The shadow still holds the device as unbonded, so this second pick waits again, and a
        // BOND_NONE broadcast sends it back to the main screen.
        SelectPrinterActivity refused = pick();
        TestPrinters.broadcast(refused, bond(BluetoothDevice.BOND_NONE));
        assertStarted(refused, MainActivity.class);
    }

    @Test
    public void eachFailedReadToastsAndReturns() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // An address never registered through TestPrinters; assertReturns reads the toast straight
        // after setup, so all three of these rejections happen without joining any worker.
        assertReturns("C0:11:22:33:44:55", "蓝牙信息异常");
        // A bonded device without a name is rejected for lacking one.
        TestPrinters.device("00:11:22:33:44:66", null, 0x600, BluetoothDevice.BOND_BONDED);
        assertReturns("00:11:22:33:44:66", "不支持该机型,查询不到设备名称");
        // A named device whose model is not accepted; the toast carries the name.
        TestPrinters.device("00:11:22:33:44:77", "QR-380", 0x600, BluetoothDevice.BOND_BONDED);
        assertReturns("00:11:22:33:44:77", "不支持该机型QR-380");

        // The printer keeps an IP but no gateway, so that read goes unanswered.
        PrinterStandIn printer = new PrinterStandIn(
                TestPrinters.device(TestPrinters.ADDRESS, "BTP-L547", 0x600, BluetoothDevice.BOND_BONDED), "");
        printer.setWord("37", "0007");
        printer.setWord("3B", "6401");
        printer.setWord("3C", "A8C0");
        SelectPrinterActivity unanswered = open(TestPrinters.ADDRESS);
        // join waits at most 20 seconds, and idling the looper then delivers the failure toast the
        // worker posted.
        unanswered.thread.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unanswered.getString(R.string.failed_to_obtain_device_information), ShadowToast.getTextOfLatestToast());
        assertStarted(unanswered, MainActivity.class);

        // A socket that is closed cannot connect again.
        MainActivity.mBluetoothManager.closeDevice();
        SelectPrinterActivity refused = open(TestPrinters.ADDRESS);
        // The second open fails, so the failure shows as the open-port toast rather than as a read
        // error.
        refused.thread.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(refused.getString(R.string.failed_to_open_port), ShadowToast.getTextOfLatestToast());
        assertStarted(refused, MainActivity.class);
    }

    @Test
    public void cancelAndBackCloseTheConnection() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        TestPrinters.device(TestPrinters.ADDRESS, "BTP-L547", 0x600, BluetoothDevice.BOND_NONE);
        // The port is opened beforehand so the cancel button has a live connection to close.
        assertEquals(POSBluetoothAPI.POS_SUCCESS, MainActivity.mBluetoothManager.openDevice(TestPrinters.ADDRESS));

        SelectPrinterActivity select = open(TestPrinters.ADDRESS);
        select.findViewById(R.id.bt_getInfo_cancel).performClick();
        assertFalse(MainActivity.mBluetoothManager.isConnectState());
        assertStarted(select, MainActivity.class);

        SelectPrinterActivity back = open(TestPrinters.ADDRESS);
        // A null KeyEvent is enough; back returns to MainActivity just as cancel does.
        back.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertStarted(back, MainActivity.class);
    }

    @Test
    public void firmwareVersionAndDhcpStateComeFromTheReplyAlone() throws Exception {
        // The reply is longer than 27 characters, and firmwareVersionBPLZ keeps only the first 27.
        String version = "BTP-L547 V2.01.003 build 20261216";
        TestPrinters.printer(version);
        // A manager built directly with a null context, outside any activity.
        POSBluetoothAPI bluetooth = new POSBluetoothAPI(null);
        bluetooth.openDevice(TestPrinters.ADDRESS);
        assertEquals(version.substring(0, 27), new com.ralvedex.utilitysf.possdk.POSSDKAPI(bluetooth).firmwareVersionBPLZ());

        // A shorter line with older bytes still pending on the link: the rest is zeros, not those bytes.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        PrinterStandIn printer = TestPrinters.printer("V2.01");
        bluetooth.openDevice(TestPrinters.ADDRESS);
        // Fetches the socket the manager just opened, so the test can queue bytes on its input
        // stream.
        ShadowBluetoothSocket socket = Shadow.extract(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(TestPrinters.ADDRESS).createRfcommSocketToServiceRecord(null));
        byte[] older = "0007\r\n0007\r\n0007\r\n0007\r\n".getBytes(StandardCharsets.US_ASCII);
        socket.getInputStreamFeeder().write(older);
        com.ralvedex.utilitysf.possdk.POSSDKAPI sdk = new com.ralvedex.utilitysf.possdk.POSSDKAPI(bluetooth);
        // The 27 characters are the 7 of "V2.01\r\n" followed by 20 NUL characters; none of the
        // queued 0007 lines show up.
        assertEquals("V2.01\r\n" + new String(new char[20]), sdk.firmwareVersionBPLZ());
        // The same for the DHCP read: DHCP is on, whatever the older bytes held.
        printer.setWord("37", "0004");
        socket.getInputStreamFeeder().write(older);
        // isDhcpOpen reports 1 for the current word 0004, although every queued line read 0007.
        assertEquals(1, sdk.isDhcpOpen());
    }

    @Test
    public void writesOverFourKibReachThePrinterWhole() throws Exception {
        PrinterStandIn printer = TestPrinters.printer("");
        POSBluetoothAPI bluetooth = new POSBluetoothAPI(null);
        bluetooth.openDevice(TestPrinters.ADDRESS);
        StringBuilder commands = new StringBuilder();
        for (int i = 0; i < 256; i++) {
            // Each line is 21 bytes, so the 256 lines make 5376 bytes; the last, for i = 255, is
            // ~WN00@eep,w,FF,02FD because 255 × 3 = 765 = 0x2FD.
            commands.append(String.format("~WN00@eep,w,%02X,%04X\r\n", i, i * 3));
        }
        byte[] data = commands.toString().getBytes(StandardCharsets.US_ASCII);
        assertTrue(data.length > POSBluetoothAPI.WRITEBYTEMAX);
        // A buffer larger than WRITEBYTEMAX still returns POS_SUCCESS for its full length.
        assertEquals(POSBluetoothAPI.POS_SUCCESS, bluetooth.writeBuffer(data, data.length));
        // Polls for the final line before checking the stored words.
        assertTrue(TestPrinters.received(printer, "~WN00@eep,w,FF,02FD"));
        for (int i = 0; i < 256; i++) {
            // All 256 words hold their values, so no line was lost or split across writes.
            assertEquals(String.format("%04X", i * 3), printer.word(String.format("%02X", i)));
        }
    }

    @Test
    public void openingAgainClosesTheEarlierSocket() throws Exception {
        TestPrinters.printer("");
        POSBluetoothAPI bluetooth = new POSBluetoothAPI(null);
        bluetooth.openDevice(TestPrinters.ADDRESS);
        // Keeps the first socket so it can be checked after the second open.
        BluetoothSocket earlier = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestPrinters.ADDRESS)
                .createRfcommSocketToServiceRecord(null);
        // Robolectric hands out one socket until it is reset, as the host does for each printer.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        assertEquals(POSBluetoothAPI.POS_SUCCESS, bluetooth.openDevice(TestPrinters.ADDRESS));
        // Opening again closed the earlier socket and left the manager connected through the new
        // one.
        assertFalse(earlier.isConnected());
        assertTrue(bluetooth.isConnectState());
    }

    /** Finds the printer at ADDRESS in the search list and taps it. */
    private static SelectPrinterActivity pick() {
        SearchPrinterActivity search = Robolectric.buildActivity(SearchPrinterActivity.class).setup().get();
        // Simulates discovery of the device at ADDRESS so that it becomes the list's first item.
        TestPrinters.broadcast(search, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestPrinters.ADDRESS)));
        ListView list = search.findViewById(R.id.lv_devicesInfo);
        shadowOf(list).performItemClick(0);
        // The intent the search page started carries the picked printer into
        // SelectPrinterActivity.
        Intent next = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(SelectPrinterActivity.class, next).setup().get();
    }

    /**
     * Skips the search page and launches SelectPrinterActivity directly, with a prop that holds
     * only the address under the printerListPropSearch extra.
     */
    private static SelectPrinterActivity open(String address) {
        PrinterListProp printer = new PrinterListProp();
        printer.setConnectFields(address);
        Intent intent = new Intent().putExtra("printerListPropSearch", (java.io.Serializable) printer);
        return Robolectric.buildActivity(SelectPrinterActivity.class, intent).setup().get();
    }

    private static MainActivity afterRead(SelectPrinterActivity select) throws InterruptedException {
        // Waits up to 20 seconds for the worker, then idles the main looper so its posted results
        // run before the started intent is read.
        select.thread.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(select).getNextStartedActivity();
        // MainActivity is built from that intent so it shows the extras the select page passed on.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Intent bond(int state) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
    }

    private static void assertReturns(String address, String toast) {
        SelectPrinterActivity select = open(address);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertStarted(select, MainActivity.class);
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Takes the next intent the page started and compares its target class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
