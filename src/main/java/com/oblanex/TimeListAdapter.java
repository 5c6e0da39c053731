/*
 * Feeds an Android list with one row per PrinterIPInfo, showing the printer IP and a time text.
 * The adapter keeps the list reference it is given, so its count and rows follow that list.
 * getView reuses recycled rows through a ListViewTime holder stored in each view's tag, which
 * avoids repeating findViewById.
 */
package com.oblanex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvedex.utilitysf.R;
import com.ralvedex.utilitysf.bean.PrinterIPInfo;

import java.util.List;

public class TimeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PrinterIPInfo> printerIPInfoList;

    public TimeListAdapter(Context context, List<PrinterIPInfo> printerIPInfoList) {
        this.mContext = context;
        this.printerIPInfoList = printerIPInfoList;
    }

    @Override
    public int getCount() {
        return printerIPInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return printerIPInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewTime listViewTime;
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = View.inflate(mContext, R.layout.activity_list_time_itml, null);
            listViewTime = new ListViewTime();
            listViewTime.tvnetip = convertView.findViewById(R.id.tv_netip);
            listViewTime.tvnettime = convertView.findViewById(R.id.tv_net_time);
            convertView.setTag(listViewTime);
        } else {
            listViewTime = (ListViewTime) convertView.getTag();
        }
        listViewTime.setDataTime(printerIPInfoList.get(position));
        return convertView;
    }

    public class ListViewTime {
        public TextView tvnetip;
        public TextView tvnettime;

        public void setDataTime(final PrinterIPInfo printerIPInfo) {
            // Appends a space after the IP.
            tvnetip.setText(printerIPInfo.getPrinterIP() + " ");
            tvnettime.setText(printerIPInfo.getnTime());

        }
    }
}
