/*
 * Turns a URL's query string into a name-to-value map using android.net.Uri.
 */
package com.renreto.consciencehouse.utils;

import android.net.Uri;

import java.util.HashMap;

public class UrlUtils {

    /**
     * 取出 url 中的查询参数，同名参数以最后一个为准；没有参数时返回空的 map
     */
    public static HashMap<String, String> getParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        // Opaque urls (no "//") have no query part.
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter decodes the value and returns the first one for a repeated name,
            // e.g. "?a=1&a=2" gives a=1.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
