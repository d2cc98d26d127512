/*
 * Checks the oil and fan part of the timer screen: the percentage and wave drawable drawn by
 * OilRoundView, the daily time line, calibration, and how many packets a save writes to the
 * diffuser. Each test sets lavender.figures before opening the screen. By the order in Diffuser's
 * figures comment, index 1 is the remainder, 7 the oil, 8 oilUI and 10 the fan.
 */
package com.VALREVIO.ChengHao.Device.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.VALREVIO.ChengHao.AppTest;
import com.VALREVIO.ChengHao.Device.Activity.TimeActivity;
import com.VALREVIO.ChengHao.Device.Data.AromaModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceInfoModel;
import com.VALREVIO.ChengHao.R;

import org.junit.Test;

public class OilViewTest extends AppTest {

    private static String percent(TimeActivity time) {
        return ((TextView) time.findViewById(R.id.text_percent)).getText().toString();
    }

    private static int waves(TimeActivity time) {
        // The drawable is identified by the resource it was created from, which tells the normal
        // waves apart from the red ones.
        return shadowOf(((ImageView) time.findViewById(R.id.image_waves)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsCalibratesAndSavesTheOilAndFan() throws InterruptedException {
        lavender.flags = 0b10000;
        lavender.figures[0][8] = 2;
        // Fan value 1 is why the switch below starts out checked.
        lavender.figures[0][10] = 1;
        TimeActivity time = openLavender();
        assertEquals("40%", percent(time));
        assertEquals(R.drawable.oil_waves, waves(time));
        assertEquals(View.VISIBLE, time.findViewById(R.id.text_day_time).getVisibility());
        assertEquals(time.getString(R.string.day_time, (90 * 5 + 480 * 2) / 7),
                ((TextView) time.findViewById(R.id.text_day_time)).getText().toString());
        Switch fan = time.findViewById(R.id.fan_switch);
        assertEquals(View.VISIBLE, fan.getVisibility());
        assertTrue(fan.isChecked());

        // Calibrating fills the gauge to 100%, and the save then writes remainder 100 and fan 0
        // back to the diffuser.
        time.findViewById(R.id.button_calibrate).performClick();
        assertEquals("100%", percent(time));
        fan.setChecked(false);
        time.titleView.findViewById(R.id.title_right_button).performClick();
        // Writes are counted only after real time has passed. Four packets arrive here, against
        // three in the next test, where the oil and fan controls are hidden.
        Thread.sleep(800);
        assertEquals(100, lavender.figures[0][1]);
        assertEquals(0, lavender.figures[0][10]);
        assertEquals(4, lavender.received.size());
    }

    @Test
    public void aDeviceWithoutOilOrFanHidesThem() throws InterruptedException {
        lavender.figures[0][7] = 0;
        TimeActivity time = openLavender();
        assertEquals(View.GONE, time.findViewById(R.id.layout_oil).getVisibility());
        assertEquals(View.GONE, time.findViewById(R.id.button_calibrate).getVisibility());
        assertEquals(View.GONE, time.findViewById(R.id.fan_switch).getVisibility());
        time.titleView.findViewById(R.id.title_right_button).performClick();
        Thread.sleep(400);
        assertEquals(3, lavender.received.size());
    }

    @Test
    public void oilRoundViewBranches() {
        TimeActivity time = openLavender();
        OilRoundView view = time.findViewById(R.id.oil_round_view);
        AromaModel aroma = new AromaModel();
        view.setOilAmount(aroma);
        assertEquals("40%", percent(time));

        aroma.total = 100;
        aroma.remainder = 10;
        view.setOilAmount(aroma);
        // A remainder of 10 out of 100 shows 10% and switches to the red waves.
        assertEquals("10%", percent(time));
        assertEquals(R.drawable.oil_waves_red, waves(time));

        // With the battery and round-battery flags on and a total of 0, the gauge shows the
        // battery amount, 55%, in place of the oil.
        DeviceInfoModel.getInstance().battery = true;
        DeviceInfoModel.getInstance().roundBattery = true;
        DeviceInfoModel.getInstance().batteryAmount = 55;
        aroma.total = 0;
        view.setOilAmount(aroma);
        assertEquals("55%", percent(time));
    }
}
