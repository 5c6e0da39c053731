package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvedex.utilitysf.MainActivity;
import com.ralvedex.utilitysf.SelectPrinterActivity;
import com.ralvedex.utilitysf.bean.PrinterListProp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import printerstub.PrinterStandIn;

/**
 * Host launcher, not part of the app: runs the app under Robolectric, its host here, as a person
 * would use it from a terminal. It starts MainActivity, prints each screen (the views with an id,
 * their text, list rows, menu items, toasts, and the lines that reached the printer) and takes
 * commands. The Bluetooth radio is played here too: every scan finds the devices in range, a
 * pairing that the app asks for is accepted, and each printer that answers is played by its own
 * {@link PrinterStandIn}.
 */
@RunWith(RobolectricTestRunner.class)
public class RobolectricHost {
    private static final String PAIRED = "00:11:22:33:44:55";
    private static final String UNPAIRED = "00:11:22:33:44:66";
    private static final String SWITCHED_OFF = "00:11:22:33:44:77";
    private static final String PHONE = "00:11:22:33:44:88";
    private static final String UNNAMED = "00:11:22:33:44:99";
    /** What each scan reports, in order: the paired printer twice. */
    private static final String[] IN_RANGE = {PAIRED, UNPAIRED, PHONE, SWITCHED_OFF, UNNAMED, PAIRED};
    private static final String VERSION = " V1.00.000 20261216";
    private static final String[] EEP_ADDRESSES = {"37", "3B", "3C", "3D", "3E", "3F", "40"};
    /** DHCP, IP, mask and gateway of the printers that answer, when the host starts. */
    private static final Map<String, String[]> EEP_WORDS = Map.of(
            PAIRED, new String[]{"0007", "6401", "A8C0", "00FF", "FFFF", "0101", "A8C0"},
            UNPAIRED, new String[]{"0004", "1400", "000A", "0000", "00FF", "0100", "000A"});

    private final Map<String, PrinterStandIn> printers = new HashMap<>();
    private Activity current;
    private PrinterStandIn printer;
    private int printed;
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(RobolectricHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        device(PAIRED, "BTP-L547", 0x600, BluetoothDevice.BOND_BONDED);
        device(UNPAIRED, "BTP-L548", 0x600, BluetoothDevice.BOND_NONE);
        device(SWITCHED_OFF, "BTP-L548", 0x600, BluetoothDevice.BOND_BONDED);
        device(PHONE, "Phone", 0x200, BluetoothDevice.BOND_NONE);
        device(UNNAMED, null, 0x600, BluetoothDevice.BOND_NONE);
        current = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Commands: tap ID | type ID TEXT | row N | menu ID | up | back | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        show();
        for (String line = in.readLine(); line != null && !line.equals("quit"); line = in.readLine()) {
            try {
                run(line.trim().split(" ", 3));
                settle();
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            if (current == null) {
                System.out.println("The app has closed.");
                return;
            }
            show();
        }
    }

    private static void device(String address, String name, int deviceClass, int bondState) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
    }

    private void run(String[] command) throws Exception {
        switch (command[0]) {
            case "tap":
                view(command[1]).performClick();
                break;
            case "type":
                ((TextView) view(command[1])).setText(command.length > 2 ? command[2] : "");
                break;
            case "row":
                ListView list = findList(current.getWindow().getDecorView());
                shadowOf(list).performItemClick(Integer.parseInt(command[1]));
                break;
            case "menu":
                shadowOf(current).clickMenuItem(id(command[1]));
                break;
            case "up":
                shadowOf(current).clickMenuItem(android.R.id.home);
                break;
            case "back":
                current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            default:
                System.out.println("? " + command[0]);
        }
    }

    /** Runs what the command set going, and moves to the screen it started, if any. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + (current instanceof SelectPrinterActivity ? 20000 : 300);
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            scan();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        if (current.isFinishing()) {
            current = null;
        } else if (next != null) {
            start(next);
        }
    }

    private void start(Intent next) throws Exception {
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        BluetoothDevice chosen = null;
        if (screen == SelectPrinterActivity.class) {
            PrinterListProp tapped = (PrinterListProp) next.getSerializableExtra("printerListPropSearch");
            chosen = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(tapped.getConnectFields());
            connect(chosen);
        }
        current = Robolectric.buildActivity(screen, next).setup().get();
        if (chosen != null && chosen.getBondState() != BluetoothDevice.BOND_BONDED) {
            // The radio: the pairing that the app asked for completes, as once the user accepts it.
            shadowOf(chosen).setBondState(BluetoothDevice.BOND_BONDED);
            current.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, chosen)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        }
        settle();
    }

    /** The radio: a scan that the app started finds each device in range, then ends. */
    private void scan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isDiscovering()) {
            for (String address : IN_RANGE) {
                current.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(address)));
            }
            current.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            adapter.cancelDiscovery();
        }
    }

    /**
     * Robolectric hands out one socket, shared by every device, that cannot connect again once
     * closed, so each connection gets a fresh one, answered by the chosen printer's stand-in; each
     * printer keeps its EEP. The switched-off printer leaves it closed: opening the port fails.
     */
    private void connect(BluetoothDevice device) throws Exception {
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        if (device.getAddress().equals(SWITCHED_OFF)) {
            device.createRfcommSocketToServiceRecord(null).close();
            return;
        }
        PrinterStandIn old = printers.get(device.getAddress());
        printer = new PrinterStandIn(device, device.getName() + VERSION);
        printed = 0;
        for (int i = 0; i < EEP_ADDRESSES.length; i++) {
            printer.setWord(EEP_ADDRESSES[i],
                    old == null ? EEP_WORDS.get(device.getAddress())[i] : old.word(EEP_ADDRESSES[i]));
        }
        printers.put(device.getAddress(), printer);
    }

    private void show() {
        System.out.println("==== " + current.getClass().getSimpleName() + ": " + current.getTitle());
        print(current.getWindow().getDecorView().findViewById(android.R.id.content), "");
        RoboMenu menu = new RoboMenu(current);
        current.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu " + name(menu.getItem(i).getItemId()) + ": " + menu.getItem(i).getTitle());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (; printer != null && printed < printer.commands().size(); printed++) {
            System.out.println("printer received: " + printer.commands().get(printed));
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getAdapter().getView(i, null, list), row);
                System.out.println(indent + "row " + i + ":" + row);
            }
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String line = indent + name(view.getId());
            if (view instanceof CompoundButton) {
                line += " [" + (((CompoundButton) view).isChecked() ? "on" : "off") + "]";
            }
            if (view instanceof TextView) {
                line += ": " + ((TextView) view).getText();
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void texts(View view, StringBuilder row) {
        if (view instanceof TextView) {
            row.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private View view(String name) {
        return current.findViewById(id(name));
    }

    private int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    private String name(int id) {
        return current.getResources().getResourceEntryName(id);
    }
}
