/*
 * Shows one aroma's oil from the model passed to setAromaModel, which must come before a Calibrate
 * click or saveOilData because both read it. Calibrate changes only the model and redraws it.
 * saveOilData builds the packets that callers send. The daily-minutes line is shown only when the
 * device's oilUI is "010".
 */
package com.VALREVIO.ChengHao.Device.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VALREVIO.ChengHao.Device.Data.AromaModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceInfoModel;
import com.VALREVIO.ChengHao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Oil part of the header: the oil level, the daily minutes on "010" devices, Calibrate and the
 * power and fan controls.
 */
public class OilView extends LinearLayout implements View.OnClickListener {
    public final TotalControlView totalControlView;
    private final OilRoundView oilRoundView;
    private final TextView dayTimeText;
    /**
     * Null until setAromaModel is called.
     */
    private AromaModel aromaModel;

    public OilView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_oil, this);
        oilRoundView = findViewById(R.id.oil_round_view);
        dayTimeText = findViewById(R.id.text_day_time);
        totalControlView = findViewById(R.id.total_control_view);
        findViewById(R.id.button_calibrate).setOnClickListener(this);
    }

    public void setAromaModel(AromaModel aromaModel) {
        this.aromaModel = aromaModel;
        oilRoundView.setOilAmount(aromaModel);
        // Otherwise the text keeps its layout visibility, and this method never hides it again.
        if (DeviceInfoModel.getInstance().oilUI.equals("010")) {
            dayTimeText.setVisibility(VISIBLE);
            dayTimeText.setText(getContext().getString(R.string.day_time, aromaModel.dayTime));
        }
    }

    @Override
    public void onClick(View v) {
        // Calibrate: the tank is full again.
        aromaModel.remainder = aromaModel.total;
        // Nothing is sent here; the new remainder reaches the device only through saveOilData's
        // packet.
        oilRoundView.setOilAmount(aromaModel);
    }

    /**
     * The oil packet, then the fan packet when the fan switch shows.
     */
    public List<byte[]> saveOilData() {
        List<byte[]> list = new ArrayList<>();
        // The layout is command 0x04, index, then total and remainder as high and low bytes. A
        // total of 300 gives 0x01, 0x2C, and each cast keeps the low 8 bits.
        list.add(new byte[]{0x04, (byte) aromaModel.index, (byte) (aromaModel.total >> 8), (byte) aromaModel.total,
                (byte) (aromaModel.remainder >> 8), (byte) aromaModel.remainder});
        // The fan packet depends only on whether the switch is visible, which is set outside this
        // view.
        if (totalControlView.fanSwitch.getVisibility() == VISIBLE) {
            list.add(new byte[]{0x05, (byte) aromaModel.index, (byte) (aromaModel.fan ? 1 : 0)});
        }
        return list;
    }
}
