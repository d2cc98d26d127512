/*
 * Title bar that inflates view_title_bar into itself and keeps its three views. Both buttons send
 * their clicks through one onClick to the listener. The right button becomes visible only when
 * setRightButtonText or setRightImage is called.
 */
package com.VALREVIO.ChengHao.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VALREVIO.ChengHao.R;

/**
 * Title bar with a left (back) button, a title and a right button that shows a word or an image.
 */
public class TitleBarView extends LinearLayout implements View.OnClickListener {
    private final Button leftButton;
    private final TextView titleText;
    private final Button rightButton;
    /**
     * onClick calls this without a check, so it must be set before either button can be clicked.
     */
    private TitleBarButtonClickListener clickListener;

    public interface TitleBarButtonClickListener {
        void leftButtonClick();

        void rightButtonClick();
    }

    public TitleBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        leftButton = findViewById(R.id.title_left_button);
        titleText = findViewById(R.id.title_text);
        rightButton = findViewById(R.id.title_right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setClickListener(TitleBarButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            clickListener.leftButtonClick();
        } else {
            clickListener.rightButtonClick();
        }
    }

    public void hidLeftButton() {
        // INVISIBLE keeps the button's space in the layout.
        leftButton.setVisibility(View.INVISIBLE);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setRightButtonText(int resId) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(resId);
    }

    public void setRightImage(int resId) {
        rightButton.setVisibility(View.VISIBLE);
        // The text is cleared so only the background image shows.
        rightButton.setText("");
        rightButton.setBackgroundResource(resId);
    }
}
