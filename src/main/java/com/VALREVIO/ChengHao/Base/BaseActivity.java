/*
 * Base for every screen: each activity adds itself to the Global activity list, connects the
 * shared BluetoothManager's connection callback to overridable hooks, wraps its layout under a
 * TitleBarView, and can show a blocking loading dialog. Subclasses call super.onCreate before
 * setContentView(int), since the Bluetooth hooks and deviceInfo are set there. titleView only
 * exists after setContentView(int) returns, so subclasses touch it afterwards. The back key and
 * the title's left button share one path, leftButtonClick, which works on Global's activity list.
 */
package com.VALREVIO.ChengHao.Base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.VALREVIO.ChengHao.BlueVersion.Bluetooth.BluetoothInterface;
import com.VALREVIO.ChengHao.BlueVersion.Bluetooth.BluetoothManager;
import com.VALREVIO.ChengHao.CustomView.TitleBarView;
import com.VALREVIO.ChengHao.Device.Data.DeviceInfoModel;
import com.VALREVIO.ChengHao.Other.Global;
import com.VALREVIO.ChengHao.R;

public class BaseActivity extends AppCompatActivity {
    protected AlertDialog loadingDialog;
    public TitleBarView titleView;
    protected BluetoothManager bluetoothManager;
    protected DeviceInfoModel deviceInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Global.getInstance().addActivities(this);
        this.bluetoothManager = BluetoothManager.getInstance();
        deviceInfo = DeviceInfoModel.getInstance();
        // The manager is a shared instance, and every subclass registers its own listener here
        // from onCreate; the overridable hooks below receive the result.
        this.bluetoothManager.setBluetoothConnect(new BluetoothInterface.BluetoothConnect() {
            @Override
            public void connectionState(boolean isConnect) {
                if (isConnect) {
                    bluetoothConnectSuccess();
                } else {
                    bluetoothDisconnect();
                }
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated again further down and set as the child of a wrapper, which
        // replaces this first content view.
        super.setContentView(layoutResID);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_bg));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup.LayoutParams titleLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = new TitleBarView(this);
        titleView.setClickListener(new TitleBarView.TitleBarButtonClickListener() {
            @Override
            public void leftButtonClick() {
                BaseActivity.this.leftButtonClick();
            }

            @Override
            public void rightButtonClick() {
                BaseActivity.this.rightButtonClick();
            }
        });
        linearLayout.addView(titleView, titleLayout);
        LinearLayout.LayoutParams contentLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflating with a null parent drops the root's own layout params, so contentLayout
        // decides its size and it fills the space under the title bar.
        linearLayout.addView(inflater.inflate(layoutResID, null), contentLayout);
        // This passes a View, so it calls the View overload rather than this override and does not
        // recurse.
        setContentView(linearLayout);
    }

    @Override
    public void onBackPressed() {
        leftButtonClick();
    }

    /**
     * With more than one tracked activity, this passes the last index to removeForActivity; for
     * example, with three tracked it passes 2. With only one left, it passes index 0 and then
     * System.exit(0) ends the process.
     */
    public void leftButtonClick() {
        if (Global.getInstance().activities.size() > 1) {
            Global.getInstance().removeForActivity(Global.getInstance().activities.size() - 1);
        } else {
            Global.getInstance().removeForActivity(0);
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An activity that finished by itself leaves the list here.
        Global.getInstance().activities.remove(this);
    }

    public void bluetoothConnectSuccess() {

    }

    public void rightButtonClick() {

    }

    /**
     * Finishes every tracked activity from index 1 up, so a lost connection returns to the device
     * list.
     */
    public void bluetoothDisconnect() {
        Global.getInstance().removeForActivity(1);
    }

    public void showLoading() {
        // The dialog is created lazily and reused on later calls; setCancelable(false) means only
        // dismissLoading closes it.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this, R.style.TransparentBackgroundDialogStyle)
                    .setCancelable(false)
                    .create();
        }
        loadingDialog.show();
        // The custom layout is set after show(), because the dialog builds its window content when
        // it is first shown and would replace anything set earlier.
        loadingDialog.getWindow().setContentView(R.layout.dialog_loading);
    }

    public void dismissLoading() {
        // The check lets this run before showLoading has ever created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
