/*
 * Server reply wrapper that counts as successful when status is 200 or code is 0.
 */
package retrofit.callback;

import java.io.Serializable;

public class ElroLorResult<T> implements Serializable
{
    public static final int SUCCESS = 200;
    public int code = FailOrExceptionType.CONNECT_FAIL;
    public int status;
    public String msg;
    public T body;
    public T data;

    public boolean isSuccess() {
        // Copies data into body when code is 0, so body holds the payload only after isSuccess has
        // run.
        if (code==0){
            body=data;
        }
        return status == SUCCESS || code == 0;
    }

    @Override
    public String toString() {
        return "ElroLorResult{" +
                "code=" + code +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                ", body=" + body +
                ", data=" + data +
                '}';
    }
}
