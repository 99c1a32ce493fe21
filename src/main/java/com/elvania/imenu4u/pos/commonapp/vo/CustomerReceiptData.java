/*
 * Holds the layout settings for a customer receipt: a logo path, a font name, then alignment, font
 * size, font weight and line count for the header, customer info, menu details, bill details and
 * footer, plus a font size for menu options and logo widths for two printer sizes. The constructor
 * gives every string an empty value and every line count 2, so a fresh object has no null strings.
 * Every accessor returns or stores a field as given, with no checks.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class CustomerReceiptData {
    /**
     * Fields are package-private, so classes in this package can change them without going through
     * the setters.
     */
    int customerReceiptId;
    String logoPath;
    String fontName;
    String headerAlignment;
    /**
     * Font sizes and weights are held as strings, not numbers, so nothing here parses or bounds
     * them.
     */
    String headerFontSize;
    String headerFontWeight;
    int headerNoOfLines;
    String custInfoAlignment;
    String custInfoFontSize;
    String custInfoFontWeight;
    int custInfoNoOfLines;
    String menuDetailsAlignment;
    String menuDetailsFontSize;
    String menuDetailsFontWeight;
    int menuDetailsNoOfLines;
    String menuOptionFontSize;
    String billDetailsAlignment;
    String billDetailsFontSize;
    String billDetailsFontWeight;
    int billDetailsNoOfLines;
    String footerAlignment;
    String footerFontSize;
    String footerFontWeight;
    int footerNoOfLines;
    /**
     * The constructor does not set the two image widths or the id, so they stay at the int default
     * of 0 until set.
     */
    int imgWidthFor2inch;
    int imgWidthFor3inch;

    /**
     * Empty strings let callers read any text setting without a null check, as long as no setter
     * is later given null.
     */
    public CustomerReceiptData(){
        logoPath = "";
        fontName = "";
        headerAlignment = "";
        headerFontSize = "";
        headerFontWeight = "";
        // Each of the five sections starts at 2 lines.
        headerNoOfLines = 2;
        custInfoAlignment = "";
        custInfoFontSize = "";
        custInfoFontWeight = "";
        custInfoNoOfLines = 2;
        menuDetailsAlignment = "";
        menuDetailsFontSize = "";
        menuDetailsFontWeight = "";
        menuDetailsNoOfLines = 2;
        menuOptionFontSize = "";
        billDetailsAlignment = "";
        billDetailsFontSize = "";
        billDetailsFontWeight = "";
        billDetailsNoOfLines = 2;
        footerAlignment = "";
        footerFontSize = "";
        footerFontWeight = "";
        footerNoOfLines = 2;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getHeaderAlignment() {
        return headerAlignment;
    }

    public void setHeaderAlignment(String headerAlignment) {
        this.headerAlignment = headerAlignment;
    }

    public String getHeaderFontSize() {
        return headerFontSize;
    }

    public void setHeaderFontSize(String headerFontSize) {
        this.headerFontSize = headerFontSize;
    }

    public String getHeaderFontWeight() {
        return headerFontWeight;
    }

    public void setHeaderFontWeight(String headerFontWeight) {
        this.headerFontWeight = headerFontWeight;
    }

    public int getHeaderNoOfLines() {
        return headerNoOfLines;
    }

    /**
     * No range check: zero or a negative count is stored as given.
     */
    public void setHeaderNoOfLines(int headerNoOfLines) {
        this.headerNoOfLines = headerNoOfLines;
    }

    public String getCustInfoAlignment() {
        return custInfoAlignment;
    }

    public void setCustInfoAlignment(String custInfoAlignment) {
        this.custInfoAlignment = custInfoAlignment;
    }

    public String getCustInfoFontSize() {
        return custInfoFontSize;
    }

    public void setCustInfoFontSize(String custInfoFontSize) {
        this.custInfoFontSize = custInfoFontSize;
    }

    public String getCustInfoFontWeight() {
        return custInfoFontWeight;
    }

    public void setCustInfoFontWeight(String custInfoFontWeight) {
        this.custInfoFontWeight = custInfoFontWeight;
    }

    public int getCustInfoNoOfLines() {
        return custInfoNoOfLines;
    }

    /**
     * Stores any int, like the other line-count setters.
     */
    public void setCustInfoNoOfLines(int custInfoNoOfLines) {
        this.custInfoNoOfLines = custInfoNoOfLines;
    }

    public String getMenuDetailsAlignment() {
        return menuDetailsAlignment;
    }

    public void setMenuDetailsAlignment(String menuDetailsAlignment) {
        this.menuDetailsAlignment = menuDetailsAlignment;
    }

    public String getMenuDetailsFontSize() {
        return menuDetailsFontSize;
    }

    public void setMenuDetailsFontSize(String menuDetailsFontSize) {
        this.menuDetailsFontSize = menuDetailsFontSize;
    }

    public String getMenuDetailsFontWeight() {
        return menuDetailsFontWeight;
    }

    public void setMenuDetailsFontWeight(String menuDetailsFontWeight) {
        this.menuDetailsFontWeight = menuDetailsFontWeight;
    }

    public int getMenuDetailsNoOfLines() {
        return menuDetailsNoOfLines;
    }

    /**
     * Stores any int, like the other line-count setters.
     */
    public void setMenuDetailsNoOfLines(int menuDetailsNoOfLines) {
        this.menuDetailsNoOfLines = menuDetailsNoOfLines;
    }

    public String getBillDetailsAlignment() {
        return billDetailsAlignment;
    }

    public void setBillDetailsAlignment(String billDetailsAlignment) {
        this.billDetailsAlignment = billDetailsAlignment;
    }

    public String getBillDetailsFontSize() {
        return billDetailsFontSize;
    }

    public void setBillDetailsFontSize(String billDetailsFontSize) {
        this.billDetailsFontSize = billDetailsFontSize;
    }

    public String getBillDetailsFontWeight() {
        return billDetailsFontWeight;
    }

    public void setBillDetailsFontWeight(String billDetailsFontWeight) {
        this.billDetailsFontWeight = billDetailsFontWeight;
    }

    public int getBillDetailsNoOfLines() {
        return billDetailsNoOfLines;
    }

    /**
     * Stores any int, like the other line-count setters.
     */
    public void setBillDetailsNoOfLines(int billDetailsNoOfLines) {
        this.billDetailsNoOfLines = billDetailsNoOfLines;
    }

    public String getFooterAlignment() {
        return footerAlignment;
    }

    public void setFooterAlignment(String footerAlignment) {
        this.footerAlignment = footerAlignment;
    }

    public String getFooterFontSize() {
        return footerFontSize;
    }

    public void setFooterFontSize(String footerFontSize) {
        this.footerFontSize = footerFontSize;
    }

    public String getFooterFontWeight() {
        return footerFontWeight;
    }

    public void setFooterFontWeight(String footerFontWeight) {
        this.footerFontWeight = footerFontWeight;
    }

    public int getFooterNoOfLines() {
        return footerNoOfLines;
    }

    /**
     * Stores any int, like the other line-count setters.
     */
    public void setFooterNoOfLines(int footerNoOfLines) {
        this.footerNoOfLines = footerNoOfLines;
    }

    /**
     * Returns 0 on a fresh object, since the constructor leaves the id unset.
     */
    public int getCustomerReceiptId() {
        return customerReceiptId;
    }

    public void setCustomerReceiptId(int customerReceiptId) {
        this.customerReceiptId = customerReceiptId;
    }

    public String getMenuOptionFontSize() {
        return menuOptionFontSize;
    }

    /**
     * Menu options have only this font size; they have no alignment, weight or line count of their
     * own.
     */
    public void setMenuOptionFontSize(String menuOptionFontSize) {
        this.menuOptionFontSize = menuOptionFontSize;
    }

    /**
     * Returns 0 until setImgWidthFor2inch is called.
     */
    public int getImgWidthFor2inch() {
        return imgWidthFor2inch;
    }

    public void setImgWidthFor2inch(int imgWidthFor2inch) {
        this.imgWidthFor2inch = imgWidthFor2inch;
    }

    /**
     * Returns 0 until setImgWidthFor3inch is called.
     */
    public int getImgWidthFor3inch() {
        return imgWidthFor3inch;
    }

    public void setImgWidthFor3inch(int imgWidthFor3inch) {
        this.imgWidthFor3inch = imgWidthFor3inch;
    }
}
