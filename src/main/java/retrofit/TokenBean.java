package retrofit;

import java.io.Serializable;

/**
 * Login reply body: the user, their API token and mobile number.
 */
public class TokenBean implements Serializable {
    private String userId;
    private String userToken;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getMobile() {
        return mobile;
    }
}
