/*
 * Shows expert behavior records in a ListView. Each CellData supplies five strings that fill the
 * text views of an expert_behavior_record_item row. Rows are fixed at 70dp high and reused through
 * a Holder kept in the view's tag. The backing list must be non-null, because getCount and getItem
 * read it without a check.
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

public class ExpertBehaviorRecordAdapter extends BaseAdapter
{

    private Context context;

    private List<CellData> cellList;

    public List<CellData> getCellList()
    {
        return cellList;
    }

    /**
     * Swaps the backing list only; the ListView updates after notifyDataSetChanged.
     */
    public void setCellList(List<CellData> cellList)
    {
        this.cellList = cellList;
    }

    public ExpertBehaviorRecordAdapter(Context context, List<CellData> cellList)
    {
        this.context = context;
        this.cellList = cellList;
    }

    @Override
    public int getCount()
    {
        // Reads the list directly, so a null cellList throws NullPointerException; use an empty
        // list for no rows.
        return cellList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return cellList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.expert_behavior_record_item, null);
            // The 70dp height is converted into pixels by Tools.getPixelByDip, so row height does
            // not follow text length.
            AbsListView.LayoutParams ll = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, Tools.getPixelByDip(context, 70));
            convertView.setLayoutParams(ll);

            holder = new Holder();
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname_textview);
            holder.Time = (TextView) convertView.findViewById(R.id.time_textview);
            holder.sex = (TextView) convertView.findViewById(R.id.sex_textview);
            holder.address = (TextView) convertView.findViewById(R.id.address_textview);
            holder.age = (TextView) convertView.findViewById(R.id.age_textview);
            convertView.setTag(holder);

        }
        else
        {
            // A reused row brings its Holder along, so the view lookups happen once per inflated
            // row.
            holder = (Holder) convertView.getTag();
        }
        CellData cellData = cellList.get(position);
        // Every field is rewritten on each bind, which keeps recycled rows from showing text from
        // an earlier position.
        holder.nickname.setText(cellData.nickname);
        holder.Time.setText(cellData.Time);
        holder.sex.setText(cellData.sex);
        holder.age.setText(cellData.age);
        holder.address.setText(cellData.address);
        return convertView;
    }

    private static class Holder
    {

        public TextView nickname;

        public TextView Time;

        public TextView sex;

        public TextView age;

        public TextView address;

    }

    /**
     * Plain row data; each string is displayed unchanged.
     */
    public static class CellData
    {

        public String nickname;

        public String Time;

        public String sex;

        public String age;

        public String address;

    }

}
