package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's access token: the signed-in person's token and its permissions.
 */
public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    /** The current token, null when nobody is logged in. */
    public static AccessToken a() {
        return current;
    }

    /** Sets the current token (a log-in, or the runner); null logs out. */
    public static void a(AccessToken token) {
        current = token;
    }

    public Set<String> d() {
        return permissions;
    }

    public String b() {
        return token;
    }
}
