package unnamed;

import com.google.gson.Gson;

/**
 * Turns a server reply into its entity by the JSON field names.
 */
public class JsonUtil {

    /**
     * Null for an empty or malformed reply.
     */
    public static <T> T fromJson(String json, Class<T> classType) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, classType);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
