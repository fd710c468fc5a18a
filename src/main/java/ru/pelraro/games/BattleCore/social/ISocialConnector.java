/*
 * Request methods return nothing, so each result reaches the game later; SocialTest observes them
 * as native calls such as setSocialNetState.
 */
package ru.pelraro.games.BattleCore.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One social network as the game sees it. Requests come from SocialHelper; the life cycle calls
 * come from BattleCoreActivity.
 */
public interface ISocialConnector {
    /**
     * SocialHelper compares this id's int with a message's raw network id to choose the connector.
     */
    SocialNetId getSocialNetId();

    boolean isLoggedIn();

    void login();

    void getUserId();

    void getFriendsIds();

    void checkFriendsPermissions();

    void sendPost(String post);

    void sendPicture(String message, String filepath);

    void sharePost(String postUrl);

    void inviteFriends(String message);

    void likePost(String postId);

    void checkLikeForPost(String postId);

    void checkShareForPost(String postId);

    void loadPhotosForUsers(String ids);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    /**
     * Gets each activity result that BattleCoreActivity does not route to its share dialog's
     * callback manager.
     */
    void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data);
}
