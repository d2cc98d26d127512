/*
 * Decodes the device's login reply and writes what it learns into the shared DeviceInfoModel. The
 * constructor first resets the aroma and grade lists, the lamp and control models, iotId, oilUI
 * and reply. It then reads the reply text to pick the protocol version and check the pin, and for
 * version 3.0 it also unpacks the capability bits from the raw bytes.
 */
package com.VALREVIO.ChengHao.Device.Data;

import com.VALREVIO.ChengHao.Other.HexConver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class PasswordModel {
    public int loginState;

    /**
     * Parses the device's login reply. loginState is 0 when the pin is accepted, 1 when rejected,
     * 2 on ERROR or another version and 3 when a 3.0 reply is too short.
     */
    public PasswordModel(byte[] data) {
        String dataString;
        // Byte 0 is skipped and at most bytes 1 to 11 are decoded as text, so a short reply uses
        // whatever follows its first byte.
        if (data.length < 12) {
            dataString = new String(Arrays.copyOfRange(data, 1, data.length), StandardCharsets.UTF_8);
        } else {
            dataString = new String(Arrays.copyOfRange(data, 1, 12), StandardCharsets.UTF_8);
        }
        // A pin counts as accepted when it equals the first two characters of pairCode or the text
        // "OK".
        List<String> keyList = Arrays.asList(DeviceInfoModel.pairCode.substring(0, 2), "OK");

        DeviceInfoModel deviceInfo = DeviceInfoModel.getInstance();
        deviceInfo.aromaModelList.clear();
        deviceInfo.gradeModelList.clear();
        deviceInfo.lampModel = new LampModel();
        deviceInfo.controlModel = new TotalControlModel();
        deviceInfo.iotId = "";
        deviceInfo.oilUI = "000";
        deviceInfo.reply = false;

        if (dataString.equals("ERROR")) {
            loginState = 2;
        } else {
            // A reply of 7 characters or more carries its version at characters 4 to 6, for
            // example "3.0"; a shorter reply is treated as an HID device at version 2.0.
            if (dataString.length() > 6) {
                deviceInfo.hidVersion = false;
                deviceInfo.blueVersion = Double.parseDouble(dataString.substring(4, 7));
            } else {
                deviceInfo.hidVersion = true;
                deviceInfo.blueVersion = 2.0;
            }
            if (deviceInfo.blueVersion == 2.0) {
                String pinCode = dataString.substring(0, 2);
                // Only manyAroma and fan are cleared on this path; battery, custom and
                // roundBattery keep the values they held before.
                deviceInfo.manyAroma = false;
                deviceInfo.fan = false;
                loginState = keyList.contains(pinCode) ? 0 : 1;
            } else if (deviceInfo.blueVersion == 3.0) {
                if (data.length > 13) {
                    // For 3.0 the pin sits at characters 7 and 8, just after the version text.
                    String pinCode = dataString.substring(7, 9);

                    String value = HexConver.bytesToString(data);
                    String firstFlagHex = value.substring(26, 28);
                    // Each flag is one character of the 8-character bit string. For "00011010",
                    // fan, manyAroma and battery are true, while custom and roundBattery are
                    // false.
                    String bits = HexConver.hexadecimalToBinary(firstFlagHex, 8);
                    deviceInfo.battery = bits.charAt(6) == '1';
                    deviceInfo.custom = bits.charAt(5) == '1';
                    deviceInfo.manyAroma = bits.charAt(4) == '1';
                    deviceInfo.fan = bits.charAt(3) == '1';
                    deviceInfo.roundBattery = bits.charAt(0) == '1';
                    // A 15th byte adds a second flag set for the lamp, total control and reply,
                    // and an 18th byte supplies the lamp UI value as a raw byte.
                    if (data.length > 14) {
                        String secondFlagHex = value.substring(28, 30);
                        bits = HexConver.hexadecimalToBinary(secondFlagHex, 8);
                        deviceInfo.lampModel.show = bits.charAt(3) == '1';
                        deviceInfo.controlModel.show = bits.charAt(1) == '1';
                        deviceInfo.reply = bits.charAt(0) == '1';
                    }
                    if (data.length > 17) {
                        deviceInfo.lampModel.ui = data[17];
                    }

                    loginState = keyList.contains(pinCode) ? 0 : 1;
                } else {
                    loginState = 3;
                }
            } else {
                loginState = 2;
            }
        }
    }
}
