/*
 * Declares the static native methods through which Java reports to the game: granted permissions,
 * social login state, user and friend ids, invited friends and shared posts.
 */
package ru.pelraro.games.BattleCore;

/**
 * Answers to the native game. Always called on the GL thread.
 */
public class JniBridge {

    public static native void permissionGranted(int permissionType);

    public static native void setSocialNetState(int socialNetId, int state);

    public static native void setSocialNetUserId(int socialNetId, String userId, String token);

    public static native void setFriendsIds(int socialNetId, String ids);

    public static native void friendsWasInvitedEx(int socialNetId, String ids);

    public static native void setPostShared(int socialNetId, String post, boolean shared);
}
