/*
 * Shows restaurant tables as a list of table numbers, shading occupied tables light gray and the
 * rest white. The occupied ids, the gray color and the selected table id are all fixed when the
 * adapter is built. The selected table is always shown white, even when it is in the occupied set.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.Set;

public class TableListBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context;
    ArrayList<RestaurantTableData> tableList;
    int colorOccupaied;
    Set<Integer> setOccupaiedTableIds;
    /**
     * Table id that is never shaded, even when it is occupied.
     */
    int selectedTableId;

    public TableListBaseAdapter(Context context, ArrayList<RestaurantTableData> tableList, Set<Integer> listOccupiedTables, int selectedTableId){
        this.context = context;
        this.tableList = tableList;
        this.setOccupaiedTableIds =listOccupiedTables;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorOccupaied = context.getResources().getColor(R.color.lightGray);
        this.selectedTableId = selectedTableId;
    }

    @Override
    public int getCount() {
        return (tableList != null ? tableList.size() : 0);
    }

    @Override
    public Object getItem(int i) {
        return (tableList != null ? tableList.get(i) : i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            // Inflated against the parent but not attached, so the layout's parameters apply and
            // the list adds the view itself.
            view = inflater.inflate(R.layout.listview_tabellist_layout, viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.txtViewTabelInfo = (TextView)view. findViewById(R.id.txtViewTabelInfo);
            view.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) view.getTag();
        }

        final RestaurantTableData curTableData = tableList.get(i);
        viewHolder.txtViewTabelInfo.setText(curTableData.getTableNo());

        // Gray only when the table is not the selected one, the occupied set exists and the set
        // holds its id. Example: with selected 7 and occupied {3, 7}, table 3 is gray while 7 and
        // 5 are white; with a null set every table is white. The white branch also resets a
        // recycled row.
        if(curTableData.getRestaurantTableId() != selectedTableId && setOccupaiedTableIds!=null && setOccupaiedTableIds.contains(curTableData.getRestaurantTableId())){
            viewHolder.txtViewTabelInfo.setBackgroundColor(colorOccupaied);
        }else{
            viewHolder.txtViewTabelInfo.setBackgroundColor(Color.WHITE);
        }

        return view;
    }

    static class ViewHolder {
        TextView txtViewTabelInfo;
    }

}
