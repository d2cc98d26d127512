package diffuser;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Part of the diffuser stand-in (not the real device): a Robolectric shadow of BluetoothGatt that
 * hands each packet the app writes to the Diffuser it is connected to. Given with
 * {@code @Config(shadows = DiffuserGatt.class)}.
 */
@Implements(BluetoothGatt.class)
public class DiffuserGatt extends ShadowBluetoothGatt {
    Diffuser diffuser;

    @Override
    public boolean writeIncomingCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean written = super.writeIncomingCharacteristic(characteristic);
        diffuser.receive(characteristic.getValue());
        return written;
    }
}
