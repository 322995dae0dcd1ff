package retrofit;

import com.elrolor.yunshllibrary.storage.ShareDataManager;

/**
 * Both tokens live in ShareDataManager under the keys "token" and "im_token". NewTokenInterceptor
 * reads "token" on every request and overwrites it from the userToken header.
 */
public class ToKenUtil {
    public static String getToken() {
        return ShareDataManager.getInstance().getPara("token");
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
