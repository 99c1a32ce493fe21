/*
 * Writes sample text to a DataOutputStream, reads a whole InputStream or a byte range of one into
 * an array, and splits strings on a literal separator. The style constants are independent bit
 * masks that callers OR into one long before passing it to writeStyledText.
 */
package com.galnotra.printerlib.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * TextStyleUtil
 * 文字属性设置工具类
 */

public class TextStyleUtil {
    /**
     * The flags are meant to be combined with |, for example DOUBLE_WIDTH | DOUBLE_HEIGHT is
     * 0x00110000. The two scale flags sit in bits 16 to 23, which writeStyledText extracts with
     * (style >> 16) & 0xFF, giving 0x11 for that pair.
     */
    public static final long FLAG_BIT0 = 0x00000001; //00000000-00000000-00000000-00000001
    public static final long BOLD = 0x00000002;                   //00000000-00000000-00000000-00000010
    public static final long UNDERLINE = 0x00000004;          //00000000-00000000-00000000-00000100
    public static final long DOUBLE_HEIGHT = 0x00010000; //00000000-00000001-00000000-00000000

    //------------------------------------------------

    // Justification options
    public static final long CENTERED = 0x00000100;      // 00000000-00000000-00000001-00000000
    /**
     * CENTERED and RIGHT_ALIGN are alternatives. writeStyledText tests CENTERED first, so
     * centering wins when both are set.
     */
    public static final long RIGHT_ALIGN = 0x00000200;  // 00000000-00000000-00000010-00000000

    // Scale options (such as triggering larger font size)
    public static final long DOUBLE_WIDTH = 0x00100000;  //00000000-00010000-00000000-00000000


    public static void writeStyledText(long style, String text, DataOutputStream dos) {
        if (dos == null) {
            return;
        }

        byte[] head = new byte[]{};
        if ((style & FLAG_BIT0) != 0) {
            head[2] |= 1; //00000001
        }
        if ((style & BOLD) != 0) {
            head[2] |= 8;//00001000
        }
        if ((style & UNDERLINE) != 0) {
            head[2] |= 0x80; //10000000
        }
        // Justification flag
        if ((style & CENTERED) != 0) {
            head[5] = 1;
        } else if ((style & RIGHT_ALIGN) != 0) {
            head[5] = 2;
        }

            // 字体缩放标志取style的第16至23位
            head[8] = (byte) ((style >> 16) & 0xFF);

            try {
                dos.write(head);
                dos.write(text.getBytes());
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
    }

    public static void writeStyleSamples(DataOutputStream dos) {
        try {
            dos.write(new byte[]{});
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }

        writeStyledText(0, "Left justification\n", dos);
        writeStyledText(CENTERED, "Centered\n", dos);
        writeStyledText(RIGHT_ALIGN, "Right justification\n", dos);
        writeStyledText(BOLD, "Bold ", dos);
        writeStyledText(UNDERLINE, "Underline\n", dos);
        writeStyledText(DOUBLE_HEIGHT, "Double Height\n", dos);
        writeStyledText(DOUBLE_WIDTH, "Double Width\n", dos);
        writeStyledText(DOUBLE_WIDTH | DOUBLE_HEIGHT, "2xHeight&2xWidth\n", dos);

        try {
            //写行字符
            {
                // The grid is 20 rows of 30 letters, each followed by a newline. Row ri starts at
                // letter index ri, so row 0 is A to Z followed by a to d, and row 25 would start
                // at Z followed by a. The modulo keeps the index inside the 52 letters, although
                // with 20 rows the highest index reached is 19 + 29 = 48.
                String row_chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                final int row_num = 20;
                final int col_num = 30;
                byte[] row_chars_bytes = row_chars.getBytes();

                // The buffer is reused for every row, and all 31 bytes are overwritten each time,
                // so nothing from an earlier row carries over.
                byte row_chars_bs[] = new byte[col_num + 1];
                for (int ri = 0; ri < row_num; ++ri) {
                    int rj = 0;
                    for (int ii = 0; ii < col_num; ++ii) {
                        rj = ri + ii;
                        rj %= row_chars_bytes.length;
                        row_chars_bs[ii] = row_chars_bytes[rj];
                    }

                    row_chars_bs[col_num] = '\n';

                    dos.write(new byte[]{});
                    dos.write(row_chars_bs);
                    dos.write(new byte[]{});
                }
            }

            dos.write(new byte[]{});
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public static byte[] readFully(InputStream in)
            throws Exception {

        // Reads 1024-byte chunks until read returns -1 at end of stream, then closes in. Read
        // errors propagate to the caller.
        byte buf[] = new byte[1024];
        int len = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();

        return out.toByteArray();
    }

    /**
     * Skips offset bytes, collects at most len bytes in 1024-byte reads, closes the stream and
     * returns what was collected. A stream that ends early gives a shorter result, and any
     * exception is printed and cuts the result short.
     */
    public static byte[] readRange(InputStream in, int offset, int len) {

        byte out[] = new byte[1024];
        ByteArrayOutputStream ret = new ByteArrayOutputStream();

        try {
            int lenCount = len;
            int lenRead = 0;
            in.skip(offset);
            while ((lenRead = in.read(out)) != -1) {
                // lenCount is the number of bytes still wanted, and a read larger than that is cut
                // to lenCount. For len 1500 the first read keeps 1024 bytes, leaving 476; the
                // second keeps 476 and the loop stops.
                if(lenCount > lenRead)
                 {
                     ret.write(out, 0, lenRead);
                     lenCount -= lenRead;
                 }
                 else
                 {
                    ret.write(out, 0, lenCount);
                    lenCount -= lenCount;
                 }

                 if(lenCount > 0)
                     continue;
                 else
                     break;
            }
            in.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return ret.toByteArray();
    }

    /**
     * Splits on mark as literal text, not as a regex, and keeps empty pieces: "a,,b," with ","
     * gives "a", "", "b", "". A null argument gives null instead of an array.
     */
    public static String[] splitString(String s, String mark) {
        if(s == null || mark == null)
            return null;

        List<String> retList = new ArrayList<String>();
        int pos = -1;
        while((pos = s.indexOf(mark)) != -1) {
            retList.add(s.substring(0, pos));
            s = s.substring(pos + mark.length());
        }
        // The text after the last mark, possibly empty, is always the final element, so a string
        // that lacks mark yields a one-element array.
        retList.add(s); // add the last one
        String[] ret = retList.toArray(new String[0]);

        return ret;
    }
}
