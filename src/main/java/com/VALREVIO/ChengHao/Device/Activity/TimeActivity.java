/*
 * Shows and edits the timer entries of one aroma model from the shared device info, picked by the
 * "index" extra. initializeAppearance must run before initializeDataSource, because the second
 * fills the header and binds the adapter to that model's showTimeList. Swiping an entry deletes
 * it. Tapping an entry or the add button opens SetWorkActivity for result, and onRestart redraws
 * the list on return. The empty-list footer is added whenever the list is empty and removed once
 * it has entries, and the save button sends the header's oil data through the Bluetooth manager.
 */
package com.VALREVIO.ChengHao.Device.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.VALREVIO.ChengHao.Base.BaseActivity;
import com.VALREVIO.ChengHao.BlueVersion.Bluetooth.BluetoothManager;
import com.VALREVIO.ChengHao.Device.Adapter.TimeAdapter;
import com.VALREVIO.ChengHao.Device.Data.AromaModel;
import com.VALREVIO.ChengHao.Device.Data.DeviceTimeModel;
import com.VALREVIO.ChengHao.Device.View.HeaderView;
import com.VALREVIO.ChengHao.R;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TimeActivity extends BaseActivity implements View.OnClickListener {
    private HeaderView headerView;
    private SwipeRecyclerView recyclerView;

    private TimeAdapter timeAdapter;
    /**
     * Position of the shown model in deviceInfo.aromaModelList, read from the "index" extra with 0
     * as default; onClick uses it to reach the same model again.
     */
    private int index;
    /**
     * Placeholder with its own add button, shown as a list footer only while the list is empty.
     */
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);
        initializeAppearance();
        initializeDataSource();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The adapter shares its list with the aroma model, so this redraws entries that were
        // changed or added while SetWorkActivity was open. The footer is dropped if that left the
        // list non-empty.
        timeAdapter.notifyDataSetChanged();
        if (timeAdapter.dataSourceList.size() > 0) {
            recyclerView.removeFooterView(footerView);
        }
    }

    private void initializeAppearance() {
        footerView = View.inflate(this, R.layout.view_empty_time, null);
        headerView = new HeaderView(this);

        timeAdapter = new TimeAdapter(this);
        recyclerView = findViewById(R.id.recycler_view_time);

        // Here the header keeps only the oil controls: the name row, total switch and power switch
        // are hidden, and the fan switch appears only for devices that report a fan.
        headerView.findViewById(R.id.device_name_layout).setVisibility(View.GONE);
        headerView.findViewById(R.id.total_switch).setVisibility(View.GONE);
        headerView.findViewById(R.id.oil_layout).setVisibility(View.VISIBLE);
        headerView.oilView.totalControlView.powerSwitch.setVisibility(View.GONE);
        if (deviceInfo.fan) {
            headerView.oilView.totalControlView.fanSwitch.setVisibility(View.VISIBLE);
        }
        // Devices without oil also lose the oil level layout and the calibrate button.
        if (!deviceInfo.oil) {
            LinearLayout linearLayout = headerView.findViewById(R.id.oil_layout);
            linearLayout.findViewById(R.id.layout_oil).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.button_calibrate).setVisibility(View.GONE);
        }
        headerView.oilView.totalControlView.hidLayout();

        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                rightMenu.setOrientation(LinearLayout.HORIZONTAL);
                SwipeMenuItem item = new SwipeMenuItem(TimeActivity.this);
                item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                item.setText(R.string.delete);
                item.setBackgroundColor(Color.RED);
                item.setTextColor(Color.WHITE);
                rightMenu.addMenuItem(item); // 在Item右侧添加一个菜单。
            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();
                // deleteTime runs on the entry before it leaves the list, since after remove the
                // same position would point at the next entry or past the end.
                timeAdapter.dataSourceList.get(adapterPosition).deleteTime();
                timeAdapter.dataSourceList.remove(adapterPosition);
                timeAdapter.notifyDataSetChanged();

                // Deleting the last entry brings back the empty footer; for example, with one
                // entry left, a swipe drops the size to 0 and the footer is added.
                if (timeAdapter.dataSourceList.size() == 0) {
                    recyclerView.addFooterView(footerView);
                }
            }
        });
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(TimeActivity.this, SetWorkActivity.class);
                // The tapped entry itself is passed; request code 1 is the same one the add flow
                // in onClick uses.
                intent.putExtra("time", timeAdapter.dataSourceList.get(position));
                startActivityForResult(intent, 1);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addHeaderView(headerView);
        recyclerView.setAdapter(timeAdapter);

        headerView.findViewById(R.id.button_add_time).setOnClickListener(this);
        footerView.findViewById(R.id.button_add_time).setOnClickListener(this);
    }

    private void initializeDataSource() {
        // A missing extra falls back to model 0, and an index past the end of aromaModelList
        // throws on the next line.
        index = getIntent().getIntExtra("index", 0);
        AromaModel aromaModel = deviceInfo.aromaModelList.get(index);

        headerView.oilView.setAromaModel(aromaModel);
        headerView.oilView.totalControlView.setAromaModel(aromaModel);

        titleView.setTitleText(aromaModel.name);
        titleView.setRightButtonText(R.string.save);
        // This assigns the model's own list, not a copy, so removals in the delete handler also
        // shrink aromaModel.showTimeList.
        timeAdapter.dataSourceList = aromaModel.showTimeList;
        timeAdapter.notifyDataSetChanged();

        if (timeAdapter.dataSourceList.size() == 0) {
            recyclerView.addFooterView(footerView);
        }
    }

    @Override
    public void rightButtonClick() {
        // The oil data is copied into a new list on the UI thread before the worker thread starts,
        // and the thread iterates only that copy.
        List<byte[]> list = new ArrayList<>(headerView.oilView.saveOilData());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (byte[] data : list) {
                        BluetoothManager.getInstance().writeData(data);
                        // Each frame is followed by a 200 ms pause, so n frames take about n × 200
                        // ms; an interrupt stops the remaining writes.
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // The header and the footer both carry a button with this id, so either one lands here.
        if (v.getId() == R.id.button_add_time) {
            // At most five entries are shown. Below that limit, the first allTimeList entry not
            // yet shown is opened for editing, and if every entry is already shown nothing
            // happens.
            if (deviceInfo.aromaModelList.get(index).showTimeList.size() < 5) {
                for (DeviceTimeModel timeModel : deviceInfo.aromaModelList.get(index).allTimeList) {
                    if (!timeModel.show) {
                        Intent intent = new Intent(this, SetWorkActivity.class);
                        intent.putExtra("time", timeModel);
                        startActivityForResult(intent, 1);
                        break;
                    }
                }
            } else {
                Toast.makeText(this, R.string.moreWorking, Toast.LENGTH_LONG).show();
            }
        }
    }
}
