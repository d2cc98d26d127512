package com.VALREVIO.ChengHao.BlueVersion.Bluetooth;

/**
 * Listeners that BluetoothManager calls on the main thread.
 */
public interface BluetoothInterface {

    interface BluetoothConnect {
        /**
         * isConnect is false on a lost link or a failed notification setup.
         */
        void connectionState(boolean isConnect);
    }

    interface BindService {
        void bindService(boolean isBind);
    }

    /**
     * Receives each packet the diffuser notifies; byte 0 is its command.
     */
    interface ReceiveData {
        void receiveData(byte[] data);
    }
}
