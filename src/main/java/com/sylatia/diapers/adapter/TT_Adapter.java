/*
 * Binds one timed temperature reading per row, putting the entry's time into tv_time and its
 * temperature text into tv_content1, for the nested lists built by TemperatureAdapter.
 */
package com.sylatia.diapers.adapter;

import android.content.Context;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.sylatia.diapers.R;
import com.sylatia.diapers.entity.TemperatureItem;

import java.util.List;

public class TT_Adapter extends CommonAdapter<TemperatureItem.T_T>{
	public TT_Adapter(Context context, int layoutId, List<TemperatureItem.T_T> datas) {
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, TemperatureItem.T_T item, int position) {
		holder.setText(R.id.tv_time,item.getTime());
		String content=item.getTemperature();
		holder.setText(R.id.tv_content1,content);
	}
}
