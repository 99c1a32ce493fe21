/*
 * Reads reference key-value data from the local database through the key-value reference handler
 * that DatabaseManager hands out for this context, choosing the data set by a code string such as
 * "CBT", "ORS", "PS" or "MPS". Most methods return the handler's list or map as it comes. The
 * payment option methods reshape the "PS" data: getPaymentOptionsList drops the "PO" entry or
 * moves it to the front, and the two close-order variants split that list at index 2. Online order
 * source labels come from getLabel, with a fallback to "Other".
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class LocalKeyValueRefService extends CommonLocalService {
	private static final String CLASS_ID = "KeyValueRefService: ";
	
	public LocalKeyValueRefService(Context context) {
		super(context);
	}


	/*
	 * Return Celebration type list from local db
	 * */
	public ArrayList<KeyValueRefData> getCeleberationTypeList(){
		ArrayList<KeyValueRefData> celebrationTypeList = DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getKeyValueRefDataList("CBT");
		return celebrationTypeList;
	}
	
	/*
	* Return Online Order Source from local db
	* */
	public ArrayList<KeyValueRefData> getOnlineOrderSourceList(){
		ArrayList<KeyValueRefData> list = DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getKeyValueRefDataList("ORS");

		//Remove the accepted online order sources
		Set<String> setOfAcceptedOrderSource = new HashSet<String>();
		setOfAcceptedOrderSource.add("H");
		setOfAcceptedOrderSource.add("I");
		setOfAcceptedOrderSource.add("A");
		// Entries are removed through the iterator because calling list.remove inside a for-each
		// loop would throw ConcurrentModificationException. Matching is on getValue, so an "ORS"
		// row whose value is "H", "I" or "A" is dropped and all other rows keep their database
		// order.
		for (Iterator<KeyValueRefData> iterator = list.iterator(); iterator.hasNext(); ) {
			KeyValueRefData od = iterator.next();
			if (setOfAcceptedOrderSource.contains(od.getValue())) {
				iterator.remove();
			}
		}
		return list;
	}

	public ArrayList<KeyValueRefData> getPaymentSourceList(){
		ArrayList<KeyValueRefData> list = DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getKeyValueRefDataList("PS");
		return list;
	}

	public ArrayList<KeyValueRefData> getPmtOptions4CloseOrderWithOtherOpt(String pageName){
		// subList(0,2) is a view onto the list that getPaymentOptionsList built, so the add below
		// inserts "Other" at index 2 of that backing list. The view is then copied into a new
		// list. Fewer than two options makes subList throw IndexOutOfBoundsException. Example:
		// options [PO, A, B, C] become [PO, A, Other].
		List<KeyValueRefData> listPmtOpt = getPaymentOptionsList(pageName).subList(0,2);
		KeyValueRefData otherPmtOpt = new KeyValueRefData();
		otherPmtOpt.setAppId(-1);
		otherPmtOpt.setName("Other");
		otherPmtOpt.setValue("OR");
		listPmtOpt.add(otherPmtOpt);
		return new ArrayList<KeyValueRefData>(listPmtOpt);
	}

	public ArrayList<KeyValueRefData> getPmtOptions4CloseOrderExcludeFirstTwo(String pageName){
		ArrayList<KeyValueRefData> listPmtOpt = getPaymentOptionsList(pageName);
		// This keeps everything from index 2 onward, the part the method above leaves out.
		// Example: [PO, A, B, C] gives [B, C]. A list with fewer than two options makes subList
		// throw IndexOutOfBoundsException.
		List<KeyValueRefData> newListPmtOpt = listPmtOpt.subList(2,listPmtOpt.size());
		return new ArrayList<KeyValueRefData>(newListPmtOpt);

	}

	/**
	 * The map is keyed by code and, as a LinkedHashMap, keeps the handler's insertion order, so
	 * the options that remain stay in database order.
	 */
	public ArrayList<KeyValueRefData> getPaymentOptionsList(String pageName){
		LinkedHashMap<String,KeyValueRefData> linkedMap = DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getKeyValueRefDataMap("PS");
		ArrayList<KeyValueRefData> finalList = new ArrayList<>();

		// When AppUtil.isBlankCheckNullStr reports pageName as blank, the "PO" option is left out.
		// Otherwise it is placed first when it exists. Example: map order [A, PO, B] gives [A, B]
		// for a blank pageName and [PO, A, B] for a non-blank one.
		if(AppUtil.isBlankCheckNullStr(pageName)){
			linkedMap.remove("PO");
			finalList.addAll(linkedMap.values());
		}else{
			KeyValueRefData pmtOption = linkedMap.remove("PO");
			finalList.addAll(linkedMap.values());
			if(pmtOption!=null)
				finalList.add(0,pmtOption);
		}

		return finalList;
	}

	public LinkedHashMap<String,KeyValueRefData> getPaymentOptionsMap(){
		return DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getKeyValueRefDataMap("PS");
	}

	public LinkedHashMap<String, String> getOnlineOrderSourcesMap(){
		return DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getValueNameMap("ORS");
	}

	public LinkedHashMap<String,String> getPaymentSourceLabelsMap(){
		return DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getValueNameMap("PS");
	}


	public ArrayList<KeyValueRefData> getMPaySources(){
		return DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getKeyValueRefDataList("MPS");
	}
	
	
	/*
	 * Returns label for  1st parameter name and 2nd parameter value.
	 * */
	public String getLabel(String name, String value){
		String label = DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getLabel(name, value);
		return label;
	}

	/*
	 * Returns label for Online Order Source. If label for the value is not found
	 * return Other as online order source
	 * */
	public String getOnlineOrderSourceLabel(String value){
		// The label lookup goes through a second instance built on the same context, so the result
		// equals calling getLabel on this instance.
		LocalKeyValueRefService service = new LocalKeyValueRefService(context);

		String onlineOrderSrc = service.getLabel("ORS", value);
		// A label that is missing or blank becomes "Other", so an unknown value yields "Other
		// Online Order" and a known label "X" yields "X Online Order".
		if (AppUtil.isBlankCheckNullStr(onlineOrderSrc)) {
			onlineOrderSrc = "Other";
		}
		onlineOrderSrc = onlineOrderSrc +" Online Order";

		return onlineOrderSrc;
	}

}
