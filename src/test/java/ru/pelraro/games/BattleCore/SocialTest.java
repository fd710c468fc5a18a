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

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.f;
import com.facebook.share.widget.b;
import com.facebook.share.widget.d;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import nativegame.NativeGame;

import org.json.JSONObject;
import org.junit.Test;

import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;

public class SocialTest extends AppTestBase {

    private static final String FEED_POST = "{\"type\":\"feed\",\"title\":\"T\",\"caption\":\"C\",\"description\":\"D\",\"icon\":\"i.png\"";
    private static final String OG_ACTION = "{\"type\":\"og_action\",\"action\":\"game:win\",\"objectName\":\"battle\",\"objectUrl\":\"http://b\"}";

    /** The screen the app started last, which must be of this action. */
    private Intent screen(String action) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** The person closes the screen. */
    private void answer(Intent screen, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(screen, resultCode, data);
        idle();
    }

    private void logIn(String... permissions) {
        AccessToken.a(new AccessToken("token", Arrays.asList(permissions)));
    }

    @Test
    public void loginReportsTheStateAndRunsOnce() {
        launch();
        send(SocialHelperMessage.LOGIN_REQUEST_FROM_USER, null, null);
        Intent login = screen(f.ACTION);
        assertEquals(Arrays.asList("user_friends"), login.getStringArrayListExtra("permissions"));
        NativeGame.calls.clear();
        answer(login, Activity.RESULT_CANCELED, null);
        assertTrue(called("setSocialNetState(" + FACEBOOK + ", 0)"));

        send(SocialHelperMessage.LOGIN_REQUEST_FROM_USER, null, null);
        answer(screen(f.ACTION), Activity.RESULT_OK, null);
        assertTrue(called("setSocialNetState(" + FACEBOOK + ", 1)"));

        send(SocialHelperMessage.LOGIN_REQUEST_FROM_USER, null, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void userIdComesFromTheGraph() throws Exception {
        launch();
        logIn("user_friends");
        GraphRequest.GRAPH.put("me", new JSONObject().put("id", "42"));
        send(SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER, null, null);
        assertTrue(called("setSocialNetUserId(" + FACEBOOK + ", 42, token)"));
    }

    @Test
    public void userIdRetriesEndOfStreamErrorsOnlyAndAtMostFourTimes() {
        launch();
        logIn("user_friends");
        for (int i = 0; i < 5; i++) {
            GraphRequest.FAILURES.add(new EOFException());
        }
        send(SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER, null, null);
        assertEquals(4, GraphRequest.requests);

        GraphRequest.FAILURES.clear();
        GraphRequest.FAILURES.add(new IOException("refused"));
        send(SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER, null, null);
        assertEquals(5, GraphRequest.requests);
        assertTrue(calls("setSocialNetUserId").isEmpty());
    }

    @Test
    public void friendsIdsAreJoinedWithATrailingSeparator() throws Exception {
        launch();
        logIn("user_friends");
        GraphRequest.GRAPH.put("me/friends", new JSONObject("{\"data\":[{\"id\":\"11\"},{\"id\":\"22\"}]}"));
        send(SocialHelperMessage.GET_FRIENDS_IDS_REQUEST_FROM_USER, null, null);
        GraphRequest.GRAPH.put("me/friends", new JSONObject("{\"data\":[]}"));
        send(SocialHelperMessage.GET_FRIENDS_IDS_REQUEST_FROM_USER, null, null);
        assertTrue(called("setFriendsIds(" + FACEBOOK + ", 11;22;)"));
        assertTrue(called("setFriendsIds(" + FACEBOOK + ", )"));
    }

    @Test
    public void feedPostAsksForPublishPermissionOnce() throws Exception {
        launch();
        logIn("user_friends");
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, FEED_POST + ",\"link\":\"http://l\"}", null);
        Intent publish = screen(f.ACTION);
        assertEquals("publish", publish.getStringExtra("kind"));
        answer(publish, Activity.RESULT_OK, null);

        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, FEED_POST + ",\"link\":\"\"}", null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        JSONObject first = GraphRequest.GRAPH.get("me/feed").getJSONArray("data").getJSONObject(0);
        JSONObject second = GraphRequest.GRAPH.get("me/feed").getJSONArray("data").getJSONObject(1);
        assertEquals("T C D i.png http://l", first.getString("name") + " " + first.getString("caption") + " "
                + first.getString("description") + " " + first.getString("picture") + " " + first.getString("link"));
        assertEquals("C", second.getString("caption"));
        assertFalse(second.has("link"));

        AccessToken.a(null);
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, FEED_POST + "}", null);
        assertEquals("publish", screen(f.ACTION).getStringExtra("kind"));
    }

