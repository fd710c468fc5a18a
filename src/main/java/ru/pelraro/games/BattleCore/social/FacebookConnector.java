/*
 * Connects the game to Facebook: login, friend and user-id lookups over the Graph API, feed posts,
 * share dialogs, game requests and deep links, with results reported to native code through
 * JniBridge. Every login result reaches mainLoginCallback, which updates the login state and then
 * drains the queued one-shot callbacks, so work that needs publish rights is queued before a
 * publish login starts. onCreate must run first, because it creates the CallbackManager that
 * onActivityResult and the game-request dialog use. Share dialogs run on the UI thread and record
 * their content in the shared facebookHandler.
 */
package ru.pelraro.games.BattleCore.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.games.BattleCore.BattleCoreActivity;
import ru.pelraro.games.BattleCore.Configuration;
import ru.pelraro.games.BattleCore.JniBridge;

public class FacebookConnector implements ISocialConnector {
    /**
     * Key under which a deferred app link's argument bundle carries the URL that is handed to
     * processUri.
     */
    private static final String APPLINK_NATIVE_URL_KEY = "com.facebook.platform.APPLINK_NATIVE_URL";
    /**
     * Asked for only through the publish login in executeWithPublishPermissions.
     * hasPublishPermissions requires the token to hold all of them.
     */
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Requested by login(), the plain read login.
     */
    private static final List<String> READ_PERMISSIONS = Arrays.asList("user_friends");
    private static final String facebookTag = "facebook";
    /**
     * Shared by every share-dialog call. Each call resets it and then sets one content kind before
     * showing, so it describes only the latest share.
     */
    public static final FacebookCallbackHandler facebookHandler = new FacebookCallbackHandler();
    /**
     * Failure counters for the Graph retries. Each public getter zeroes its counter, and a request
     * gives up once the count passes 3, so at most four attempts are made: failures 1 to 3 retry,
     * and failure 4 stops. Being static, the counters are shared by all instances.
     */
    static int GET_USER_ID_FAILURE_COUNT;
    static int GET_FRIENDS_IDS_FAILURE_COUNT;
    private String applicationName;
    private CallbackManager callbackManager;
    /**
     * Set while a read login started by login() is pending, so repeated login() calls start no
     * second one. Every outcome in mainLoginCallback clears it, but publish logins never set it.
     */
    private boolean isLoggingIn = false;
    private boolean requestFriendsAfterLoggedIn = false;
    /**
     * One-shot callbacks that wait for the next login outcome. mainLoginCallback calls each in
     * order and then empties the list, so none runs twice.
     */
    private ArrayList<FacebookCallback<LoginResult>> loginCallbacks = new ArrayList<FacebookCallback<LoginResult>>();
    /**
     * Registered with LoginManager in onCreate, so it receives both read and publish login
     * results. Each branch first clears isLoggingIn, then reports the current state (1 logged in,
     * 0 not), then passes the outcome to the queued callbacks.
     */
    private FacebookCallback<LoginResult> mainLoginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            isLoggingIn = false;
            JniBridge.setSocialNetState(getSocialNetId().getId(), isLoggedIn() ? 1 : 0);
            for (FacebookCallback<LoginResult> callback : loginCallbacks){
                callback.onSuccess(loginResult);
            }
            // Emptying the list here keeps a later login from rerunning callbacks that were queued
            // for this one.
            loginCallbacks.clear();
        }

        @Override
        public void onCancel() {
            isLoggingIn = false;
            JniBridge.setSocialNetState(getSocialNetId().getId(), isLoggedIn() ? 1 : 0);
            for (FacebookCallback<LoginResult> callback : loginCallbacks){
                callback.onCancel();
            }
            loginCallbacks.clear();
        }

        @Override
        public void onError(FacebookException exception) {
            isLoggingIn = false;
            Log.e(facebookTag, String.valueOf(exception.getMessage()));
            JniBridge.setSocialNetState(getSocialNetId().getId(), isLoggedIn() ? 1 : 0);
            for (FacebookCallback<LoginResult> callback : loginCallbacks){
                callback.onError(exception);
            }
            loginCallbacks.clear();
        }
    };
    /**
     * Created on the first inviteFriends call and reused afterwards, with its callback registered
     * only that once.
     */
    GameRequestDialog requestDialog;

    public FacebookConnector(String appName) {
        applicationName = appName;
    }

    private void addLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallbacks.add(callback);
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means only that AccessToken.getCurrentAccessToken() is non-null.
        return AccessToken.getCurrentAccessToken() != null;
    }

    private boolean hasPublishPermissions() {
        // Nobody logged in holds none, so the caller asks for them through the log-in screen.
        return isLoggedIn() && AccessToken.getCurrentAccessToken().getPermissions().containsAll(PUBLISH_PERMISSIONS);
    }

    /**
     * Starts a read-permission login unless a token already exists or a login is pending. The
     * result comes back through onActivityResult to mainLoginCallback.
     */
    @Override
    public void login() {
        Log.d(facebookTag, "login start");
        if (isLoggedIn()) {
            return;
        }

        if (isLoggingIn) {
            return;
        }

        isLoggingIn = true;
        LoginManager.getInstance().logInWithReadPermissions(BattleCoreActivity.getActivity(), READ_PERMISSIONS);
    }

    /**
     * Only sets the flag; no request is made here.
     */
    @Override
    public void checkFriendsPermissions() {
        requestFriendsAfterLoggedIn = true;
    }

    @Override
    public void checkLikeForPost(String postId) {
        //unsupported
    }

    @Override
    public void checkShareForPost(String postId) {
        //unsupported
    }

    /**
     * A new intent that carries a URI is handled the same way as the launch URI in onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Uri targetUri = intent.getData();
        if (targetUri != null) {
            processUri(targetUri.toString());
        }
    }

    @Override
    public void likePost(String postId) {
        //unsupported
    }

    /**
     * Returns true when every element of subset is in superset, so an empty subset gives true. For
     * example, [a] against [a, b] gives true, and [c] gives false.
     */
    private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String elem : subset) {
            if (!superset.contains(elem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs request at once when the token already holds the publish permissions. Otherwise it
     * queues a callback that runs request after a successful publish login, then starts that
     * login. Exceptions from request are printed and dropped in both paths, and a cancelled or
     * failed login drops the request.
     */
    private void executeWithPublishPermissions(final Callable<Void> request) {
        if (hasPublishPermissions()) {
            try {
                request.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Queued before the login starts, so mainLoginCallback finds it when the result
            // arrives.
            addLoginCallback(new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    try {
                        request.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(facebookTag, "publish permissions request canceled");
                }

                @Override
                public void onError(FacebookException e) {
                    Log.d(facebookTag, "publish permissions request failed!");
                    e.printStackTrace();
                }
            });
            LoginManager.getInstance().logInWithPublishPermissions(BattleCoreActivity.getActivity(), PUBLISH_PERMISSIONS);
        }
    }

    /**
     * The three keys are read before posting to the UI thread, so a missing key throws
     * JSONException on the caller's thread before any UI work is done.
     */
    private void sendAction(JSONObject json) throws JSONException {
        Log.d(facebookTag, "(java sendAction) try to send og action");
        final String actionName = json.getString("action");
        final String objectName = json.getString("objectName");
        final String objectUrl = json.getString("objectUrl");
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown, and the handler keeps its earlier state, when
                // ShareDialog.canShow(ShareOpenGraphContent.class) returns false.
                if (ShareDialog.canShow(ShareOpenGraphContent.class)) {
                    // Reset comes before setAction, so the handler holds only this share; action
                    // results are logged but not reported back.
                    facebookHandler.reset();
                    facebookHandler.setAction(actionName);
                    // The object URL is attached under objectName, and the same name is given as
                    // the preview property, so the preview shows that object.
                    ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                            .setActionType(actionName)
                            .putString(objectName, objectUrl)
                            .build();
                    ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                            .setPreviewPropertyName(objectName)
                            .setAction(action)
                            .build();
                    BattleCoreActivity.getActivity().getShareDialog().show(content);
                }
            }
        });
    }

    @Override
    public void sendPost(String post) {
        try {
            sendPostUnsafe(post);
        } catch (JSONException e) {
            Log.d(facebookTag, "failed sending post: " + post);
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object with a type key. og_action goes to sendAction. Any other type needs
     * title, caption, description and icon, with an optional link, and is posted to me/feed once
     * publish rights are held; for example, title T becomes name=T in the request.
     */
    public void sendPostUnsafe(String post) throws JSONException {
        final JSONObject json = new JSONObject(post);
        String type = json.getString("type");
        if (type.equals("og_action")) {
            Log.d(facebookTag, "(java sendPost) post is og action");
            sendAction(json);
            return;
        }

        final String title = json.getString("title");
        final String caption = json.getString("caption");
        final String description = json.getString("description");
        final String icon = json.getString("icon");
        // An absent link becomes null. An empty link is also left out of the request below.
        final String link = json.has("link") ? json.getString("link") : null;

        executeWithPublishPermissions(new Callable<Void>() {
            @Override
            public Void call() {
                Bundle bundle = new Bundle();
                bundle.putString("name", title);
                bundle.putString("caption", caption);
                bundle.putString("description", description);
                bundle.putString("picture", icon);
                if (link != null && link.length() > 0) {
                    bundle.putString("link", link);
                }

                // The token is read when the request is built, which may be after a publish login
                // rather than when sendPostUnsafe was called.
                GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", bundle, HttpMethod.POST, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d(facebookTag, "(java sendPostCallback) response received:");
                        Log.d(facebookTag, response.toString());
                        FacebookRequestError responseError = response.getError();
                        // Feed posts are not retried. Only unrecoverable errors are logged, and
                        // recoverable ones pass silently.
                        if (isUnrecoverableError(responseError)) {
                            Log.e(facebookTag, "sending post failed: " + responseError.getErrorMessage());
                        }
                    }
                });
                request.executeAsync();
                return null;
            }
        });
    }

    /**
     * Sorts a Graph error into recoverable or not. No error at all is recoverable. An error whose
     * exception or cause is missing is unrecoverable. An EOFException cause is recoverable, and
     * any other cause is unrecoverable.
     */
    private boolean isUnrecoverableError(FacebookRequestError responseError) {
        if (responseError == null) {
            return false;
        } else if (responseError.getException() == null || responseError.getException().getCause() == null) {
            return true;
        } else if (responseError.getException().getCause() instanceof EOFException) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void getFriendsIds() {
        // Resets the shared failure counter before the first attempt, so earlier failures do not
        // shorten this run.
        GET_FRIENDS_IDS_FAILURE_COUNT = 0;
        retryGetFriendsIds();
    }

    /**
     * Requests me/friends with the current token. On error, the callback counts the failure and
     * calls this method again until the error is unrecoverable or the fourth failure.
     */
    private void retryGetFriendsIds() {
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError responseError = response.getError();
                if (responseError != null) {
                    GET_FRIENDS_IDS_FAILURE_COUNT += 1;
                    if (isUnrecoverableError(responseError) || GET_FRIENDS_IDS_FAILURE_COUNT > 3) {
                        Log.e(facebookTag, "requesting friends failed: " + responseError.getErrorMessage());
                        return;
                    } else {
                        retryGetFriendsIds();
                        return;
                    }
                }
                try {
                    JSONObject result = response.getJSONObject();
                    JSONArray data = result.getJSONArray("data");
                    // Joins the ids with a trailing separator: ids 1 and 2 become "1;2;", and an
                    // empty data array gives "".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject element = data.getJSONObject(i);
                        String id = element.getString("id");
                        builder.append(id);
                        builder.append(";");
                    }
                    String ids = builder.toString();
                    // Sent only when the whole response parsed; a format error sends nothing to
                    // native code.
                    JniBridge.setFriendsIds(getSocialNetId().getId(), ids);
                    Log.d(facebookTag, "getFriendsIds: " + ids);
                } catch (JSONException e) {
                    Log.d(facebookTag, "getFriendsIds: bad response format");
                }
            }
        });
        request.executeAsync();
    }

    @Override
    public void getUserId() {
        GET_USER_ID_FAILURE_COUNT = 0;
        retryGetUserId();
    }

    /**
     * Uses the same retry scheme as retryGetFriendsIds, asking me only for its id field.
     */
    private void retryGetUserId() {
        Bundle params = new Bundle();
        params.putString("fields", "id");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me", params, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError responseError = response.getError();
                if (responseError != null) {
                    GET_USER_ID_FAILURE_COUNT += 1;
                    if (isUnrecoverableError(responseError) || GET_USER_ID_FAILURE_COUNT > 3) {
                        Log.e(facebookTag, "requesting user profile failed: " + responseError.getErrorMessage());
                        return;
                    } else {
                        retryGetUserId();
                        return;
                    }
                }
                try {
                    JSONObject result = response.getJSONObject();
                    String id = result.getString("id");
                    // Passes the token string along with the id, reading it again at response
                    // time.
                    JniBridge.setSocialNetUserId(getSocialNetId().getId(), id, AccessToken.getCurrentAccessToken().getToken());
                    Log.d(facebookTag, "getUserId: " + id);
                } catch (JSONException e) {
                    Log.e(facebookTag, "getUserId: bad response format");
                }
            }
        });
        request.executeAsync();
    }

    @Override
    public SocialNetId getSocialNetId() {
        return SocialNetId.FACEBOOK;
    }

    @Override
    public void loadPhotosForUsers(String ids) {
        //unsupported
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only logged; start-up goes on.
        if (Configuration.FB_DEEP_LINK_URL == null) {
            Log.e(facebookTag, "Configuration.FB_DEEP_LINK_URL is null!");
        }
        FacebookSdk.sdkInitialize(BattleCoreActivity.getContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, mainLoginCallback);
        Intent intent = BattleCoreActivity.getActivity().getIntent();
        final Uri targetUri = intent.getData();

        if (targetUri != null) {
            processUri(targetUri.toString());
        } else {
            AppLinkData.fetchDeferredAppLinkData(BattleCoreActivity.getActivity(), new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // Missing data, a missing bundle or a missing URL ends the callback quietly.
                    if (appLinkData == null || appLinkData.getArgumentBundle() == null) {
                        return;
                    }
                    String url = appLinkData.getArgumentBundle().getString(APPLINK_NATIVE_URL_KEY);
                    if (url == null) {
                        return;
                    }
                    processUri(url);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
    }

    private void processUri(String url) {
        try {
            String action = url.split(Pattern.quote("://"))[1].split(Pattern.quote("?"))[0];

            Log.d(facebookTag, "url from facebook: " + url);
            setActionFromFacebook(action);
        } catch (Exception e) {
            Log.e(facebookTag, "failed to parse url: " + url);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        // Reports the login state to native code on every start (1 logged in, 0 not).
        JniBridge.setSocialNetState(getSocialNetId().getId(), isLoggedIn() ? 1 : 0);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void inviteFriends(String message) {
        // When AppInviteDialog.canShow() is false, the method logs and returns without showing
        // anything.
        if (!AppInviteDialog.canShow()) {
            Log.e(facebookTag, "can't show app invites dialog");
            return;
        }

        if (requestDialog == null) {
            requestDialog = new GameRequestDialog(BattleCoreActivity.getActivity());
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

                // Recipient ids of the latest result, joined with ";" and no trailing separator,
                // so 11 and 22 give "11;22".
                String ids = "";

                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    // the dialog and this callback are reused, so start each result afresh
                    ids = "";
                    for (String id : result.getRequestRecipients()) {
                        if (!ids.isEmpty()) {
                            ids += ";";
                        }
                        ids += id;
                    }
                    JniBridge.friendsWasInvitedEx(SocialNetId.FACEBOOK.getId(), ids);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e(facebookTag, String.valueOf(error.getMessage()));
                    error.printStackTrace();
                }
            });
        }

        // The message text is used as both the request message and its title.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setTitle(message)
                .build();
        requestDialog.show(content);
    }

    @Override
    public void sharePost(String postUrl) {
        Log.d(facebookTag, "(java sharePost) try to share post");
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    facebookHandler.reset();
                    facebookHandler.setLink(postUrl);
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(postUrl))
                            .build();
                    BattleCoreActivity.getActivity().getShareDialog().show(content);
                }
            }
        });
    }

    @Override
    public void sendPicture(String message, String filepath) {
        Log.d(facebookTag, "(java sendPicture) try to send picture");
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    facebookHandler.reset();
                    facebookHandler.setPhoto(filepath);
                    Bitmap photo = BitmapFactory.decodeFile(filepath);
                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setBitmap(photo)
                            .setCaption(message)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(sharePhoto)
                            .build();
                    BattleCoreActivity.getActivity().getShareDialog().show(content);
                }
            }
        });
    }

    @Override
    public void onPause() {
    }
    @Override
    public void onResume() {
        // Logs an app activation event with the SDK on every resume.
        AppEventsLogger.activateApp(BattleCoreActivity.getActivity().getApplication());
    }

    /**
     * Must be forwarded from the activity so that login and game-request results reach their
     * callbacks. It relies on onCreate having set callbackManager.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        callbackManager.onActivityResult(requestCode, responseCode, data);
    }

    /**
     * Implemented in native code; it receives the action that processUri parsed.
     */
    private static native void setActionFromFacebook(String actionName);
}
