/*
 * Shows the wet entries for the currently connected device, built from that device's stored diaper
 * records, or an empty-state layout when there is nothing to list. onCreateView inflates the
 * layout, initView binds the widgets and attaches an adapter over one shared list, and initData
 * fills that list once from MyDataController.
 */
package com.sylatia.diapers.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sylatia.diapers.R;
import com.sylatia.diapers.adapter.WetAdapter;
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.entity.Diapers;
import com.sylatia.diapers.entity.WetItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WetFragment extends Fragment {
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Shared with the adapter; initData clears and refills this same list object and then calls
     * notifyDataSetChanged so the adapter shows the new rows.
     */
    private List<WetItem> data;
    private WetAdapter adapter;
    /**
     * Empty-state layout, made visible whenever initData finds nothing to show.
     */
    private RelativeLayout rl_no_data;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_body, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View view) {
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        listView = (ListView) view.findViewById(R.id.listView);
        // The list must exist before the adapter is built, because the adapter is given this list.
        data = new ArrayList<>();
        adapter = new WetAdapter(this.getContext(), R.layout.item_body, data);
        listView.setAdapter(adapter);
        initData();
    }

    /**
     * Three cases show the empty layout: no connected device or an empty address, no stored diaper
     * records for that address, or records that give no wet items. Only a non-empty item list
     * hides it and replaces the list contents.
     */
    private void initData() {
        String Address = null;
        if(MyDataController.getConnectedDevice() != null) {
            Address = MyDataController.getConnectedDevice().getAddress();
        }
        if(!TextUtils.isEmpty(Address)) {
            List<Diapers> dataList = MyDataController.getDiaperDataListByAddress(Address);
            if (dataList != null && dataList.size() != 0) {
                List<WetItem> wetItemList = WetItem.getWetItemList(dataList);
                if(wetItemList.size() != 0) {
                    // INVISIBLE hides the empty-state layout but keeps its space in the layout.
                    rl_no_data.setVisibility(View.INVISIBLE);
                    data.clear();
                    data.addAll(wetItemList);
                    adapter.notifyDataSetChanged();
                }else {
                    rl_no_data.setVisibility(View.VISIBLE);
                }
            } else {
                rl_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }
}
