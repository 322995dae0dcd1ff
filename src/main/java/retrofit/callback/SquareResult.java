/*
 * Server reply wrapper with separate error and plain messages, successful only when status is 200;
 * rel defaults to true and plays no part in isSuccess.
 */
package retrofit.callback;

import java.io.Serializable;

public class SquareResult<T> implements Serializable {

    public boolean rel = true;
    public int status;
    public String errorMessage;
    public String message;
    public T data;

    public boolean isSuccess() {
        return status == 200;
    }

    @Override
    public String toString() {
        return "SquareResult{" +
                "rel=" + rel +
                ", status=" + status +
                ", errorMessage='" + errorMessage + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
