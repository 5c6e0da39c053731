/*
 * Feeds a list of PrinterListProp entries into a list view, one row per entry, showing its name,
 * connection text and a paired or unpaired label. getView inflates a row only when no recycled
 * view is given. It stores a holder with the three TextViews in the row's tag and refills that
 * holder for each position.
 */
package com.ralvedex.utilitysf.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvedex.utilitysf.R;
import com.ralvedex.utilitysf.bean.PrinterListProp;

import java.util.List;

/**
 * 填充打印机列表
 */
public class PrinterListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PrinterListProp> printerListPropList;

	public PrinterListAdapter(List<PrinterListProp> printerlist, Context mContext) {
		this.mContext = mContext;
		// The list is kept by reference, so later changes to it appear once the adapter's views
		// are refreshed.
		this.printerListPropList = printerlist;
	}

	public int getCount() {
		return printerListPropList.size();
	}

	public Object getItem(int position) {
		return printerListPropList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when it moves in the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolderPrinter listViewHolderPrinter;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.activity_list_details_itml, null);
			listViewHolderPrinter = new ListViewHolderPrinter();

			listViewHolderPrinter.tvBtName = convertView.findViewById(R.id.tv_bt_name);
			listViewHolderPrinter.tvBtAddre = convertView.findViewById(R.id.tv_bt_addre);
			listViewHolderPrinter.tvMacInfo = convertView.findViewById(R.id.tv_mac_info);

			convertView.setTag(listViewHolderPrinter);

		} else {
			// A recycled row still carries the holder set at inflation, so the findViewById
			// lookups are not repeated.
			listViewHolderPrinter = (ListViewHolderPrinter) convertView.getTag();
		}

		listViewHolderPrinter.setDataFun(printerListPropList.get(position));

		return convertView;
	}

	/**
	 * Not static, so it can reach mContext to load the label strings.
	 */
	public class ListViewHolderPrinter {
		protected TextView tvBtName;
		protected TextView tvBtAddre;
		protected TextView tvMacInfo;

		/** 设置填入打印机列表的信息 */
		public void setDataFun(PrinterListProp printlistProp) {
			tvBtName.setText(printlistProp.getPrinterName() + " ");
			tvBtAddre.setText(printlistProp.getConnectFields());

			if (printlistProp.isPair()) {
				tvMacInfo.setText(mContext.getResources().getString(R.string.paired));
			} else {
				tvMacInfo.setText(mContext.getResources().getString(R.string.unpaired));
			}

		}
	}
}
