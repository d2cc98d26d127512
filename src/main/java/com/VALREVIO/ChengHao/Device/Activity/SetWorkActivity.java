/*
 * Edits one DeviceTimeModel received as the "time" extra: start and end time, intensity grade or
 * custom work and stop values, and weekly repeat days. The picker, checkbox and button listeners
 * write each change straight into timeModel, so the object already holds the edits when Save is
 * pressed. rightButtonClick checks that a time and a day are set, then stores the model in the
 * matching aroma of the shared DeviceInfoModel. It then rebuilds that aroma's shown list, calls
 * writeData and closes the screen. The grade buttons only act while the grade mode image is
 * selected; the custom mode image switches them off.
 */
package com.VALREVIO.ChengHao.Device.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.VALREVIO.ChengHao.Base.BaseActivity;
import com.VALREVIO.ChengHao.Device.Data.AromaModel;
import com.VALREVIO.ChengHao.Device.Data.CalculateModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceTimeModel;
import com.VALREVIO.ChengHao.R;

import java.util.ArrayList;
import java.util.List;

public class SetWorkActivity extends BaseActivity implements View.OnClickListener {
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private ImageView gradeImageView;
    private ImageView customImageView;
    private Button gradeAddButton;
    private Button gradeSubButton;
    private TextView gradeTextView;
    private final List<CheckBox> checkBoxList = new ArrayList<>();
    private NumberPicker customWorkPicker;
    private NumberPicker customStopPicker;
    private DeviceTimeModel timeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_work);
        initializeAppearance();
        initializeDataSource();
    }

    private void initializeAppearance() {
        this.startTimePicker = findViewById(R.id.start_time_picker);
        this.endTimePicker = findViewById(R.id.end_time_picker);
        this.gradeImageView = findViewById(R.id.grade_image_view);
        this.customImageView = findViewById(R.id.custom_image_view);
        this.gradeTextView = findViewById(R.id.grade_number_text);
        this.customWorkPicker = findViewById(R.id.custom_work_picker);
        this.customStopPicker = findViewById(R.id.custom_stop_picker);
        this.gradeAddButton = findViewById(R.id.grade_add_button);
        this.gradeSubButton = findViewById(R.id.grade_sub_button);
        // The boxes are added from Saturday to Sunday; list index i matches character i of the
        // repeat string. For example, "1000001" checks Saturday and Sunday.
        this.checkBoxList.add(findViewById(R.id.sat_check));
        this.checkBoxList.add(findViewById(R.id.fri_check));
        this.checkBoxList.add(findViewById(R.id.thur_check));
        this.checkBoxList.add(findViewById(R.id.wed_check));
        this.checkBoxList.add(findViewById(R.id.tue_check));
        this.checkBoxList.add(findViewById(R.id.mon_check));
        this.checkBoxList.add(findViewById(R.id.sun_check));
        this.gradeAddButton.setOnClickListener(this);
        this.gradeSubButton.setOnClickListener(this);
        findViewById(R.id.grade_select).setOnClickListener(this);
        findViewById(R.id.custom_select).setOnClickListener(this);
    }

    private void initializeDataSource() {
        this.titleView.setTitleText(R.string.work_time_set);
        this.titleView.setRightButtonText(R.string.save);
        this.timeModel = (DeviceTimeModel) getIntent().getSerializableExtra("time");
        startTimePicker.setIs24HourView(true);
        startTimePicker.setHour(this.timeModel.hourOn);
        startTimePicker.setMinute(this.timeModel.minuteOn);
        endTimePicker.setIs24HourView(true);
        endTimePicker.setHour(this.timeModel.hourOff);
        endTimePicker.setMinute(this.timeModel.minuteOff);
        // A stored grade of 0 is shown as 1; onClick and rightButtonClick read the grade back from
        // this text, not from the model.
        gradeTextView.setText(String.valueOf(Math.max(this.timeModel.grade, 1)));
        // The selected state gives the buttons their enabled look: minus at grade 1 and plus at
        // maxGrade look unselected.
        this.gradeSubButton.setSelected(this.timeModel.grade > 1);
        this.gradeAddButton.setSelected(this.timeModel.grade < deviceInfo.maxGrade);
        if (this.deviceInfo.custom) {
            this.gradeImageView.setSelected(!this.timeModel.customGrade);
            this.customImageView.setSelected(this.timeModel.customGrade);
            customWorkPicker.setMinValue(this.deviceInfo.customOnMin);
            customWorkPicker.setMaxValue(this.deviceInfo.customOnMax);
            customWorkPicker.setValue(this.timeModel.customWork);
            customStopPicker.setMinValue(this.deviceInfo.customOffMin);
            customStopPicker.setMaxValue(this.deviceInfo.customOffMax);
            customStopPicker.setValue(this.timeModel.customStop);
            customWorkPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    timeModel.customWork = newVal;
                }
            });
            customStopPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    timeModel.customStop = newVal;
                }
            });
        } else {
            // Without custom support, the grade image is hidden but still selected, because
            // onClick only changes the grade while it is selected.
            this.gradeImageView.setVisibility(View.GONE);
            this.gradeImageView.setSelected(true);
            findViewById(R.id.custom_layout).setVisibility(View.GONE);
        }

        for (int i = 0; i < this.checkBoxList.size(); i++) {
            // The repeat string must have at least seven characters, one per checkbox, or charAt
            // throws.
            this.checkBoxList.get(i).setChecked(this.timeModel.repeat.charAt(i) == '1');
        }

        this.startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                timeModel.hourOn = hourOfDay;
                timeModel.minuteOn = minute;
            }
        });

        endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                timeModel.hourOff = hourOfDay;
                timeModel.minuteOff = minute;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.grade_add_button || v.getId() == R.id.grade_sub_button) {
            if (gradeImageView.isSelected()) {
                // Starting from the shown text keeps the grade within 1..maxGrade. For example, a
                // stored 0 shows as 1, and pressing plus gives 2.
                int grade = Integer.parseInt(this.gradeTextView.getText().toString());
                if (v.getId() == R.id.grade_add_button && grade < deviceInfo.maxGrade) {
                    grade += 1;
                } else if (v.getId() == R.id.grade_sub_button && grade > 1) {
                    grade -= 1;
                }
                this.timeModel.grade = grade;
                this.gradeTextView.setText(String.valueOf(grade));
                this.gradeSubButton.setSelected(this.timeModel.grade > 1);
                this.gradeAddButton.setSelected(this.timeModel.grade < deviceInfo.maxGrade);
            }
        } else if (v.getId() == R.id.grade_select) {
            this.timeModel.customGrade = false;
            this.customImageView.setSelected(false);
            this.gradeImageView.setSelected(true);
        } else if (v.getId() == R.id.custom_select) {
            this.timeModel.customGrade = true;
            this.customImageView.setSelected(true);
            this.gradeImageView.setSelected(false);
        }
    }

    @Override
    public void rightButtonClick() {
        // A schedule where both start and end are 00:00 is rejected with the selectTime message.
        if (this.timeModel.hourOn > 0 || this.timeModel.minuteOn > 0 || this.timeModel.hourOff > 0 || this.timeModel.minuteOff > 0) {
            StringBuilder repeatString = new StringBuilder();

            for (CheckBox check : this.checkBoxList) {
                repeatString.append(check.isChecked() ? "1" : "0");
            }

            // At least one day must be checked; "0000000" shows the selectDay message and nothing
            // is saved.
            if (!repeatString.toString().equals("0000000")) {
                this.timeModel.repeat = repeatString.toString();
                this.timeModel.timeOnOff = true;
                this.timeModel.show = true;
                // The grade is taken from the text, so a stored 0 is saved as 1 even when the
                // buttons were never pressed.
                this.timeModel.grade = Integer.parseInt(this.gradeTextView.getText().toString());
                // aroma and index are 1-based, so both are decremented. For example, aroma 2 and
                // index 3 replace entry 2 of the second aroma's allTimeList.
                AromaModel aroma = this.deviceInfo.aromaModelList.get(this.timeModel.aroma - 1);
                aroma.allTimeList.set(this.timeModel.index - 1, this.timeModel);
                // showTimeList is rebuilt from allTimeList in its order, keeping only entries
                // whose show flag is set; this entry now has it set.
                aroma.showTimeList.clear();
                for (DeviceTimeModel timeModel : aroma.allTimeList) {
                    if (timeModel.show) {
                        aroma.showTimeList.add(timeModel);
                    }
                }
                // The data is written after the lists are updated, and the day calculation then
                // runs, for oilUI "010" only, with the 0-based aroma index.
                this.timeModel.writeData();
                if (deviceInfo.oilUI.equals("010")) {
                    CalculateModel.dayCalculate(this.timeModel.aroma - 1);
                }
                finish();
            } else {
                Toast.makeText(this, R.string.selectDay, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.selectTime, Toast.LENGTH_LONG).show();
        }
    }
}
