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
import com.ralvedex.utilitysf.SearchPrinterActivity;
import com.ralvedex.utilitysf.SelectPrinterActivity;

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

import printerstub.PrinterStandIn;

/**
 * Host launcher, not part of the app: runs the app under Robolectric, its host here, as a person
 * would use it from a terminal. It starts MainActivity, prints each screen (the views with an id,
 * their text, list rows, menu items, toasts) and takes commands. The Bluetooth radio is played
 * here too: a search finds one paired label printer, played by {@link PrinterStandIn}.
 */
@RunWith(RobolectricTestRunner.class)
public class RobolectricHost {
    private static final String PRINTER_ADDRESS = "00:11:22:33:44:55";
    private static final String VERSION = "BTP-L547 V1.00.000 20261216";
    /** DHCP off, IP 192.168.1.100, mask 255.255.255.0, gateway 192.168.1.1 when the host starts. */
    private static final String[] EEP_ADDRESSES = {"37", "3B", "3C", "3D", "3E", "3F", "40"};
    private static final String[] EEP_WORDS = {"0007", "6401", "A8C0", "00FF", "FFFF", "0101", "A8C0"};

    private Activity current;
    private PrinterStandIn printer;
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(RobolectricHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER_ADDRESS);
        shadowOf(device).setName("BTP-L547");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x600)));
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
        if (screen == SearchPrinterActivity.class) {
            newConnection();
        }
        current = Robolectric.buildActivity(screen, next).setup().get();
        if (screen == SearchPrinterActivity.class) {
            // The radio: the scan finds the printer, then ends.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER_ADDRESS);
            current.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            current.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        }
        settle();
    }

    /**
     * Robolectric hands out one socket that cannot connect again once closed, so each search
     * gives the printer a fresh one; the printer keeps its EEP.
     */
    private void newConnection() throws Exception {
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        PrinterStandIn old = printer;
        printer = new PrinterStandIn(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER_ADDRESS), VERSION);
        for (int i = 0; i < EEP_ADDRESSES.length; i++) {
            printer.setWord(EEP_ADDRESSES[i], old == null ? EEP_WORDS[i] : old.word(EEP_ADDRESSES[i]));
        }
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
