/*
 * Each connect runs a chain of callbacks: the link comes up, services are discovered,
 * notifications are enabled on the device, and onDescriptorWrite reports the outcome. Later
 * notifications are passed to BluetoothManager.receiveData. bluetoothGatt and writeCharacteristic
 * are the shared state, set during this chain and cleared by disconnect. writeData is ignored
 * until discovery has found the write characteristic.
 */
package com.VALREVIO.ChengHao.BlueVersion.Bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.util.UUID;

/**
 * Owns the GATT connection to one diffuser: connects, discovers the diffuser's service, enables
 * notifications on its notify characteristic and only then reports connected to BluetoothManager.
 */
public class BluetoothService extends Service {
    /**
     * These must match the device's GATT table; the service is looked up by SERVICE_UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The current connection; a disconnect counts as lost only when it comes from this object.
     */
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The next step continues in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == bluetoothGatt) {
                // Callbacks from a replaced or deliberately closed connection fail the identity
                // check. For the current one, the connection is closed and cleared, then reported
                // as lost.
                disconnect();
                BluetoothManager.getInstance().connectionState(false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            // Here nothing is reported to BluetoothManager and writes stay ignored.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                return;
            }
            // Setting this first means writes are accepted as soon as discovery succeeds, before
            // the connection is reported.
            writeCharacteristic = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(NOTIFY_UUID);
            // This only enables delivery on the phone; the descriptor write below asks the device
            // to send.
            gatt.setCharacteristicNotification(notifyCharacteristic, true);
            BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The connection is reported only here, as true on GATT_SUCCESS and false on any other
            // status.
            BluetoothManager.getInstance().connectionState(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The value is reposted to the main thread by BluetoothManager.
            BluetoothManager.getInstance().receiveData(characteristic.getValue());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void connect(BluetoothDevice device) {
        // Any earlier connection is closed first, so at most one GATT client is held.
        disconnect();
        // With autoConnect false, this makes a direct connection attempt.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
    }

    public void disconnect() {
        // The field is cleared first, so the disconnection this causes is not reported as lost.
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        writeCharacteristic = null;
        if (gatt != null) {
            gatt.disconnect();
            // close releases the client after the disconnect request.
            gatt.close();
        }
    }

    public void writeData(byte[] data) {
        // Writes made before discovery or after disconnect are dropped without notice.
        if (writeCharacteristic == null) {
            return;
        }
        // From API 33 the value goes with the call; on older versions it is first set on the
        // characteristic. WRITE_TYPE_DEFAULT asks for a write with response.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bluetoothGatt.writeCharacteristic(writeCharacteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        } else {
            writeCharacteristic.setValue(data);
            bluetoothGatt.writeCharacteristic(writeCharacteristic);
        }
    }
}
