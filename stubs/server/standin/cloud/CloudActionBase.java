/*
 * Stand-in for the cloud back end (see CloudStubServer): what the action classes share, the store and
 * the builders of the replies the app reads.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class CloudActionBase {

	protected final CloudStore store;

	CloudActionBase(CloudStore store) {
		this.store = store;
	}

	abstract void register(Map<String, CloudStubServer.Action> actions);

	/** One reply row from name/value pairs. */
	static Map<String, String> row(String... nameValues) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			row.put(nameValues[i], nameValues[i + 1]);
		}
		return row;
	}

	/** A list reply: every record in row 0, one column per record keyed by its id; no records, no row. */
	static Map<String, String> listRow(List<JsonObject> records, String idField, String fields) {
		if (records.isEmpty()) {
			return null;
		}
		Map<String, String> row = new LinkedHashMap<>();
		for (JsonObject rec : records) {
			row.put(CloudStore.str(rec, idField), CloudStore.record(rec, fields));
		}
		return row;
	}

	/** The JSON reply: status and a dataMap whose values are strings. */
	static JsonObject json(boolean ok, String... nameValues) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", ok ? "Y" : "N");
		JsonObject dataMap = new JsonObject();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			dataMap.addProperty(nameValues[i], nameValues[i + 1]);
		}
		reply.add("dataMap", dataMap);
		return reply;
	}

	static JsonArray array(List<JsonObject> records) {
		JsonArray arr = new JsonArray();
		records.forEach(arr::add);
		return arr;
	}

	static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	static String get(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v.trim();
	}

	static int getInt(Map<String, String> p, String name) {
		try {
			return (int) Double.parseDouble(get(p, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double getNum(Map<String, String> p, String name) {
		try {
			return Double.parseDouble(get(p, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long getLong(Map<String, String> p, String name) {
		try {
			return Long.parseLong(get(p, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
