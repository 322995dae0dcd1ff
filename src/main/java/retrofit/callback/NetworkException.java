/*
 * IOException carrying a FailOrExceptionType value and an optional numeric code, which
 * ElroLorAction reads to choose how to report it.
 */
package retrofit.callback;

import java.io.IOException;

public class NetworkException extends IOException {

    private int type;
    private int code;

    public int getCode() {
        return code;
    }

    /**
     * Uses NORMAL_TYPE and leaves code at 0.
     */
    public NetworkException(String message) {
        super(message);
        type = FailOrExceptionType.NORMAL_TYPE;
    }

    /**
     * Leaves code at 0; only the three-argument form sets it.
     */
    public NetworkException(@FailOrExceptionType.FailType int type,String message) {
        super(message);
        this.type = type;
    }

    public NetworkException(@FailOrExceptionType.FailType int type, int code, String message) {
        super(message);
        this.type = type;
        this.code=code;
    }

    @FailOrExceptionType.FailType
    public int getType() {
        return type;
    }
}
