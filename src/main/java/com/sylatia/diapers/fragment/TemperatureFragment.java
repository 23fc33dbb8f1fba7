/*
 * Builds the temperature history page. It looks up the connected device and loads that device's
 * stored temperatures by its address. It groups them into per-day items and then either fills the
 * list or shows the no-data layout. Everything is read once, when the view is created, so newer
 * readings appear only when the view is built again.
 */
package com.sylatia.diapers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatia.diapers.R;
import com.sylatia.diapers.adapter.TemperatureAdapter;
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.entity.BleDevice;
import com.sylatia.diapers.entity.Temperature;
import com.sylatia.diapers.entity.TemperatureItem;

import java.util.List;

/**
 * Page 0 of the body-data screen: the connected device's temperatures by day, or the empty
 * placeholder.
 */
public class TemperatureFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_body, container, false);
        // Stays null when no device is connected or its readings come back null; both cases end in
        // the no-data view.
        List<TemperatureItem> items = null;
        BleDevice device = MyDataController.getConnectedDevice();
        if (device != null) {
            List<Temperature> temperatures = MyDataController.getTempDataListByMac(device.getAddress());
            if (temperatures != null) {
                items = TemperatureItem.getTemperatureItemList(temperatures);
            }
        }
        boolean hasData = items != null && !items.isEmpty();
        view.findViewById(R.id.rl_no_data).setVisibility(hasData ? View.INVISIBLE : View.VISIBLE);
        if (hasData) {
            ListView listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(new TemperatureAdapter(getContext(), R.layout.item_body, items));
        }
        return view;
    }
}
