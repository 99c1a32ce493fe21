/*
 * Fixed byte sequences that callers append to a printer data stream to change mode, style, size
 * and rotation. There is no state and no method, so the order of use, and pairing each on sequence
 * with its off sequence, is left to the caller.
 */
package com.elvania.imenu4u.pos.printerapp.starprintsdk.domiposprinter;

public class DomiPosPrinterCommand {

	/**
	 * Carriage return followed by line feed, the usual line ending.
	 */
	final public static byte[] CRLF = { 0x0D, 0x0A };

	// KANJI MODE

	final public static byte[] KANJI_MODE_ON = { 0x1c, 0x26 };
	final public static byte[] KANJI_MODE_OFF = { 0x1c, 0x2e };

	// General Control

	final public static byte[] INITIALIZE = { 0x1b, 0x40 };

	// FONT STYLE

	final public static byte[] ITALIC_ON = { 0x1b, 0x34 };
	final public static byte[] ITALIC_OFF = { 0x1b, 0x35 };

	final public static byte[] BOLD_ON = { 0x1b, 0x45 };
	final public static byte[] BOLD_OFF = { 0x1b, 0x46 };

	final public static byte[] DOUBLE_STRIKE_ON = { 0x1b, 0x47 };
	final public static byte[] DOUBLE_STRIKE_OFF = { 0x1b, 0x48 };

	/**
	 * These three sequences share their first seven bytes and differ only in the last one: 0x01,
	 * 0x05 or 0x00.
	 */
	final public static byte[] UNDERLINE_THIN_ON = { 0x1b, 0x28, 0x2d, 0x03, 0x00, 0x01, 0x01, 0x01 };
	final public static byte[] UNDERLINE_THICK_ON = { 0x1b, 0x28, 0x2d, 0x03, 0x00, 0x01, 0x01, 0x05 };
	final public static byte[] UNDERLINE_OFF = { 0x1b, 0x28, 0x2d, 0x03, 0x00, 0x01, 0x01, 0x00 };

	// FONT SIZE

	final public static byte[] DOUBLE_WIDTH_ON = { 0x1b, 0x57, 0x01 };
	final public static byte[] DOUBLE_WIDTH_OFF = { 0x1b, 0x57, 0x00 };

	final public static byte[] KANJI_DOUBLE_WIDTH_ON = { 0x1c, 0x57, 0x01 };
	final public static byte[] KANJI_DOUBLE_WIDTH_OFF = { 0x1c, 0x57, 0x00 };

	final public static byte[] KANJI_HEIGHT_DOUBLE = { 0x1c, 0x21, (byte)0x08 };
	final public static byte[] KANJI_SIZE_NORMAL = { 0x1c, 0x21, 0x00 };

	// OTHER

	final public static byte[] FORM_FEED = { 0x0C };
	final public static byte[] ROTATE_90_ON = { 0x1c, 0x76, 0x01 };
	final public static byte[] ROTATE_90_OFF = { 0x1c, 0x76, 0x00 };
	final public static byte[] KANJI_WIDTH_DOUBLE = { 0x1c, 0x21, 0x04 };
	/**
	 * Same bytes as KANJI_HEIGHT_DOUBLE, just as KANJI_SIZE_NORMAL_ALT repeats KANJI_SIZE_NORMAL.
	 */
	final public static byte[] KANJI_HEIGHT_DOUBLE_ALT = { 0x1c, 0x21, 0x08 };
	/**
	 * 0x0c is 0x04 | 0x08, the last bytes of the two sequences above combined.
	 */
	final public static byte[] KANJI_WIDTH_HEIGHT_DOUBLE = { 0x1c, 0x21, 0x0c };
	final public static byte[] KANJI_SIZE_NORMAL_ALT = { 0x1c, 0x21, 0x00 };

    // FONT
    final public static byte[] FONT_DOUBLE_WIDTH = { 0x1b, 0x21, 0x20 };
    final public static byte[] FONT_DOUBLE_HEIGHT = { 0x1b, 0x21, 0x10 };
    /**
     * 0x30 is 0x20 | 0x10, combining the width and height values under the same two-byte prefix.
     */
    final public static byte[] FONT_DOUBLE_WIDTH_HEIGHT = { 0x1b, 0x21, 0x30 };
    final public static byte[] FONT_NORMAL = { 0x1b, 0x21, 0x00 };

}
