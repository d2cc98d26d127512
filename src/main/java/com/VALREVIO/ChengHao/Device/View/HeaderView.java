package com.VALREVIO.ChengHao.Device.View;

import android.content.Context;
import android.widget.LinearLayout;

import com.VALREVIO.ChengHao.R;

/**
 * Header of the timer list: the device name row, the total switch, the oil part and the Add
 * button.
 */
public class HeaderView extends LinearLayout {
    public final OilView oilView;

    public HeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_header, this);
        // oil_layout in view_header must be an OilView, or this assignment throws
        // ClassCastException.
        oilView = findViewById(R.id.oil_layout);
    }
}
