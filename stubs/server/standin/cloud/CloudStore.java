/*
 * Stand-in for the cloud back end's data store (the app's "AppRequestProcessor" server, which is not
 * to be had): holds one restaurant, its menu, areas, tables, staff, accounts and what the app sends,
 * seeded from seed.json, kept in memory while the stand-in runs.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudStore {

	/** The change areas the app asks about on refresh (a1040/s2026), one flag each. */
	static final String[] AREAS = {"hasChangesForTechProp", "hasChanges4POSConfig", "hasChangesForMenuCategory",
			"hasChangesForMenuItem", "hasChangesForMenuOption", "hasChangesForRestTables", "hasChanges4RestWaiterList",
			"hasChangesForDelAddrConfig", "hasChanges4RestOrderManagerList", "hasChangesForSpecialInstruction",
			"hasChanges4PrinterConfig", "hasChanges4KeyValueRef", "hasChangesForRestaurant"};

	private final JsonObject data;
	private final Map<String, Long> changed = new HashMap<>();
	private int nextId = 10000;
	final Map<String, byte[]> files = new HashMap<>();
	/** The last one-time password sent to each phone or e-mail. */
	private final Map<String, String> otps = new HashMap<>();

	public CloudStore(Path seedFile) throws IOException {
		try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		long now = System.currentTimeMillis();
		for (String area : AREAS) {
			// the logo is only fetched once one has been uploaded
			if (!"hasChangesForRestaurant".equals(area)) {
				changed.put(area, now);
			}
		}
	}

	public synchronized JsonObject restaurant() {
		return data.getAsJsonObject("restaurant");
	}

	/** The records of one collection of the seed (created empty when the seed has none). */
	public synchronized List<JsonObject> list(String table) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : array(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private JsonArray array(String table) {
		if (!data.has(table)) {
			data.add(table, new JsonArray());
		}
		return data.getAsJsonArray(table);
	}

	public synchronized JsonObject find(String table, String field, String value) {
		for (JsonElement e : array(table)) {
			if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), field))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Adds the record, or merges it into the one with the same id. A record with no id (or an id of
	 * 0 or less) gets a new one. Returns the stored record.
	 */
	public synchronized JsonObject save(String table, String idField, JsonObject rec) {
		int id = num(rec, idField);
		JsonObject stored = id > 0 ? find(table, idField, String.valueOf(id)) : null;
		if (stored == null) {
			if (id <= 0) {
				rec.addProperty(idField, newId());
			}
			array(table).add(rec);
			return rec;
		}
		for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
			stored.add(e.getKey(), e.getValue());
		}
		return stored;
	}

	public synchronized boolean delete(String table, String field, String value) {
		JsonArray arr = array(table);
		for (int i = 0; i < arr.size(); i++) {
			if (value.equalsIgnoreCase(str(arr.get(i).getAsJsonObject(), field))) {
				arr.remove(i);
				return true;
			}
		}
		return false;
	}

	public synchronized int newId() {
		return nextId++;
	}

	/** Marks a change area as changed now, so the next refresh downloads it. */
	public synchronized void touch(String area) {
		changed.put(area, System.currentTimeMillis());
	}

	public synchronized boolean changedSince(String area, long time) {
		Long at = changed.get(area);
		return at != null && at > time;
	}

	/**
	 * Keeps an order the sync server forwards (OrderData field names, with "lines" (OrderDetailData,
	 * their options in "listOptions") and "payments" arrays) and gives it a server order id when it
	 * has none. Returns that id.
	 */
	public synchronized int putOrder(JsonObject order) {
		return num(save("orders", "orderId", order), "orderId");
	}

	/** Keeps the OTP the stand-in "texts" (prints) to a phone or e-mail. */
	synchronized void otpSent(String to, String otp) {
		otps.put(to, otp);
	}

	/** The last OTP the stand-in sent to the phone (or e-mail), or null. */
	public synchronized String lastOtp(String to) {
		return otps.get(to);
	}

	// --- record helpers ---

	static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String field) {
		return (int) dbl(o, field);
	}

	static double dbl(JsonObject o, String field) {
		try {
			return Double.parseDouble(str(o, field).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Joins the named fields with "~", in the order the app reads them ("" stands for an unused place). */
	static String record(JsonObject o, String fields) {
		StringBuilder sb = new StringBuilder();
		String[] names = fields.split(",", -1);
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				sb.append('~');
			}
			if (!names[i].isEmpty()) {
				sb.append(str(o, names[i]));
			}
		}
		return sb.toString();
	}

	/** Reads a "~" record the app sends into the named fields. */
	static JsonObject parse(String rec, String fields) {
		JsonObject o = new JsonObject();
		String[] values = rec.split("~", -1);
		String[] names = fields.split(",", -1);
		for (int i = 0; i < names.length && i < values.length; i++) {
			if (!names[i].isEmpty()) {
				o.addProperty(names[i], "null".equals(values[i]) ? "" : values[i].trim());
			}
		}
		return o;
	}
}
