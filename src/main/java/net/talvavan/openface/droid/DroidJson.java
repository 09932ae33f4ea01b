/*
 * Converts between objects and JSON, using one shared Jackson ObjectMapper for typed mapping and
 * org.json for reading single fields by name. Error handling differs by method. toJson,
 * convertValue and the String readObject throw RuntimeException, while the stream readObject and
 * the org.json helpers log the error and return null. readArray and readLong build on readObject
 * and readValue.
 */
package net.talvavan.openface.droid;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class DroidJson {

    private static ObjectMapper mapper = new ObjectMapper();

    public static String toJson(Object object) {
        String returnValue = null;
        try {
            returnValue = mapper.writeValueAsString(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return returnValue;
    }

    /**
     * Maps o to the target type through Jackson's value conversion, for example a Map to a bean,
     * without producing JSON text.
     */
    public static <T> T convertValue(Object o, TypeReference<T> type) {
        Object v = null;
        try {
            v = mapper.convertValue(o, type);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return (T) v;
    }

    public static <T> List<T> readArray(TypeReference<List<T>> type, final String input) {
        DroidLogger.logDebug("readArray:");
        return readObject(type, input);
    }

    /**
     * Unlike the String overload, failures are logged and yield null instead of throwing; the
     * stream is closed either way.
     */
    public static <T> T readObject(TypeReference<T> type, final InputStream input) {
        DroidLogger.logDebug("readObject:");
        Object returnValue = null;
        try {
            returnValue = mapper.readValue(input, type);
        } catch (Exception e) {
            DroidLogger.logErrorNoException(e);
        } finally {
            IOUtils.closeQuietly(input);
        }
        return (T) returnValue;
    }

    /**
     * Null, empty or whitespace-only input returns null without calling Jackson; other input that
     * fails to parse throws a RuntimeException wrapping the Jackson error.
     */
    public static <T> T readObject(TypeReference<T> type, String input) {
        Object returnValue = null;
        if (input != null && input.trim().length() != 0) {
            DroidLogger.logDebug("READOBJECT: type: " + type.getClass().toString() + " input" + input);
            try {
                returnValue = mapper.readValue(input, type);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return (T) returnValue;
    }
    public static String readValue(final String paramname, String input) {
        String returnval = null;
        try {
            JSONObject json = new JSONObject(input);
            returnval = readSingleValue(paramname, json);
        } catch (JSONException e) {
            DroidLogger.logErrorNoException("value:" + paramname + " not found in:" + input);
            DroidLogger.logErrorNoException(e);
        }
        return returnval;
    }

    /**
     * Returns null when the field is missing or is not a whole number, because readValue then
     * yields null or non-numeric text and Long.valueOf throws NumberFormatException, which is
     * logged. For example, {"id":"42"} read with "id" gives 42.
     */
    public static Long readLong(final String paramname, String input) {
        Long returnval = null;
        try {
            returnval = Long.valueOf(readValue(paramname, input));
        } catch (NumberFormatException e) {
            DroidLogger.logErrorNoException(e);
        }
        return returnval;

    }

    /**
     * An absent field gives null; the JSONException is logged, not thrown.
     */
    public static String readSingleValue(final String paramname, JSONObject json) {
        String returnval = null;
        try {
            returnval = json.getString(paramname);
        } catch (JSONException e) {
            DroidLogger.logErrorNoException(e);
        }
        return returnval;
    }

    /**
     * Returns the first object in the JSON array input whose paramname string equals expected, or
     * null. An element that is not an object or lacks paramname raises JSONException and ends the
     * whole search with null, even if a later element would match.
     */
    public static JSONObject getFromArray(String input, final String paramname,
                                          final String expected) {
        JSONObject returnval = null;
        try {
            JSONArray array = new JSONArray(input);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String paramvalue = obj.getString(paramname);
                if (paramvalue.equals(expected)) {
                    returnval = obj;
                    break;
                }
            }
            if (returnval == null) {
                DroidLogger.logErrorNoException("object:" + paramname + " with id:" + expected
                        + " not found");
            }
        } catch (JSONException e) {
            DroidLogger.logErrorNoException(e);
        }
        return returnval;
    }
}