    @Test
    public void openGraphActionOpensTheShareScreenAndBadJsonSendsNothing() {
        launch();
        logIn("user_friends", "publish_actions");
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, OG_ACTION, null);
        Intent share = screen(d.ACTION);
        assertEquals("battle", share.getStringExtra("previewPropertyName"));
        Bundle action = share.getBundleExtra("action");
        assertEquals("game:win http://b", action.getString("og:type") + " " + action.getString("battle"));

        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, "{\"type\":\"og_action\",\"action\":\"game:win\"}", null);
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, "{\"type\":\"feed\",\"title\":\"T\"}", null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, GraphRequest.requests);
        assertTrue(logged("facebook", "failed sending post"));
    }

    @Test
    public void sharedLinkIsReportedAsSharedOrNot() {
        launch();
        send(SocialHelperMessage.SHARE_POST_REQUEST_FROM_USER, "http://post", null);
        Intent share = screen(d.ACTION);
        assertEquals("http://post", share.getStringExtra("link"));
        answer(share, Activity.RESULT_OK, new Intent().putExtra("postId", "7"));
        assertTrue(called("setPostShared(" + FACEBOOK + ", http://post, true) on GLThread"));

        send(SocialHelperMessage.SHARE_POST_REQUEST_FROM_USER, "http://post", null);
        answer(screen(d.ACTION), Activity.RESULT_CANCELED, null);
        assertTrue(called("setPostShared(" + FACEBOOK + ", http://post, false) on GLThread"));
    }

    @Test
    public void pictureIsSharedWithItsCaptionAndOnlyLogged() throws Exception {
        launch();
        send(SocialHelperMessage.SEND_POST_REQUEST_FROM_USER, OG_ACTION, null);
        screen(d.ACTION);
        File picture = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        send(SocialHelperMessage.SEND_PICTURE, "My win", picture.getPath());
        Intent share = screen(d.ACTION);
        assertEquals("My win", share.getBundleExtra("photo").getString("caption"));
        assertTrue(share.getBundleExtra("photo").getParcelable("bitmap") instanceof Bitmap);

        answer(share, Activity.RESULT_OK, new Intent().putExtra("postId", "8"));
        assertTrue(logged("facebook", "onSuccess (type:Photo, post:null, image:" + picture.getPath() + ", action:null) postId = 8"));
        assertTrue(calls("setPostShared").isEmpty());
    }

    @Test
    public void invitedFriendsAreReportedPerInvite() {
        launch();
        send(SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER, "Join me", null);
        Intent invite = screen(b.ACTION);
        assertEquals("Join me", invite.getStringExtra("message"));
        answer(invite, Activity.RESULT_OK, new Intent().putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("11", "22"))));
        send(SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER, "Join me", null);
        answer(screen(b.ACTION), Activity.RESULT_OK, new Intent().putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("33"))));
        assertEquals(2, calls("friendsWasInvitedEx").size());
        assertTrue(called("friendsWasInvitedEx(" + FACEBOOK + ", 11;22)"));
        assertTrue(called("friendsWasInvitedEx(" + FACEBOOK + ", 33)"));
    }

    @Test
    public void deepLinksNameTheGameAction() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://action?x=1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://again")));
        com.facebook.applinks.a_2.deferredUrl = "scheme://deferred?y=2";
        launch();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("no-separator")));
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
            assertTrue(SharedMessageDispatcher.getInstance().sendMessage(new SocialHelperMessage(type, FACEBOOK, "1")));
        }
        assertFalse(SharedMessageDispatcher.getInstance().sendMessage(new SocialHelperMessage(SocialHelperMessage.LOGIN_REQUEST_FROM_USER, 99, null)));
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(NativeGame.calls.isEmpty());
    }
}
