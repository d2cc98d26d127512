package com.VALREVIO.ChengHao.Device.Data;

import com.VALREVIO.ChengHao.BlueVersion.Bluetooth.BluetoothManager;
import com.VALREVIO.ChengHao.Other.HexConver;

import java.io.Serializable;

/**
 * One timer slot of an aroma, read from and written as a 0x03 packet.
 */
public class DeviceTimeModel implements Serializable {
    /**
     * aroma and index count from 1.
     */
    public int aroma;
    public int index;
    public boolean show;
    public boolean timeOnOff;
    public boolean customGrade;
    public int hourOn;
    public int minuteOn;
    public int hourOff;
    public int minuteOff;
    /**
     * Seven characters, Saturday first and Sunday last; '1' marks a day the timer runs.
     */
    public String repeat = "0000000";
    public int grade;
    public int customWork;
    public int customStop;

    /**
     * Reads a timer packet: command, aroma, index, flags (bit 0 show, bit 1 timeOnOff, bit 2
     * customGrade), hourOn, minuteOn, hourOff, minuteOff, repeat, grade, customWork, customStop.
     */
    public DeviceTimeModel(byte[] data) {
        // Each field is one unsigned byte, 0 to 255.
        aroma = data[1] & 0xFF;
        index = data[2] & 0xFF;
        show = (data[3] & 1) != 0;
        timeOnOff = (data[3] & 2) != 0;
        customGrade = (data[3] & 4) != 0;
        hourOn = data[4] & 0xFF;
        minuteOn = data[5] & 0xFF;
        hourOff = data[6] & 0xFF;
        minuteOff = data[7] & 0xFF;
        // Only the low seven bits are kept. 0b1000001 gives "1000001".
        repeat = HexConver.hexadecimalToBinary(Integer.toHexString(data[8] & 0x7F), 7);
        grade = data[9] & 0xFF;
        customWork = data[10] & 0xFF;
        customStop = data[11] & 0xFF;
    }

    public void writeData() {
        // show and customGrade set give flags 5.
        int flags = (show ? 1 : 0) | (timeOnOff ? 2 : 0) | (customGrade ? 4 : 0);
        // The inverse of the constructor. Each value is cut to its low byte, and repeat must hold
        // only '0' and '1'.
        BluetoothManager.getInstance().writeData(new byte[]{0x03, (byte) aroma, (byte) index, (byte) flags,
                (byte) hourOn, (byte) minuteOn, (byte) hourOff, (byte) minuteOff,
                (byte) Integer.parseInt(repeat, 2), (byte) grade, (byte) customWork, (byte) customStop});
    }

    /**
     * The slot stays on the device with its times and customGrade. The local lists are not changed
     * here.
     */
    public void deleteTime() {
        show = false;
        timeOnOff = false;
        writeData();
    }
}
