/*
 * Logs in to the device passed in the intent, then collects its report and opens the timer screen.
 * onCreate registers this screen as the packet receiver, shows loading and connects.
 * bluetoothConnectSuccess sends the 0x01 login packet. receiveData branches on byte 0: an accepted
 * 0x01 reply sends the clock, 0x03 packets fill the aroma's timer lists, and 0x04 packets set the
 * aroma and device figures. The shared deviceInfo models are filled in the order the packets
 * arrive, so an aroma's 0x03 packets must come before its 0x04 packet.
 */
package com.VALREVIO.ChengHao.BlueVersion.Activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.VALREVIO.ChengHao.Base.BaseActivity;
import com.VALREVIO.ChengHao.BlueVersion.Bluetooth.BluetoothInterface;
import com.VALREVIO.ChengHao.Device.Activity.TimeActivity;
import com.VALREVIO.ChengHao.Device.Data.AromaModel;
import com.VALREVIO.ChengHao.Device.Data.CalculateModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceInfoModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceTimeModel;
import com.VALREVIO.ChengHao.Device.Data.PasswordModel;
import com.VALREVIO.ChengHao.Other.HexConver;
import com.VALREVIO.ChengHao.R;

import java.nio.charset.StandardCharsets;

/**
 * Connects to the tapped device ("device", titled "name"), sends the pairing code, and once it is
 * accepted syncs the clock and reads the device's report, then opens TimeActivity for slot 0.
 */
public class CheckPasswordActivity extends BaseActivity implements BluetoothInterface.ReceiveData {
    /**
     * Set from the intent in onCreate; used to connect and, after login, for its name.
     */
    private BluetoothDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_password);
        device = getIntent().getParcelableExtra("device");
        titleView.setTitleText(getIntent().getStringExtra("name"));
        // Registered before connect, because BluetoothManager drops packets while no receiver is
        // set.
        bluetoothManager.setReceiveData(this);
        // The loading stays up until bluetoothConnectSuccess dismisses it.
        showLoading();
        bluetoothManager.connect(device);
    }

    @Override
    public void bluetoothConnectSuccess() {
        dismissLoading();
        // The login packet is 0x01 followed by the ASCII code, so "PE01" gives {0x01, 'P', 'E',
        // '0', '1'}.
        byte[] code = DeviceInfoModel.pairCode.getBytes(StandardCharsets.US_ASCII);
        byte[] login = new byte[code.length + 1];
        login[0] = 0x01;
        System.arraycopy(code, 0, login, 1, code.length);
        bluetoothManager.writeData(login);
    }

    @Override
    public void receiveData(byte[] data) {
        // Each packet is expected to carry at least its command byte; other commands are ignored.
        if (data[0] == 0x01) {
            PasswordModel passwordModel = new PasswordModel(data);
            // A loginState of 0 means accepted; 1 shows passwordError, and any other value shows
            // loginError.
            if (passwordModel.loginState == 0) {
                deviceInfo.setDeviceName(device.getName());
                // The device answers the clock with its report: per aroma five timers, then oil.
                bluetoothManager.writeData(deviceInfo.getTime());
            } else {
                Toast.makeText(this, passwordModel.loginState == 1 ? R.string.passwordError : R.string.loginError,
                        Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (data[0] == 0x03) {
            DeviceTimeModel timeModel = new DeviceTimeModel(data);
            // Packet aroma numbers count from 1, so aroma 1 maps to list index 0.
            AromaModel aromaModel = deviceInfo.getAromaModel(timeModel.aroma - 1);
            // Every slot goes into allTimeList, and only slots with show set go into showTimeList,
            // in arrival order.
            aromaModel.allTimeList.add(timeModel);
            if (timeModel.show) {
                aromaModel.showTimeList.add(timeModel);
            }
        } else if (data[0] == 0x04) {
            int aroma = data[1] & 0xFF;
            AromaModel aromaModel = deviceInfo.getAromaModel(aroma - 1);
            // Total and remainder are big-endian 16-bit values, so bytes 0x01 and 0x2C give 300.
            aromaModel.total = (data[2] & 0xFF) << 8 | data[3] & 0xFF;
            aromaModel.remainder = (data[4] & 0xFF) << 8 | data[5] & 0xFF;
            deviceInfo.maxGrade = data[6] & 0xFF;
            deviceInfo.customOnMin = data[7] & 0xFF;
            deviceInfo.customOnMax = data[8] & 0xFF;
            deviceInfo.customOffMin = data[9] & 0xFF;
            deviceInfo.customOffMax = data[10] & 0xFF;
            // Oil is on only when the byte is exactly 1.
            deviceInfo.oil = data[11] == 1;
            // A byte of 2 gives hex "2", then binary "10", padded to "010".
            deviceInfo.oilUI = HexConver.hexadecimalToBinary(Integer.toHexString(data[12]), 3);
            deviceInfo.batteryAmount = data[13] & 0xFF;
            aromaModel.fan = data[14] == 1;
            // This recomputes dayTime from the timers just collected, so the 0x03 packets must
            // arrive first.
            if (deviceInfo.oilUI.equals("010")) {
                CalculateModel.dayCalculate(aroma - 1);
            }
            // The report for aroma 1 ends setup, and finish keeps Back from returning to this
            // screen.
            if (aroma == 1) {
                startActivity(new Intent(this, TimeActivity.class));
                finish();
            }
        }
    }
}
