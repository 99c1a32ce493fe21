/*
 * Carries one order line for a bill split: its name, quantity, total and tax, plus per-split lists
 * of amounts, taxes, flags and labels. Apart from accessors, the only behaviour is cloneObj, which
 * makes a shallow copy and logs through AppLoggingUtility if copying fails.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

import java.util.ArrayList;

public class OrderDetailSplitData implements Cloneable{

    private String oddUID;
    private String menuName; 
    private int menuId;
    /**
     * menuQty and rowType are public as well as having accessors, so they can change without going
     * through the setters.
     */
    public int menuQty;
    public int rowType;
    private String groupByLabel;
    private ArrayList<String> splitLabels;
    private float priceTotal;
    private float menuTax;
    private int splitCount;
    /**
     * Nothing here ties the lengths of splittedBill, splittedTax, splitFlags or splitLabels to
     * splitCount; callers that index them in step must keep the sizes matched themselves.
     */
    private ArrayList<Float> splittedBill;
    private ArrayList<Float> splittedTax;
    
    private ArrayList<Boolean> splitFlags;
    private String taxableCustomMenu;
    /**
     * Defaults to false; only the setter changes it.
     */
    private boolean isGiftCardOrderDetail = false;

    public String getOddUID() {
        return oddUID;
    }

    public void setOddUID(String oddUID) {
        this.oddUID = oddUID;
    }
    public String getMenuName() {
        return menuName;
    }
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
    public float getPriceTotal() {
        return priceTotal; 
    }
    public void setPriceTotal(float priceTotal) {
        this.priceTotal = priceTotal;
    }
    public ArrayList<Float> getSplittedBill() {
        return splittedBill;
    }
    public void setSplittedBill(ArrayList<Float> splittedBill) {
        this.splittedBill = splittedBill;
    }
    public int getRowType() {
        return rowType;
    }
    public void setRowType(int rowType) {
        this.rowType = rowType;
    }
    public ArrayList<String> getSplitLabels() {
        return splitLabels;
    }
    public void setSplitLabels(ArrayList<String> splitLabels) {
        this.splitLabels = splitLabels;
    }

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public String getGroupByLabel() {
		return groupByLabel;
	}

	public void setGroupByLabel(String groupByLabel) {
		this.groupByLabel = groupByLabel;
	}
	public int getMenuQty() {
		return menuQty;
	}
	public void setMenuQty(int menuQty) {
		this.menuQty = menuQty;
	}
	public int getSplitCount() {
		return splitCount;
	}
	public void setSplitCount(int splitCount) {
		this.splitCount = splitCount;
	}
	public boolean isGiftCardOrderDetail() {
		return isGiftCardOrderDetail;
	}

	public void setGiftCardOrderDetail(boolean isGiftCardOrderDetail) {
		this.isGiftCardOrderDetail = isGiftCardOrderDetail;
	}

    /**
     * Object.clone copies fields one by one, so the copy shares the four ArrayList instances with
     * the original: editing splittedBill on one shows on the other. On CloneNotSupportedException,
     * which the Cloneable declaration should prevent, the error is logged with ctx and the
     * original is returned.
     */
    public OrderDetailSplitData cloneObj(Context ctx){
        try {
            Object cloneObj = super.clone();
            return (OrderDetailSplitData)cloneObj;
        } catch (CloneNotSupportedException cne) {
            AppLoggingUtility.logError(ctx, cne,"OrderDetailSplitData: cloneObj : ");
        }
        return this;
    }

	public ArrayList<Boolean> getSplitFlags() {
		return splitFlags;
	}

	public void setSplitFlags(ArrayList<Boolean> splitFlags) {
		this.splitFlags = splitFlags;
	}

	public ArrayList<Float> getSplittedTax() {
		return splittedTax;
	}

	public void setSplittedTax(ArrayList<Float> splittedTax) {
		this.splittedTax = splittedTax;
	}

	public float getMenuTax() {
		return menuTax;
	}

	public void setMenuTax(float menuTax) {
		this.menuTax = menuTax;
	}
	
	public String getTaxableCustomMenu() {
		return taxableCustomMenu;
	}
	
	public void setTaxableCustomMenu(String taxableCustomMenu) {
		this.taxableCustomMenu = taxableCustomMenu;
	}

	
}
