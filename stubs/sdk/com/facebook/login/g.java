package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's log-in result (shrunk name g); the token is AccessToken.a().
 */
public class g {
}
