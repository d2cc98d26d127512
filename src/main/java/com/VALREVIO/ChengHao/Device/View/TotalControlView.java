/*
 * Holds the power and fan switches and exposes them for other views to read. setAromaModel sets
 * the fan switch from the model and writes later toggles back to the model, without sending
 * anything.
 */
package com.VALREVIO.ChengHao.Device.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.VALREVIO.ChengHao.Device.Data.AromaModel;
import com.VALREVIO.ChengHao.R;

/**
 * Power and fan switches under a title row; the fan switch stays hidden until a screen shows it.
 */
public class TotalControlView extends LinearLayout {
    public final Switch powerSwitch;
    public final Switch fanSwitch;

    public TotalControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_total_control, this);
        powerSwitch = findViewById(R.id.power_switch);
        fanSwitch = findViewById(R.id.fan_switch);
    }

    public void hidLayout() {
        // Hides only the title row; both switches stay as they are.
        findViewById(R.id.control_title_layout).setVisibility(GONE);
    }

    public void setAromaModel(AromaModel aromaModel) {
        // The checked state is set before the new listener is attached, so this call does not
        // trigger that listener.
        fanSwitch.setChecked(aromaModel.fan);
        fanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the model changes; OilView.saveOilData later reads fan into its 0x05
                // packet.
                aromaModel.fan = isChecked;
            }
        });
    }
}
