/*
 * Models one menu item option with 25 fixed answer slots and parallel price slots, and turns them
 * into the answer collections that option setup and ordering use. The private getOptions and
 * getOptionPrices copy the slots into arrays of 25 in the same order, so index i of one matches
 * index i of the other. Every answer builder except getOptionDescList walks both arrays together,
 * skips blank answers and keeps slot order. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order, and cloneObj gives a field-by-field copy.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One option question of a menu item (for example "Spice level" or "Choose a side") with up to 25
 * answers, option1 to option25, each with its price, optionPrice1 to optionPrice25. appOptionId is
 * the local row id, menuOptionId the server's id (0 until saved). Parcelable for passing between
 * screens, copied through cloneObj; the field names are also the JSON names sent to the server.
 */
public class MenuItemOptionData implements Cloneable, Parcelable {

	private int appOptionId;
	private int menuOptionId;
	private int menuId;
	private int restoId;
	private String optionDesc;
	/**
	 * Slots need not be filled contiguously. A blank option3 between a filled option2 and option4
	 * is skipped by the builders, and option4 keeps its place right after option2.
	 */
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	private String option5;
	private String option6;
	private String option7;
	private String option8;
	private String option9;
	private String option10;
	private String option11;
	private String option12;
	private String option13;
	private String option14;
	private String option15;
	private String option16;
	private String option17;
	private String option18;
	private String option19;
	private String option20;
	private String option21;
	private String option22;
	private String option23;
	private String option24;
	private String option25;
	/**
	 * Each optionPriceN belongs to optionN. A price in a slot whose answer is blank never reaches
	 * the priced builders.
	 */
	private float optionPrice1;
	private float optionPrice2;
	private float optionPrice3;
	private float optionPrice4;
	private float optionPrice5;
	private float optionPrice6;
	private float optionPrice7;
	private float optionPrice8;
	private float optionPrice9;
	private float optionPrice10;
	private float optionPrice11;
	private float optionPrice12;
	private float optionPrice13;
	private float optionPrice14;
	private float optionPrice15;
	private float optionPrice16;
	private float optionPrice17;
	private float optionPrice18;
	private float optionPrice19;
	private float optionPrice20;
	private float optionPrice21;
	private float optionPrice22;
	private float optionPrice23;
	private float optionPrice24;
	private float optionPrice25;
	private String status;
	private long lastModifiedTime;
	/**
	 * singleSelect is stored and parcelled only; no method here reads its value.
	 */
	private String singleSelect;
	private int displaySequence;
	private String defaultValue;
	private String priceLbl;
	/**
	 * maxSelectionNumber is only stored and parcelled: no builder here limits selections by it.
	 */
	private int maxSelectionNumber;
	/**
	 * The order line builders match defaultSelectedOption against answer text with equals, which
	 * is case and whitespace sensitive. getOption4SpiceLevel instead uses it, trimmed, as the
	 * starting level string.
	 */
	private String defaultSelectedOption;
	/**
	 * Unlike the int ids, tempAssignedOptionId is a long, and it travels through the parcel like
	 * every other field.
	 */
	private long tempAssignedOptionId;

