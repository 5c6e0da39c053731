/*
 * Helpers shared by the UI tests: they configure Robolectric's shadow of a Bluetooth device by
 * address, build a PrinterStandIn over the default printer with fixed EEP words, deliver
 * broadcasts and drain the main looper, and poll the printer's received commands.
 */
package com.ralvedex.utilitysf;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import printerstub.PrinterStandIn;

/** Sets up the Bluetooth devices that the app finds and the printer stand-in behind them. */
final class TestPrinters {
    /**
     * Address used by printer() and by the tests that pick or open the default printer.
     */
    static final String ADDRESS = "00:11:22:33:44:55";

    private TestPrinters() {
    }

    static BluetoothDevice device(String address, String name, int deviceClass, int bondState) {
        // Calling again with the same address reconfigures the same device, which tests use to
        // change its name or bond state between steps.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        // Built by reflection, because BluetoothClass has no public constructor that takes the
        // class bits.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    /** A paired printer at ADDRESS whose EEP holds 192.168.1.100, 255.255.255.0, 192.168.1.1, DHCP off. */
    static PrinterStandIn printer(String version) throws Exception {
        PrinterStandIn printer = new PrinterStandIn(
                device(ADDRESS, "BTP-L547", 0x600, BluetoothDevice.BOND_BONDED), version);
        // Flat key and value pairs, so the loop steps by two.
        String[] words = {"37", "0007", "3B", "6401", "3C", "A8C0", "3D", "00FF", "3E", "FFFF", "3F", "0101", "40", "A8C0"};
        for (int i = 0; i < words.length; i += 2) {
            printer.setWord(words[i], words[i + 1]);
        }
        return printer;
    }

    static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
        // Idling the main looper runs the receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a line to reach the printer, which reads on its own thread. */
    static boolean received(PrinterStandIn printer, String command) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds in all, then returns false.
        for (int i = 0; i < 100; i++) {
            List<String> commands = printer.commands();
            if (commands.contains(command)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
