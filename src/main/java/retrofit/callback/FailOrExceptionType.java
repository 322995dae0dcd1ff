package retrofit.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Failure type codes carried by NetworkException; NO_LOGIN makes ElroLorAction delete the stored
 * token.
 */
public abstract class FailOrExceptionType {

    public static final int NORMAL_TYPE = 0;

    //连接失败
    public static final int CONNECT_FAIL = 2;

    //没有收到响应 例如网络连接超时等
    public static final int NO_RESPONSE = 3;

    //没到权限
    public static final int NO_LOGIN = 20109;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FailType {

    }
}