	/**
	 * Leaves every answer slot null and every price 0.0f, so all the list builders return empty
	 * results until answers are set.
	 */
	public MenuItemOptionData() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected MenuItemOptionData(Parcel in) {
		// A Parcel carries no field names, so each read takes the next value in the stream. If a
		// field is added, removed or moved here but not in writeToParcel, every later field is
		// read from the wrong position.
		appOptionId = in.readInt();
		menuOptionId = in.readInt();
		menuId = in.readInt();
		restoId = in.readInt();
		optionDesc = in.readString();
		// readString returns null for a slot written as null, so unset answers come back null
		// rather than as empty strings.
		option1 = in.readString();
		option2 = in.readString();
		option3 = in.readString();
		option4 = in.readString();
		option5 = in.readString();
		option6 = in.readString();
		option7 = in.readString();
		option8 = in.readString();
		option9 = in.readString();
		option10 = in.readString();
		option11 = in.readString();
		option12 = in.readString();
		option13 = in.readString();
		option14 = in.readString();
		option15 = in.readString();
		option16 = in.readString();
		option17 = in.readString();
		option18 = in.readString();
		option19 = in.readString();
		option20 = in.readString();
		option21 = in.readString();
		option22 = in.readString();
		option23 = in.readString();
		option24 = in.readString();
		option25 = in.readString();
		// All 25 prices come after all 25 answers, not interleaved with them, matching the write
		// order.
		optionPrice1 = in.readFloat();
		optionPrice2 = in.readFloat();
		optionPrice3 = in.readFloat();
		optionPrice4 = in.readFloat();
		optionPrice5 = in.readFloat();
		optionPrice6 = in.readFloat();
		optionPrice7 = in.readFloat();
		optionPrice8 = in.readFloat();
		optionPrice9 = in.readFloat();
		optionPrice10 = in.readFloat();
		optionPrice11 = in.readFloat();
		optionPrice12 = in.readFloat();
		optionPrice13 = in.readFloat();
		optionPrice14 = in.readFloat();
		optionPrice15 = in.readFloat();
		optionPrice16 = in.readFloat();
		optionPrice17 = in.readFloat();
		optionPrice18 = in.readFloat();
		optionPrice19 = in.readFloat();
		optionPrice20 = in.readFloat();
		optionPrice21 = in.readFloat();
		optionPrice22 = in.readFloat();
		optionPrice23 = in.readFloat();
		optionPrice24 = in.readFloat();
		optionPrice25 = in.readFloat();
		status = in.readString();
		// lastModifiedTime is read with readLong to match writeLong. Reading it as an int would
		// shift every value that follows.
		lastModifiedTime = in.readLong();
		singleSelect = in.readString();
		displaySequence = in.readInt();
		defaultValue = in.readString();
		priceLbl = in.readString();
		maxSelectionNumber = in.readInt();
		defaultSelectedOption = in.readString();
		tempAssignedOptionId = in.readLong();
	}

	/**
	 * CREATOR is the static field the Android Parcelable mechanism looks up to rebuild instances.
	 * createFromParcel hands the Parcel to the protected constructor.
	 */
	public static final Creator<MenuItemOptionData> CREATOR = new Creator<MenuItemOptionData>() {
		@Override
		public MenuItemOptionData createFromParcel(Parcel in) {
			return new MenuItemOptionData(in);
		}

		@Override
		public MenuItemOptionData[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcelable.Creator expects.
			return new MenuItemOptionData[size];
		}
	};

	public int getAppOptionId() {
		return appOptionId;
	}

	public void setAppOptionId(int appOptionId) {
		this.appOptionId = appOptionId;
	}

	public int getMenuOptionId() {
		return menuOptionId;
	}

	public void setMenuOptionId(int menuOptionId) {
		this.menuOptionId = menuOptionId;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public int getRestoId() {
		return restoId;
	}

	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}

	public String getOptionDesc() {
		return optionDesc;
	}

