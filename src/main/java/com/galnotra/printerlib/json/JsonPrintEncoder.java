/*
 * Turns a JSON print description into one byte array of printer commands and text for a thermal
 * printer. toPrintBytes parses the root object, may emit a print-area width command from
 * "print-width", then passes each "print-body" item to encodeContent, which dispatches on
 * "content-type" to the text, paragraph, blank-line, separator, barcode, QR code, image and table
 * encoders and recurses into nested JSON bodies. Every piece is appended with twoToOne in document
 * order. The shared singleton keeps printWidth between calls: parseWidth sets it, and text
 * padding, percentage widths and separators read it, so a document without "print-width" uses the
 * width left by an earlier call, or 384.
 */
package com.galnotra.printerlib.json;

import static com.galnotra.printerlib.util.ByteArrayUtils.stringToByte;
import static com.galnotra.printerlib.util.ByteArrayUtils.twoToOne;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.galnotra.printerlib.RemotePrinter;
import com.galnotra.printerlib.VAR;
import com.galnotra.printerlib.util.QrCodeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrintEncoder {
    /**
     * Created lazily by getInstance and shared by every caller, so the printWidth state below is
     * shared as well.
     */
    private static JsonPrintEncoder instance = null;
    private int maxWidth = 384;
    /**
     * Measured in the same units as encodeTextLine, where one normal character is 12 wide, so 384
     * gives 32 normal characters per line.
     */
    private int printWidth = 384;

    private JsonPrintEncoder() {

    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet, and the second
     * null check keeps two racing threads from each creating one.
     */
    public static JsonPrintEncoder getInstance() {
        if (instance == null) {
            synchronized (JsonPrintEncoder.class) {
                if (instance == null) {
                    instance = new JsonPrintEncoder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the object or key is missing or the key is absent, which it detects by
     * matching org.json's "No value for <key>" message. Any other JSONException is thrown again
     * with the same message.
     */
    private String getTrimmedString(JSONObject jObject, String key) throws JSONException {
        String result = null;
        if (jObject == null || TextUtils.isEmpty(key))
            return result;

        try {
            result = jObject.getString(key);
            result = result.trim();
        } catch (JSONException e) {
            if (("No value for ").concat(key).equals(e.getMessage()))
                return result;
            else
                throw new JSONException(e.getMessage());
        }
        return result;
    }

    /**
     * Takes the digits at the start of the value, so "576px" sets printWidth to 576. It returns
     * the print-area width command, so the width applies to the printer and to this encoder's own
     * layout.
     */
    private byte[] parseWidth(String width) {
        if (TextUtils.isEmpty(width))
            return null;
        String patternString = "[0-9]*";
        Pattern pattern = Pattern.compile(patternString);
        Matcher m = pattern.matcher(width);
        if (m.find()) {
            printWidth = Integer.parseInt(m.group(0));
            return EscCommand.printAreaWidth(printWidth);
        }
        else
            return null;
    }

    /**
     * Loads the image from the URL, rejects any side over 360, and scales larger images down to
     * fit a 128 by 128 box. The result is an optional alignment command, the converted raster,
     * then left alignment again. An unknown textAlign value adds no alignment prefix.
     */
    private byte[] encodeImage(String urln, String textAlign) throws IOException {
        byte[] bytesAlign = null;
        if (!TextUtils.isEmpty(textAlign)) {
            // 0 = left, 1 = center, 2 = right
            switch (textAlign) {
                case "center":
                    bytesAlign = EscCommand.alignment(1);
                    break;
                case "left":
                    bytesAlign = EscCommand.alignment(0);
                    break;
                case "right":
                    bytesAlign = EscCommand.alignment(2);
                    break;
            }
        }

        URL url = new URL(urln);
        URLConnection conn = url.openConnection();
        InputStream is = conn.getInputStream();
        Bitmap image = BitmapFactory.decodeStream(is);
        if (image == null) {
            throw new IOException("image parsing errors");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width > 360 || height > 360) {
            throw new IOException("The maximum size of image is 360 x 360");
        }
        // Keeps the aspect ratio by using the smaller ratio: a 300 x 150 image gives min(128/300,
        // 128/150) ≈ 0.4267, which makes it 128 x 64.
        if (width > 128 || height > 128) {
            //create matrix for the manipulation
            Matrix matrix = new Matrix();

            //resize the bitmap. just resize an image
            float scale = Math.min(128.0f / width, 128.0f / height);

            matrix.setScale(scale, scale);
            //recreate the new Bitmap and set it back
            image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
        }

        // The closing alignment(0) puts the printer back to left alignment so the alignment does
        // not carry into later content.
        return twoToOne(twoToOne(bytesAlign, RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, image)),EscCommand.alignment(0));
    }

    /**
     * Maps the barcode name, ignoring case, to a numeric symbology code from 0 to 6, with "en8"
     * accepted as another name for ean8. A null or empty type, as happens when a barcode element
     * has no attribute object, throws before any bytes are built.
     */
    private byte[] encodeBarcode(String type, String content, String textAlign) throws JSONException {
        if (TextUtils.isEmpty(type)) {
            throw new JSONException("When printing barcode,need to specify its type");
        }
        byte[] bytesAlign = null;
        if (!TextUtils.isEmpty(textAlign)) {
            switch (textAlign) {
                case "center":
                    bytesAlign = EscCommand.alignment(1);
                    break;
                case "left":
                    bytesAlign = EscCommand.alignment(0);
                    break;
                case "right":
                    bytesAlign = EscCommand.alignment(2);
                    break;
            }
        }

        // Every case that does not throw overwrites this value, so the initial 2 never reaches the
        // command.
        int code = 2;
        switch (type.toLowerCase()) {
            case "upc-a":
                code = 0;
                break;
            case "upc-e":
                code = 1;
                break;
            case "ean13":
                code = 2;
                break;
            case "ean8":
            case "en8":
                code = 3;
                break;
            case "code39":
                code = 4;
                break;
            case "itf":
                code = 5;
                break;
            case "codabar":
                code = 6;
                break;
            default:
                throw new JSONException("can't support this barcode-type:" + type);
        }

        return twoToOne(twoToOne(bytesAlign, EscCommand.barcode(code, stringToByte(content))),EscCommand.alignment(0));
    }

    /**
     * Attribute commands are added in a fixed order before the body: margin, then bold, then size.
     * Afterwards margin, font mode and character size are reset so the next element starts plain.
     * When there is no attribute object, the body is encoded with default settings.
     */
    private byte[] encodeElement(String tag, String content, JSONObject attribute) throws JSONException, IOException {
        //attribute可空
        byte[] result = null;
        if (attribute != null) {
            String marginLeft = getTrimmedString(attribute, "margin-left");
            String textAlign = getTrimmedString(attribute, "text-align");
            String fontWeight = getTrimmedString(attribute, "font-weight");
            String fontSize = getTrimmedString(attribute, "font-size");
            String width = getTrimmedString(attribute, "width");
            String barcodeType = getTrimmedString(attribute, "barcode-type");

            boolean widthSuccess = false;

            //margin-left
            if (!TextUtils.isEmpty(marginLeft)) {
                // Takes the first run of digits as a relative horizontal offset, so "20px" emits
                // relativePosition(20).
                String patternString = "[0-9]+";
                Pattern pattern = Pattern.compile(patternString);
                Matcher m = pattern.matcher(marginLeft);
                if (m.find()) {
                    int len = Integer.parseInt(m.group(0));
                    result = twoToOne(result, EscCommand.relativePosition(len));
                }
            }

            //font-weight
            if (!TextUtils.isEmpty(fontWeight)) {
                // Only the exact value "bold" has an effect; any other weight is ignored.
                if (fontWeight.equals("bold")) {
                    result = twoToOne(result, EscCommand.fontMode(8));
                }
            }

            //font-size
            boolean bigSize = false;
            if (!TextUtils.isEmpty(fontSize)) {
                String patternString = "[0-9]+";
                Pattern pattern = Pattern.compile(patternString);
                Matcher m = pattern.matcher(fontSize);
                if (m.find()) {
                    int size = Integer.parseInt(m.group(0));
                    // Only size 48 switches to double-size characters (0x11). It also sets bigSize
                    // so text measurement doubles; every other size prints normally.
                    if (size == 48) {
                        result = twoToOne(result, EscCommand.charSize(0x11));
                        bigSize = true;
                    }
                }
            }

            // For plain text, width gives the line width that padding fills. A "%" value is taken
            // relative to printWidth, so "50%" at 384 gives 192. For barcodes, QR codes and
            // images, only a digit in the value matters, to choose this branch.
            if (!TextUtils.isEmpty(width)) {
                String patternString = "[0-9]+";
                Pattern pattern = Pattern.compile(patternString);
                Matcher m = pattern.matcher(width);
                // A width with no digits leaves widthSuccess false, so the fallback below prints
                // the text without padding even when text-align is set.
                if (m.find()) {
                    int w = Integer.parseInt(m.group(0));
                    if (tag.equals("barcode")) {
                        result = twoToOne(result, encodeBarcode(barcodeType, content, textAlign));
                    } else if (tag.equals("qrcode")) {
                        result = twoToOne(result, encodeQrCode(content, textAlign));
                    } else if (tag.equals("img")) {
                        result = twoToOne(result, encodeImage(content, textAlign));
                    } else {
                        if (width.contains("%")) {
                            w = (int) (w / 100.0 * printWidth);
                        }
                        if (!TextUtils.isEmpty(textAlign)) {
                            result = twoToOne(result, encodeTextLine(content, textAlign, bigSize, w));
                        } else {
                            result = twoToOne(result, encodeTextLine(content, "left", bigSize, w));
                        }
                    }
                    widthSuccess = true;
                }
            } else if (!TextUtils.isEmpty(textAlign)) {
                if (tag.equals("barcode")) {
                    result = twoToOne(result, encodeBarcode(barcodeType, content, textAlign));
                } else if (tag.equals("qrcode")) {
                    result = twoToOne(result, encodeQrCode(content, textAlign));
                } else if (tag.equals("img")) {
                    result = twoToOne(result, encodeImage(content, textAlign));
                } else {
                    result = twoToOne(result, encodeTextLine(content, textAlign, bigSize, printWidth));
                }
                widthSuccess = true;
            }

            // Reached when neither a usable width nor an alignment was given; text is then written
            // as it is, with no padding.
            if (!widthSuccess) {
                if (tag.equals("barcode")) {
                    result = twoToOne(result, encodeBarcode(barcodeType, content, textAlign));
                } else if (tag.equals("qrcode")) {
                    result = twoToOne(result, encodeQrCode(content, textAlign));
                } else if (tag.equals("img")) {
                    result = twoToOne(result, encodeImage(content, textAlign));
                } else {
                    result = twoToOne(result, stringToByte(content));
                }
            }

            //恢复默认
            result = twoToOne(result, EscCommand.relativePosition(0));
            // Character size is reset as well as font mode, so a 48-size or bold element does not
            // enlarge the items that follow.
            result = twoToOne(result, EscCommand.fontMode(0));
            result = twoToOne(result, EscCommand.charSize(0x00));
        } else {
            // Without attributes a barcode has no type, so encodeBarcode throws here.
            if (tag.equals("barcode")) {
                result = encodeBarcode(null, content, null);
            } else if (tag.equals("qrcode")) {
                result = encodeQrCode(content, null);
            } else if (tag.equals("img")) {
                result = encodeImage(content, null);
            } else {
                // A body starting with '[' or '{' was already encoded as nested content by
                // encodeContent, so it yields nothing here instead of printing the JSON text.
                if (content.isEmpty() || (content.charAt(0) != '[' && content.charAt(0) != '{')) {
                    result = stringToByte(content);
                }
            }
        }

        return result;
    }

    /**
     * Estimates text width with 12 units per normal character and double for CJK ideographs in
     * U+4E00 to U+9FA5, and doubles again for bigSize. It then pads with spaces that are each 12
     * wide. If the text is wider than the line, the space count is zero or negative and no padding
     * is added. The parameter hides the printWidth field.
     */
    private byte[] encodeTextLine(String content, String textAlign, boolean bigSize, int printWidth) {
        int spaceNum = 0;

        int chineseNum = 0;
        int numAndLetterNum = 0;
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            // Characters in this range count as two normal cells; all others, including
            // punctuation and other scripts, count as one.
            if (ch >= 0x4e00 && ch <= 0x9fa5)
                chineseNum++;
            else
                numAndLetterNum++;
        }
        int textWidth;
        if (bigSize) {
            textWidth = chineseNum * 4 * 12 + numAndLetterNum * 2 * 12;
        } else {
            textWidth = chineseNum * 2 * 12 + numAndLetterNum * 12;
        }
        // textAlign must not be null. encodeElement passes "left" when no alignment is set, and
        // any value other than "center" or "right" is treated as left.
        boolean isCenter = textAlign.equals("center");

        if (isCenter) {
            // Splits the free space evenly between both sides: "Total" is 60 wide, so at 384 there
            // are (384 - 60) / 2 / 12 = 13 spaces on each side.
            spaceNum = (printWidth - textWidth) / 2 / 12;
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < spaceNum; k++) {
                sb.append(" ");
            }

            byte[] line1 = null;
            // Padding is printed at normal size even for big text, because spaces are counted as
            // 12 wide. Size 0x11 is switched back on only for the content.
            if (bigSize)
                line1 = twoToOne(line1, EscCommand.charSize(0x00));
            line1 = twoToOne(line1, stringToByte(sb.toString()));

            byte[] line2 = line1;
            if (bigSize)
                line2 = twoToOne(line2, EscCommand.charSize(0x11));
            line2 = twoToOne(line2, stringToByte(content));

            byte[] line3 = line2;
            if (bigSize)
                line3 = twoToOne(line3, EscCommand.charSize(0x00));
            line3 = twoToOne(line3, stringToByte(sb.toString()));
            return line3;
        } else {
            boolean isRight = textAlign.equals("right");

            // Right and left alignment put all free space on one side: "Total" at 384 gives (384 -
            // 60) / 12 = 27 spaces.
            spaceNum = (printWidth - textWidth) / 12;
            if (isRight) {
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < spaceNum; k++) {
                    sb.append(" ");
                }

                byte[] line1 = null;
                if (bigSize)
                    line1 = twoToOne(line1, EscCommand.charSize(0x00));
                line1 = twoToOne(line1, stringToByte(sb.toString()));

                byte[] line2 = line1;
                if (bigSize)
                    line2 = twoToOne(line2, EscCommand.charSize(0x11));
                line2 = twoToOne(line2, stringToByte(content));

                // Big text is left at double size here; encodeElement resets the size after this
                // returns.
                return line2;
            } else {
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < spaceNum; k++) {
                    sb.append(" ");
                }

                byte[] line1 = null;
                // Left alignment writes the content first and then pads the rest of the line, so a
                // following item on the same line starts after the padding.
                line1 = twoToOne(line1, stringToByte(content));

                byte[] line2 = line1;
                if (bigSize)
                    line2 = twoToOne(line2, EscCommand.charSize(0x00));
                line2 = twoToOne(line2, stringToByte(sb.toString()));

                return line2;
            }
        }
    }

    /**
     * Encodes print-body items in order. Each entry must be a JSON object, or getJSONObject
     * throws. An empty array gives null.
     */
    private byte[] encodeElements(JSONArray elements) throws JSONException, IOException {
        byte[] result = null;
        if (elements == null)
            return null;
        for (int i = 0; i < elements.length(); i++) {
            JSONObject item = elements.getJSONObject(i);
            result = twoToOne(result, encodeContent(item));
        }

        return result;
    }

    /**
     * Needs "content-type" and "content" and rewords their missing-key errors; "attribute" is
     * optional and stays null when absent. Nested bodies are encoded first, and then the case for
     * this type appends its own output.
     */
    private byte[] encodeContent(JSONObject content) throws JSONException, IOException {
        byte[] result = null;

        if (content == null)
            return null;

        String contentType = null;
        try {
            contentType = content.getString("content-type");
        } catch (JSONException e) {
            if ("No value for content-type".equals(e.getMessage()))
                throw new JSONException("JSON parsing errors, missing \"content-type\"");
            else
                throw new JSONException(e.getMessage());
        }

        String contentBody = null;
        try {
            contentBody = content.getString("content");
        } catch (JSONException e) {
            if ("No value for content".equals(e.getMessage()))
                throw new JSONException("JSON parsing errors, missing \"content\"");
            else
                throw new JSONException(e.getMessage());
        }

        JSONObject attribute = null;
        try {
            attribute = content.getJSONObject("attribute");
        } catch (JSONException e) {
            if (!("No value for attribute").equals(e.getMessage()))
                throw new JSONException(e.getMessage());
        }

        // A body starting with '[' is read as a list of child items, except for tables, which
        // parse their own rows. A body starting with '{' is one child item. For example, a "p"
        // whose body is an array prints its children followed by a line break.
        if (!contentBody.isEmpty() && contentBody.charAt(0) == '[' && !contentType.equals("table")) {
            //content是数组时逐项encode(table除外)
            JSONArray jsonArray = new JSONArray(contentBody);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                result = twoToOne(result, encodeContent(item));
            }

        } else if (!contentBody.isEmpty() && contentBody.charAt(0) == '{') {
            result = encodeContent(new JSONObject(contentBody));
        }

        // An unknown type throws, which stops the whole document and not just this item.
        switch (contentType) {
            case "br":
                // "br" content must be an integer string giving the number of line breaks.
                result = twoToOne(result, encodeBlankLines(contentBody));
                break;
            case "hr":
                // "hr" repeats the first character of its content across the line and then ends
                // the line.
                result = twoToOne(result, encodeSeparator(contentBody));
                result = twoToOne(result, stringToByte("\r\n"));
                break;
            case "text":
                // An array body was already printed as children above. Skipping it here keeps the
                // raw JSON text from printing as well.
                if (contentBody.isEmpty() || contentBody.charAt(0) != '[')
                    result = twoToOne(result, encodeElement(contentType, contentBody, attribute));
                break;
            case "p":
                if (contentBody.isEmpty() || contentBody.charAt(0) != '[')
                    result = twoToOne(result, encodeElement(contentType, contentBody, attribute));
                // Unlike "text", "p" always ends the line, so consecutive "text" items share one
                // line until a "p" or "br" follows.
                result = twoToOne(result, stringToByte("\r\n"));
                break;
            case "barcode":
                result = twoToOne(result, encodeElement(contentType, contentBody, attribute));
                break;
            case "qrcode":
                result = twoToOne(result, encodeElement(contentType, contentBody, attribute));
                break;
            case "img":
                result = twoToOne(result, encodeElement(contentType, contentBody, attribute));
                break;
            case "table":
                result = twoToOne(result, encodeTable(contentBody));
                break;
            default:
                throw new JSONException("can't support this content-type:" + contentType);
        }

        return result;
    }

    private byte[] encodeSeparator(String content) {
        // Uses one character per 12 units, so 384 gives 32 copies. Empty content makes charAt(0)
        // throw.
        int num = printWidth / 12;
        char s = content.charAt(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            sb.append(s);
        }
        return stringToByte(sb.toString());
    }

    /**
     * The body must be a JSON array of row objects, and each row becomes one printed line.
     */
    private byte[] encodeTable(String content) throws JSONException, IOException {
        JSONArray jsonArray = new JSONArray(content);
        byte[] result = null;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            result = twoToOne(result, encodeTableRow(item));
        }

        return result;
    }

    /**
     * Always renders a 128 by 128 QR bitmap and wraps it in the same alignment and left-reset
     * commands as images.
     */
    private byte[] encodeQrCode(String content, String textAlign) {
        byte[] bytesAlign = null;
        if (!TextUtils.isEmpty(textAlign)) {
            switch (textAlign) {
                case "center":
                    bytesAlign = twoToOne(bytesAlign, EscCommand.alignment(1));
                    break;
                case "left":
                    bytesAlign = twoToOne(bytesAlign, EscCommand.alignment(0));
                    break;
                case "right":
                    bytesAlign = twoToOne(bytesAlign, EscCommand.alignment(2));
                    break;
            }
        }
        Bitmap bitmap = QrCodeUtil.createQrCode(content, 128, 128);
        return twoToOne(twoToOne(bytesAlign, RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bitmap)),EscCommand.alignment(0));
    }

    /**
     * A row must have type "tr". The "must be tr" exception thrown inside the try is caught by its
     * own handler and thrown again with the same message. Cells go through encodeContent, so a
     * cell can be any content item, often "text" with a width to form columns.
     */
    private byte[] encodeTableRow(JSONObject contentRow) throws JSONException, IOException {
        byte[] result = null;
        if (contentRow == null)
            return null;
        try {
            if (!contentRow.getString("content-type").equals("tr"))
                throw new JSONException("the content-type of table must be tr");
        } catch (JSONException e) {
            if ("No value for content-type".equals(e.getMessage()))
                throw new JSONException("JSON parsing errors, missing \"content-type\"");
            else
                throw new JSONException(e.getMessage());
        }

        String contentBody = null;
        try {
            contentBody = contentRow.getString("content");
        } catch (JSONException e) {
            if ("No value for content".equals(e.getMessage()))
                throw new JSONException("JSON parsing errors, missing \"content\"");
            else
                throw new JSONException(e.getMessage());
        }

        JSONArray jsonArray = new JSONArray(contentBody);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            result = twoToOne(result, encodeContent(item));
        }
        // Each row ends the line once all its cells are printed, so cells within one row share a
        // line.
        result = twoToOne(result, stringToByte("\r\n"));
        return result;
    }

    /**
     * "3" gives three CRLF pairs. "0" or a negative number gives null, and a non-numeric value
     * makes parseInt throw NumberFormatException.
     */
    private byte[] encodeBlankLines(String text) {
        byte[] result = null;
        int lines = Integer.parseInt(text);
        for (int i = 0; i < lines; i++) {
            result = twoToOne(result, stringToByte("\r\n"));
        }
        return result;
    }

    /**
     * Public entry point. The input must be a JSON object with a "print-body" array; "print-width"
     * is optional.
     */
    public byte[] toPrintBytes(String json) throws JSONException, IOException {
        byte[] result = null;

        JSONObject jsonObject = new JSONObject(json);

        try {
            String width = jsonObject.getString("print-width");
            // Runs before the body is encoded, because parseWidth updates printWidth, which the
            // body's padding, percentages and separators use. The width command also comes first
            // in the output.
            result = twoToOne(result, parseWidth(width));
        } catch (JSONException e) {
            if (!"No value for print-width".equals(e.getMessage()))
                throw new JSONException(e.getMessage());
        }

        JSONArray printBody = null;
        try {
            // A "print-body" that is present but not an array throws with org.json's message, not
            // the missing-key wording.
            printBody = jsonObject.getJSONArray("print-body");
        } catch (JSONException e) {
            if ("No value for print-body".equals(e.getMessage()))
                throw new JSONException("JSON parsing errors, missing \"print-body\"");
            else
                throw new JSONException(e.getMessage());
        }

        // The output is the optional width command followed by every body item in order. It is
        // null when there is neither.
        result = twoToOne(result, encodeElements(printBody));
        return result;
    }
}
