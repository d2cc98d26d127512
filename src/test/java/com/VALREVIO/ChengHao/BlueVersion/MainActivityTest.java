/*
 * Drives the device list screen of main under Robolectric. Diffuser objects push advertisements
 * into whatever LE scans the activity has started, and the rows are read back through the list's
 * adapter. The title bar's right button clears the list and scans again, and the tests check the
 * permission request and Bluetooth enable request that button can raise and the ten-second empty
 * notice. DeviceAdapter, DeviceModel and HexConver are also tested on their own.
 */
package com.VALREVIO.ChengHao.BlueVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.VALREVIO.ChengHao.AppTest;
import com.VALREVIO.ChengHao.BlueVersion.Adapter.DeviceAdapter;
import com.VALREVIO.ChengHao.Device.Data.DeviceModel;
import com.VALREVIO.ChengHao.Other.HexConver;
import com.VALREVIO.ChengHao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import diffuser.Diffuser;

public class MainActivityTest extends AppTest {

    private ListView list() {
        return main.findViewById(R.id.list_device);
    }

    private String rowName(int position) {
        // A null convert view makes the adapter inflate a fresh row on each call, so the text read
        // belongs to exactly this position.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(R.id.text_device_name)).getText().toString();
    }

    private int scans() {
        // Each callback registered on the shadowed LE scanner is one scan under way, so this
        // counts the running scans.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size();
    }

    @Test
    public void listsEachDiffuserOnceUnderItsShortName() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, main.titleView.findViewById(R.id.title_left_button).getVisibility());
        assertEquals("Devices", ((TextView) main.titleView.findViewById(R.id.title_text)).getText().toString());

        // Four advertisements from three devices end in two rows, in arrival order. Other never
        // gets a row, Lavender's repeat adds nothing, and SE_Mint is shown as Mint.
        new Diffuser("Other", "C0:FF:EE:00:00:03", "PE01", null, 1).advertise();
        lavender.advertise();
        lavender.advertise();
        new Diffuser("SE_Mint", "C0:FF:EE:00:00:02", "PE01", null, 1).advertise();

        assertEquals(2, list().getCount());
        assertEquals("Lavender", rowName(0));
        assertEquals("Mint", rowName(1));
        // The model behind row 0 carries a product image path, and the freshly built row shows a
        // drawable for it.
        DeviceModel model = ((DeviceAdapter) list().getAdapter()).selectItem(0);
        assertTrue(model.image.endsWith("/productImage/26bt.png"));
        View row = list().getAdapter().getView(0, null, list());
        assertNotNull(((ImageView) row.findViewById(R.id.device_image)).getDrawable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clicking the right button starts over: the rows are cleared and the dialog returns
        // before any result, and the next advertisement lands in the empty list.
        main.titleView.findViewById(R.id.title_right_button).performClick();
        assertEquals(0, list().getCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        lavender.advertise();
        assertEquals(1, list().getCount());
    }

    @Test
    public void showsTheEmptyTextAfterTenSecondsWithNothingInRange() {
        // Nine seconds of looper time stops just short of the limit, and the tenth second hides
        // the dialog and shows the empty text.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.GONE, main.findViewById(R.id.device_empty_text).getVisibility());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_empty_text).getVisibility());
    }

    @Test
    public void asksForTheScanPermissionAndScansOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        main.titleView.findViewById(R.id.title_right_button).performClick();
        // With the scan permission denied, the click ends in a request with code 200, and the
        // onRequestPermissionsResult call below must pass that same code.
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        // The shadow scanner still holds a callback from the click. Stopping it brings the count
        // to zero, so the last assertion counts only the scan that the grant starts.
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next());
        assertEquals(0, scans());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        main.onRequestPermissionsResult(200, new String[]{Manifest.permission.BLUETOOTH_SCAN},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, scans());
    }

    @Test
    public void asksToTurnBluetoothOnWhenItIsOff() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Starts left over from setup are dropped, so getNextStartedActivity returns the one this
        // click causes.
        shadowOf(main).clearNextStartedActivities();
        main.titleView.findViewById(R.id.title_right_button).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void adapterKeepsOneRowPerAddressUntilCleared() {
        DeviceAdapter adapter = new DeviceAdapter(main, new ArrayList<>());
        // Two models of one device give one row, and clearing lets the same device be added again.
        adapter.addDevice(new DeviceModel(lavender.device));
        adapter.addDevice(new DeviceModel(lavender.device));
        assertEquals(1, adapter.getDeviceNumber());
        adapter.clearDevice();
        adapter.addDevice(new DeviceModel(lavender.device));
        assertEquals(1, adapter.getDeviceNumber());
    }

    @Test
    public void productCodeZeroLeavesNoImage() {
        DeviceModel model = new DeviceModel(lavender.device);
        // For this code, setImage leaves image null instead of building a path.
        model.setImage("0100000000");
        assertNull(model.image);
    }

    @Test
    public void hexConversions() {
        // Each byte becomes two upper-case digits with its leading zero kept: 0 gives 00, 0xFF
        // gives FF and 0x1A gives 1A.
        assertEquals("00FF1A", HexConver.bytesToString(new byte[]{0, (byte) 0xFF, 0x1A}));
        // 0x05 is 101, padded on the left to eight digits. 0x19 is 25, or 11001, and since a width
        // of 3 is shorter than that, all five digits are kept.
        assertEquals("00000101", HexConver.hexadecimalToBinary("05", 8));
        assertEquals("11001", HexConver.hexadecimalToBinary("19", 3));
    }
}
