/*
 * Singleton that links screens with the bound BluetoothService. initBluetoothService binds the
 * service, and the ServiceConnection stores it and tells the BindService listener. connect,
 * disconnect and writeData forward to the stored service. The service calls back through the
 * package-private connectionState and receiveData, which repost to the main looper before calling
 * whichever listener is set at that moment. Each listener has a single slot, and setting a new one
 * replaces the old.
 */
package com.VALREVIO.ChengHao.BlueVersion.Bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Process-wide facade over the bound BluetoothService and the LE scanner. Its listeners are
 * called on the main thread.
 */
public class BluetoothManager {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static BluetoothManager instance;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; connect and writeData
     * need it set.
     */
    private BluetoothService bluetoothService;
    /**
     * Set by bindBluetoothService; both ServiceConnection callbacks call it without a check, so it
     * must be set before the binding completes.
     */
    private BluetoothInterface.BindService bindService;
    private BluetoothInterface.BluetoothConnect bluetoothConnect;
    private BluetoothInterface.ReceiveData receiveData;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because BluetoothService.onBind returns its LocalBinder.
            bluetoothService = ((BluetoothService.LocalBinder) service).getService();
            bindService.bindService(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bluetoothService = null;
            bindService.bindService(false);
        }
    };

    public static BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public void bindBluetoothService(Context context, BluetoothInterface.BindService bindService) {
        this.bindService = bindService;
    }

    public void initBluetoothService(Context context) {
        Intent intent = new Intent(context, BluetoothService.class);
        // Binding through the application context ties the binding to the application, not to the
        // calling screen.
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Starts an LE scan; with Bluetooth off it asks the system to turn it on instead.
     */
    public void searchDevice(Activity activity, ScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            // Scan results go to callback, and stopSearch with the same callback stops this scan.
            adapter.getBluetoothLeScanner().startScan(callback);
        } else {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    public void stopSearch(ScanCallback callback) {
        // getBluetoothLeScanner returns null while Bluetooth is off, so stopping is then skipped.
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(callback);
        }
    }

    public void connect(BluetoothDevice device) {
        bluetoothService.connect(device);
    }

    public void disconnect() {
        // Does nothing while the service is not bound.
        if (bluetoothService != null) {
            bluetoothService.disconnect();
        }
    }

    /**
     * May be called from any thread.
     */
    public void writeData(byte[] data) {
        bluetoothService.writeData(data);
    }

    public void setBluetoothConnect(BluetoothInterface.BluetoothConnect bluetoothConnect) {
        this.bluetoothConnect = bluetoothConnect;
    }

    public void setReceiveData(BluetoothInterface.ReceiveData receiveData) {
        this.receiveData = receiveData;
    }

    void connectionState(boolean isConnect) {
        // Posting moves the call to the main thread; callbacks run in the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Called without a null check, so a BluetoothConnect listener must be set before
                // the service reports any state.
                bluetoothConnect.connectionState(isConnect);
            }
        });
    }

    void receiveData(byte[] data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it was posted, and a
                // packet that arrives with no listener is dropped.
                if (receiveData != null) {
                    receiveData.receiveData(data);
                }
            }
        });
    }
}
