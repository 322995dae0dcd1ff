/*
 * Reads, writes and deletes the API token and a separate IM token in ShareDataManager under the
 * keys "token" and "im_token". NewTokenInterceptor reads the API token for every request's
 * Authorization header and saves replacements taken from responses.
 */
package retrofit;

import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;

public class ToKenUtil {
    public static String getToken() {
        return ShareDataManager.getInstance().getPara("token");
    }

    /** The token for a page on the app's own web host; any other address gets "". */
    public static String getTokenFor(String url) {
        // Only a prefix match counts, so a null url, or one that contains the web URL anywhere
        // other than at its start, gets "".
        return url != null && url.startsWith(UrlConstant.getWebUrl()) ? getToken() : "";
    }

    public static void saveToken(String token) {
        ShareDataManager.getInstance().save("token",token);
    }

    public static void deleteToken() {
        ShareDataManager.getInstance().delete("token");
    }

    public static void saveIMToken(String imToken) {
        ShareDataManager.getInstance().save("im_token",imToken);
    }

    public static String getIMToken() {
        return ShareDataManager.getInstance().getPara("im_token");
    }

    public static void deleteIMToken() {
        ShareDataManager.getInstance().delete("im_token");
    }


}
