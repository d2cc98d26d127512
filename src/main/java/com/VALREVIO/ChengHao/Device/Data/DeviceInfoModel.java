/*
 * Holds the device state shared across the app in one lazily created instance: capability flags,
 * versions, names and the lists of aroma and grade models. getTime encodes the current clock as an
 * 8-byte frame, getAromaModel grows the aroma list on demand, and setDeviceName splits a known
 * prefix off a device name.
 */
package com.VALREVIO.ChengHao.Device.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeviceInfoModel {
    private static DeviceInfoModel instance;

    public List<AromaModel> aromaModelList = new ArrayList<>();
    public List<GradeModel> gradeModelList = new ArrayList<>();
    public LampModel lampModel;
    public TotalControlModel controlModel;

    public double blueVersion;
    public String deviceType = "";
    public String deviceName = "";
    public String deviceImage;
    public String deviceLabel = "";
    public String productKey;
    public String productName;
    public String iotId;
    public String PCBVersion = "";
    public String equipmentVersion = "";

    public int maxGrade;
    public int batteryAmount;
    public int customOnMin;
    public int customOnMax;
    public int customOffMin;
    public int customOffMax;
    public String appendName = "";
    public String mac;
    public static String pairCode = "PE01";
    public String oilUI;

    public boolean battery;
    public boolean roundBattery;
    public boolean custom;
    public boolean reply;
    public boolean manyAroma;
    public boolean fan;
    public boolean oil;
    public boolean state;
    public boolean hidVersion;

    /**
     * Creates the instance on the first call and returns that same one afterwards; PasswordModel
     * resets its fields rather than replacing it.
     */
    public static DeviceInfoModel getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoModel.class) {
                instance = new DeviceInfoModel();
            }
        }
        return instance;
    }

    public byte[] getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        byte version = 0x02;
        // The first byte is 0x02 only when blueVersion is exactly 2.0, and 0x21 for any other
        // value, including 3.0.
        if (blueVersion != 2.0) {
            version = 0x21;
        }
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so this gives 0 for Sunday through 6
        // for Saturday. Each later byte is one two-digit field of the formatted time; for example,
        // minutes "07" becomes 7.
        int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        return new byte[]{version, (byte) weekDay,
                (byte) Integer.parseInt(time.substring(0, 2)),
                (byte) Integer.parseInt(time.substring(2, 4)),
                (byte) Integer.parseInt(time.substring(4, 6)),
                (byte) Integer.parseInt(time.substring(6, 8)),
                (byte) Integer.parseInt(time.substring(8, 10)),
                (byte) Integer.parseInt(time.substring(10, 12))};
    }

    public AromaModel getAromaModel(int index) {
        // Appends new models until index is valid. Each new model gets model.index equal to the
        // list size after adding, which is one more than its position; for example,
        // getAromaModel(1) on an empty list adds models with index 1 and 2 and returns the second.
        while (aromaModelList.size() <= index) {
            AromaModel model = new AromaModel();
            aromaModelList.add(model);
            model.index = aromaModelList.size();
        }
        return aromaModelList.get(index);
    }

    public void setDeviceName(String name) {
        // A name such as "SA_Lamp" gives appendName "SA_" and deviceName "Lamp"; any other name is
        // kept whole with an empty appendName.
        if (name.startsWith("SA_") || name.startsWith("SE_")) {
            appendName = name.substring(0, 3);
            deviceName = name.substring(3);
        } else {
            appendName = "";
            deviceName = name;
        }
    }
}
