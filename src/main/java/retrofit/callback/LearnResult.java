/*
 * Server reply wrapper whose success depends only on code being 0.
 */
package retrofit.callback;

import java.io.Serializable;

public class LearnResult<T> implements Serializable {

    /**
     * Defaults to 2, so a reply that never sets code reads as failure.
     */
    public int code = 2;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "LearnResult{" +
                "code=" + code +
                ",data=" + data +
                '}';
    }
}
