package com.VALREVIO.ChengHao.Device.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * One aroma slot of the device: its oil figures and its five timers.
 */
public class AromaModel {
    public int index;
    /**
     * Taken from the device name when the model is created; a later rename does not change it.
     */
    public String name = DeviceInfoModel.getInstance().deviceName;
    /**
     * total and remainder are the 16-bit values from the oil packet.
     */
    public int total;
    public int remainder;
    /**
     * Sent as the 0x05 packet by OilView.
     */
    public boolean fan;
    /**
     * Average minutes a day the shown timers run, from CalculateModel.
     */
    public int dayTime;
    /**
     * The five timer slots in index order.
     */
    public List<DeviceTimeModel> allTimeList = new ArrayList<>();
    /**
     * The slots with show set, in order.
     */
    public List<DeviceTimeModel> showTimeList = new ArrayList<>();
}