	public void setOptionDesc(String optionDesc) {
		this.optionDesc = optionDesc;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public String getOption5() {
		return option5;
	}

	public void setOption5(String option5) {
		this.option5 = option5;
	}

	public String getOption6() {
		return option6;
	}

	public void setOption6(String option6) {
		this.option6 = option6;
	}

	public String getOption7() {
		return option7;
	}

	public void setOption7(String option7) {
		this.option7 = option7;
	}

	public String getOption8() {
		return option8;
	}

	public void setOption8(String option8) {
		this.option8 = option8;
	}

	public String getOption9() {
		return option9;
	}

	public void setOption9(String option9) {
		this.option9 = option9;
	}

	public String getOption10() {
		return option10;
	}

	public void setOption10(String option10) {
		this.option10 = option10;
	}

	public String getOption11() {
		return option11;
	}

	public void setOption11(String option11) {
		this.option11 = option11;
	}

	public String getOption12() {
		return option12;
	}

	public void setOption12(String option12) {
		this.option12 = option12;
	}

	public String getOption13() {
		return option13;
	}

	public void setOption13(String option13) {
		this.option13 = option13;
	}

	public String getOption14() {
		return option14;
	}

	public void setOption14(String option14) {
		this.option14 = option14;
	}

	public String getOption15() {
		return option15;
	}

	public void setOption15(String option15) {
		this.option15 = option15;
	}

	public String getOption16() {
		return option16;
	}

	public void setOption16(String option16) {
		this.option16 = option16;
	}

	public String getOption17() {
		return option17;
	}

	public void setOption17(String option17) {
		this.option17 = option17;
	}

	public String getOption18() {
		return option18;
	}

	public void setOption18(String option18) {
		this.option18 = option18;
	}

	public String getOption19() {
		return option19;
	}

	public void setOption19(String option19) {
		this.option19 = option19;
	}

	public String getOption20() {
		return option20;
	}

	public void setOption20(String option20) {
		this.option20 = option20;
	}

	public String getOption21() {
		return option21;
	}

	public void setOption21(String option21) {
		this.option21 = option21;
	}

	public String getOption22() {
		return option22;
	}

	public void setOption22(String option22) {
		this.option22 = option22;
	}

	public String getOption23() {
		return option23;
	}

	public void setOption23(String option23) {
		this.option23 = option23;
	}

	public String getOption24() {
		return option24;
	}

	public void setOption24(String option24) {
		this.option24 = option24;
	}

	public String getOption25() {
		return option25;
	}

	public void setOption25(String option25) {
		this.option25 = option25;
	}

	public float getOptionPrice1() {
		return optionPrice1;
	}

	public void setOptionPrice1(float optionPrice1) {
		this.optionPrice1 = optionPrice1;
	}

	public float getOptionPrice2() {
		return optionPrice2;
	}

	public void setOptionPrice2(float optionPrice2) {
		this.optionPrice2 = optionPrice2;
	}

	public float getOptionPrice3() {
		return optionPrice3;
	}

	public void setOptionPrice3(float optionPrice3) {
		this.optionPrice3 = optionPrice3;
	}

	public float getOptionPrice4() {
		return optionPrice4;
	}

	public void setOptionPrice4(float optionPrice4) {
		this.optionPrice4 = optionPrice4;
	}

	public float getOptionPrice5() {
		return optionPrice5;
	}

	public void setOptionPrice5(float optionPrice5) {
		this.optionPrice5 = optionPrice5;
	}

	public float getOptionPrice6() {
		return optionPrice6;
	}

	public void setOptionPrice6(float optionPrice6) {
		this.optionPrice6 = optionPrice6;
	}

	public float getOptionPrice7() {
		return optionPrice7;
	}

	public void setOptionPrice7(float optionPrice7) {
		this.optionPrice7 = optionPrice7;
	}

	public float getOptionPrice8() {
		return optionPrice8;
	}

	public void setOptionPrice8(float optionPrice8) {
		this.optionPrice8 = optionPrice8;
	}

	public float getOptionPrice9() {
		return optionPrice9;
	}

	public void setOptionPrice9(float optionPrice9) {
		this.optionPrice9 = optionPrice9;
	}

	public float getOptionPrice10() {
		return optionPrice10;
	}

	public void setOptionPrice10(float optionPrice10) {
		this.optionPrice10 = optionPrice10;
	}

	public float getOptionPrice11() {
		return optionPrice11;
	}

	public void setOptionPrice11(float optionPrice11) {
		this.optionPrice11 = optionPrice11;
	}

	public float getOptionPrice12() {
		return optionPrice12;
	}

	public void setOptionPrice12(float optionPrice12) {
		this.optionPrice12 = optionPrice12;
	}

	public float getOptionPrice13() {
		return optionPrice13;
	}

	public void setOptionPrice13(float optionPrice13) {
		this.optionPrice13 = optionPrice13;
	}

	public float getOptionPrice14() {
		return optionPrice14;
	}

	public void setOptionPrice14(float optionPrice14) {
		this.optionPrice14 = optionPrice14;
	}

	public float getOptionPrice15() {
		return optionPrice15;
	}

	public void setOptionPrice15(float optionPrice15) {
		this.optionPrice15 = optionPrice15;
	}

	public float getOptionPrice16() {
		return optionPrice16;
	}

	public void setOptionPrice16(float optionPrice16) {
		this.optionPrice16 = optionPrice16;
	}

	public float getOptionPrice17() {
		return optionPrice17;
	}

	public void setOptionPrice17(float optionPrice17) {
		this.optionPrice17 = optionPrice17;
	}

	public float getOptionPrice18() {
		return optionPrice18;
	}

	public void setOptionPrice18(float optionPrice18) {
		this.optionPrice18 = optionPrice18;
	}

	public float getOptionPrice19() {
		return optionPrice19;
	}

	public void setOptionPrice19(float optionPrice19) {
		this.optionPrice19 = optionPrice19;
	}

	public float getOptionPrice20() {
		return optionPrice20;
	}

	public void setOptionPrice20(float optionPrice20) {
		this.optionPrice20 = optionPrice20;
	}

	public float getOptionPrice21() {
		return optionPrice21;
	}

	public void setOptionPrice21(float optionPrice21) {
		this.optionPrice21 = optionPrice21;
	}

	public float getOptionPrice22() {
		return optionPrice22;
	}

	public void setOptionPrice22(float optionPrice22) {
		this.optionPrice22 = optionPrice22;
	}

	public float getOptionPrice23() {
		return optionPrice23;
	}

	public void setOptionPrice23(float optionPrice23) {
		this.optionPrice23 = optionPrice23;
	}

	public float getOptionPrice24() {
		return optionPrice24;
	}

	public void setOptionPrice24(float optionPrice24) {
		this.optionPrice24 = optionPrice24;
	}

	public float getOptionPrice25() {
		return optionPrice25;
	}

	public void setOptionPrice25(float optionPrice25) {
		this.optionPrice25 = optionPrice25;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getSingleSelect() {
		return singleSelect;
	}

	public void setSingleSelect(String singleSelect) {
		this.singleSelect = singleSelect;
	}

	public int getDisplaySequence() {
		return displaySequence;
	}

	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getPriceLbl() {
		return priceLbl;
	}

	public void setPriceLbl(String priceLbl) {
		this.priceLbl = priceLbl;
	}

	public int getMaxSelectionNumber() {
		return maxSelectionNumber;
	}

	public void setMaxSelectionNumber(int maxSelectionNumber) {
		this.maxSelectionNumber = maxSelectionNumber;
	}

	public String getDefaultSelectedOption() {
		return defaultSelectedOption;
	}

	public void setDefaultSelectedOption(String defaultSelectedOption) {
		this.defaultSelectedOption = defaultSelectedOption;
	}

	public long getTempAssignedOptionId() {
		return tempAssignedOptionId;
	}

	public void setTempAssignedOptionId(long tempAssignedOptionId) {
		this.tempAssignedOptionId = tempAssignedOptionId;
	}

	/**
	 * The 25 answer texts in slot order, blank and null slots included.
	 */
	private String[] getOptions() {
		// Builds a fresh array from the current slots on each call, so the builders see any setter
		// calls made before they run. Index 0 holds option1.
		return new String[]{option1, option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13, option14, option15, option16, option17, option18, option19, option20, option21, option22, option23, option24, option25};
	}

	private float[] getOptionPrices() {
		// Uses the same order as getOptions, so prices[i] belongs to options[i]. An unset price
		// reads 0.0f.
		return new float[]{optionPrice1, optionPrice2, optionPrice3, optionPrice4, optionPrice5, optionPrice6, optionPrice7, optionPrice8, optionPrice9, optionPrice10, optionPrice11, optionPrice12, optionPrice13, optionPrice14, optionPrice15, optionPrice16, optionPrice17, optionPrice18, optionPrice19, optionPrice20, optionPrice21, optionPrice22, optionPrice23, optionPrice24, optionPrice25};
	}

	private static boolean isBlank(String value) {
		// Whitespace-only text such as "  " counts as blank, and null is caught before trim() is
		// reached.
		return value == null || value.trim().length() == 0;
	}

	/**
	 * All 25 answer texts in slot order, blank ones included.
	 */
	public ArrayList<String> getOptionDescList() {
		// Unlike the other builders, this list keeps null and blank slots, so its size is always
		// 25 and position i holds option(i+1).
		ArrayList<String> list = new ArrayList<String>();
		for (String option : getOptions()) {
			list.add(option);
		}
		return list;
	}

	/**
	 * Price of each non-blank answer, keyed by the answer text.
	 */
	public HashMap<String, Float> getOptionPriceMap() {
		// Answer text is the key, so two slots with the same text leave one entry holding the
		// later slot's price. For example, option1 "Large" at 2.0 and option5 "Large" at 3.5 give
		// {Large=3.5}. A HashMap keeps no slot order.
		HashMap<String, Float> map = new HashMap<String, Float>();
		String[] options = getOptions();
		float[] prices = getOptionPrices();
		for (int i = 0; i < options.length; i++) {
			// Blank slots are left out, so their prices never appear in the map.
			if (!isBlank(options[i])) {
				map.put(options[i], prices[i]);
			}
		}
		return map;
	}

	/**
	 * The non-blank answers in slot order, each with its text and price, as the option setup
	 * screens edit them.
	 */
	public ArrayList<OrderDetailOptionData> getOptionAnswerList() {
		ArrayList<OrderDetailOptionData> list = new ArrayList<OrderDetailOptionData>();
		String[] options = getOptions();
		float[] prices = getOptionPrices();
		for (int i = 0; i < options.length; i++) {
			if (!isBlank(options[i])) {
				// Each answer becomes an OrderDetailOptionData with null, 0 and null first, then
				// menuOptionId, the answer text and its own price. It is followed by "N", the
				// question text, defaultValue, false for selected and 0 as the last argument.
				// Equal answer texts give separate entries here, unlike the map forms.
				list.add(new OrderDetailOptionData(null, 0, null, menuOptionId, options[i], prices[i], "N", optionDesc, defaultValue, false, 0));
			}
		}
		return list;
	}

	/**
	 * The non-blank answers keyed by their text, in slot order, for ordering. On a new order line
	 * the default selected answer starts selected; a free item has every price 0.
	 */
	public LinkedHashMap<String, OrderDetailOptionData> getOptionAnswerList(boolean isNewOrderLine, boolean makeItFreeItem) {
		// A LinkedHashMap iterates in insertion order, so entries follow slot order. A later
		// duplicate text replaces the earlier entry's value but keeps the earlier slot's position.
		LinkedHashMap<String, OrderDetailOptionData> map = new LinkedHashMap<String, OrderDetailOptionData>();
		String[] options = getOptions();
		float[] prices = getOptionPrices();
		for (int i = 0; i < options.length; i++) {
			if (!isBlank(options[i])) {
				// makeItFreeItem forces price 0 for every answer. Selection needs isNewOrderLine
				// and an exact match: with defaultSelectedOption "Mild", answer "Mild" starts
				// selected on a new line, but "mild" or "Mild " does not, and on an existing line
				// nothing starts selected. options[i] is non-null here, so equals cannot throw,
				// and a null default matches nothing.
				map.put(options[i], new OrderDetailOptionData(null, 0, null, menuOptionId, options[i], makeItFreeItem ? 0 : prices[i], "N",
						optionDesc, defaultValue, isNewOrderLine && options[i].equals(defaultSelectedOption), 0));
			}
		}
		return map;
	}

	/**
	 * The non-blank answers in slot order for an option chosen once per dish: each answer carries
	 * one unticked selection flag per dish (noOfDishes of them). Selection and prices follow the
	 * two-argument form.
	 */
	public ArrayList<OrderDetailOptionData> getOptionAnswerList(boolean isNewOrderLine, int noOfDishes, boolean makeItFreeItem) {
		// Uses the same filtering and pricing as the map form but returns a list, so duplicate
		// texts stay as separate entries. noOfDishes goes in the last constructor argument, where
		// the other builders pass 0.
		ArrayList<OrderDetailOptionData> list = new ArrayList<OrderDetailOptionData>();
		String[] options = getOptions();
		float[] prices = getOptionPrices();
		for (int i = 0; i < options.length; i++) {
			if (!isBlank(options[i])) {
				list.add(new OrderDetailOptionData(null, 0, null, menuOptionId, options[i], makeItFreeItem ? 0 : prices[i], "N",
						optionDesc, defaultValue, isNewOrderLine && options[i].equals(defaultSelectedOption), noOfDishes));
			}
		}
		return list;
	}

	/**
	 * A numeric (spice level) option as one seekbar entry under the key "-1", running from 0 to
	 * maxSpiceLevel and starting at the default selected level, or 0 without one.
	 */
	public LinkedHashMap<String, OrderDetailOptionData> getOption4SpiceLevel(boolean isSelected, int maxSpiceLevel) {
		LinkedHashMap<String, OrderDetailOptionData> map = new LinkedHashMap<String, OrderDetailOptionData>();
		// A blank or null default gives "0"; otherwise the default is trimmed, so " 3 " becomes
		// "3". The level is not parsed or checked against maxSpiceLevel here.
		String level = isBlank(defaultSelectedOption) ? "0" : defaultSelectedOption.trim();
		// The 25 slots are ignored entirely. One entry is built with price 0 and the caller's
		// isSelected, followed by a literal true and maxSpiceLevel, through the constructor form
		// that takes those trailing arguments.
		map.put("-1", new OrderDetailOptionData(null, 0, null, menuOptionId, level, 0, "N", optionDesc, defaultValue, isSelected, true, maxSpiceLevel));
		return map;
	}

	/**
	 * Returns a shallow copy. If cloning fails, the error is logged and this same instance is
	 * returned.
	 */
	public MenuItemOptionData cloneObj(Context context) {
		// Starting from this means a failed clone returns the original, so a caller that edits the
		// result would edit the shared instance.
		MenuItemOptionData optionData = this;
		try {
			// Every field is a primitive or an immutable String, so the copy shares nothing that
			// can change. Since the class implements Cloneable, Object.clone does not throw here,
			// but the checked exception still has to be caught.
			optionData = (MenuItemOptionData) this.clone();
		} catch (CloneNotSupportedException e) {
			AppLoggingUtility.logError(context, e, "MenuItemOptionData: cloneObj : ");
		}
		return optionData;
	}

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order of the Parcel constructor, so keep the two in
		// step when adding, removing or reordering fields.
		dest.writeInt(appOptionId);
		dest.writeInt(menuOptionId);
		dest.writeInt(menuId);
		dest.writeInt(restoId);
		dest.writeString(optionDesc);
		// writeString accepts null, so unset answer slots round-trip as null.
		dest.writeString(option1);
		dest.writeString(option2);
		dest.writeString(option3);
		dest.writeString(option4);
		dest.writeString(option5);
		dest.writeString(option6);
		dest.writeString(option7);
		dest.writeString(option8);
		dest.writeString(option9);
		dest.writeString(option10);
		dest.writeString(option11);
		dest.writeString(option12);
		dest.writeString(option13);
		dest.writeString(option14);
		dest.writeString(option15);
		dest.writeString(option16);
		dest.writeString(option17);
		dest.writeString(option18);
		dest.writeString(option19);
		dest.writeString(option20);
		dest.writeString(option21);
		dest.writeString(option22);
		dest.writeString(option23);
		dest.writeString(option24);
		dest.writeString(option25);
		// Prices are written with writeFloat and read back with readFloat, so each value comes
		// back bit for bit.
		dest.writeFloat(optionPrice1);
		dest.writeFloat(optionPrice2);
		dest.writeFloat(optionPrice3);
		dest.writeFloat(optionPrice4);
		dest.writeFloat(optionPrice5);
		dest.writeFloat(optionPrice6);
		dest.writeFloat(optionPrice7);
		dest.writeFloat(optionPrice8);
		dest.writeFloat(optionPrice9);
		dest.writeFloat(optionPrice10);
		dest.writeFloat(optionPrice11);
		dest.writeFloat(optionPrice12);
		dest.writeFloat(optionPrice13);
		dest.writeFloat(optionPrice14);
		dest.writeFloat(optionPrice15);
		dest.writeFloat(optionPrice16);
		dest.writeFloat(optionPrice17);
		dest.writeFloat(optionPrice18);
		dest.writeFloat(optionPrice19);
		dest.writeFloat(optionPrice20);
		dest.writeFloat(optionPrice21);
		dest.writeFloat(optionPrice22);
		dest.writeFloat(optionPrice23);
		dest.writeFloat(optionPrice24);
		dest.writeFloat(optionPrice25);
		dest.writeString(status);
		// lastModifiedTime and tempAssignedOptionId are written as longs, so they must be read
		// back with readLong.
		dest.writeLong(lastModifiedTime);
		dest.writeString(singleSelect);
		dest.writeInt(displaySequence);
		dest.writeString(defaultValue);
		dest.writeString(priceLbl);
		dest.writeInt(maxSelectionNumber);
		dest.writeString(defaultSelectedOption);
		dest.writeLong(tempAssignedOptionId);
	}
}
