/*
 * Draws lines, text and image files onto an in-memory white ARGB bitmap through a Canvas, then
 * exports that bitmap as PNG data, as dot-matrix graphics bands of 8 or 24 dots to a file or
 * stream, or as packed byte matrices. All methods share the bitmap, canvas, width and height
 * fields, so every drawing call must come before the export that should include it. Every
 * converter uses the same dot rule: a pixel whose RGB value, with alpha masked off and compared as
 * one integer, is at most 14737632 becomes a printed dot. The raster exports record their output
 * size in bytesWritten. After release no drawing or export can run.
 */
package com.galnotra.printerlib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;

/**
 * 位图输出打印
 */
public class BitmapRasterEncoder {
    public static boolean enabled = true;
    public static boolean ready = false;
    private Canvas canvas;
    private Bitmap bitmap;
    /**
     * The default 900x720 canvas is used only by the no-argument constructor; the raster loops and
     * toHalfDensityMatrix size their work from these fields, not from the bitmap.
     */
    private int width = 900, height = 720, bytesWritten = 0;

    public BitmapRasterEncoder() {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Filling white first means any area never drawn on reads as blank in every converter.
        canvas.drawColor(Color.WHITE);
    }

    public BitmapRasterEncoder(Bitmap source) {
        width = source.getWidth();
        height = source.getHeight();
        bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Drawing the source over a white fill composites its transparent areas onto white, so
        // they read as blank instead of by their raw RGB.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0, 0, (Paint) null);
    }

    public int drawLine(float startX, float startY, float stopX, float stopY) {
        Paint paint = new Paint();
        // Style 0 is the normal style; text size is set but has no effect on a line, and STROKE
        // with the default zero width draws a hairline.
        paint.setTypeface(Typeface.create("宋体", 0));
        paint.setTextSize(22.0f);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        return 1;
    }

