// Stand-in for the Facebook SDK's access token: the session a login makes current.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final String userName;
    private final Date expires;

    public AccessToken(String userId, String userName, Date expires) {
        this.userId = userId;
        this.userName = userName;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only assigns the field, unlike the SDK, which also caches and broadcasts it.
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
