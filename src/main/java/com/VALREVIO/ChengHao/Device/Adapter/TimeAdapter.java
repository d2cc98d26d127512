/*
 * Lists timer rows from the public dataSourceList, which callers fill before notifying the
 * adapter. Each row formats the on and off times and turns the repeat mask into day names. It
 * shows custom work/stop text only when both the device-wide custom flag and the timer's
 * customGrade are set.
 */
package com.VALREVIO.ChengHao.Device.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VALREVIO.ChengHao.Device.Data.DeviceInfoModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceTimeModel;
import com.VALREVIO.ChengHao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of timers: on-off times, the checked days, and the grade or the custom work/stop seconds.
 */
public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Callers change this directly; the adapter reads its size and items without copying.
     */
    public List<DeviceTimeModel> dataSourceList = new ArrayList<>();

    public TimeAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_time, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceTimeModel model = dataSourceList.get(position);
        // Two-digit padding turns 8:0 to 9:30 into "08:00 - 09:30".
        holder.timeText.setText(String.format("%02d:%02d - %02d:%02d", model.hourOn, model.minuteOn, model.hourOff, model.minuteOff));
        // repeat runs from Saturday down to Sunday, the order of the week array.
        String[] week = mContext.getResources().getStringArray(R.array.week);
        StringBuilder days = new StringBuilder();
        // repeat character i matches week[i], and day names are listed from the last index down. A
        // repeat of "0111110" adds week[5] through week[1]. repeat must be at least as long as the
        // array.
        for (int i = week.length - 1; i >= 0; i--) {
            if (model.repeat.charAt(i) == '1') {
                days.append(week[i]).append(' ');
            }
        }
        // trim drops the trailing space; a timer with no days shows empty text.
        holder.dayText.setText(days.toString().trim());
        // If either flag is off, the row shows the grade instead.
        if (DeviceInfoModel.getInstance().custom && model.customGrade) {
            holder.gradeText.setText(mContext.getString(R.string.custom_work_stop, model.customWork, model.customStop));
        } else {
            holder.gradeText.setText(mContext.getString(R.string.grade_number, model.grade));
        }
    }

    @Override
    public int getItemCount() {
        return dataSourceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeText;
        private final TextView dayText;
        private final TextView gradeText;

        ViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_time);
            dayText = itemView.findViewById(R.id.text_day);
            gradeText = itemView.findViewById(R.id.text_grade);
        }
    }
}
