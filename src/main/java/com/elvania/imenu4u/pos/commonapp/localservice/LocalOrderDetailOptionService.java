/*
 * Reads, counts and exports order detail options through the waiter order detail option database
 * handler, reached via DatabaseManager with the service's Context. It also turns a list of options
 * into display text, striking through cancelled entries and adding the price of non-cancelled ones
 * times the quantity.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocalOrderDetailOptionService extends CommonLocalService {


	public LocalOrderDetailOptionService(Context _context) {
		super(_context);
	}
	
	public ArrayList<OrderDetailOptionData> getOdOptionList4OrdDetail(String pOrderDetailId) {
		return DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler()
				.getOdOptionList4OrdDetail(pOrderDetailId);
	}

	/**
	 * Returns null when the list is null or no option gets through the filter; otherwise element 0
	 * is a SpannableString and element 1 a Float total. For example, with qty 2, an option priced
	 * 2 and a cancelled option priced 3 give a total of 4.
	 */
	public Object[] getOrderDetailOptionDescString(ArrayList<OrderDetailOptionData> pODOptionList, String currencySymbol, float qty) {
		StringBuilder sb = new StringBuilder();
		Object[] retObj = null;
		float total = 0;
		if(pODOptionList != null){
			int lastMenuOptionId = -1;
			ArrayList<Integer[]> cancelledIndexList = new ArrayList<Integer[]>();
			for (OrderDetailOptionData optionVO : pODOptionList) {
				
				// An option whose menu option equals its default value is left out; a blank
				// default keeps the option.
				if(AppUtil.isBlank(optionVO.getDefaultValue()) 
						|| !optionVO.getMenuOption().equals(optionVO.getDefaultValue())){
					boolean isCancelled = false;
					if("Y".equalsIgnoreCase(optionVO.getCancelledStatus())){
						isCancelled = true;
					}else{
						total += optionVO.getPrice() * qty;
					}
					
					// Holds the start and end offsets of this option's text for the strikethrough
					// span. The end is one less than the length, so the trailing space or comma is
					// not struck.
					Integer[] indexArr = new Integer[2];
					indexArr[0] = sb.length();
					// Consecutive options with the same menu option id share one description
					// prefix. A new id starts a new line, except for the first entry.
					if (!(lastMenuOptionId == optionVO.getMenuOptionId())) {
						if (lastMenuOptionId != -1) {
							sb.append("\n");
						}
						sb.append(AliaseUtil.getWaiterAppAlias(context, optionVO.getOptionDesc()));
						sb.append(" - ");
					}
					sb.append(AliaseUtil.getWaiterAppAlias(context, optionVO.getMenuOption()));
					if (optionVO.getPrice() > 0) {
						sb.append(":  ").append(currencySymbol).append(AppUtil.formatNumber(optionVO.getPrice())).append(" ");
					}else{
						sb.append(",");
					}
					indexArr[1] = sb.length()-1;
					if(isCancelled){
						sb.append("\n");
						cancelledIndexList.add(indexArr);
					}
					// Resetting to -1 after a cancelled option makes the next option repeat its
					// description. No extra newline is added, because the cancelled entry already
					// ended with one.
					lastMenuOptionId = (isCancelled) ? -1 : optionVO.getMenuOptionId();
				}
			}
			if(sb.length() > 0){
				retObj = new Object[2];
				// Drops the final character, which is a trailing space, comma or newline. The
				// stored span ends stay within the shortened string.
				SpannableString span = new SpannableString(sb.deleteCharAt(sb.length()-1).toString());
				for (int i = 0; i < cancelledIndexList.size(); i++) {
					span.setSpan(new StrikethroughSpan(), cancelledIndexList.get(i)[0], 
							cancelledIndexList.get(i)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				retObj[0] = span;
				retObj[1] = total;
			}
		}
		return retObj;
	}
	
	public int getOrderDetailOptionCount(String pOrderDetailId) {
		return DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler()
				.getODOCount4Order(pOrderDetailId);
	}
	
	public File exportOrderDetailOptionDataToCSVFile() {
		File orderDetailOptionDataFile = null;
		CSVWriter csvWriter = null;
		try{
			// The name joins the selected restaurant id, the device id and a timestamp to the
			// second.
			SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(context, "ddMMyyyyHHmmss"); //NO I18N
			String csvFileName = RestoAppCache.getAppState(context).getSelectedRestoId()+"_ORDER_DETAIL_OPTION_MASTER_" //NO I18N
					+ AndroidAppUtil.getCurrentDeviceId(context) +"_" + dateFormat.format(new Date())+ ".csv"; //NO I18N
			File csvFile = AndroidAppUtil.getClientFile(context, csvFileName);
			csvWriter = new CSVWriter(new FileWriter(csvFile));
			DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().exportOrderDetailOptionDataToCSVFile(csvWriter);
			// The file is returned only after the writer closes without error, so any failure
			// leaves the result null.
			csvWriter.close();
			orderDetailOptionDataFile = csvFile;
		}catch(Throwable t){
			AppLoggingUtility.logError(context, "exportOrderDetailOptionDataToCSVFile: "+t.getMessage());
			if(csvWriter != null){
				try {
					csvWriter.close();
				} catch (IOException ip) {
					
				}
			}
		}
		
		return orderDetailOptionDataFile;
	}
}
