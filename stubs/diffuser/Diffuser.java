package diffuser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.VALREVIO.ChengHao.BlueVersion.Bluetooth.BluetoothService;
import com.VALREVIO.ChengHao.Other.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Bluetooth LE aroma diffuser (not the real device), for runs under Robolectric.
 * It advertises to the app's scans, answers connection and service discovery, checks the pairing
 * code it is given, keeps five timer slots per aroma and its oil figures, stores what the app
 * writes and reports all of it in answer to the clock packet. Each run chooses its name, address,
 * code, flags and first figures.
 */
public class Diffuser implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public final BluetoothDevice device;
    private final String name;
    private final String code;
    private final byte[] manufacturerData;
    /** "3.0"; "2.0" answers the login with two characters; "ERROR" answers ERROR. */
    public String version = "3.0";
    /** The login reply's flag bytes 13 (low) and 14 (high). */
    public int flags;
    /** Timer packets by aroma and slot. */
    public final byte[][][] timers;
    /** By aroma: total, remainder, maxGrade, customOnMin, customOnMax, customOffMin, customOffMax, oil, oilUI, batteryAmount, fan. */
    public final int[][] figures;
    /** Every packet the app wrote, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCharacteristic;

    public Diffuser(String name, String address, String code, byte[] manufacturerData, int aromas) {
        this.name = name;
        this.code = code;
        this.manufacturerData = manufacturerData;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        timers = new byte[aromas][5][];
        figures = new int[aromas][11];
        for (int aroma = 1; aroma <= aromas; aroma++) {
            for (int index = 1; index <= 5; index++) {
                setTimer(aroma, index, 0, 0, 0, 0, 0, 0, 1, 0, 0);
            }
        }
    }

    /**
     * Slot index (from 1) of aroma (from 1): flags, hourOn, minuteOn, hourOff, minuteOff, repeat,
     * grade, customWork, customStop.
     */
    public void setTimer(int aroma, int index, int... values) {
        byte[] packet = new byte[12];
        packet[0] = 0x03;
        packet[1] = (byte) aroma;
        packet[2] = (byte) index;
        for (int i = 0; i < values.length; i++) {
            packet[3 + i] = (byte) values[i];
        }
        timers[aroma - 1][index - 1] = packet;
    }

    /**
     * Grants the scan permissions, turns Bluetooth on, and hands BluetoothService's binder to
     * bindService: the host's part, which Robolectric does not do.
     */
    public static void prepareHost() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(application, BluetoothService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, BluetoothService.class),
                Robolectric.buildService(BluetoothService.class, intent).create().get().onBind(intent));
        // Robolectric keeps statics from the last run in this process.
        Global.getInstance().activities.clear();
    }

    /**
     * Sends one advertisement to every scan under way: the name, and the manufacturer data under
     * company 0x5943 when there is some.
     */
    public void advertise() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        if (manufacturerData != null) {
            record.write(manufacturerData.length + 3);
            record.write(0xFF);
            record.write(0x43);
            record.write(0x59);
            record.write(manufacturerData, 0, manufacturerData.length);
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), -60,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * Offers the diffuser's service to the new connection and accepts it.
     */
    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        DiffuserGatt shadow = Shadow.extract(gatt);
        shadow.diffuser = this;
        BluetoothGattService service = new BluetoothGattService(BluetoothService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = new BluetoothGattCharacteristic(BluetoothService.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothService.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shadow.notifyConnection(device.getAddress());
            }
        });
    }

    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    void receive(byte[] packet) {
        received.add(packet);
        int aroma = packet[1] - 1;
        switch (packet[0]) {
            case 0x01:
                login(new String(packet, 1, packet.length - 1, StandardCharsets.US_ASCII));
                break;
            case 0x02:
            case 0x21:
                for (int i = 0; i < timers.length; i++) {
                    for (byte[] timer : timers[i]) {
                        notifyApp(timer);
                    }
                    int[] oil = figures[i];
                    notifyApp(new byte[]{0x04, (byte) (i + 1), (byte) (oil[0] >> 8), (byte) oil[0],
                            (byte) (oil[1] >> 8), (byte) oil[1], (byte) oil[2], (byte) oil[3], (byte) oil[4],
                            (byte) oil[5], (byte) oil[6], (byte) oil[7], (byte) oil[8], (byte) oil[9], (byte) oil[10]});
                }
                break;
            case 0x03:
                timers[aroma][packet[2] - 1] = packet.clone();
                break;
            case 0x04:
                figures[aroma][0] = (packet[2] & 0xFF) << 8 | packet[3] & 0xFF;
                figures[aroma][1] = (packet[4] & 0xFF) << 8 | packet[5] & 0xFF;
                break;
            case 0x05:
                figures[aroma][10] = packet[2];
                break;
        }
    }

    private void login(String given) {
        String pin = given.equals(code) ? "OK" : "NO";
        if (version.equals("ERROR") || version.equals("2.0")) {
            notifyApp(("\u0001" + (version.equals("ERROR") ? "ERROR" : pin)).getBytes(StandardCharsets.US_ASCII));
            return;
        }
        byte[] reply = new byte[18];
        reply[0] = 0x01;
        byte[] text = ("VER " + version + pin + "00").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, reply, 1, text.length);
        reply[13] = (byte) flags;
        reply[14] = (byte) (flags >> 8);
        notifyApp(reply);
    }

    private void notifyApp(byte[] packet) {
        notifyCharacteristic.setValue(packet);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyCharacteristic, packet);
    }
}
