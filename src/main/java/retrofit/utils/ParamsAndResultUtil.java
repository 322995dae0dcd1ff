/*
 * Lazily created singleton that turns request parameters into Base64 text, first serializing a map
 * to JSON with Gson.
 */
package retrofit.utils;

import com.google.gson.Gson;

import java.util.Map;

public class ParamsAndResultUtil {
    private static ParamsAndResultUtil instance;
    private Gson gson = new Gson();

    private ParamsAndResultUtil() {
    }

    public static ParamsAndResultUtil getInstance() {
        if (instance == null) {
            instance = new ParamsAndResultUtil();
        }
        return instance;
    }

    public String getBase64Params(String jsonParams) {
        return Base64.encode(jsonParams);
    }

    /**
     * The JSON string is passed to the same Base64.encode call as the single-string overload uses.
     */
    public String getBase64Params(Map<String, Object> params) {
        // Entries appear in the JSON in the map's own iteration order.
        String jsonParams = gson.toJson(params);
        return Base64.encode(jsonParams);
    }

}
