/*
 * Device list screen that scans for Bluetooth LE devices through the shared BluetoothManager and
 * fills a DeviceAdapter with the matches. Scanning starts once the service binds and the
 * permission check with request code 200 passes. A denied request is retried from
 * onRequestPermissionsResult. Scanning restarts after a disconnect when the screen comes back,
 * restarts on the refresh button, and stops in onStop. A loading dialog covers the first ten
 * seconds of each search; then emptyList shows the empty text if nothing matched. Tapping a row
 * opens CheckPasswordActivity with the device and its name.
 */
package com.VALREVIO.ChengHao.BlueVersion.Activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VALREVIO.ChengHao.Base.BaseActivity;
import com.VALREVIO.ChengHao.BlueVersion.Adapter.DeviceAdapter;
import com.VALREVIO.ChengHao.BlueVersion.Bluetooth.BluetoothInterface;
import com.VALREVIO.ChengHao.Device.Data.DeviceModel;
import com.VALREVIO.ChengHao.Other.HexConver;
import com.VALREVIO.ChengHao.Other.Permissions;
import com.VALREVIO.ChengHao.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private DeviceAdapter deviceAdapter;
    private TextView emptyText;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            // Results without a name or address are skipped, since the name prefix checks and the
            // adapter's address-based deduplication both need them.
            if (device.getName() != null && device.getAddress() != null) {
                // The manufacturer data is looked up under this fixed manufacturer ID. A device
                // counts as a match if that data is present or if its name carries one of the two
                // prefixes.
                byte[] hardwareData = result.getScanRecord().getManufacturerSpecificData(0x5943);
                if (hardwareData != null || device.getName().startsWith("SA_") || device.getName().startsWith("SE_")) {
                    // The first match closes the loading dialog early, before the ten-second timer
                    // fires.
                    dismissLoading();
                    emptyText.setVisibility(View.GONE);
                    DeviceModel deviceModel = new DeviceModel(device);
                    // Only payloads longer than three bytes are turned into a string and stored as
                    // the image. DeviceAdapter loads that string with Glide; otherwise it shows
                    // the default drawable.
                    if (hardwareData != null && hardwareData.length > 3) {
                        deviceModel.setImage(HexConver.bytesToString(hardwareData));
                    }
                    deviceAdapter.addDevice(deviceModel);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initializeAppearance();
        initializeDataSource();
        emptyList();
        showLoading();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen drops any current connection before a new scan starts.
        bluetoothManager.disconnect();
        if (Permissions.SearchDeviceRelatedPermissions(this, 200)) {
            bluetoothManager.searchDevice(this, callback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        bluetoothManager.stopSearch(callback);
    }

    private void initializeAppearance() {
        // This is the root screen, so the left button is hidden; the back key still reaches
        // leftButtonClick.
        titleView.hidLeftButton();
        emptyText = findViewById(R.id.device_empty_text);
        ListView listView = findViewById(R.id.list_device);
        deviceAdapter = new DeviceAdapter(this, new ArrayList<>());
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceModel deviceModel = deviceAdapter.selectItem(position);
                Intent intent = new Intent(MainActivity.this, CheckPasswordActivity.class);
                intent.putExtra("device", deviceModel.device);
                intent.putExtra("name", deviceModel.name);
                startActivity(intent);
            }
        });
    }

    private void initializeDataSource() {
        titleView.setRightImage(R.drawable.refresh_device);
        titleView.setTitleText(R.string.device);
        // The first scan waits for this bind callback with isBind true, and only runs if the
        // permission check passes at once. Otherwise onRequestPermissionsResult starts it.
        bluetoothManager.bindBluetoothService(this, new BluetoothInterface.BindService() {
            @Override
            public void bindService(boolean isBind) {
                if (isBind) {
                    if (Permissions.SearchDeviceRelatedPermissions(MainActivity.this, 200)) {
                        bluetoothManager.searchDevice(MainActivity.this, callback);
                    }
                }
            }
        });
        // The bind listener is handed over before initBluetoothService is called, so it is already
        // in place for whatever that call triggers.
        bluetoothManager.initBluetoothService(this);
    }

    @Override
    public void rightButtonClick() {
        // A refresh empties both adapter lists, so devices already seen can be added again, and it
        // starts a new ten-second empty-list timer.
        deviceAdapter.clearDevice();
        showLoading();
        emptyText.setVisibility(View.GONE);
        emptyList();
        if (Permissions.SearchDeviceRelatedPermissions(this, 200)) {
            bluetoothManager.searchDevice(this, callback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // Only the first grant result is checked; the permission helper is then called again
            // before scanning, in case more permissions are still needed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Permissions.SearchDeviceRelatedPermissions(this, 200)) {
                    bluetoothManager.searchDevice(this, callback);
                }
            }
        }
    }

    private void emptyList() {
        // The handler is bound to the main thread's looper, so the runnable can touch views. After
        // 10 000 ms it closes the dialog and shows the empty text only if the adapter still has
        // zero devices.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                emptyText.setVisibility(deviceAdapter.getDeviceNumber() == 0 ? View.VISIBLE : View.GONE);
            }
        }, 1000 * 10);
    }
}
