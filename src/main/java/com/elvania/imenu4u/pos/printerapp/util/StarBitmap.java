package com.elvania.imenu4u.pos.printerapp.util;

import android.graphics.Bitmap;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

/**
 * A bitmap turned into a Star printer's image commands, at most maxWidth dots wide, through the
 * served Star SDK's command builder.
 */
public class StarBitmap {

	private final Bitmap bitmap;
	private final boolean dithering;
	private final int maxWidth;

	public StarBitmap(Bitmap bitmap, boolean dithering, int maxWidth) {
		this.bitmap = bitmap;
		this.dithering = dithering;
		this.maxWidth = maxWidth;
	}

	/** Raster image commands for a printer in line mode. */
	public byte[] getImageRasterDataForPrinting_Standard(boolean asDocument) {
		return getCommands(StarIoExt.Emulation.StarLine, asDocument);
	}

	/** Image commands for a printer in graphic mode. */
	public byte[] getImageRasterDataForPrinting_graphic(boolean asDocument) {
		return getCommands(StarIoExt.Emulation.StarGraphic, asDocument);
	}

	/**
	 * With asDocument false the bare image commands are returned, for a document the caller builds
	 * around them.
	 */
	private byte[] getCommands(StarIoExt.Emulation emulation, boolean asDocument) {
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		if (asDocument) {
			builder.beginDocument();
		}
		// The width is capped at maxWidth and never grown past the bitmap's own width. true scales
		// the height with the width.
		builder.appendBitmap(bitmap, dithering, Math.min(bitmap.getWidth(), maxWidth), true);
		if (asDocument) {
			builder.endDocument();
		}
		return builder.getCommands();
	}
}
