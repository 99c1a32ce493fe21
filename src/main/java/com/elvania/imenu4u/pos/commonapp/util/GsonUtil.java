package com.elvania.imenu4u.pos.commonapp.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.util.Date;

/**
 * Shared Gson instances. getGsonWithDateTypeAdapter writes and reads java.util.Date fields as epoch
 * milliseconds, the way the server exchanges times.
 */
public class GsonUtil {

	/**
	 * Gson instances are thread-safe, so these two are shared by all callers.
	 */
	private static final Gson gson = new Gson();

	/**
	 * A Date of 1500 ms after the epoch is written as the number 1500 and read back with
	 * getAsLong.
	 */
	private static final Gson gsonWithDateTypeAdapter = new GsonBuilder()
			.registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
			.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
			.create();

	public static Gson getGson() {
		return gson;
	}

	public static Gson getGsonWithDateTypeAdapter() {
		return gsonWithDateTypeAdapter;
	}
}
