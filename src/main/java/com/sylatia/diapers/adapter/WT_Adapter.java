/*
 * Binds one timed wetness reading per row into tv_time and tv_content and colors the value by its
 * content; WetAdapter uses it for each date's nested list.
 */
package com.sylatia.diapers.adapter;

import android.content.Context;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.sylatia.diapers.R;
import com.sylatia.diapers.entity.WetItem;

import java.util.List;

public class WT_Adapter extends CommonAdapter<WetItem.W_T>{
	public WT_Adapter(Context context, int layoutId, List<WetItem.W_T> datas) {
		super(context, layoutId, datas);
	}
	@Override
	protected void convert(ViewHolder holder, WetItem.W_T item, int position) {
		holder.setText(R.id.tv_time,item.getTime());
		String content=item.getWet();
		// A reading of "饱和" is drawn in purple, any other in the row's own color.
		if (content.equals("饱和")) {
			holder.setTextColor(R.id.tv_content,holder.getConvertView().getContext().getResources().getColor(R.color.purple));
		} else {
			// Setting the color in both branches matters because a recycled row keeps the color
			// from the reading it last showed.
			holder.setTextColor(R.id.tv_content,holder.getConvertView().getContext().getResources().getColor(R.color.black_title1));
		}
		holder.setText(R.id.tv_content,content);
	}
}
