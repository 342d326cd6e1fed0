/*
 * Stand-in for the host platform's serialization helper, which this project cannot have:
 * hands on to Gson.
 */
package kd.bos.dataentity.serialization;

import com.google.gson.Gson;

public final class SerializationUtils {

    private static final Gson GSON = new Gson();

    private SerializationUtils() {
    }

    public static String toJsonString(Object value) {
        return GSON.toJson(value);
    }
}
