package com.elvania.imenu4u.pos.printerapp.starprintsdk;

import com.starmicronics.starioextension.StarIoExt;

/**
 * What each Star printer model can do: the command emulation it speaks and whether it prints
 * raster (image) receipts. Models are found from the model name the printer reports on the
 * network, by its leading characters.
 */
public class ModelCapability {

	/**
	 * Returned by getModel when no prefix matches. The other methods treat it as an unknown model.
	 */
	private static final int NONE = -1;

	// index = model; name prefixes, emulation, raster receipts
	private static final String[][] MODEL_NAME_PREFIXES = {
			{"TSP143", "TSP113", "TSP100"},
			{"TSP654", "TSP650"},
			{"TSP847", "TSP800"},
			{"TSP743", "TSP700"},
			{"MCP3", "MCP2", "MC-PRINT"},
			{"SP712", "SP742", "SP700"},
			{"POP10", "MPOP"},
			{"BSC10"},
	};

	/**
	 * Indexed like MODEL_NAME_PREFIXES. A new model needs an entry at the same index in all three
	 * arrays, or the arrays no longer line up.
	 */
	private static final StarIoExt.Emulation[] EMULATIONS = {
			StarIoExt.Emulation.StarGraphic,
			StarIoExt.Emulation.StarLine,
			StarIoExt.Emulation.StarLine,
			StarIoExt.Emulation.StarLine,
			StarIoExt.Emulation.StarPRNT,
			StarIoExt.Emulation.StarDotImpact,
			StarIoExt.Emulation.StarPRNT,
			StarIoExt.Emulation.EscPos,
	};

	// impact (dot matrix) printers have no raster mode
	private static final boolean[] RASTER_RECEIPT = {true, true, true, true, true, false, true, true};

	/**
	 * The model index for a reported model name such as "TSP654II (STR_T-001)", or NONE.
	 */
	public static int getModel(String modelName) {
		if (modelName == null) {
			return NONE;
		}
		// " tsp654ii (STR_T-001)" becomes "TSP654II (STR_T-001)", which matches "TSP654" and gives
		// model 1.
		String name = modelName.trim().toUpperCase();
		// The first match in array order wins. A prefix that is the start of another must come
		// after it.
		for (int model = 0; model < MODEL_NAME_PREFIXES.length; model++) {
			for (String prefix : MODEL_NAME_PREFIXES[model]) {
				if (name.startsWith(prefix)) {
					return model;
				}
			}
		}
		return NONE;
	}

	/**
	 * The emulation of the model; an unknown model is taken as a Star Line printer.
	 */
	public static StarIoExt.Emulation getEmulation(int model) {
		// NONE and any index outside the table fall back to StarLine.
		if (model < 0 || model >= EMULATIONS.length) {
			return StarIoExt.Emulation.StarLine;
		}
		return EMULATIONS[model];
	}

	public static boolean canPrintRasterReceiptSample(int model) {
		// Unknown models (NONE or out of range) get false.
		return model >= 0 && model < RASTER_RECEIPT.length && RASTER_RECEIPT[model];
	}
}
