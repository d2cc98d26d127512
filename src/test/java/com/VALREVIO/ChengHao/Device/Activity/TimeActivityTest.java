/*
 * Exercises the timer screen and the editor it opens. Rows are read from the SwipeRecyclerView's
 * view holders, and edits are saved through the editor's title button. The assertions then check
 * the timer packets the diffuser holds in lavender.timers, where byte 3 is the flags, byte 6 the
 * off hour and byte 8 the day mask. The editor's input checks and grade limits, adding into a free
 * slot, swipe deletion, the five-timer limit and the derived daily minutes are covered too.
 */
package com.VALREVIO.ChengHao.Device.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.VALREVIO.ChengHao.AppTest;
import com.VALREVIO.ChengHao.Device.Data.AromaModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceInfoModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceTimeModel;
import com.VALREVIO.ChengHao.R;
import com.yanzhenjie.recyclerview.SwipeMenuView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets the list lay out every row, because findViewHolderForAdapterPosition
 * returns null for a row that is not laid out.
 */
@Config(qualifiers = "h1000dp")
public class TimeActivityTest extends AppTest {

    /**
     * The on-off, days and grade texts of row position (the header is position 0).
     */
    private static String row(TimeActivity time, int position) {
        // idle() runs before the holder lookup, so the rows read are bound to the current data.
        idle();
        SwipeRecyclerView rows = time.findViewById(R.id.recycler_view_time);
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.text_time)).getText() + " " + ((TextView) row.findViewById(R.id.text_day)).getText()
                + " " + ((TextView) row.findViewById(R.id.text_grade)).getText();
    }

    private static void click(TimeActivity time, int id) {
        time.findViewById(id).performClick();
    }

    @Test
    public void editsATimerFromItsRow() {
        TimeActivity time = openLavender();
        // Row 1 is timer slot 1 and row 2 is slot 2, with the days listed Sunday first.
        assertEquals("08:00 - 09:30 Mon Tue Wed Thu Fri Grade 2", row(time, 1));
        assertEquals("22:00 - 06:00 Sun Sat Grade 3", row(time, 2));

        // The row's own view takes the click; SwipeRecyclerView wraps it in a menu layout.
        ((View) ((SwipeRecyclerView) time.findViewById(R.id.recycler_view_time)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.text_time).getParent()).performClick();
        SetWorkActivity setWork = next(time, SetWorkActivity.class);
        assertEquals(View.GONE, setWork.findViewById(R.id.custom_layout).getVisibility());
        ((TimePicker) setWork.findViewById(R.id.end_time_picker)).setHour(10);
        ((CheckBox) setWork.findViewById(R.id.sun_check)).setChecked(true);
        setWork.titleView.findViewById(R.id.title_right_button).performClick();
        assertTrue(setWork.isFinishing());
        destroyFinished();
        // Byte 6, the off hour, is now 10. In byte 8, Monday to Friday plus the checked Sunday set
        // six bits, 0b0111111, and the one clear bit is unchecked Saturday's.
        assertEquals(10, lavender.timers[0][0][6]);
        assertEquals(0b0111111, lavender.timers[0][0][8]);

        // Restarting rebinds the rows, so row 1 now shows the 10:30 end kept with its old minutes,
        // and Sunday.
        time.onRestart();
        assertEquals("08:00 - 10:30 Sun Mon Tue Wed Thu Fri Grade 2", row(time, 1));
        time.onBackPressed();
        assertTrue(time.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void setWorkChecksTimesDaysAndGrade() {
        lavender.flags = 0b100;
        TimeActivity time = openLavender();
        click(time, R.id.button_add_time);
        SetWorkActivity setWork = next(time, SetWorkActivity.class);
        // Saving checks the time first and the days second, and the editor stays open while either
        // is missing.
        setWork.rightButtonClick();
        assertEquals(setWork.getString(R.string.selectTime), ShadowToast.getTextOfLatestToast());
        ((TimePicker) setWork.findViewById(R.id.start_time_picker)).setHour(7);
        setWork.rightButtonClick();
        assertEquals(setWork.getString(R.string.selectDay), ShadowToast.getTextOfLatestToast());
        assertFalse(setWork.isFinishing());

        NumberPicker work = setWork.findViewById(R.id.custom_work_picker);
        assertEquals(5, work.getMinValue());
        assertEquals(120, ((NumberPicker) setWork.findViewById(R.id.custom_stop_picker)).getMaxValue());
        TextView grade = setWork.findViewById(R.id.grade_number_text);
        setWork.findViewById(R.id.custom_select).performClick();
        setWork.findViewById(R.id.grade_add_button).performClick();
        assertEquals("1", grade.getText().toString());
        setWork.findViewById(R.id.grade_select).performClick();
        // Six presses from 1 would reach 7, but the grade stops at 5 going up and at 1 going down.
        for (int i = 0; i < 6; i++) {
            setWork.findViewById(R.id.grade_add_button).performClick();
        }
        assertEquals("5", grade.getText().toString());
        for (int i = 0; i < 6; i++) {
            setWork.findViewById(R.id.grade_sub_button).performClick();
        }
        assertEquals("1", grade.getText().toString());
        setWork.onBackPressed();
        assertTrue(setWork.isFinishing());
        assertFalse(time.isFinishing());
    }

    @Test
    public void addsIntoTheFirstHiddenSlotAndDeletesBySwipe() {
        TimeActivity time = openLavender();
        click(time, R.id.button_add_time);
        // Slots 1 and 2 are in use, so the new timer is given index 3, the first free slot.
        assertEquals(3, ((DeviceTimeModel) shadowOf(time).getNextStartedActivity().getSerializableExtra("time")).index);

        // Each pass deletes row 1 because the rows shift up after a delete: the first pass removes
        // slot 1 and the second removes slot 2.
        for (int deleted = 0; deleted < 2; deleted++) {
            idle();
            ViewGroup row = (ViewGroup) ((SwipeRecyclerView) time.findViewById(R.id.recycler_view_time))
                    .findViewHolderForAdapterPosition(1).itemView;
            SwipeMenuView menu = null;
            // The item view holds more than one SwipeMenuView, and the one with children holds the
            // delete item clicked below.
            for (int i = 0; menu == null; i++) {
                menu = row.getChildAt(i) instanceof SwipeMenuView && ((ViewGroup) row.getChildAt(i)).getChildCount() > 0
                        ? (SwipeMenuView) row.getChildAt(i) : null;
            }
            menu.getChildAt(0).performClick();
        }
        // A delete zeroes the slot's flags byte, index 3, while the packet itself stays in the
        // array.
        assertEquals(0, lavender.timers[0][0][3]);
        assertEquals(0, lavender.timers[0][1][3]);
        assertEquals(1, ((SwipeRecyclerView) time.findViewById(R.id.recycler_view_time)).getFooterCount());
    }

    @Test
    public void addWithFiveTimersShownSaysSo() {
        for (int index = 3; index <= 5; index++) {
            // Slots 3 to 5 get flags 3, running 01:00 to 02:00 with day mask 1 at grade 1.
            // Together with slots 1 and 2 that makes five timers, so the add is refused with a
            // toast.
            lavender.setTimer(1, index, 3, 1, 0, 2, 0, 1, 1, 0, 0);
        }
        TimeActivity time = openLavender();
        click(time, R.id.button_add_time);
        assertEquals(time.getString(R.string.moreWorking), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyMinutesSumEachDayAndRunPastMidnightAndFollowASave() {
        lavender.figures[0][8] = 2;
        TimeActivity time = openLavender();
        AromaModel aroma = DeviceInfoModel.getInstance().aromaModelList.get(0);
        // Daily minutes average the week. Slot 1 runs 90 minutes on five days, and slot 2 runs 480
        // minutes from 22:00 past midnight to 06:00 on two days, so (450 + 960) / 7 gives 201 by
        // integer division.
        assertEquals((90 * 5 + 480 * 2) / 7, aroma.dayTime);
        click(time, R.id.button_add_time);
        SetWorkActivity setWork = next(time, SetWorkActivity.class);
        ((TimePicker) setWork.findViewById(R.id.end_time_picker)).setHour(7);
        ((CheckBox) setWork.findViewById(R.id.mon_check)).setChecked(true);
        setWork.rightButtonClick();
        // The new Monday timer ends at 07:00 and adds 420 minutes, so the save updates the same
        // AromaModel to 1830 / 7, which is 261.
        assertEquals((90 * 5 + 480 * 2 + 420) / 7, aroma.dayTime);
    }
}
