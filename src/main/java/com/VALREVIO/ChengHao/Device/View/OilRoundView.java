/*
 * Draws a round fill gauge whose inner bar height, percent label, wave image and colours follow
 * either an aroma's remainder-to-total ratio or the battery level. setOilAmount reads the shared
 * DeviceInfoModel instance to choose between them, and sizes the bar as a fraction of this view's
 * layout-param height.
 */
package com.VALREVIO.ChengHao.Device.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VALREVIO.ChengHao.Device.Data.AromaModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceInfoModel;
import com.VALREVIO.ChengHao.R;

public class OilRoundView extends RelativeLayout {
    private final TextView textView;
    private final ImageView imageView;
    private final View view;

    public OilRoundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.view_oil_round, this);
        textView = findViewById(R.id.text_percent);
        imageView = findViewById(R.id.image_waves);
        view = findViewById(R.id.view_amount);
    }

    public void setOilAmount(AromaModel model) {
        DeviceInfoModel deviceInfoModel = DeviceInfoModel.getInstance();
        // The battery is shown only when both flags are set.
        boolean showsBattery = deviceInfoModel.battery && deviceInfoModel.roundBattery;
        // Nothing is redrawn when total is zero or negative and the round shows no battery, so the
        // previous fill stays on screen.
        if (model.total > 0 || showsBattery) {
            // When the round shows the battery, this division is replaced below.
            float amount = (float) model.remainder / model.total;
            if (showsBattery) {
                // batteryAmount is read as a percent, so 75 becomes 0.75.
                amount = deviceInfoModel.batteryAmount / 100.0F;
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            ViewGroup.LayoutParams amountLayoutParams = view.getLayoutParams();
            // For example, a 200 px round with remainder 30 of total 100 gives amount 0.3, a 60 px
            // bar and the label "30%".
            amountLayoutParams.height = (int) (layoutParams.height * amount);
            view.setLayoutParams(amountLayoutParams);
            int value = (int) (100 * amount);
            textView.setText(value + "%");
            // Above 84% the waves are stretched over the whole image view. Otherwise they stay
            // anchored at its bottom.
            imageView.setScaleType(amount > 0.84 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_END);
            // The value is truncated, so 10.9% becomes 10 and takes the red image and colours.
            imageView.setImageResource(value > 10 ? R.drawable.oil_waves : R.drawable.oil_waves_red);
            view.setBackgroundColor(value > 10 ? Color.argb(255, 142, 57, 145) : Color.argb(255, 255, 96, 87));
            setBackgroundColor(value > 10 ? Color.argb(127, 142, 57, 145) : Color.argb(255, 228, 219, 214));
        }
    }
}
