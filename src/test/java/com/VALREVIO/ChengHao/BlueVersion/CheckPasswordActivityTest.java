package com.VALREVIO.ChengHao.BlueVersion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VALREVIO.ChengHao.AppTest;
import com.VALREVIO.ChengHao.BlueVersion.Activity.CheckPasswordActivity;
import com.VALREVIO.ChengHao.Device.Activity.TimeActivity;
import com.VALREVIO.ChengHao.Device.Data.DeviceInfoModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceTimeModel;
import com.VALREVIO.ChengHao.Device.Data.PasswordModel;
import com.VALREVIO.ChengHao.Other.Global;
import com.VALREVIO.ChengHao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

public class CheckPasswordActivityTest extends AppTest {

    @Test
    public void logsInSyncsTheClockAndOpensTheTimers() {
        CheckPasswordActivity check = tapLavender();
        assertEquals("Lavender", ((TextView) check.titleView.findViewById(R.id.title_text)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(new byte[]{1, 'P', 'E', '0', '1'}, lavender.received.get(0));
        byte[] clock = lavender.received.get(1);
        Calendar now = Calendar.getInstance();
        assertEquals(0x21, clock[0]);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), clock[4]);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), clock[5]);

        TimeActivity time = next(check, TimeActivity.class);
        assertTrue(check.isFinishing());
        RecyclerView rows = time.findViewById(R.id.recycler_view_time);
        assertEquals(1 + 2, rows.getAdapter().getItemCount());
    }

    @Test
    public void anotherCodeOrAnErrorGoesBackToTheList() {
        lavender = new diffuser.Diffuser("SA_Lavender", "C0:FF:EE:00:00:04", "PE02", new byte[]{1, 0, 0, 0x1A, 0}, 1);
        CheckPasswordActivity check = tapLavender();
        idle();
        assertEquals(main.getString(R.string.passwordError), ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());

        lavender = new diffuser.Diffuser("SA_Lavender", "C0:FF:EE:00:00:05", "PE01", null, 1);
        lavender.version = "ERROR";
        check = tapLavender();
        idle();
        assertEquals(main.getString(R.string.loginError), ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
    }

    @Test
    public void aLostConnectionReturnsToTheList() {
        TimeActivity time = openLavender();
        lavender.dropConnection();
        idle();
        assertTrue(time.isFinishing());
        assertEquals(1, Global.getInstance().activities.size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void passwordReplies() {
        DeviceInfoModel info = DeviceInfoModel.getInstance();
        assertEquals(0, new PasswordModel(new byte[]{1, 'O', 'K'}).loginState);
        assertEquals(2.0, info.blueVersion, 0);
        assertFalse(info.fan);

        byte[] reply = new byte[18];
        System.arraycopy("VER 3.0PE00".getBytes(), 0, reply, 1, 11);
        reply[13] = (byte) 0b10010100;
        reply[14] = (byte) 0b11010000;
        reply[17] = 2;
        assertEquals(0, new PasswordModel(reply).loginState);
        assertTrue(info.roundBattery && info.fan && info.custom && !info.battery && !info.manyAroma);
        assertTrue(info.reply && info.controlModel.show && info.lampModel.show);
        assertEquals(2, info.lampModel.ui);
        reply[8] = 'X';
        assertEquals(1, new PasswordModel(reply).loginState);
        assertEquals(3, new PasswordModel(Arrays.copyOf(reply, 13)).loginState);
        reply[7] = '1';
        assertEquals(2, new PasswordModel(reply).loginState);
        assertEquals(0, new PasswordModel("\u0001OK12".getBytes()).loginState);

        assertEquals(2, new PasswordModel("\u0001ERROR".getBytes()).loginState);
        assertEquals(3, new PasswordModel("\u0001VER 3.0".getBytes()).loginState);
    }

    @Test
    public void timerPacketReadAndWritten() {
        TimeActivity time = openLavender();
        byte[] packet = {3, 1, 4, 7, 22, 15, 6, 45, 0b1000001, 3, 10, 20};
        DeviceTimeModel model = new DeviceTimeModel(packet);
        assertTrue(model.show && model.timeOnOff && model.customGrade);
        assertEquals("1000001", model.repeat);
        assertEquals(22, model.hourOn);
        assertEquals(45, model.minuteOff);
        assertEquals(20, model.customStop);
        model.writeData();
        assertArrayEquals(packet, lavender.timers[0][3]);
        model.deleteTime();
        assertEquals(4, lavender.timers[0][3][3]);
    }
}