    /**
     * The y coordinate is the text baseline; STROKE style outlines the glyphs rather than filling
     * them.
     */
    public int drawText(Typeface typeface, String text, float x, float y) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(22.0f);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawText(text, 0, text.length(), x, y, paint);
        return 1;
    }

    /**
     * Compresses the whole bitmap as PNG, where the quality argument is ignored. Closing the
     * buffered wrapper also closes the caller's stream. Errors are printed and the result is 1 in
     * every case.
     */
    public int writePng(OutputStream out) {
        BufferedOutputStream bos = new BufferedOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                bos.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                bos.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            throw th;
        }
        return 1;
    }

    /**
     * Identical to drawText except that the typeface is always built from the named family.
     */
    public int drawTextDefault(String text, float x, float y) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.create("宋体", 0));
        paint.setTextSize(22.0f);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawText(text, 0, text.length(), x, y, paint);
        return 1;
    }

    /**
     * Overwrites any existing file, since append is false.
     */
    public int savePngToFile(String filePath) {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(filePath, false));
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                out.close();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                out.close();
            } catch (Exception ex3) {
                ex3.printStackTrace();
            }
            throw th;
        }
        return 1;
    }

    public int saveRaster8ToFile(String filePath) {
        // Sized for the widest 24-dot line: with width 900 this is 923*24/8 + 1024 = 3793 bytes,
        // while one full band needs 5 + 900*3 + 4 = 2709.
        byte[] lineBuffer = new byte[(((this.width + 23) * 24) / 8) + 1024];
        DataOutputStream dos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath, false);
            dos = new DataOutputStream(fos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // One band per 8 pixel rows, rounded up: height 720 gives 90 bands.
        for (int headerBytes = 0; headerBytes <= ((this.height + 7) / 8) - 1; headerBytes++) {
            int bytePos = 5;
            // ESC * 1 nL nH: 8-dot graphics line
            lineBuffer[0] = 27;
            lineBuffer[1] = 42;
            lineBuffer[2] = 1;
            // nL and nH carry the column count low byte first: 900 becomes 132 and 3.
            lineBuffer[3] = (byte) (this.width & 255);
            lineBuffer[4] = (byte) (this.width >> 8);
            int x = 0;
            // dataValue stays 1 only while the whole band is blank; zeroColumnsCnt counts the
            // blank columns at the current end of the band.
            int zeroColumnsCnt = 0, dataValue = 1;
            while (x <= this.width - 1) {
                int column = 0;
                int blankColumn = 1;
                // This loop runs once, so each x produces a single byte.
                while (column <= 0) {
                    int bitValue = 0;
                    for (int row = 0; row <= 7; row++) {
                        int rowPos = (headerBytes * 8) + (column * 8) + row;
                        int imageHeight = this.height;
                        int warmColor = 0xFFFFFF;
                        // Rows past the bottom of a partial last band are treated as white.
                        if (rowPos < imageHeight) {
                            warmColor = this.bitmap.getPixel(x, rowPos) & 16777215;
                        }
                        // Shifting before adding puts the topmost row of the band in the most
                        // significant bit.
                        bitValue <<= 1;
                        // A dark pixel marks the band as non-blank and clears the trailing-blank
                        // count.
                        if (warmColor <= 14737632) {
                            dataValue = 0;
                            zeroColumnsCnt = 0;
                            bitValue++;
                        }
                    }
                    int nextPos = bytePos + 1;
                    lineBuffer[bytePos] = (byte) bitValue;
                    if (bitValue != 0) {
                        blankColumn = 0;
                    }
                    column++;
                    bytePos = nextPos;
                }
                // After the last column this holds how many columns at the right edge have no
                // dots.
                if (blankColumn != 0) {
                    zeroColumnsCnt++;
                } else {
                    zeroColumnsCnt = 0;
                }
                x++;
            }
            // drop trailing blank columns
            if (dataValue == 0 && zeroColumnsCnt > 0) {
                // Example: width 900 with the last 100 columns blank moves bytePos from 905 to 805
                // and rewrites the count as 800.
                bytePos -= zeroColumnsCnt;
                lineBuffer[3] = (byte) ((this.width - zeroColumnsCnt) & 255);
                lineBuffer[4] = (byte) ((this.width - zeroColumnsCnt) >> 8);
            }
            // Each band ends with CR and ESC J 8, feeding paper by the band height so the next
            // band prints directly below.
            int escPos = bytePos + 1;
            lineBuffer[bytePos] = (byte) 13;
            int jPos = escPos + 1;
            lineBuffer[escPos] = (byte) 27;
            int feedPos = jPos + 1;
            lineBuffer[jPos] = (byte) 'J';
            int lineEnd = feedPos + 1;
            lineBuffer[feedPos] = (byte) 8;
            // If the file could not be opened, dos is null and the loop still runs but writes
            // nothing.
            if (dos != null) {
                // A fully blank band only feeds the paper.
                if (dataValue != 0) {
                    try {
                        dos.writeByte(27);
                        dos.writeByte('J');
                        dos.writeByte(8);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                } else {
                    try {
                        dos.write(lineBuffer, 0, lineEnd);
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
        }
        if (dos != null) {
            try {
                // size counts every byte written through this stream, taken before closing.
                this.bytesWritten = dos.size();
                dos.flush();
                dos.close();
            } catch (Exception ex4) {
                ex4.printStackTrace();
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException ex5) {
                ex5.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Same flow as saveRaster8ToFile, but each band is 24 rows high and each column becomes three
     * bytes, top byte first.
     */
    public int saveRaster24ToFile(String filePath) {
        byte[] lineBuffer = new byte[(((this.width + 23) * 24) / 8) + 1024];
        DataOutputStream dos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath, false);
            dos = new DataOutputStream(fos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Height 720 gives (720+23)/24 = 30 bands.
        for (int printHeaderBytes = 0; printHeaderBytes <= ((this.height + 23) / 24) - 1; printHeaderBytes++) {
            int bytePos = 5;
            // ESC * 39 nL nH: 24-dot graphics line
            lineBuffer[0] = 27;
            lineBuffer[1] = 42;
            lineBuffer[2] = 39;
            lineBuffer[3] = (byte) (this.width & 255);
            lineBuffer[4] = (byte) (this.width >> 8);
            // dataValue2 is the whole-band blank flag here; dataValue below is the per-column
            // flag.
            int dataValue2 = 1, zeroColumnsCnt = 0;
            int x = 0;
            while (x <= this.width - 1) {
                int dataValue = 1;
                for (int column = 0; column <= 2; column++) {
                    int bitValue = 0;
                    for (int row = 0; row <= 7; row++) {
                        // column selects which 8-row third of the band this byte covers.
                        int rowPos = (printHeaderBytes * 24) + (column * 8) + row;
                        int imageHeight = this.height;
                        int warmColor = 0xFFFFFF;
                        if (rowPos < imageHeight) {
                            warmColor = this.bitmap.getPixel(x, rowPos) & 16777215;
                        }
                        bitValue <<= 1;
                        if (warmColor <= 14737632) {
                            dataValue2 = 0;
                            zeroColumnsCnt = 0;
                            bitValue++;
                        }
                    }
                    lineBuffer[bytePos] = (byte) bitValue;
                    int nextPos = bytePos + 1;
                    if (bitValue != 0) {
                        dataValue = 0;
                    }
                    bytePos = nextPos;
                }
                if (dataValue != 0) {
                    zeroColumnsCnt++;
                } else {
                    zeroColumnsCnt = 0;
                }
                x++;
            }
            // drop trailing blank columns
            if (dataValue2 == 0 && zeroColumnsCnt > 0) {
                // Each trimmed column removes three bytes: 100 blank columns move bytePos back by
                // 300.
                bytePos -= zeroColumnsCnt * 3;
                lineBuffer[3] = (byte) ((this.width - zeroColumnsCnt) & 255);
                lineBuffer[4] = (byte) ((this.width - zeroColumnsCnt) >> 8);
            }
            int escPos = bytePos + 1;
            lineBuffer[bytePos] = (byte) 13;
            int jPos = escPos + 1;
            lineBuffer[escPos] = (byte) 27;
            int feedPos = jPos + 1;
            lineBuffer[jPos] = (byte) 'J';
            int lineEnd = feedPos + 1;
            // The feed of 24 dots matches the band height.
            lineBuffer[feedPos] = (byte) 24;
            if (dos != null) {
                if (dataValue2 != 0) {
                    try {
                        dos.writeByte(27);
                        dos.writeByte('J');
                        dos.writeByte(24);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                } else {
                    try {
                        dos.write(lineBuffer, 0, lineEnd);
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
        }
        if (dos != null) {
            try {
                this.bytesWritten = dos.size();
                dos.flush();
                dos.close();
            } catch (Exception ex4) {
                ex4.printStackTrace();
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException ex5) {
                ex5.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Same encoding as saveRaster8ToFile, written to the caller's stream.
     */
    public int writeRaster8(OutputStream out) {
        DataOutputStream dos = null;
        byte[] lineBuffer = new byte[(((this.width + 23) * 24) / 8) + 1024];
        try {
            dos = new DataOutputStream(out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int headerBytes = 0; headerBytes <= ((this.height + 7) / 8) - 1; headerBytes++) {
            int bytePos = 5;
            // ESC * 1 nL nH: 8-dot graphics line
            lineBuffer[0] = 27;
            lineBuffer[1] = 42;
            lineBuffer[2] = 1;
            lineBuffer[3] = (byte) (this.width & 255);
            lineBuffer[4] = (byte) (this.width >> 8);
            int x = 0;
            int zeroColumnsCnt = 0;
            int dataValue = 1;
            while (x <= this.width - 1) {
                int column = 0;
                int dataValue2 = 1;
                while (column <= 0) {
                    int dataValue3 = 0;
                    for (int row = 0; row <= 7; row++) {
                        int yVal = (headerBytes * 8) + (column * 8) + row;
                        int curHeight = this.height;
                        int warmColor = 16777215;
                        if (yVal < curHeight) {
                            warmColor = this.bitmap.getPixel(x, yVal) & 16777215;
                        }
                        dataValue3 <<= 1;
                        if (warmColor <= 14737632) {
                            dataValue = 0;
                            zeroColumnsCnt = 0;
                            dataValue3++;
                        }
                    }
                    int nextPos = bytePos + 1;
                    lineBuffer[bytePos] = (byte) dataValue3;
                    if (dataValue3 != 0) {
                        dataValue2 = 0;
                    }
                    column++;
                    bytePos = nextPos;
                }
                if (dataValue2 != 0) {
                    zeroColumnsCnt++;
                } else {
                    zeroColumnsCnt = 0;
                }
                x++;
            }
            // drop trailing blank columns
            if (dataValue == 0 && zeroColumnsCnt > 0) {
                bytePos -= zeroColumnsCnt;
                lineBuffer[3] = (byte) ((this.width - zeroColumnsCnt) & 255);
                lineBuffer[4] = (byte) ((this.width - zeroColumnsCnt) >> 8);
            }
            int lineLen = bytePos + 1;
            lineBuffer[bytePos] = (byte) 13;
            int lineLen2 = lineLen + 1;
            lineBuffer[lineLen] = (byte) 27;
            int lineLen3 = lineLen2 + 1;
            lineBuffer[lineLen2] = (byte) 'J';
            int lineLen4 = lineLen3 + 1;
            lineBuffer[lineLen3] = (byte) 8;
            // The buffer holds ESC * 1 nL nH, the column bytes, then CR and ESC J 8.
            if (dos != null) {
                // A blank band skips the graphics command and only feeds paper by the band height.
                if (dataValue != 0) {
                    try {
                        dos.writeByte(27);
                        dos.writeByte('J');
                        dos.writeByte(8);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                } else {
                    try {
                        dos.write(lineBuffer, 0, lineLen4);
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
        }
        if (dos != null) {
            try {
                this.bytesWritten = dos.size();
                dos.flush();
                // Closing the DataOutputStream also closes the caller's stream, so it cannot be
                // reused after this call.
                dos.close();
            } catch (Exception ex4) {
                ex4.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Same encoding as saveRaster24ToFile, written to the caller's stream, which is closed at the
     * end.
     */
    public int writeRaster24(OutputStream out) {
        DataOutputStream dos = null;
        byte[] lineBuffer = new byte[(((this.width + 23) * 24) / 8) + 1024];
        try {
            dos = new DataOutputStream(out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int headerBytes = 0; headerBytes <= ((this.height + 23) / 24) - 1; headerBytes++) {
            int bytePos = 5;
            // ESC * 39 nL nH: 24-dot graphics line
            lineBuffer[0] = 27;
            lineBuffer[1] = 42;
            lineBuffer[2] = 39;
            lineBuffer[3] = (byte) (this.width & 255);
            lineBuffer[4] = (byte) (this.width >> 8);
            // allBlank is the band flag and dataValue the per-column flag.
            int allBlank = 1, zeroColumnsCnt = 0;
            int x = 0;
            while (x <= this.width - 1) {
                int dataValue = 1;
                int column = 0;
                while (column <= 2) {
                    int bitValue = 0;
                    for (int row = 0; row <= 7; row++) {
                        int yVal = (headerBytes * 24) + (column * 8) + row;
                        int imgHeight = this.height;
                        int warmColor = 16777215;
                        if (yVal < imgHeight) {
                            warmColor = this.bitmap.getPixel(x, yVal) & 16777215;
                        }
                        bitValue <<= 1;
                        if (warmColor <= 14737632) {
                            allBlank = 0;
                            zeroColumnsCnt = 0;
                            bitValue++;
                        }
                    }
                    lineBuffer[bytePos] = (byte) bitValue;
                    bytePos++;
                    if (bitValue != 0) {
                        dataValue = 0;
                    }
                    column++;
                }
                // A column with any dot resets the trailing count; a blank one extends it.
                zeroColumnsCnt = dataValue != 0 ? zeroColumnsCnt + 1 : 0;
                x++;
            }
            // drop trailing blank columns
            if (allBlank == 0 && zeroColumnsCnt > 0) {
                bytePos -= zeroColumnsCnt * 3;
                lineBuffer[3] = (byte) ((this.width - zeroColumnsCnt) & 255);
                lineBuffer[4] = (byte) ((this.width - zeroColumnsCnt) >> 8);
            }
            int lineLen = bytePos + 1;
            lineBuffer[bytePos] = (byte) 13;
            int lineLen2 = lineLen + 1;
            lineBuffer[lineLen] = (byte) 27;
            int lineLen3 = lineLen2 + 1;
            lineBuffer[lineLen2] = (byte) 'J';
            int lineLen4 = lineLen3 + 1;
            lineBuffer[lineLen3] = (byte) 24;
            if (dos != null) {
                // Blank bands send only ESC J 24, keeping the vertical position in step.
                if (allBlank != 0) {
                    try {
                        dos.writeByte(27);
                        dos.writeByte('J');
                        dos.writeByte(24);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                } else {
                    try {
                        dos.write(lineBuffer, 0, lineLen4);
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
        }
        if (dos != null) {
            try {
                this.bytesWritten = dos.size();
                dos.flush();
                // The caller's stream is closed along with this wrapper.
                dos.close();
            } catch (Exception ex4) {
                ex4.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Decodes the file into a bitmap and draws it unscaled with its top-left corner at x, y; any
     * failure is printed and 1 is still returned.
     */
    public int drawBitmapFile(String filePath, float x, float y) {
        try {
            FileInputStream fis = new FileInputStream(filePath);
            Bitmap image = new BitmapDrawable(fis).getBitmap();
            canvas.drawBitmap(image, x, y, (Paint) null);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Drops the bitmap and canvas; any later draw or export call will fail on the null fields.
     */
    public void release() {
        this.bitmap = null;
        this.canvas = null;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Zero until a raster export runs; afterwards the size of the most recent raster output.
     */
    public int getBytesWritten() {
        return this.bytesWritten;
    }

    /**
     * Builds one byte per column for every 16 pixel rows, sampling only even rows, so each byte
     * stacks 8 rows at half vertical density.
     */
    public byte[][] toHalfDensityMatrix() {
        if (this.width > 420) {
            // The clamp writes the field, so getWidth and all later exports also see at most 420
            // columns.
            this.width = 420;
        }
        // Height 720 gives 90 eight-row groups halved to 45 matrix rows, each spanning 16 pixel
        // rows.
        byte[][] matrix = (byte[][]) Array.newInstance(byte.class, new int[]{((this.height + 7) / 8) / 2, this.width * 1});
        int length = matrix.length - 1;
        int columnLast = this.width - 1;

        int column = 0;
        for (int rowIdx = 0; rowIdx <= length; rowIdx++) {
            for (column = 0; column <= columnLast; column++) {
                int bitLevel = 0;
                for (int row = 0; row <= 7; row++) {
                    // Despite its name this is a y coordinate: matrix row 1, bit 3 reads pixel row
                    // (8+3)*2 = 22.
                    int xValue = ((rowIdx * 8) + row) * 2;
                    int warmColor = 0xFFFFFF;
                    // Sample rows past the bitmap height count as white.
                    if (xValue < this.height) {
                        warmColor = this.bitmap.getPixel(column, xValue) & 0xFFFFFF;
                    }
                    // The first sampled row lands in the most significant bit.
                    bitLevel = bitLevel << 1;
                    if (warmColor <= 14737632) {
                        bitLevel++;
                    }
                }
                matrix[rowIdx][column * 1] = (byte) bitLevel;
            }
        }
        return matrix;
    }

    /**
     * Builds a 0/1 matrix of at most 210 columns over the bitmap's full height and packs it with
     * packBits8, giving rows 420 bytes wide.
     */
    public byte[][] toBitMatrix() {
        int matrixMaxCol = this.bitmap.getWidth();
        // These come from the bitmap itself, not from the width and height fields.
        int matrixMaxRow = this.bitmap.getHeight();
        if (matrixMaxCol > 210) {
            matrixMaxCol = 210;
        }
        int matrixColIdx = 0;
        int matrixRowIdx = 0;
        byte[][] matrix = (byte[][]) Array.newInstance(byte.class, new int[]{matrixMaxRow, matrixMaxCol});
        for (matrixRowIdx = 0; matrixRowIdx < matrix.length; matrixRowIdx++) {
            for (matrixColIdx = 0; matrixColIdx < matrix[matrixRowIdx].length; matrixColIdx++) {
                // A 1 marks a dot under the shared threshold.
                if ((16777215 & this.bitmap.getPixel(matrixColIdx, matrixRowIdx)) <= 14737632) {
                    matrix[matrixRowIdx][matrixColIdx] = (byte) 1;
                } else {
                    matrix[matrixRowIdx][matrixColIdx] = (byte) 0;
                }
            }
        }
        return packBits8(matrix);
    }

    /**
     * Packs every second row of a 0/1 matrix into bytes, eight used rows per byte.
     */
    byte[][] packEvenRows(byte[][] matrix) {
        // Needs at least one row, since matrix[0] is read.
        int rowCount = matrix.length;
        // The modulo leaves any length up to 420 unchanged; packed rows are always 420 wide, so
        // unused columns stay zero.
        int columnCount = matrix[0].length % 421;
        int packedRowCount;
        // Each packed byte covers 16 matrix rows, so the count rounds up: 20 rows give 2 packed
        // rows.
        if (rowCount % 16 > 0) {
            packedRowCount = rowCount / 16 + 1;
        } else {
            packedRowCount = rowCount / 16;
        }
        byte[][] packed = (byte[][]) Array.newInstance(byte.class, new int[]{packedRowCount, 420});
        for (int packedRow = 0; packedRow < packedRowCount; packedRow++) {
            for (int column = 0; column < 420; column++) {
                packed[packedRow][column] = (byte) 0;
            }
        }
        for (int column = 0; column < columnCount; column++) {
            int row = 0;
            int packedRow = 0;
            // Trace with 20 rows: rows 0 to 14 fill packed row 0, then rows 16 and 18 set the two
            // top bits of packed row 1 and the loop ends.
            while (row < rowCount) {
                for (int bit = 0; bit < 8; bit++) {
                    if (matrix[row][column] == (byte) 1) {
                        // Bit 7 holds the first row of each group of eight used rows.
                        packed[packedRow][column] = (byte) (packed[packedRow][column] | (1 << (7 - bit)));
                    }
                    row += 2;
                    if (row >= rowCount) {
                        break;
                    }
                }
                if (row >= rowCount) {
                    break;
                }
                packedRow++;
            }
        }
        return packed;
    }

    /**
     * Packs a 0/1 matrix into bytes; even rows go to one output row and odd rows to the next.
     */
    byte[][] packBits8(byte[][] matrix) {
        byte[][] packed;
        int rowCount = matrix.length;
        // As in packEvenRows, widths up to 420 pass through and output rows are 420 wide.
        int columnCount = matrix[0].length % 421;
        // Each pass of the outer loop consumes 16 rows and fills two packed rows; a single
        // trailing row fills only one.
        int remainder = rowCount % 16;
        // Example: 20 rows give 2 + 2 = 4 packed rows; 17 rows give 2 + 1 = 3, because the lone
        // row 16 only reaches the even output row.
        int packedRowCount = (rowCount / 16) * 2 + (remainder > 1 ? 2 : remainder);
        packed = (byte[][]) Array.newInstance(byte.class, new int[]{packedRowCount, 420});
        for (int packedRow = 0; packedRow < packedRowCount; packedRow++) {
            for (int column = 0; column < 420; column++) {
                packed[packedRow][column] = (byte) 0;
            }
        }
        for (int column = 0; column < columnCount; column++) {
            int row = 0;
            int packedRow = 0;
            loop2:
            while (row < rowCount) {
                int nextRow = row;
                for (int bit = 0; bit < 8; bit++) {
                    // Even rows set the bit in packedRow and the following odd row sets the same
                    // bit in packedRow + 1.
                    if (matrix[nextRow][column] == (byte) 1) {
                        packed[packedRow][column] = (byte) (packed[packedRow][column] | (1 << (7 - bit)));
                    }
                    nextRow++;
                    if (nextRow >= rowCount) {
                        // Running out of rows ends this column's work; bits not reached stay zero.
                        break loop2;
                    }
                    if (matrix[nextRow][column] == (byte) 1) {
                        packed[packedRow + 1][column] = (byte) (packed[packedRow + 1][column] | (1 << (7 - bit)));
                    }
                    nextRow++;
                    if (nextRow >= rowCount) {
                        break loop2;
                    }
                }
                row = nextRow;
                // One pass consumed 16 rows, filling two output rows.
                packedRow += 2;
            }
        }
        return packed;
    }

    @Override
    protected void finalize() throws Throwable {
        // Drops the bitmap and canvas references when the object is collected.
        release();
        super.finalize();
    }
}
