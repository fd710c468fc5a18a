/*
 * Robolectric tests of the Facebook connector, driven by sending SocialHelperMessages through the
 * shared dispatcher. GraphServer serves the Graph API answers and records each path requested, and
 * the helpers below play the person on the SDK's screens: they read the screen the app started,
 * build the result the SDK would return and hand it to the activity. Each test then checks the
 * native calls reported to the game, the posts stored on GraphServer or the log.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset;
import com.facebook.internal.NativeProtocol;

import graphapi.GraphServer;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import nativegame.NativeGame;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;

public class SocialTest extends AppTestBase {

    /**
     * Unclosed: each use appends a link field and the closing brace, or just the brace.
     */
    private static final String FEED_POST = "{\"type\":\"feed\",\"title\":\"T\",\"caption\":\"C\",\"description\":\"D\",\"icon\":\"i.png\"";
    private static final String OG_ACTION = "{\"type\":\"og_action\",\"action\":\"game:win\",\"objectName\":\"battle\",\"objectUrl\":\"http://b\"}";

    /** The SDK's screen that the app started last, for this kind of request. */
    private Intent screen(RequestCodeOffset kind) {
        // Takes the screen off the queue, so the next call sees the following one; it fails if the
        // request code or the SDK activity differ.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(kind.toRequestCode(), started.requestCode);
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** The person closes the screen. */
    private void answer(Intent screen, int resultCode, Intent data) {
        // receiveResult goes through BattleCoreActivity.onActivityResult, so the routing between
        // the share callback manager and the connector is exercised, and idle lets the answer
        // reach the GL thread.
        shadowOf(activity).receiveResult(screen, resultCode, data);
        idle();
    }

    /** The SDK's log-in request that the log-in screen carries. */
    private static Object loginRequest(Intent login) {
        // The SDK puts the request in a bundle under this key in the screen's extras.
        return login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
    }

    /** The permissions that the log-in screen asks for. */
    private static Collection<String> asked(Intent login) {
        return ReflectionHelpers.callInstanceMethod(loginRequest(login), "getPermissions");
    }

    /** The person logs in on the log-in screen and grants what it asks for. */
    private void logInOn(Intent login) throws Exception {
        Object request = loginRequest(login);
        // The SDK's own token result, with a token holding exactly the permissions asked, so every
        // asked permission counts as granted.
        Parcelable result = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"), "createTokenResult",
                ClassParameter.from(request.getClass(), request), ClassParameter.from(AccessToken.class, token(asked(login))));
        answer(login, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", result));
    }

    /** The web dialog's action and parameters. */
    private static Bundle dialog(Intent screen) {
        // Gives the action and params bundle that the screen was started with.
        return NativeProtocol.getMethodArgumentsFromIntent(screen);
    }

    /** The person closes the web dialog: done with these values, or cancelled when there are none. */
    private void close(Intent screen, Bundle values) {
        // Cancelling carries FacebookOperationCanceledException in the protocol result; completing
        // carries the values and RESULT_OK.
        answer(screen, values == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(screen, values,
                values == null ? new FacebookOperationCanceledException() : null));
    }

    private static Bundle values(String... keysAndValues) {
        Bundle values = new Bundle();
        // Reads pairs: values("request", "1", "to[0]", "11") gives request=1 and to[0]=11; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < keysAndValues.length; index += 2) {
            values.putString(keysAndValues[index], keysAndValues[index + 1]);
        }
        return values;
    }

    private static AccessToken token(Collection<String> permissions) {
        // User id 42 and token string token are what the user id test expects in the native call.
        return new AccessToken("token", FacebookSdk.getApplicationId(), "42", permissions, null, null, null, null);
    }

    private void logIn(String... permissions) {
        // Logs in without any screen, by setting the current token directly.
        AccessToken.setCurrentAccessToken(token(Arrays.asList(permissions)));
    }

    @Test
    public void loginReportsTheStateAndRunsOnce() throws Exception {
        launch();
        send(SocialHelperMessage.LOGIN_REQUEST_FROM_USER, null, null);
        Intent login = screen(RequestCodeOffset.Login);
        // A first login asks only for user_friends.
        assertEquals(Collections.singleton("user_friends"), new HashSet<>(asked(login)));
        // Cleared so the state 0 checked next can only come from the cancel.
        NativeGame.calls.clear();
        answer(login, Activity.RESULT_CANCELED, null);
        assertTrue(called("setSocialNetState(" + FACEBOOK + ", 0)"));

        send(SocialHelperMessage.LOGIN_REQUEST_FROM_USER, null, null);
        logInOn(screen(RequestCodeOffset.Login));
        assertTrue(called("setSocialNetState(" + FACEBOOK + ", 1)"));

        send(SocialHelperMessage.LOGIN_REQUEST_FROM_USER, null, null);
        // Already logged in, a third login opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void userIdComesFromTheGraph() throws Exception {
        launch();
        logIn("user_friends");
        GraphServer.GRAPH.put("me", new JSONObject().put("id", "42"));
        send(SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER, null, null);
        assertTrue(called("setSocialNetUserId(" + FACEBOOK + ", 42, token)"));
    }

    @Test
    public void userIdRetriesEndOfStreamErrorsOnlyAndAtMostFourTimes() {
        launch();
        logIn("user_friends");
        // Five end-of-stream failures are queued, but only four requests are expected, so the
        // fifth is never used.
        for (int i = 0; i < 5; i++) {
            GraphServer.fail("me", new EOFException());
        }
        send(SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER, null, null);
        assertEquals(4, Collections.frequency(GraphServer.requested, "me"));

        GraphServer.FAILURES.clear();
        GraphServer.fail("me", new IOException("refused"));
        send(SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER, null, null);
        // An IOException of another kind costs one request, five in all, with no retry and no user
        // id reported.
        assertEquals(5, Collections.frequency(GraphServer.requested, "me"));
        assertTrue(calls("setSocialNetUserId").isEmpty());
    }

    @Test
    public void friendsIdsAreJoinedWithATrailingSeparator() throws Exception {
        launch();
        logIn("user_friends");
        GraphServer.GRAPH.put("me/friends", new JSONObject("{\"data\":[{\"id\":\"11\"},{\"id\":\"22\"}]}"));
        send(SocialHelperMessage.GET_FRIENDS_IDS_REQUEST_FROM_USER, null, null);
        GraphServer.GRAPH.put("me/friends", new JSONObject("{\"data\":[]}"));
        send(SocialHelperMessage.GET_FRIENDS_IDS_REQUEST_FROM_USER, null, null);
        // Each id is followed by a semicolon, so two friends give 11;22; and none give an empty
        // string.
        assertTrue(called("setFriendsIds(" + FACEBOOK + ", 11;22;)"));
        assertTrue(called("setFriendsIds(" + FACEBOOK + ", )"));
    }

    @Test
    public void feedPostAsksForPublishPermissionOnce() throws Exception {
        launch();
        logIn("user_friends");
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, FEED_POST + ",\"link\":\"http://l\"}", null);
        Intent publish = screen(RequestCodeOffset.Login);
        // Posting to the feed with only user_friends asks for publish_actions alone.
        assertEquals(Collections.singleton("publish_actions"), new HashSet<>(asked(publish)));
        logInOn(publish);

        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, FEED_POST + ",\"link\":\"\"}", null);
        // Once publish_actions is granted, the second post opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        JSONObject first = GraphServer.GRAPH.get("me/feed").getJSONArray("data").getJSONObject(0);
        JSONObject second = GraphServer.GRAPH.get("me/feed").getJSONArray("data").getJSONObject(1);
        // Fields map title to name, caption, description and icon to picture, and link to link.
        assertEquals("T C D i.png http://l", first.getString("name") + " " + first.getString("caption") + " "
                + first.getString("description") + " " + first.getString("picture") + " " + first.getString("link"));
        assertEquals("C", second.getString("caption"));
        // An empty link is left out of the post.
        assertFalse(second.has("link"));

        AccessToken.setCurrentAccessToken(null);
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, FEED_POST + "}", null);
        // Without any token, the post again asks for publish_actions.
        assertEquals(Collections.singleton("publish_actions"), new HashSet<>(asked(screen(RequestCodeOffset.Login))));
    }

    @Test
    public void openGraphActionOpensTheShareScreenAndBadJsonSendsNothing() throws Exception {
        launch();
        logIn("user_friends", "publish_actions");
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, OG_ACTION, null);
        // With publish_actions held, an open graph action opens the share screen, not a Graph API
        // request.
        Bundle share = dialog(screen(RequestCodeOffset.Share));
        assertEquals("share_open_graph", share.getString("action"));
        assertEquals("game:win http://b", share.getBundle("params").getString("action_type") + " "
                + new JSONObject(share.getBundle("params").getString("action_properties")).getString("battle"));

        // Neither post is complete: no screen opens, no feed request is made and a failure is
        // logged.
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, "{\"type\":\"og_action\",\"action\":\"game:win\"}", null);
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, "{\"type\":\"feed\",\"title\":\"T\"}", null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(GraphServer.requested.contains("me/feed"));
        assertTrue(logged("facebook", "failed sending post"));
    }

    @Test
    public void sharedLinkIsReportedAsSharedOrNot() {
        launch();
        // Sharing a link needs no login.
        send(SocialHelperMessage.SHARE_POST_REQUEST_FROM_USER, "http://post", null);
        Intent share = screen(RequestCodeOffset.Share);
        assertEquals("http://post", dialog(share).getBundle("params").getString("link"));
        close(share, values("post_id", "7"));
        // A post id in the answer reports the link as shared.
        assertTrue(called("setPostShared(" + FACEBOOK + ", http://post, true) on GLThread"));

        send(SocialHelperMessage.SHARE_POST_REQUEST_FROM_USER, "http://post", null);
        close(screen(RequestCodeOffset.Share), null);
        // Cancelling reports it as not shared.
        assertTrue(called("setPostShared(" + FACEBOOK + ", http://post, false) on GLThread"));
    }

    @Test
    public void pictureIsSharedWithItsCaptionAndOnlyLogged() throws Exception {
        launch();
        logIn("user_friends");
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, OG_ACTION, null);
        // An open graph share screen is started and left unanswered; taking it off the queue makes
        // the next screen read the picture's.
        screen(RequestCodeOffset.Share);
        File picture = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 4 by 4 PNG in the cache, so the path names a real image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        send(SocialHelperMessage.SEND_PICTURE, "My win", picture.getPath());
        Intent share = screen(RequestCodeOffset.Share);
        assertEquals("share", dialog(share).getString("action"));
        String[] media = dialog(share).getBundle("params").getStringArray("media");
        assertEquals(1, media.length);
        // The picture goes as one content URI from the SDK's content provider.
        assertTrue(media[0].startsWith("content://com.facebook.app.FacebookContentProvider"));

        close(share, values("post_id", "8"));
        assertTrue(logged("facebook", "onSuccess (type:Photo, post:null, image:" + picture.getPath() + ", action:null) postId = 8"));
        // A picture share is only logged with its post id; the game gets no setPostShared call.
        assertTrue(calls("setPostShared").isEmpty());
    }

    @Test
    public void invitedFriendsAreReportedPerInvite() {
        launch();
        send(SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER, "Join me", null);
        Intent invite = screen(RequestCodeOffset.GameRequest);
        assertEquals("Join me", dialog(invite).getBundle("params").getString("message"));
        // Recipients arrive as to[0], to[1] and so on in the result.
        close(invite, values("request", "1", "to[0]", "11", "to[1]", "22"));
        send(SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER, "Join me", null);
        close(screen(RequestCodeOffset.GameRequest), values("request", "2", "to[0]", "33"));
        // One native call per invite, with ids joined by semicolons and no trailing one, unlike
        // the friends ids.
        assertEquals(2, calls("friendsWasInvitedEx").size());
        assertTrue(called("friendsWasInvitedEx(" + FACEBOOK + ", 11;22)"));
        assertTrue(called("friendsWasInvitedEx(" + FACEBOOK + ", 33)"));
    }

    @Test
    public void deepLinksNameTheGameAction() throws Exception {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://action?x=1")));
        // newIntent delivers a second link to the running activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://again")));
        // A deferred app link, served for the app id path 0/activities, reaches a plain launch.
        GraphServer.GRAPH.put("0/activities", new JSONObject().put("reply", new JSONObject()
                .put("applink_args", "{\"version\":\"2\",\"bridge_args\":{\"method\":\"applink\"},\"method_args\":{}}")
                .put("applink_url", "scheme://deferred?y=2")));
        launch();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("no-separator")));
        // The expected names are the link hosts, action, again and deferred; the link without a
        // separator gives no call, only a log line.
        assertEquals(3, calls("setActionFromFacebook").size());
        assertTrue(called("setActionFromFacebook(action)"));
        assertTrue(called("setActionFromFacebook(again)"));
        assertTrue(called("setActionFromFacebook(deferred)"));
        assertTrue(logged("facebook", "failed to parse url: no-separator"));
    }

    @Test
    public void unsupportedRequestsAndUnknownNetworksDoNothing() {
        launch();
        NativeGame.calls.clear();
        for (String type : Arrays.asList(SocialHelperMessage.LIKE_POST_REQUEST_FROM_USER, SocialHelperMessage.CHECK_LIKE_FOR_POST_REQUEST_FROM_USER,
                SocialHelperMessage.CHECK_SHARE_FOR_POST_REQUEST_FROM_USER, SocialHelperMessage.LOAD_PHOTOS_FOR_USERS)) {
            // These four request types are consumed, so sendMessage returns true, yet they open no
            // screen and make no native call.
            assertTrue(SharedMessageDispatcher.getInstance().sendMessage(new SocialHelperMessage(type, FACEBOOK, "1")));
        }
        // Network id 99 matches no connector, so nothing consumes the message.
        assertFalse(SharedMessageDispatcher.getInstance().sendMessage(new SocialHelperMessage(SocialHelperMessage.LOGIN_REQUEST_FROM_USER, 99, null)));
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(NativeGame.calls.isEmpty());
    }
}
