/*
 * Holds the client credentials and token fields of an OAuth 2.0 implicit-grant login. The
 * constructor fixes the redirect address and tags the version "2.a". The token fields stay null
 * until OAuthV2Client.parseAccessTokenAndOpenId fills them from the authorize response.
 */
package com.dralaza.dajia.client.sdk;

/**
 * OAuth 2.0 (implicit grant) values for Tencent weibo.
 */
public class OAuthV2 extends OAuth {
    private static final long serialVersionUID = 1L;
    private String clientId;
    private String clientSecret;
    private String redirectUri;
    /**
     * "token" is the response_type that generateImplicitGrantUrl sends, which asks for the token
     * in the redirect instead of a code.
     */
    private String responseType = "token";
    private String accessToken;
    // 有效期(秒)
    private String expiresIn;
    private String openid;
    private String openkey;

    /**
     * clientId is not set here; it must be set before generateImplicitGrantUrl, because encoding a
     * null value throws there.
     */
    public OAuthV2(String redirectUri) {
        this.redirectUri = redirectUri;
        // Sets the inherited version tag; TAPI takes its version separately, so the two are not
        // linked.
        this.oauthVersion = "2.a";
    }

    public String getClientId() { return clientId; }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public String getClientSecret() { return clientSecret; }

    public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }

    public String getRedirectUri() { return redirectUri; }

    public void setRedirectUri(String redirectUri) { this.redirectUri = redirectUri; }

    public String getResponseType() { return responseType; }

    public void setResponseType(String responseType) { this.responseType = responseType; }

    public String getAccessToken() { return accessToken; }

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getExpiresIn() { return expiresIn; }

    public void setExpiresIn(String expiresIn) { this.expiresIn = expiresIn; }

    public String getOpenid() { return openid; }

    public void setOpenid(String openid) { this.openid = openid; }

    public String getOpenkey() { return openkey; }

    public void setOpenkey(String openkey) { this.openkey = openkey; }
}
