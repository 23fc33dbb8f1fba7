/*
 * Renders one row per date, each holding its own ListView of that date's temperature readings
 * shown through a TT_Adapter with the item_body2 layout.
 */
package com.sylatia.diapers.adapter;

import android.content.Context;
import android.widget.ListView;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.sylatia.diapers.R;
import com.sylatia.diapers.entity.TemperatureItem;

import java.util.List;

public class TemperatureAdapter extends CommonAdapter<TemperatureItem> {
	private Context mContext;
	public TemperatureAdapter(Context context, int layoutId, List<TemperatureItem> data) {
		super(context, layoutId, data);
		mContext=context;
	}

	@Override
	protected void convert(ViewHolder holder, 
			TemperatureItem item, int position) {
		holder.setText(R.id.tv_date,item.getDate());
		// A fresh inner adapter is set on every bind because recycled rows still hold the adapter
		// of the date they showed before.
		ListView listView=(ListView)holder.getView(R.id.item_listView);
		TT_Adapter adapter=getAdapter(item.getTTList());
		listView.setAdapter(adapter);
	}

	private TT_Adapter getAdapter(List<TemperatureItem.T_T> list){
		TT_Adapter adapter=new TT_Adapter(mContext,R.layout.item_body2,list);
		return adapter;
	}
}
