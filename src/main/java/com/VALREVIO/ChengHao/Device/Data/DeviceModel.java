/*
 * Wraps a scanned Bluetooth device with its address, a display name stripped of any SA_ or SE_
 * prefix, and an optional product image path built from a product code.
 */
package com.VALREVIO.ChengHao.Device.Data;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class DeviceModel implements Serializable {
    private String MAIN_HOST = "https://images.vendor.example";
    public BluetoothDevice device;
    public String name;
    public String address;
    public String image;

    public DeviceModel(BluetoothDevice device) {
        this.device = device;
        address = device.getAddress();
        setName(device.getName());
    }

    public void setName(String name) {
        if (name.startsWith("SA_") || name.startsWith("SE_")) {
            this.name = name.substring(3);
        } else {
            this.name = name;
        }
    }

    public void setImage(String product) {
        // Characters 2 to 7 are read as hex; for example, "00001F" gives 31 and the image name
        // "31bt.png". A code of zero leaves image as it was.
        String hexCode = product.substring(2, 8);
        int code = Integer.parseInt(hexCode, 16);
        if (code > 0) {
            image = MAIN_HOST + "/productImage/" + code + "bt.png";
        }
    }
}
