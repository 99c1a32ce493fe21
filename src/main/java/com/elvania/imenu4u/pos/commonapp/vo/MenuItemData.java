/*
 * Holds one menu item as a value object: ids, descriptions, three prices with their label names,
 * ordering limits and tax, plus inventory counters and a selected price label and option name.
 * Values arrive through setters, through Gson (two fields map to the JSON keys "minutes" and
 * "days") or through an Android Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order, and fields outside that list are not carried across. The price and inventory
 * helpers combine the selected price label, option name and base prices into a lookup key, a
 * display name or a final price.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements Cloneable so that the Object.clone call in cloneObj succeeds, and Parcelable so that
 * instances can be passed between Android components through writeToParcel and CREATOR.
 */
public class MenuItemData implements Cloneable, Parcelable {

    private int menuId;
    private int restaurantId;
    private int categoryId;
    private String shortDesc;
    private String longDesc;
    private int sequence;
    private float price1;
    private float price2;
    private float price3;
    private String imageFile;
    private String vntype;
    private long lastModifiedTime;
    private int stationId;
    private String receiptText;
    private String priceLbl1Name;
    private String priceLbl2Name;
    private String priceLbl3Name;
    private String categoryShortDesc;
    private String categoryLongDesc;
    private boolean showAsCatHeader;
    private String catHederName;
    /**
     * These three flag strings default to "N". The Parcel constructor overwrites them with
     * whatever was written, including null.
     */
    private String allowZeroPrice1 = "N";
    private String allowZeroPrice2 = "N";
    private String allowZeroPrice3 = "N";
    /**
     * Both order-quantity limits are zero by default, and nothing in this class checks a quantity
     * against them.
     */
    private int minOrderQty = 0;
    private int maxOrderQty = 0;
    /**
     * Gson reads and writes this field under the JSON key "minutes" instead of the field name;
     * prepTimeInDays likewise uses "days".
     */
    @SerializedName("minutes")
    private int prepTimeInMin;
    @SerializedName("days")
    private int prepTimeInDays;
    private int maxQtyPerDay;
    private float actualValue;
    private String categoryUsageType = "";
    private long expirationUntilDate;
    /**
     * Package-private and never parceled. getSetStationIds creates an empty HashSet on first
     * access, so callers of that getter never receive null.
     */
    Set<Integer> setStationIds;
    private String taxable;
    private float menuTax;

    /**
     * The inventory counters, the option name and the price label below are left out of
     * writeToParcel, so an instance rebuilt from a Parcel has them at 0 or null.
     */
    private int qtyCounter4Inventory = 0;
    private int qtyCounter4Wastage = 0;
    private int todaysTotalInvAdded = 0;
    private int todaysTotalInvSale = 0;
    private int todaysTotalInvWastage = 0;
    private int yesterdaysInvBalance = 0;
    private int totalInvBalance = 0;

    private String menuOptionName;
    private String menuPriceLabel;

