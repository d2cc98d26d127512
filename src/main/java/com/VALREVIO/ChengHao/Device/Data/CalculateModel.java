package com.VALREVIO.ChengHao.Device.Data;

public class CalculateModel {

    /**
     * Sets the aroma's dayTime to the average minutes a day its shown timers run: each timer's
     * minutes from on to off (past midnight when off is earlier) times its checked days, summed,
     * over 7.
     */
    public static void dayCalculate(int aromaIndex) {
        // aromaIndex counts from 0.
        AromaModel aroma = DeviceInfoModel.getInstance().aromaModelList.get(aromaIndex);
        int minutes = 0;
        for (DeviceTimeModel timeModel : aroma.showTimeList) {
            int runMinutes = timeModel.hourOff * 60 + timeModel.minuteOff - timeModel.hourOn * 60 - timeModel.minuteOn;
            if (runMinutes < 0) {
                runMinutes += 24 * 60;
            }
            int days = timeModel.repeat.replace("0", "").length();
            minutes += runMinutes * days;
        }
        // Integer division. For example, 8:00–9:30 on five days is 450, and 22:00–6:00 on two days
        // is 960. (450 + 960) / 7 gives 201.
        aroma.dayTime = minutes / 7;
    }
}
