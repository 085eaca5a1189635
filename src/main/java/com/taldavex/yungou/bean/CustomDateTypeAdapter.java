/*
 * Converts Date values to and from JSON strings for Gson, with both directions using one shared
 * SimpleDateFormat pattern.
 */
package com.taldavex.yungou.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson 日期转换："yyyy-MM-dd HH:mm:ss"
 */
public class CustomDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
	/**
	 * A SimpleDateFormat is not thread-safe, and this one instance is shared by serialize and
	 * deserialize, which is why both methods are synchronized on the adapter.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	@Override
	public synchronized JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(format.format(src));
	}

	@Override
	public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			// The format is lenient by default, so out-of-range field values roll over into the
			// next unit instead of failing; text that does not match the pattern throws
			// ParseException.
			return format.parse(json.getAsString());
		} catch (ParseException e) {
			// The ParseException is wrapped so that Gson reports the failure as its own
			// JsonParseException.
			throw new JsonParseException(e);
		}
	}
}