    public MenuItemData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so adding, removing or reordering a field on one side only shifts every later read. The
     * boolean travels as a byte, and any non-zero value means true.
     */
    protected MenuItemData(Parcel in) {
        menuId = in.readInt();
        restaurantId = in.readInt();
        categoryId = in.readInt();
        shortDesc = in.readString();
        longDesc = in.readString();
        sequence = in.readInt();
        price1 = in.readFloat();
        price2 = in.readFloat();
        price3 = in.readFloat();
        imageFile = in.readString();
        vntype = in.readString();
        lastModifiedTime = in.readLong();
        stationId = in.readInt();
        receiptText = in.readString();
        priceLbl1Name = in.readString();
        priceLbl2Name = in.readString();
        priceLbl3Name = in.readString();
        categoryShortDesc = in.readString();
        categoryLongDesc = in.readString();
        showAsCatHeader = in.readByte() != 0;
        catHederName = in.readString();
        allowZeroPrice1 = in.readString();
        allowZeroPrice2 = in.readString();
        allowZeroPrice3 = in.readString();
        minOrderQty = in.readInt();
        maxOrderQty = in.readInt();
        prepTimeInMin = in.readInt();
        prepTimeInDays = in.readInt();
        maxQtyPerDay = in.readInt();
        actualValue = in.readFloat();
        categoryUsageType = in.readString();
        expirationUntilDate = in.readLong();
        taxable = in.readString();
        menuTax = in.readFloat();
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getCategoryLongDesc() {
        return categoryLongDesc;
    }

    public void setCategoryLongDesc(String categoryLongDesc) {
        this.categoryLongDesc = categoryLongDesc;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public float getPrice1() {
        return price1;
    }

    public void setPrice1(float price1) {
        this.price1 = price1;
    }

    public float getPrice2() {
        return price2;
    }

    public void setPrice2(float price2) {
        this.price2 = price2;
    }

    public float getPrice3() {
        return price3;
    }

    public void setPrice3(float price3) {
        this.price3 = price3;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getVntype() {
        return vntype;
    }

    public void setVntype(String vntype) {
        this.vntype = vntype;
    }

    public String getPriceLbl1Name() {
        return priceLbl1Name;
    }

    public void setPriceLbl1Name(String priceLbl1Name) {
        this.priceLbl1Name = priceLbl1Name;
    }

    public String getPriceLbl2Name() {
        return priceLbl2Name;
    }

    public void setPriceLbl2Name(String priceLbl2Name) {
        this.priceLbl2Name = priceLbl2Name;
    }

    public String getPriceLbl3Name() {
        return priceLbl3Name;
    }

    public void setPriceLbl3Name(String priceLbl3Name) {
        this.priceLbl3Name = priceLbl3Name;
    }

    public String getCategoryShortDesc() {
        return categoryShortDesc;
    }

    public void setCategoryShortDesc(String categoryShortDesc) {
        this.categoryShortDesc = categoryShortDesc;
    }

    public String getReceiptText() {
        return receiptText;
    }

    public void setReceiptText(String receiptText) {
        this.receiptText = receiptText;
    }

    public boolean isShowAsCatHeader() {
        return showAsCatHeader;
    }

    public void setShowAsCatHeader(boolean showAsCatHeader) {
        this.showAsCatHeader = showAsCatHeader;
    }

    public String getCategoryUsageType() {
        return categoryUsageType;
    }

    public void setCategoryUsageType(String categoryUsageType) {
        this.categoryUsageType = categoryUsageType;
    }

    /**
     * Returns a field-by-field copy made by Object.clone, which is shallow: the copy shares
     * setStationIds and the same String references. Because the class implements Cloneable, the
     * catch branch is not reached. If it were, the error is logged and the original instance
     * itself is returned rather than a copy.
     */
    public MenuItemData cloneObj(Context context){
        MenuItemData menuItem = this;
        try {
            menuItem = (MenuItemData)this.clone();
        } catch (CloneNotSupportedException e) {
            AppLoggingUtility.logError(context, e, "MenuItemData: cloneObj : ");
        }
        return menuItem;
    }

    public String getCatHederName() {
        return catHederName;
    }

    public void setCatHederName(String catHederName) {
        this.catHederName = catHederName;
    }

    /**
     * Creates the set lazily and stores it, so adding to the returned set changes this item. After
     * setSetStationIds(null), the next call creates a fresh empty set.
     */
    public Set<Integer> getSetStationIds() {
        if(setStationIds == null){
            setStationIds = new HashSet<>();
        }
        return setStationIds;
    }

    public void setSetStationIds(Set<Integer> setStationIds) {
        this.setStationIds = setStationIds;
    }

    public String getAllowZeroPrice1() {
        return allowZeroPrice1;
    }

    public void setAllowZeroPrice1(String allowZeroPrice1) {
        this.allowZeroPrice1 = allowZeroPrice1;
    }

    public String getAllowZeroPrice2() {
        return allowZeroPrice2;
    }

    public void setAllowZeroPrice2(String allowZeroPrice2) {
        this.allowZeroPrice2 = allowZeroPrice2;
    }

    public String getAllowZeroPrice3() {
        return allowZeroPrice3;
    }

    public void setAllowZeroPrice3(String allowZeroPrice3) {
        this.allowZeroPrice3 = allowZeroPrice3;
    }

    public int getMinOrderQty() {
        return minOrderQty;
    }

    public void setMinOrderQty(int minOrderQty) {
        this.minOrderQty = minOrderQty;
    }

    public int getMaxOrderQty() {
        return maxOrderQty;
    }

    public void setMaxOrderQty(int maxOrderQty) {
        this.maxOrderQty = maxOrderQty;
    }

    public int getPrepTimeInMin() {
        return prepTimeInMin;
    }

    public void setPrepTimeInMin(int prepTimeInMin) {
        this.prepTimeInMin = prepTimeInMin;
    }

    public int getPrepTimeInDays() {
        return prepTimeInDays;
    }

    public void setPrepTimeInDays(int prepTimeInDays) {
        this.prepTimeInDays = prepTimeInDays;
    }

    public int getMaxQtyPerDay() {
        return maxQtyPerDay;
    }

    public void setMaxQtyPerDay(int maxQtyPerDay) {
        this.maxQtyPerDay = maxQtyPerDay;
    }

    public int getQtyCounter4Inventory() {
        return qtyCounter4Inventory;
    }

    public void setQtyCounter4Inventory(int qtyCounter4Inventory) {
        this.qtyCounter4Inventory = qtyCounter4Inventory;
    }

    public int getTodaysTotalInvAdded() {
        return todaysTotalInvAdded;
    }

    public void setTodaysTotalInvAdded(int todaysTotalInvAdded) {
        this.todaysTotalInvAdded = todaysTotalInvAdded;
    }

    public int getTodaysTotalInvSale() {
        return todaysTotalInvSale;
    }

    public void setTodaysTotalInvSale(int todaysTotalInvSale) {
        this.todaysTotalInvSale = todaysTotalInvSale;
    }

    public int getYesterdaysInvBalance() {
        return yesterdaysInvBalance;
    }

    public void setYesterdaysInvBalance(int yesterdaysInvBalance) {
        this.yesterdaysInvBalance = yesterdaysInvBalance;
    }

    public int getTotalInvBalance() {
        return totalInvBalance;
    }

    public void setTotalInvBalance(int totalInvBalance) {
        this.totalInvBalance = totalInvBalance;
    }

    public String getMenuOptionName() {
        return menuOptionName;
    }

    public void setMenuOptionName(String menuOptionName) {
        this.menuOptionName = menuOptionName;
    }

    /**
     * Builds an inventory key from menu id, price label and option name joined by underscores.
     * When AppUtil.isBlankCheckNullStr reports the option name blank, the last segment is empty.
     * Example: id 12, label "Large" and no option give "12_Large_". A null price label is
     * concatenated by Java as the text "null".
     */
    public String getKey4Inventory() {
        return menuId+"_"+menuPriceLabel+"_"+ (AppUtil.isBlankCheckNullStr(menuOptionName) ? "" : menuOptionName);
    }

    /**
     * Appends the price label unless it is blank or equals "price" ignoring case, then appends the
     * option name if it is not blank. Example: shortDesc "Pizza", label "Large" and option "Extra
     * Cheese" give "Pizza - Large - Extra Cheese". Label "PRICE" with no option gives just
     * "Pizza".
     */
    public String getMenuName4Inventory() {
        String tempMenuName = shortDesc;
        if(AppUtil.isNotBlank(menuPriceLabel) && !"price".equalsIgnoreCase(menuPriceLabel)){
            tempMenuName = tempMenuName + " - "+menuPriceLabel;
        }

        if(AppUtil.isNotBlank(menuOptionName)){
            tempMenuName = tempMenuName + " - "+menuOptionName;
        }
        return tempMenuName;
    }

    public int getQtyCounter4Wastage() {
        return qtyCounter4Wastage;
    }

    public void setQtyCounter4Wastage(int qtyCounter4Wastage) {
        this.qtyCounter4Wastage = qtyCounter4Wastage;
    }

    public int getTodaysTotalInvWastage() {
        return todaysTotalInvWastage;
    }

    public void setTodaysTotalInvWastage(int todaysTotalInvWastage) {
        this.todaysTotalInvWastage = todaysTotalInvWastage;
    }

    public String getMenuPriceLabel() {
        return menuPriceLabel;
    }

    public void setMenuPriceLabel(String menuPriceLabel) {
        this.menuPriceLabel = menuPriceLabel;
    }

    /**
     * Picks one of the three base prices by matching priceLabel, ignoring case, against the given
     * category's label names rather than this item's own names. A blank label picks price1, and
     * any non-blank label matching neither name 1 nor name 2 falls through to price3. When
     * priceLabel is not blank, menuCategoryData and its first label name must be non-null, and the
     * second name must be too if the first does not match.
     */
    public float getMenuPrice(String priceLabel, MenuCategoryData menuCategoryData) {
        float menuPrice = 0.0f;
        if(!AppUtil.isBlankCheckNullStr(priceLabel)){
            if(menuCategoryData.getPriceLbl1Name().equalsIgnoreCase(priceLabel)){
                menuPrice = getPrice1();
            }else if(menuCategoryData.getPriceLbl2Name().equalsIgnoreCase(priceLabel)){
                menuPrice = getPrice2();
            }else{
                menuPrice = getPrice3();
            }
        }else{
            menuPrice = getPrice1();
        }
        return menuPrice;
    }

    /**
     * Selects a base price the same way as the category-based overload, but against this item's
     * own label names. It then adds the option price and multiplies by the variant value. Example:
     * a label matching priceLbl2Name with price2 5.0, option 1.5 and variant 2 gives (5.0 + 1.5) *
     * 2 = 13.0. A variant value of 0 yields 0, while 1 leaves the sum unchanged.
     */
    public float getMenuPrice(String priceLabel, float menuOptionPrice, float variantOptionPrice){
        float menuPrice = 0.0f;
        if(!AppUtil.isBlankCheckNullStr(priceLabel)){
            // This test is called on priceLbl1Name, so that name must be non-null whenever
            // priceLabel is not blank. The next test is called on priceLabel, so a null
            // priceLbl2Name simply fails to match.
            if(priceLbl1Name.equalsIgnoreCase(priceLabel)){
                menuPrice = getPrice1();
            }else if(priceLabel.equalsIgnoreCase(priceLbl2Name)){
                menuPrice = getPrice2();
            }else{
                menuPrice = getPrice3();
            }
        }else{
            menuPrice = getPrice1();
        }

        menuPrice = menuPrice + menuOptionPrice;
        menuPrice = menuPrice * variantOptionPrice;

        return menuPrice;
    }

    public float getActualValue() {
        return actualValue;
    }

    public void setActualValue(float actualValue) {
        this.actualValue = actualValue;
    }

    public long getExpirationUntilDate() {
        return expirationUntilDate;
    }

    public void setExpirationUntilDate(long expirationUntilDate) {
        this.expirationUntilDate = expirationUntilDate;
    }

    public String getTaxable() {
        return taxable;
    }

    public void setTaxable(String taxable) {
        this.taxable = taxable;
    }

    public float getMenuTax() {
        return menuTax;
    }

    public void setMenuTax(float menuTax) {
        this.menuTax = menuTax;
    }

    /**
     * The write order here is the contract that the Parcel constructor reads back. setStationIds,
     * the inventory counters, menuOptionName and menuPriceLabel are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(menuId);
        dest.writeInt(restaurantId);
        dest.writeInt(categoryId);
        dest.writeString(shortDesc);
        dest.writeString(longDesc);
        dest.writeInt(sequence);
        dest.writeFloat(price1);
        dest.writeFloat(price2);
        dest.writeFloat(price3);
        dest.writeString(imageFile);
        dest.writeString(vntype);
        dest.writeLong(lastModifiedTime);
        dest.writeInt(stationId);
        dest.writeString(receiptText);
        dest.writeString(priceLbl1Name);
        dest.writeString(priceLbl2Name);
        dest.writeString(priceLbl3Name);
        dest.writeString(categoryShortDesc);
        dest.writeString(categoryLongDesc);
        // The flag is stored as the byte 1 or 0, and the constructor decodes any non-zero byte as
        // true.
        dest.writeByte((byte) (showAsCatHeader ? 1 : 0));
        dest.writeString(catHederName);
        dest.writeString(allowZeroPrice1);
        dest.writeString(allowZeroPrice2);
        dest.writeString(allowZeroPrice3);
        dest.writeInt(minOrderQty);
        dest.writeInt(maxOrderQty);
        dest.writeInt(prepTimeInMin);
        dest.writeInt(prepTimeInDays);
        dest.writeInt(maxQtyPerDay);
        dest.writeFloat(actualValue);
        dest.writeString(categoryUsageType);
        dest.writeLong(expirationUntilDate);
        dest.writeString(taxable);
        dest.writeFloat(menuTax);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel, which
     * is why it can appear unused in code.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MenuItemData> CREATOR = new Parcelable.Creator<MenuItemData>() {
        @Override
        public MenuItemData createFromParcel(Parcel in) {
            return new MenuItemData(in);
        }

        @Override
        public MenuItemData[] newArray(int size) {
            return new MenuItemData[size];
        }
    };
}
