/*
 * Mirrors TemperatureAdapter for wetness data: each date row gets a nested ListView fed by a
 * WT_Adapter over that date's readings with the item_body3 layout.
 */
package com.sylatia.diapers.adapter;

import android.content.Context;
import android.widget.ListView;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.sylatia.diapers.R;
import com.sylatia.diapers.entity.WetItem;

import java.util.List;

public class WetAdapter extends CommonAdapter<WetItem> {
	private Context mContext;
	public WetAdapter(Context context, int layoutId, List<WetItem> data) {
		super(context, layoutId, data);
		mContext=context;
	}
	@Override
	protected void convert(ViewHolder holder, WetItem item, int position) {
		holder.setText(R.id.tv_date,item.getDate());
		// The inner adapter is replaced on every bind so that a recycled row never keeps the
		// previous date's readings.
		ListView listView=(ListView)holder.getView(R.id.item_listView);
		WT_Adapter adapter=getAdapter(item.getWTList());
		listView.setAdapter(adapter);
	}

	private WT_Adapter getAdapter(List<WetItem.W_T> list){
		WT_Adapter adapter=new WT_Adapter(mContext,R.layout.item_body3,list);
		return adapter;
	}
}
