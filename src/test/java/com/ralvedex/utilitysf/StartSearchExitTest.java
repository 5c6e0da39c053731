/*
 * Covers the screens without a printer read: MainActivity setting up the shared Bluetooth objects
 * and opening the search page, the search page's filtering, ordering, title and menus, returning
 * to a search page after a tap, and the two-press exit closing every open screen.
 */
package com.ralvedex.utilitysf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ralvedex.utilitysf.bean.PrinterListProp;
import com.ralvedex.utilitysf.possdk.POSBluetoothAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartSearchExitTest {

    @Test
    public void startSetsTheConnectionAndOpensSearchFromThePrinterEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getInstance hands back the same manager that MainActivity stored.
        assertSame(POSBluetoothAPI.getInstance(main), MainActivity.mBluetoothManager);
        assertNotNull(MainActivity.possdkapi);

        // The printer name field doubles as the entry to the search page.
        main.findViewById(R.id.tv_getPrinter).performClick();
        assertEquals(SearchPrinterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsMatchingPrintersOncePairedFirst() {
        SearchPrinterActivity search = Robolectric.buildActivity(SearchPrinterActivity.class).setup().get();
        // The title shows the searching text as soon as the page starts.
        assertEquals(search.getString(R.string.searching), search.getTitle().toString());
        // Six found broadcasts, yet only addresses :01 and :02 end up listed; the repeat of :01,
        // the device of another class, the non-matching name and the null name are all dropped.
        found(search, TestPrinters.device("00:11:22:33:44:01", "BTP-L548", 0x600, BluetoothDevice.BOND_NONE));
        found(search, TestPrinters.device("00:11:22:33:44:02", "BTP-L547 A", 0x600, BluetoothDevice.BOND_BONDED));
        found(search, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01"));
        found(search, TestPrinters.device("00:11:22:33:44:03", "BTP-L547", 0x200, BluetoothDevice.BOND_NONE));
        found(search, TestPrinters.device("00:11:22:33:44:04", "Phone", 0x600, BluetoothDevice.BOND_NONE));
        found(search, TestPrinters.device("00:11:22:33:44:05", null, 0x600, BluetoothDevice.BOND_NONE));

        ListView list = search.findViewById(R.id.lv_devicesInfo);
        assertEquals(2, list.getAdapter().getCount());
        // The bonded device is listed first, although it was found after :01.
        assertEquals("00:11:22:33:44:02", ((PrinterListProp) list.getAdapter().getItem(0)).getConnectFields());
        assertEquals("00:11:22:33:44:01", ((PrinterListProp) list.getAdapter().getItem(1)).getConnectFields());

        // The discovery-finished broadcast switches the title to the end-of-search text.
        TestPrinters.broadcast(search, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(search.getString(R.string.search_end), search.getTitle().toString());

        // The radio has stopped scanning, so the refresh menu starts a new, empty search.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        // Refresh clears the list, restarts discovery and resets the title.
        shadowOf(search).clickMenuItem(R.id.action_refresh);
        assertEquals(search.getString(R.string.searching), search.getTitle().toString());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // The up button goes back to MainActivity.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // A page opened while a scan is still running lists what that scan finds.
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
        SearchPrinterActivity during = Robolectric.buildActivity(SearchPrinterActivity.class).setup().get();
        found(during, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01"));
        // The device is listed even though this page did not start the scan.
        assertEquals(1, ((ListView) during.findViewById(R.id.lv_devicesInfo)).getAdapter().getCount());
    }

    @Test
    public void afterATappedPrinterTheSearchPageStillFindsAndTaps() {
        ActivityController<SearchPrinterActivity> controller = Robolectric.buildActivity(SearchPrinterActivity.class).setup();
        SearchPrinterActivity search = controller.get();
        BluetoothDevice printer = TestPrinters.device(TestPrinters.ADDRESS, "BTP-L547", 0x600, BluetoothDevice.BOND_BONDED);
        found(search, printer);
        ListView list = search.findViewById(R.id.lv_devicesInfo);
        shadowOf(list).performItemClick(0);
        // The user comes back to this page and searches again.
        controller.pause().stop().restart().start().resume();
        // After the stop and restart the page's receiver still gets found broadcasts, and after
        // the refresh the printer is listed exactly once.
        shadowOf(search).clickMenuItem(R.id.action_refresh);
        found(search, printer);
        assertEquals(1, list.getAdapter().getCount());
        // A second tap on the relisted printer must work, and the home button must still respond.
        shadowOf(list).performItemClick(0);
        shadowOf(search).clickMenuItem(android.R.id.home);
    }

    private static void found(SearchPrinterActivity search, BluetoothDevice device) {
        TestPrinters.broadcast(search, new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Test
    public void secondBackPressLeavesEveryScreen() {
        // Both screens are created so that both are in the shared activity list.
        SearchPrinterActivity search = Robolectric.buildActivity(SearchPrinterActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // First press: exitTime is still 0, so only the hint toast appears and nothing finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.Press_again_to_exit_the_program), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press within two seconds finishes every listed screen, including the untouched
        // search page.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(search.isFinishing());
    }
}
