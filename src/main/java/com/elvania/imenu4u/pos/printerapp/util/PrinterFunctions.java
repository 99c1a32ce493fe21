package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.PrinterCommunication;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.util.ArrayList;

/**
 * Sends ready-built command bytes to a Star printer through the Star I/O port.
 */
public class PrinterFunctions {

	private static final String CLASS_ID = "PrinterFunctions: ";

	/**
	 * Port setting used when the caller gives none: the printer's raw print port, opened directly.
	 */
	private static final String DEFAULT_PORT_SETTINGS = "9100";

	/**
	 * Port timeout passed to getPort, in milliseconds (10 s).
	 */
	private static final int PORT_TIMEOUT_MS = 10000;

	/** How a bitmap is sent to a Star printer: raster in line mode, or graphic mode. */
	public enum RasterCommand {
		Standard, Graphics
	}

	/**
	 * Opens portName (for example "TCP:192.168.1.20"), writes every command in order and releases
	 * the port. Returns {"Y", ""} when all commands were written, {"N", message} otherwise; the
	 * third slot is left for the caller.
	 */
	public static String[] printReceiptByDotPrinter(Context context, String portName, String portSettings,
													ArrayList<byte[]> commands, String jobName) {
		// Slot 2 is never filled here and stays null.
		String[] result = new String[3];
		// Records the last stage reached. It stays ErrorOpenPort if getPort throws, is
		// ErrorWritePort if a write throws, and is Success only after every command is written.
		// The message below is chosen from it.
		PrinterCommunication.Result communicationResult = PrinterCommunication.Result.ErrorOpenPort;
		StarIOPort port = null;
		try {
			port = StarIOPort.getPort(portName, AndroidAppUtil.isBlank(portSettings) ? DEFAULT_PORT_SETTINGS : portSettings,
					PORT_TIMEOUT_MS, context);
			communicationResult = PrinterCommunication.Result.ErrorWritePort;
			for (byte[] command : commands) {
				// Null and empty commands are skipped, not sent.
				if (command != null && command.length > 0) {
					port.writePort(command, 0, command.length);
				}
			}
			communicationResult = PrinterCommunication.Result.Success;
		} catch (StarIOPortException e) {
			AppLoggingUtility.logError(context, CLASS_ID + jobName + " " + communicationResult + ": " + e.getMessage());
		} finally {
			// Released even after a failed write. A failed release is only logged and does not
			// change the result.
			if (port != null) {
				try {
					StarIOPort.releasePort(port);
				} catch (StarIOPortException e) {
					AppLoggingUtility.logError(context, CLASS_ID + jobName + " releasePort: " + e.getMessage());
				}
			}
		}

		if (communicationResult == PrinterCommunication.Result.Success) {
			result[0] = "Y";
			result[1] = "";
		} else if (communicationResult == PrinterCommunication.Result.ErrorOpenPort) {
			result[0] = "N";
			result[1] = "Unable to connect to printer. Please check printer connection.";
		} else {
			result[0] = "N";
			result[1] = "Could not print. Please check printer connection.";
		}
		return result;
	}
}
