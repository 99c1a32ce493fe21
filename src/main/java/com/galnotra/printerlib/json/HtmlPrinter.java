/*
 * Turns a small HTML subset, which must be well-formed XML, into thermal-printer command bytes.
 * convertHtml pulls tags with an XmlPullParser, stacks the elements that appear after body opens,
 * and on each end tag hands the popped element to renderTag, which adds line breaks and heading
 * styles around renderElement. renderElement reads the inline style attribute and emits margin,
 * bold, size and width commands, then passes the content to layoutText, renderBarcode,
 * renderQrCode or renderImage and resets the modes. The singleton's lineWidth, which a styled body
 * width can change, sets the hr length, percentage widths and alignment padding.
 */
package com.galnotra.printerlib.json;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.galnotra.printerlib.RemotePrinter;
import com.galnotra.printerlib.VAR;
import com.galnotra.printerlib.util.ByteArrayUtils;
import com.galnotra.printerlib.util.QrCodeUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HtmlPrinter {
    private int defaultWidth = 384;
    /**
     * Print line width in dots, 384 until a body element with a width style sets it. It lives on
     * the shared instance and convertHtml never resets it, so a width set by one document carries
     * into later conversions.
     */
    private int lineWidth = 384;
    private static HtmlPrinter instance;

    private HtmlPrinter () {

    }
    /**
     * Creates the single shared instance on first use. The second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static HtmlPrinter getInstance() {
        if (instance == null) {
            synchronized (HtmlPrinter.class) {
                if (instance == null) {
                    instance = new HtmlPrinter();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the bytes for one element. Without a style attribute, hr, label, img and other tags
     * each return at once with bare content and no mode or reset commands. With a style, the
     * declarations fill a Style and the code below emits commands and content, then resets margin,
     * font mode and character size.
     */
    private byte[] renderElement (Element element) throws IOException {
        byte[] buff = null;
        byte[] tmpBuff = null;
        Style style = new Style();
        // Declarations split on ';' and property from value on ':', with nothing trimmed, so
        // "font-weight:bold" matches but "font-weight: bold" leaves " bold", which the bold test
        // rejects. Declarations without a value or with an unknown property are skipped.
        if (!TextUtils.isEmpty(element.style)) {
            String [] styles = element.style.split(";");
            for(String s : styles) {
                if(!TextUtils.isEmpty(s)) {
                    String [] values = s.split(":");
                    if (values.length > 1) {
                        switch (values[0]) {
                            case "margin-left":
                                style.marginLeft = values[1];
                                break;
                            case "font-weight":
                                style.fontWeight = values[1];
                                break;
                            case "font-size":
                                style.fontSize = values[1];
                                break;
                            case "width":
                                style.width = values[1];
                                break;
                            case "text-align":
                                style.textAlign = values[1];
                                break;
                            // Only an hr uses this; it returns at once with the first character of
                            // the value repeated lineWidth / 12 times, for example 32 characters
                            // at 384 dots, and with no reset commands.
                            case "print-char":     // style="print-char:-" for hr
                                if (element.tagName.equalsIgnoreCase("hr")) {
                                    StringBuilder sb = new StringBuilder();
                                    int size = lineWidth / 12;
                                    char c = values[1].charAt(0);
                                    for (int i = 0; i < size; i++) {
                                        sb.append(c);
                                    }
                                    return ByteArrayUtils.stringToByte(sb.toString());
                                }
                                break;
                            // Any declaration whose property is display hides the element whatever
                            // its value, because it returns null before anything is emitted.
                            case "display":
                                return null;
                        }
                    }
                }
            }
        } else if (element.tagName.equalsIgnoreCase("hr")){
            StringBuilder sb = new StringBuilder();
            int size = lineWidth / 12;
            for (int i = 0; i < size; i++) {
                sb.append("-");
            }
            return ByteArrayUtils.stringToByte(sb.toString());
        } else if (element.tagName.equalsIgnoreCase("label")) {
            if (!TextUtils.isEmpty(element.barcodeType)) {
                return renderBarcode(element, style);
            } else if (!TextUtils.isEmpty(element.qrCodeText)){
                return renderQrCode(element, style);
            } else if(!TextUtils.isEmpty(element.text) && !TextUtils.isEmpty(element.text)) {
                return ByteArrayUtils.stringToByte(element.text);
            }
            return buff;
        } else if (element.tagName.equalsIgnoreCase("img")) {
            if (!TextUtils.isEmpty(element.imageSrc)) {
                buff = renderImage(element, style);
            }
            return buff;
        } else {
            if (!TextUtils.isEmpty(element.text)) {
                return ByteArrayUtils.stringToByte(element.text);
            }
            return buff;
        }
        // Reached only for styled elements. Those with no text are dropped here, except body,
        // whose width may set the print area, and img, whose content is its src.
        if (TextUtils.isEmpty(element.text) && !element.tagName.equalsIgnoreCase("body") && !element.tagName.equalsIgnoreCase("img")) {
            return buff;
        }

        boolean isLargeFont = false;
        // Set when the width or alignment handling has already output the content
        boolean textRendered = false;
        // Uses the first run of digits as a dot offset, so "margin-left:24px" gives 24, sent as
        // low byte 24 and high byte 0.
        if (!TextUtils.isEmpty(style.marginLeft)) {
            Pattern pattern= Pattern.compile("[0-9]+");
            Matcher matcher = pattern.matcher(style.marginLeft);
            if (matcher.find()) {
                tmpBuff = EscCommand.relativePosition(Integer.parseInt(matcher.group(0)));
                buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
            }
        }

        if (!TextUtils.isEmpty(style.fontWeight) && style.fontWeight.equals("bold")) {
            tmpBuff = EscCommand.fontMode(0x8 | 0x0);     // Bold
            buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
        }

        // Only a size of exactly 48 switches to double width and height; any other number leaves
        // the normal size. isLargeFont then doubles the text width that layoutText estimates.
        if (!TextUtils.isEmpty(style.fontSize)) {
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher matcher = pattern.matcher(style.fontSize);
            if (matcher.find()) {
                int size = Integer.parseInt(matcher.group(0));
                if (size == 48) {
                    isLargeFont = true;
                    tmpBuff = EscCommand.charSize(0x10 | 0x1);
                    buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                }
            }
        }

        if (!TextUtils.isEmpty(style.width)) {
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher matcher = pattern.matcher(style.width);
            if (matcher.find()) {
                int width = Integer.parseInt(matcher.group(0));
                // For body the digits are taken as dots even if a '%' follows. They also become
                // lineWidth, which later hr, percentage and alignment calculations use.
                if (element.tagName.equalsIgnoreCase("body")) {
                    // Set default print area width
                    lineWidth = width;
                    tmpBuff = EscCommand.printAreaWidth(width);
                    buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                } else {
                    textRendered = true;
                    if (!TextUtils.isEmpty(element.barcodeType)) {
                        tmpBuff = renderBarcode(element, style);
                        buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                    } else if (!TextUtils.isEmpty(element.qrCodeText)){
                        tmpBuff = renderQrCode(element, style);
                        buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                    } else if (!TextUtils.isEmpty(element.imageSrc)) {
                        tmpBuff = renderImage(element, style);
                        buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                    } else {
                        // A percentage is taken of the current lineWidth: "width:50%" at 384 dots
                        // gives 192. Barcodes, QR codes and images above ignore the width and use
                        // only the alignment.
                        if (style.width.contains("%")) {
                            width = (int) ((double) width / 100.0 * lineWidth);
                        }
                        if (!TextUtils.isEmpty(style.textAlign)) {
                            tmpBuff = layoutText(element.text, style.textAlign, isLargeFont, width);
                            buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                        } else {
                            tmpBuff = layoutText(element.text, "left", isLargeFont, width);
                            buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(style.textAlign)) {
            textRendered = true;
            if (!TextUtils.isEmpty(element.barcodeType)) {
                tmpBuff = renderBarcode(element, style);
                buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
            } else if (!TextUtils.isEmpty(element.qrCodeText)){
                tmpBuff = renderQrCode(element, style);
                buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
            } else if (!TextUtils.isEmpty(element.imageSrc)) {
                tmpBuff = renderImage(element, style);
                buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
            }  else if (!TextUtils.isEmpty(element.text)) {
                tmpBuff = layoutText(element.text, style.textAlign, isLargeFont, lineWidth);
                buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
            }
        }


        // Runs only when neither the width branch nor the alignment branch produced output, so
        // content is never emitted twice.
        if ((!TextUtils.isEmpty(element.text) || !TextUtils.isEmpty(element.imageSrc)) && !textRendered) {
            if (!TextUtils.isEmpty(element.barcodeType)) {
                tmpBuff = renderBarcode(element, style);
                buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
            } else if (!TextUtils.isEmpty(element.qrCodeText)){
                tmpBuff = renderQrCode(element, style);
                buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
            } else if (!TextUtils.isEmpty(element.imageSrc)) {
                tmpBuff = renderImage(element, style);
                buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
            } else {
                buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(element.text));
            }
        }


        // Set to default
        buff = ByteArrayUtils.twoToOne(buff, EscCommand.relativePosition(0));
        // Alignment is not reset here; the barcode, QR and image helpers each return to left
        // alignment themselves.
        buff = ByteArrayUtils.twoToOne(buff, EscCommand.fontMode(0));
        buff = ByteArrayUtils.twoToOne(buff, EscCommand.charSize(0));

        return buff;

    }

    /**
     * Fetches an image over HTTP or HTTPS, limits its size, converts it to printer raster bytes
     * and wraps it in alignment commands. Unknown alignment values send no alignment command.
     */
    private byte[] renderImage(Element element, Style style) throws IOException {
        byte[] buff = null;
        if (!TextUtils.isEmpty(style.textAlign)) {
            switch (style.textAlign) {
                case "left":
                    buff = EscCommand.alignment(0);
                    break;
                case "center":
                    buff = EscCommand.alignment(1);
                    break;
                case "right":
                    buff = EscCommand.alignment(2);
                    break;
            }
        }

        byte [] imageBuff;
        URL url = new URL(element.imageSrc);
        String protocol = url.getProtocol();
        // Any other URL scheme is refused before a connection is opened.
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            throw new IOException("Unsupported image source: " + protocol);
        }
        URLConnection connection = url.openConnection();
        Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        if (bitmap == null) {
            throw new IOException("image parsing errors");
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Images larger than 360 in either dimension are rejected rather than scaled.
        if (w > 360 || h > 360) {
            throw new IOException("The maximum size of image is 360 x 360");
        }
        // Images above 128 are shrunk by the smaller of the two ratios so both sides fit and the
        // aspect ratio holds. For example, 300x200 gives ratios 0.427 and 0.64, so 0.427 is used,
        // giving about 128x85.
        int maxSize = 128;
        if (w > maxSize || h > maxSize) {
            Matrix matrix = new Matrix();
            float scaleW = (float) maxSize / w;
            float scaleH = (float) maxSize / h;
            float scale;
            if (scaleW > scaleH) {
                scale = scaleH;
            } else {
                scale = scaleW;
            }
            matrix.setScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        // The alignment is set back to left after the image so later lines are not affected.
        imageBuff = RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bitmap);
        buff = ByteArrayUtils.twoToOne(buff, imageBuff);
        buff = ByteArrayUtils.twoToOne(buff, EscCommand.alignment(0));
        return buff;
    }

    /**
     * Pads text with spaces to imitate alignment within width dots. Each character is assumed to
     * be 12 dots wide, 24 for CJK ideographs, and both are doubled for the large font. When the
     * text is wider than width, count is negative, the loops add no spaces and the text prints
     * without padding.
     */
    private byte[] layoutText (String text, String textAlign, boolean isLargeFont, int width) {
        byte[] buff = null;
        int textSize = 0;
        int chineseSize = 0;
        int englishSize = 0;
        char cc;
        for (int i = 0; i < text.length(); i++) {
            cc = text.charAt(i);
            // Characters between these two literals, the CJK unified ideograph range, count as
            // double width.
            if (cc >= '一' && cc <= '龥') {
                chineseSize++;
            } else {
                englishSize++;
            }
        }
        // For example, "Total" is 5 × 12 = 60 dots in normal size and 120 in large.
        if (isLargeFont) {
            textSize = chineseSize * 2 * 2 * 12;
            textSize += englishSize * 12 * 2;
        } else {
            textSize = chineseSize * 2 * 12;
            textSize += englishSize * 12;
        }

        // Half the free space goes on each side: "Total" in 384 dots gives (384 − 60) / 2 / 12 =
        // 13 spaces before and after.
        if (textAlign.equals("center")) {
            int count = (width - textSize) / 2 / 12;
            byte[] tmpBuff = null;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                stringBuilder.append(" ");
            }

            // With the large font on, the padding spaces are printed at normal size and large size
            // is restored only for the text, so the padding matches the 12-dot count.
            if (isLargeFont) {
                buff = ByteArrayUtils.twoToOne(buff, EscCommand.charSize(0));
            }
            tmpBuff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(stringBuilder.toString()));
            if (isLargeFont) {
                tmpBuff = ByteArrayUtils.twoToOne(tmpBuff, EscCommand.charSize(0x10 | 0x1));     // Large font
            }
            tmpBuff = ByteArrayUtils.twoToOne(tmpBuff, ByteArrayUtils.stringToByte(text));

            if (isLargeFont) {
                tmpBuff = ByteArrayUtils.twoToOne(tmpBuff, EscCommand.charSize(0));
            }
            tmpBuff = ByteArrayUtils.twoToOne(tmpBuff, ByteArrayUtils.stringToByte(stringBuilder.toString()));
            buff = tmpBuff;
        } else if (textAlign.equals("right")) {
            // All free space goes before the text: (384 − 60) / 12 = 27 spaces for "Total". The
            // large size stays on after the text until renderElement's final reset.
            int count = (width - textSize) / 12;
            byte[] tmpBuff = null;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                stringBuilder.append(" ");
            }
            if (isLargeFont) {
                buff = ByteArrayUtils.twoToOne(buff, EscCommand.charSize(0));
            }
            tmpBuff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(stringBuilder.toString()));
            if (isLargeFont) {
                tmpBuff = ByteArrayUtils.twoToOne(tmpBuff, EscCommand.charSize(0x10 | 0x1));     // Large font
            }
            tmpBuff = ByteArrayUtils.twoToOne(tmpBuff, ByteArrayUtils.stringToByte(text));
            buff = tmpBuff;
        } else {    // left align
            // Text first, then the trailing spaces at normal size, so the cursor ends at the width
            // boundary.
            int count = (width - textSize) / 12;
            byte [] tmpBuff = null;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                stringBuilder.append(" ");
            }
            buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(text));
            if (isLargeFont) {
                buff = ByteArrayUtils.twoToOne(buff, EscCommand.charSize(0));
            }
            tmpBuff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(stringBuilder.toString()));
            buff = tmpBuff;
        }
        return buff;
    }

    /**
     * Draws a 128 by 128 dot QR code, applies the alignment and returns to left alignment
     * afterwards. Returns null when the element has no text.
     */
    private byte[] renderQrCode(Element element, Style style) {
        int modulesize = 128;
        byte[] buff = null;
        if (!TextUtils.isEmpty(element.text)) {
            if (!TextUtils.isEmpty(style.textAlign)) {
                switch (style.textAlign) {
                    case "left":
                        buff = ByteArrayUtils.twoToOne(buff, EscCommand.alignment(0));
                        break;
                    case "center":
                        buff = ByteArrayUtils.twoToOne(buff, EscCommand.alignment(1));
                        break;
                    case "right":
                        buff = ByteArrayUtils.twoToOne(buff, EscCommand.alignment(2));
                        break;
                }
            }

            byte[] imageBuff = null;
            // The code encodes the element's text; the qrcode attribute only chooses this path and
            // its value is not used.
            Bitmap bitmap = QrCodeUtil.createQrCode(element.text, modulesize, modulesize);
            imageBuff = RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bitmap);
            buff = ByteArrayUtils.twoToOne(buff, imageBuff);
            buff = ByteArrayUtils.twoToOne(buff, EscCommand.alignment(0));
        }
        return buff;
    }

    /**
     * Adds tag-specific framing around renderElement. p, hr, tr and headings end with CRLF, br is
     * only CRLF, and img and other tags get no line break.
     */
    private byte[] renderTag (Element element) throws IOException {
        byte[] buff = null;
        if (element == null) {
            return buff;
        }
        byte[] tmpBuff = null;
        switch (element.tagName.toLowerCase()) {
            case "p":
                tmpBuff = renderElement(element);
                buff = ByteArrayUtils.twoToOne(tmpBuff, ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "hr":
                tmpBuff = renderElement(element);
                buff = ByteArrayUtils.twoToOne(tmpBuff, ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "tr":
                tmpBuff = renderElement(element);
                buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "br": {
                buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte("\r\n"));
                break;
            }
            case "h2":
            case "h3":
            case "h4":
            case "h5":
            case "h6":
                // A missing style becomes the string "null;font-weight:bold"; the "null" part has
                // no colon and is skipped. Because the style is now non-empty, renderElement takes
                // the styled path for headings.
                element.style = element.style + ";font-weight:bold";
                buff = ByteArrayUtils.twoToOne(buff, renderElement(element));
                buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "h1":
                // Only h1 gets the 48px size that switches on double width and height.
                element.style = element.style + ";font-weight:bold;font-size:48px";
                buff = ByteArrayUtils.twoToOne(buff, renderElement(element));
                buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "img":
                buff = ByteArrayUtils.twoToOne(buff, renderElement(element));
                break;
            default:
                buff = ByteArrayUtils.twoToOne(buff, renderElement(element));
                break;
        }
        return buff;
    }

    /**
     * Emits a barcode command whose data is the element's text, between an optional alignment and
     * a return to left alignment. Returns null when there is no text.
     */
    private byte[] renderBarcode(Element element, Style style) {
        byte[] buff = null;
        if (!TextUtils.isEmpty(element.text)) {
            if (style != null && !TextUtils.isEmpty(style.textAlign)) {
                switch (style.textAlign) {
                    case "left":
                        buff = ByteArrayUtils.twoToOne(buff, EscCommand.alignment(0));
                        break;
                    case "center":
                        buff = ByteArrayUtils.twoToOne(buff, EscCommand.alignment(1));
                        break;
                    case "right":
                        buff = ByteArrayUtils.twoToOne(buff, EscCommand.alignment(2));
                        break;
                }
            }

            // Unrecognised barcode names fall back to 4, the same value as code39; "en8" is
            // accepted as an alias of ean8.
            int code = 4;
            switch (element.barcodeType.toLowerCase()) {
                case "ean13":
                    code = 2;
                    break;
                case "en8":
                case "ean8":
                    code = 3;
                    break;
                case "codabar":
                    code = 6;
                    break;
                case "upc-a":
                    code = 0;
                    break;
                case "upc-e":
                    code = 1;
                    break;
                case "itf":
                    code = 5;
                    break;
                case "code39":
                    code = 4;
                    break;
            }
            // The command is 0x1d 0x6b, the type byte, the text bytes and a terminating zero byte.
            buff = ByteArrayUtils.twoToOne(buff, EscCommand.barcode(code, ByteArrayUtils.stringToByte(element.text)));
            buff = ByteArrayUtils.twoToOne(buff, EscCommand.alignment(0));
        }
        return buff;
    }

    /**
     * One parsed tag: its name, raw style attribute, last text seen, and attributes that choose
     * barcode, QR or image output.
     */
    class Element {
        String tagName;
        String style;
        String text;
        String barcodeType;
        String qrCodeText;
        String imageSrc;
    }

    /**
     * Raw declaration values copied from the style attribute; numbers are pulled out later with a
     * digit pattern.
     */
    class Style {
        String textAlign;
        String fontWeight;
        String marginLeft;
        String width;
        String fontSize;
        String display;
        String printChar;
    }

    /**
     * Walks the parser events once and returns all rendered bytes in document order. Tags before
     * body are ignored; body is rendered at its start tag and is never stacked, so nested elements
     * are rendered and appended when they close.
     */
    public byte[] convertHtml(String html) throws XmlPullParserException, IOException {
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        parserFactory.setNamespaceAware(false);
        XmlPullParser parser = parserFactory.newPullParser();
        parser.setInput(new StringReader(html));
        byte[] buff = null;
        Element element = null;
        byte[] tmpBuff = null;
        boolean isBody = false;
        int event = parser.getEventType();
        Stack<Element> elementStack = new Stack<>();

        while(event != XmlPullParser.END_DOCUMENT){
            switch (event) {
                case XmlPullParser.START_DOCUMENT: {
                    break;
                }
                case XmlPullParser.START_TAG:{
                    String tagName = parser.getName();
                    // Opening a child clears the parent's text, so only innermost elements print
                    // text, and text before a child is dropped.
                    if (!elementStack.isEmpty()) {
                        elementStack.peek().text = null;
                    }
                    element = new Element();
                    element.tagName = tagName;
                    element.style = parser.getAttributeValue(null, "style");
                    // Once body has opened, all later tags are stacked, even after body closes.
                    if(tagName.equalsIgnoreCase("body")){
                        isBody = true;
                        tmpBuff = renderTag(element);
                        buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                    } else if (isBody) {
                        if (tagName.equalsIgnoreCase("label")) {
                            element.barcodeType = parser.getAttributeValue(null, "barcode");
                            element.qrCodeText = parser.getAttributeValue(null, "qrcode");
                        }
                        if (tagName.equalsIgnoreCase("img")) {
                            element.imageSrc = parser.getAttributeValue(null, "src");
                        }
                        elementStack.push(element);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if(isBody && !elementStack.isEmpty()){
                        tmpBuff = renderTag(elementStack.pop());
                        buff = ByteArrayUtils.twoToOne(buff, tmpBuff);
                        element = null;
                    }
                    break;
                }
                // Text goes to the most recently opened element. After an end tag element is null,
                // so text that follows a closed child is ignored.
                case XmlPullParser.TEXT:{
                    if (element != null) {
                        element.text = parser.getText();
                    }
                    break;
                }
            }
            event = parser.next();

        }
        // Elements left open at the end of the document cause an exception instead of partial
        // output.
        if (!elementStack.isEmpty()) {
            throw new XmlPullParserException("html parsing errors");
        }
        return buff;
    }
}
