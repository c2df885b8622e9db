// Stand-in for the Facebook SDK's AccessToken: the token a Facebook login hands back, with its user
// id. Tests build one for LoginManager.setNextAccessToken.
package com.facebook;

public final class AccessToken {
    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
