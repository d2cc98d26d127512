/*
 * List adapter for the device scan screen. The list given to the constructor is held directly and
 * changed in place, while a separate list of addresses blocks duplicates, so each device address
 * appears once. Rows are recycled through a ViewHolder kept in the view tag. Each row shows the
 * device name, plus the model's image string loaded with Glide, or the default drawable when there
 * is none. getItem returns null, so callers fetch models through selectItem.
 */
package com.VALREVIO.ChengHao.BlueVersion.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALREVIO.ChengHao.Device.Data.DeviceModel;
import com.VALREVIO.ChengHao.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private final List<DeviceModel> dataSourceList;
    private final Context mContext;
    /**
     * Kept in step with dataSourceList: addDevice appends to both and clearDevice empties both.
     */
    private final List<String> addressList = new ArrayList<>();

    public DeviceAdapter(Context context, List<DeviceModel> list) {
        this.dataSourceList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return this.dataSourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with false applies the row's layout params without attaching it;
            // ListView attaches the returned view itself.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_device, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceModel model = this.dataSourceList.get(position);
        // A null or empty image string skips Glide.
        if (model.image != null && !model.image.isEmpty()) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.drip);
            Glide.with(mContext)
                    .load(model.image)
                    .apply(requestOptions)
                    .into(viewHolder.imageView);
        } else {
            // Setting the drawable directly also replaces an image left over from a recycled row.
            viewHolder.imageView.setImageResource(R.drawable.drip);
        }
        viewHolder.nameText.setText(model.name);
        return convertView;
    }

    private static class ViewHolder {
        private TextView nameText;
        private ImageView imageView;

        public ViewHolder(View convertView) {
            this.nameText = convertView.findViewById(R.id.text_device_name);
            this.imageView = convertView.findViewById(R.id.device_image);
        }
    }

    public void addDevice(DeviceModel data) {
        // The check is a linear scan by address, so a device reported again by later scan results
        // is ignored and no refresh is triggered.
        if (!addressList.contains(data.address)) {
            addressList.add(data.address);
            dataSourceList.add(data);
            notifyDataSetChanged();
        }
    }

    public int getDeviceNumber() {
        return dataSourceList.size();
    }

    public void clearDevice() {
        addressList.clear();
        dataSourceList.clear();
        notifyDataSetChanged();
    }

    /**
     * Reads straight from the backing list; a position outside 0..size-1 throws.
     */
    public DeviceModel selectItem(int position) {
        return dataSourceList.get(position);
    }
}
