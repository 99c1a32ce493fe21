/*
 * Builds fixed-width receipt text and raw printer command bytes for the receipt printers. The text
 * helpers split a string on single spaces and wrap it word by word against a character budget.
 * Each continuation line starts on "\r\n" plus a four-space indent. A price column is kept by
 * reserving 11 characters and right-aligning the amount in a 9-character field. The static flag
 * isBuffetCateringOrder is shared by every caller and changes how menu lines show quantity and
 * price. The byte helpers return small command arrays that callers interleave with the text, and
 * two static maps give lookups for paper sizes and command modes.
 */
package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderManagerService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.domiposprinter.DomiPosPrinterCommand;
import com.galnotra.printerlib.util.ByteArrayUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonReceiptPrintDataImpl {
    private static final String CLASS_ID = "PrinterUtil:";
    /**
     * Static and therefore shared by all callers. When true, getMenuLine and
     * getMenuLineWithoutCurrency print four spaces instead of a quantity and blank any price that
     * parses to zero or less.
     */
    protected static boolean isBuffetCateringOrder = false;


    /**
     * Formats a menu row as quantity prefix, wrapped item text, then a right-aligned price. With
     * charPerLine 42, price "5.00" and currency "$": the text budget drops to 31, the amount
     * becomes "$5.00", and qty 2 with totalQty 1 gives the prefix " 2x ". The text is padded to 32
     * characters and the price field adds 9, so the row is 41 characters when the amount fits in
     * 9.
     */
    public static String getMenuLine(Context context, int qty, String orderItem, String price, int charPerLine, int totalQty) {
        String quantityStr = null;
        if(!AppUtil.isBlank(price)) {
            if(isBuffetCateringOrder && AppUtil.parseFloat(price)<=0) {
                price = "";
            } else {
                price = RestoAppCache.getAppConfig(context).getCurrencyType()+price;
            }
            // Reserves room for the price field. This happens only when a price string was given,
            // so rows without a price use the full width for text.
            charPerLine = charPerLine - 11;
        }
        if(qty > 0 && !isBuffetCateringOrder) {
            if(totalQty > 1) {
                // The leading space is dropped for two-digit quantities so that " 2x" and "12x"
                // take the same width. With totalQty 3 the prefix reads " 2/3x ".
                quantityStr = (qty >9?"":" ") + qty +"/"+ totalQty + "x ";
            } else {
                quantityStr = (qty >9?"":" ") + qty + "x ";
            }
        } else {
            quantityStr = "    ";
        }

        int charLen = 0;
        StringBuffer sb = new StringBuffer();
        sb.append(quantityStr);
        charLen = quantityStr.length();

        // Splitting on a single space turns consecutive spaces into empty words; each one still
        // costs one column. A null orderItem throws here.
        String[] arrStrs = orderItem.split(" ");
        for (int i = 0; i < arrStrs.length; i++) {
            String word = arrStrs[i];
            // The test counts the word and the text already on the line, but not the trailing
            // space. A word longer than the whole budget is still placed on its own indented line
            // and overflows it.
            if ((word.length() + charLen) > charPerLine) {
                sb.append(addNewLine());
                sb.append("    ");
                // Four columns for the indent, the word, and one for its trailing space, so
                // charLen always equals the characters on the current physical line.
                charLen = 4 + word.length() + 1;
            } else {
                charLen = charLen + word.length() + 1;
            }
            sb.append(word);
            sb.append(" ");
        }

        // Starting at charLen-1 appends charPerLine-charLen+1 spaces, which brings the last text
        // line to charPerLine+1 characters before the price field.
        for (int i = charLen - 1; i < charPerLine; i++) {
            sb.append(" ");
        }

        if(!AppUtil.isBlank(price)) {
            // Pads the amount to 9 characters. An amount of 9 or more characters gets no padding
            // and pushes the row wider.
            for (int i = 0; i < 9-price.length(); i++) {
                sb.append(" ");
            }
            sb.append(price);
        }

        return sb.toString();
    }

    /**
     * Same layout as getMenuLine, including the buffet rules, but the price is printed exactly as
     * passed, with no currency prefix.
     */
    protected static String getMenuLineWithoutCurrency(Context context, int qty, String orderItem, String price, int charPerLine, int totalQty) {
        String quantityStr = null;
        if(!AppUtil.isBlank(price)) {
            if(isBuffetCateringOrder && AppUtil.parseFloat(price)<=0) {
                price = "";
            }
            charPerLine = charPerLine - 11;
        }
        if(qty > 0 && !isBuffetCateringOrder) {
            if(totalQty > 1) {
                quantityStr = (qty >9?"":" ") + qty +"/"+ totalQty + "x ";
            } else {
                quantityStr = (qty >9?"":" ") + qty + "x ";
            }
        } else {
            quantityStr = "    ";
        }

        int charLen = 0;
        StringBuffer sb = new StringBuffer();
        sb.append(quantityStr);
        charLen = quantityStr.length();

        String[] arrStrs = orderItem.split(" ");
        for (int i = 0; i < arrStrs.length; i++) {
            String word = arrStrs[i];
            if ((word.length() + charLen) > charPerLine) {
                sb.append(addNewLine());
                sb.append("    ");
                charLen = 4 + word.length() + 1;
            } else {
                charLen = charLen + word.length() + 1;
            }
            sb.append(word);
            sb.append(" ");
        }

        for (int i = charLen - 1; i < charPerLine; i++) {
            sb.append(" ");
        }

        if(!AppUtil.isBlank(price)) {
            for (int i = 0; i < 9-price.length(); i++) {
                sb.append(" ");
            }
            sb.append(price);
        }

        return sb.toString();
    }

    /**
     * Wraps text with an optional four-space indent on every line, and appends currIcon plus price
     * right-aligned when a price is given. As in getMenuLine, 11 columns are reserved for the
     * price. Without indent, a wrapped line starts at column 0 and its charLen is the word length
     * plus one.
     */
    public static String getLine(String orderItem, String price, String currIcon, int charPerLine, boolean addTabSpace) {
        if(!AppUtil.isBlank(price)) {
            charPerLine = charPerLine - 11;
        }
        int charLen = 0;
        StringBuffer sb = new StringBuffer();
        String[] arrStrs = orderItem.split(" ");
        if(addTabSpace) {
            charLen = charLen + 4;
            sb.append("    ");
        }
        for (int i = 0; i < arrStrs.length; i++) {
            String word = arrStrs[i];
            if ((word.length() + charLen) > charPerLine) {
                sb.append(addNewLine());
                if(addTabSpace) {
                    sb.append("    ");
                    charLen = 4 + word.length() + 1;
                } else {
                    charLen = word.length();
                    charLen = charLen +1;
                }

            } else {
                charLen = charLen + word.length();
                charLen = charLen +1;
            }
            sb.append(word);
            sb.append(" ");
        }

        for (int i = charLen - 1; i < charPerLine; i++) {
            sb.append(" ");
        }

        if(AppUtil.isNotBlank(price)) {
            String amt = currIcon+price;
            for (int i = 0; i < 9-amt.length(); i++) {
                sb.append(" ");
            }
            sb.append(amt);
        }

        return sb.toString();
    }

    /**
     * Word-wraps a note the same way as getLine, but with no price column and no trailing padding.
     * The result ends with the space that follows the last word.
     */
    protected static String getOrderNoteLine(String orderItem, int charPerLine, boolean addTabSpace) {
        int charLen = 0;
        StringBuffer sb = new StringBuffer();
        String[] arrStrs = orderItem.split(" ");
        if(addTabSpace) {
            charLen = charLen + 4;
            sb.append("    ");
        }
        for (int i = 0; i < arrStrs.length; i++) {
            String word = arrStrs[i];
            if ((word.length() + charLen) > charPerLine) {
                sb.append(addNewLine());
                if(addTabSpace) {
                    sb.append("    ");
                    charLen = 4 + word.length() + 1;
                } else {
                    charLen = word.length();
                    charLen = charLen +1;
                }

            } else {
                charLen = charLen + word.length();
                charLen = charLen +1;
            }
            sb.append(word);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Centres a string by padding both sides. Only spaceChar-1 spaces go on each side: "TOTAL" in
     * 32 columns gives spaceChar 13 and 12 spaces on each side, 29 characters in all. Strings at
     * least totalChar long come back unchanged.
     */
    protected static String getLineWithStartAndEndSpaces(String str, int totalChar) {
        if(str.length()>=totalChar) {
            return str;
        }
        int i = 1;
        int spaceChar = (totalChar - str.length())/2;
        StringBuffer sb = new StringBuffer();
        for(i=1;i<spaceChar;i++) {
            sb.append(" ");
        }
        sb.append(str);
        for(i=1;i<spaceChar;i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Builds the body of a bordered box. The result starts with a newline and "|  ". Words wrap at
     * charPerLine-4. Each line, including the last, is padded with spaces up to a closing "|" at
     * column charPerLine-1.
     */
    protected static String getLine4PaymentBox(String orderItem, int charPerLine) {
        int charLen = 0;
        StringBuffer sb = new StringBuffer();
        String[] arrStrs = orderItem.split(" ");
        sb.append(addNewLine());
        sb.append("|  ");
        // Set to 4 even though the prefix "|  " is three characters. The closing-border loops
        // below count from this value.
        charLen = 4;
        for (int i = 0; i < arrStrs.length; i++) {
            String word = arrStrs[i];
            if ((word.length() + charLen) > (charPerLine-4)) {
                for (int j = charLen; j <= (charPerLine -1); j++) {
                    if(j==(charPerLine -1)) {
                        sb.append("|");
                    } else {
                        sb.append(" ");
                    }
                }
                sb.append(addNewLine());
                sb.append("|  ");
                charLen = 4 + word.length();
                charLen = charLen +1;
            } else {
                charLen = charLen + word.length();
                charLen = charLen +1;
            }
            sb.append(word);
            sb.append(" ");
        }

        for (int i = charLen; i < charPerLine; i++) {
            if(i==(charPerLine -1)) {
                sb.append("|");
            } else {
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * Emits a newline and then an empty boxed row: "|" at i=1, spaces between, and "|" at
     * i=totalChar-1. For totalChar 10 that is "|", seven spaces and "|". With totalChar 2 only the
     * newline and the opening "|" are produced.
     */
    protected static String addNewLineInBox(int totalChar) {
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < totalChar; i++) {
            if(i==1) {
                sb.append(addNewLine());
                sb.append("|");
            } else if(i==(totalChar -1)) {
                sb.append("|");
            } else {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Returns totalChar-1 dashes, for example 31 for a 32-column box. addDashSepearator and
     * addWholeLineSepearator build the same string.
     */
    protected static String addDashSepearator4Box(int totalChar) {
        int i = 1;
        StringBuffer sb = new StringBuffer();
        for(i=1;i<totalChar;i++) {
            sb.append("-");
        }
        return sb.toString();
    }

    /**
     * Places startStr at the left and endStr at the right with spaceChar-1 spaces between them.
     * "Subtotal" and "$10.00" at 32 columns give 17 spaces and 31 characters. When the two strings
     * fill or exceed totalChar they are joined with no space.
     */
    protected static String getLineWithStartAndEndStr(String startStr, String endStr, int totalChar) {
        int i = 1;
        StringBuffer sb = new StringBuffer();
        sb.append(startStr);
        int spaceChar = (totalChar - (startStr.length() + endStr.length()));
        if(spaceChar > 0) {
            for(i=1;i<spaceChar;i++) {
                sb.append(" ");
            }
        }
        sb.append(endStr);
        return sb.toString();
    }

    /**
     * Uses bare "\n" repeated n times, unlike addNewLine(), which returns "\r\n". The wrapping
     * methods use the "\r\n" form.
     */
    protected static String addNewLine(int n) {
        int i = 0;
        StringBuffer sb = new StringBuffer();
        for(i=0;i<n;i++) {
            sb.append("\n");
        }
        return sb.toString();
    }

    protected static String addNewLine() {
        return "\r\n";
    }

    protected static String addDashSepearator(int totalChar) {
        int i = 1;
        StringBuffer sb = new StringBuffer();
        for(i=1;i<totalChar;i++) {
            sb.append("-");
        }
        return sb.toString();
    }

    protected static String addWholeLineSepearator(int totalChar) {
        int i = 1;
        StringBuffer sb = new StringBuffer();
        for(i=1;i<totalChar;i++) {
            sb.append("-");
        }
        return sb.toString();
    }

    /**
     * Writes the heading, pads it with spaces up to column totalChar-10, then adds ten dashes.
     * With a heading no longer than totalChar-10, the result is exactly totalChar characters, for
     * example for an amount underline.
     */
    protected static String addLineSepearator(String heading, int totalChar) {
        int i = 1;
        StringBuffer sb = new StringBuffer();
        sb.append(heading);
        int spaceChar = (totalChar - heading.length());
        if(spaceChar > 0) {
            for(i=heading.length();i<totalChar-10;i++) {
                sb.append(" ");
            }
        }
        for(i=1;i<=10;i++) {
            sb.append("-");
        }
        return sb.toString();
    }

    /**
     * Same padding and ten dashes as addLineSepearator, but the heading itself is not written. The
     * result is the space and dash run that would follow the heading.
     */
    protected static String addLine(String heading, int totalChar) {
        int i = 1;
        StringBuffer sb = new StringBuffer();
        int spaceChar = (totalChar - heading.length());
        if(spaceChar > 0) {
            for(i=heading.length();i<totalChar-10;i++) {
                sb.append(" ");
            }
        }
        for(i=1;i<=10;i++) {
            sb.append("-");
        }
        return sb.toString();
    }

    /**
     * Appends " - name" to prntStr when a name is found. Waiter and order-manager users ("WT",
     * "OM") get the current waiter name, falling back to the configured user name. Other users
     * look up the order's object id in the local waiter map, or in the order-manager map when the
     * order object type is "OM" in any case.
     */
    protected static String getWaiterNameDetails(Context context, OrderData orderVO, String prntStr) {
        StringBuffer waiterNodeSb = new StringBuffer(prntStr);
        if("WT".equals(RestoAppCache.getAppConfig(context).getUserType()) || "OM".equals(RestoAppCache.getAppConfig(context).getUserType())) { // WT: waiter, OM: order manager
            String waiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
            if(AppUtil.isBlank(waiterName)) {
                waiterName = RestoAppCache.getAppConfig(context).getUserName();
            }
            if(AppUtil.isBlank(waiterName)) {
                waiterName = "";
            }
            if(!AppUtil.isBlank(waiterName)) {
                waiterNodeSb.append( " - "+ waiterName);
            }
        } else {
            // Builds both lookup maps on every call, even though only one is read for a given
            // order.
            LocalUserService localUserService = new LocalUserService(context);
            HashMap<Integer,String> waiterMap = localUserService.getWaiterMap();

            LocalOrderManagerService localOrderManagerService = new LocalOrderManagerService(context);
            HashMap<Integer,String> orderManagerMap = localOrderManagerService.getOrderManagerMap(orderVO.getRestaurantId());

            String waiterName ;
            if("OM".equalsIgnoreCase(orderVO.getOrderObjType())){
                waiterName = orderManagerMap.get(orderVO.getOrderObjId());
            }else {
                waiterName = waiterMap.get(orderVO.getOrderObjId());
            }
            if(!AndroidAppUtil.isBlank(waiterName)) {
                waiterNodeSb.append( " - "+ waiterName);
            }
        }
        return waiterNodeSb.toString();
    }

    /**
     * Delegates to the kitchen-receipt option setting for the question text.
     * isPrintOptQuestionInCustReceipt does the same against the customer-receipt setting.
     */
    public static boolean isPrintOptQuestion(String qtext,Context context) {
        if(POSOrderConfigUtil.isPrintModfOptionQueInKitchenReceipt(context,qtext)) {
            return true;
        }
        return false;
    }

    public static boolean isPrintOptQuestionInCustReceipt(String qtext,Context context) {
        if(POSOrderConfigUtil.isPrintModfOptionQueInCustReceipt(context, qtext)) {
            return true;
        }
        return false;
    }

    /**
     * The size is written twice as an ASCII digit: 48 + fsize, so fsize 1 gives 49, the character
     * '1'.
     */
    protected static byte[] addFontSize(int fsize) {
        byte bytes[] = new byte[] { 0x1b, 'i', 0, 0 };
        bytes[2] = (byte) (48 + fsize);
        bytes[3] = (byte) (48 + fsize);
        return bytes;
    }

    /**
     * The third byte is 49 ('1') when the flag is set and 48 ('0') otherwise. setCharWidth builds
     * the same shape with 'W'.
     */
    protected static byte[] setCharHeight(boolean isChangeCharHeight) {
        byte bytes[] = new byte[] {0x1b, 'h', 0};
        if(isChangeCharHeight) {
            bytes[2] = (byte) 49;
        } else {
            bytes[2] = (byte) 48;
        }
        return bytes;
    }

    protected static byte[] setCharWidth(boolean isChangeCharHeight) {
        byte bytes[] = new byte[] {0x1b, 'W', 0};
        if(isChangeCharHeight) {
            bytes[2] = (byte) 49;
        } else {
            bytes[2] = (byte) 48;
        }
        return bytes;
    }

    /**
     * Converted with the platform default charset. addStartColor and addEndColor are meant to
     * bracket text as a pair, as are addStartUnderline and addEndUnderline; each pair differs only
     * in its last character.
     */
    protected static byte[] addStartColor() {
        String startColor = ((char)27)+"4";
        return startColor.getBytes();
    }

    protected static byte[] addEndColor() {
        String endColor = ((char)27)+"5";
        return endColor.getBytes();
    }

    protected static byte[] addStartUnderline() {
        String startUnderline = ((char)27)+"-"+((char)1);
        return startUnderline.getBytes();
    }

    protected static byte[] addEndUnderline() {
        String endUnderline = ((char)27)+"-"+((char)0);
        return endUnderline.getBytes();
    }

    /**
     * Sizes 1 to 4 select the normal, double-width, double-height and double-width-and-height
     * commands. Any other value falls back to normal. The chosen command goes through
     * ByteArrayUtils.twoToOne with a null first array.
     */
    public static byte[] setFontSize(int fsize) {
        byte bytes[] = null;
        if (fsize == 1) {
            bytes = ByteArrayUtils.twoToOne(bytes, DomiPosPrinterCommand.FONT_NORMAL);
        } else if (fsize == 2) {
            bytes = ByteArrayUtils.twoToOne(bytes, DomiPosPrinterCommand.FONT_DOUBLE_WIDTH);
        } else if (fsize == 3) {
            bytes = ByteArrayUtils.twoToOne(bytes, DomiPosPrinterCommand.FONT_DOUBLE_HEIGHT);
        } else if (fsize == 4) {
            bytes = ByteArrayUtils.twoToOne(bytes, DomiPosPrinterCommand.FONT_DOUBLE_WIDTH_HEIGHT);
        } else {
            bytes = ByteArrayUtils.twoToOne(bytes, DomiPosPrinterCommand.FONT_NORMAL);
        }
        return bytes;
    }

    public static byte[] cutPaper() {
        byte bytes[] = new byte[4];
        bytes[0] = (byte)0x1D;
        bytes[1] = (byte)'V';
        bytes[2] = (byte)'A';
        bytes[3] = (byte)'\u0010';
        return bytes;
    }

    /**
     * alignCenter and alignLeft differ only in the final byte, 1 versus 0.
     */
    public static byte[] alignCenter() {
        byte bytes[] = new byte[3];
        bytes[0] = (byte)27;
        bytes[1] = (byte)'a';
        bytes[2] = (byte)1;
        return bytes;
    }

    public static byte[] alignLeft() {
        byte bytes[] = new byte[3];
        bytes[0] = (byte)27;
        bytes[1] = (byte)'a';
        bytes[2] = (byte)0;
        return bytes;
    }

    /**
     * Returns null rather than an empty string when noOfLines is zero or negative. Appending that
     * result to a StringBuffer would add the text "null".
     */
    protected static String addExtraSpaceLines(int noOfLines) {
        StringBuffer sb = null;
        if(noOfLines > 0) {
            int i=0;
            sb = new StringBuffer();
            for(i=0;i<noOfLines;i++) {
                sb.append("\n");
            }
        }
        if(sb != null) {
            return sb.toString();
        }
        return null;
    }

    /**
     * A null paper size is treated as key 2, giving 384. A size not in mapPortableSizes returns
     * null.
     */
    public static Integer getPrintPaperSizeInInch(Integer paperSize) {
        if(paperSize!=null) {
            return mapPortableSizes.get(paperSize);
        }
        return mapPortableSizes.get(2);
    }

    /**
     * Inclusive tax ("Y") always gives an empty string. Otherwise "N" gives the not-taxed label,
     * and "Y" with a positive rate gives the taxed label with the formatted rate. A rate of 0 or
     * any other flag also gives an empty string.
     */
    public static String getMenuTaxStr(Context context, String isTaxable, float taxRate, String isInclusiveTax) {
        boolean isInclusive = "Y".equalsIgnoreCase(isInclusiveTax);
        String menuTaxStr = "";
        if(!isInclusive) {
            if("N".equalsIgnoreCase(isTaxable)) {
                menuTaxStr = context.getString(R.string.lblNotTaxedStr);
            } else if(taxRate>0 && "Y".equalsIgnoreCase(isTaxable)) {
                menuTaxStr = context.getString(R.string.lblMenuTaxedLbl, AppUtil.formatNumber(taxRate));
            }
        }
        return menuTaxStr;
    }


    /**
     * Public and mutable, so any caller's changes affect every lookup. Both maps are declared
     * before the static block, so they already exist when the block fills them.
     */
    public static Map<Integer, Integer> mapPortableSizes = new HashMap<>();
    public static Map<String, String> mapCommandMode = new HashMap<String, String>();

    static {
        mapPortableSizes.put(2, 384);
        mapPortableSizes.put(3, 576);
        mapPortableSizes.put(4, 832);

        // Each command mode maps to its own name, so a lookup returns the key for a known mode and
        // null for an unknown one.
        mapCommandMode.put("ECS", "ECS");
        mapCommandMode.put("TSC", "TSC");
        mapCommandMode.put("CPCL", "CPCL");
        mapCommandMode.put("ZPL", "ZPL");
        mapCommandMode.put("PIN", "PIN");
    }
}
