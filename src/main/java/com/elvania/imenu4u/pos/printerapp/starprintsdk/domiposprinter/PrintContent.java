/*
 * Each call builds a new three-byte array, so a caller that changes it never affects later calls.
 */
package com.elvania.imenu4u.pos.printerapp.starprintsdk.domiposprinter;

public class PrintContent {

	static public byte[] getFeedByteData() {
		byte[] byteData = { 0x1b, 0x4a, 0x64 };

		return byteData;
	}

	static public byte[] getBackByteData() {
		byte[] byteData = { 0x1b, 0x6a, 0x64 };

		return byteData;
	}
}
