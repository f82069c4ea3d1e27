/*
 * Fills linkman_common_item rows, each 70dp tall, from a list of CellData entries whose text is
 * already prepared. Recycled rows keep their looked-up TextViews in a Holder tag, and each field
 * is copied to its view unchanged.
 */
package com.wellara.expert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.util.Tools;
import com.wellara.expert.R;

import java.util.List;

public class LnnermostMentalityAdapter extends BaseAdapter{

	private Context context;
	private List<CellData> cellList;

	public LnnermostMentalityAdapter(Context context,List<CellData> cellList ){
		this.context=context;
		this.cellList = cellList;
	}
	
	public List<CellData> getCellList() {
		return cellList;
	}

	public void setCellList(List<CellData> cellList) {
		this.cellList = cellList;
	}

	/**
	 * The list must not be null, since its size is read directly.
	 */
	@Override
	public int getCount() {
		return cellList.size();
	}
	@Override
	public Object getItem(int position) {
		return cellList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
			// Only a null convertView is inflated; any recycled view is assumed to carry a Holder
			// from this method.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.linkman_common_item, null);
				AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, Tools.getPixelByDip(context,70));
				convertView.setLayoutParams(ll);
				holder = new Holder();
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname_textview);
				holder.Time 	= (TextView) convertView.findViewById(R.id.time_textview);
				holder.sex 		= (TextView) convertView.findViewById(R.id.sex_textview);
				holder.address 	= (TextView) convertView.findViewById(R.id.address_textview);
				holder.age 		= (TextView) convertView.findViewById(R.id.age_textview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Every looked-up view is bound to the entry's matching field.
			CellData cellData = cellList.get(position);
			holder.nickname.setText(cellData.nickName);
			holder.Time.setText(cellData.Time);
			holder.sex.setText(cellData.sex);
			holder.age.setText(cellData.age);
			holder.address.setText(cellData.address);
		return convertView;
	}

	/**
	 * Row data held as ready-made strings, shown exactly as set.
	 */
	public static class CellData{
		public String Time,nickName,age,sex,address;
	}

	private static class Holder {
		public TextView nickname;
		public TextView Time;
		public TextView sex;
		public TextView address;
		public TextView age;
	}
}
