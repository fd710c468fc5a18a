/*
 * Android entry activity that wires the game's Java side together. onCreate publishes this
 * instance through a static field, starts the GL thread with its Handler, builds the Fyber,
 * SuperSonic and Facebook helpers, registers SocialHelper and, when enabled, FBTrackingModule on
 * the shared dispatcher, and then sets up the adverts. Life cycle calls are passed on to the
 * Facebook connector, and some of them to the advert helpers. Activity results go to one Facebook
 * callback manager and are then broadcast as an OnActivityResultMessage; permission results go to
 * Permissions.
 */
package ru.pelraro.games.BattleCore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;

import ru.pelraro.games.BattleCore.messages.OnActivityResultMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.modules.FBTrackingModule;
import ru.pelraro.games.BattleCore.modules.fyber.FyberHelper;
import ru.pelraro.games.BattleCore.modules.supersonic.SuperSonicHelper;
import ru.pelraro.games.BattleCore.social.FacebookConnector;
import ru.pelraro.games.BattleCore.social.SocialHelper;

/**
 * The start: creates and joins the parts, and hands the life cycle and results on to them. The
 * native game is called only on the GL thread; the renderer is not rebuilt, so a plain
 * HandlerThread is that thread.
 */
public class BattleCoreActivity extends Activity {

    public static final String TAG = "BattleCore";

    /**
     * Null until the first onCreate; a later instance's onCreate overwrites it, so getActivity and
     * getContext return the newest one.
     */
    private static BattleCoreActivity activity;

    private HandlerThread glThread;
    private Handler glHandler;
    private FyberHelper fyberHelper;
    private SuperSonicHelper superSonicHelper;
    private FacebookConnector facebookConnector;
    private CallbackManager shareCallbackManager;
    private ShareDialog shareDialog;

    public static BattleCoreActivity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive; getLooper then waits until the looper exists.
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());

        fyberHelper = new FyberHelper();
        superSonicHelper = new SuperSonicHelper();
        // The connector gets the app label from the manifest as a display string.
        facebookConnector = new FacebookConnector(getApplicationInfo().loadLabel(getPackageManager()).toString());
        // SocialHelper is added first, so it sees each message before FBTrackingModule and passes
        // on the ones it does not consume.
        SharedMessageDispatcher.getInstance().addReceiver(new SocialHelper(facebookConnector));
        if (FBTrackingModule.isEnabled()) {
            SharedMessageDispatcher.getInstance().addReceiver(new FBTrackingModule());
        }
        facebookConnector.onCreate(savedInstanceState);
        // Runs after fyberHelper is assigned, which initAdverts relies on.
        StatisticsManager.initAdverts();
    }

    /**
     * Runnables run one at a time in post order on the GL thread; after onDestroy quits its
     * looper, post returns false and the runnable is dropped.
     */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    public FyberHelper getFyberHelper() {
        return fyberHelper;
    }

    public SuperSonicHelper getSuperSonicHelper() {
        return superSonicHelper;
    }

    /**
     * One share dialog for the activity; its results go to FacebookConnector.facebookHandler.
     */
    public ShareDialog getShareDialog() {
        // Built on first use; until then shareDialog stays null and onActivityResult sends every
        // result to the connector.
        if (shareDialog == null) {
            shareCallbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(shareCallbackManager, FacebookConnector.facebookHandler);
        }
        return shareDialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        facebookConnector.onStart();
        getFyberHelper().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookConnector.onResume();
        superSonicHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        facebookConnector.onPause();
        superSonicHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        facebookConnector.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        facebookConnector.onDestroy();
        // quitSafely lets messages already due run, then ends the thread.
        glThread.quitSafely();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookConnector.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        facebookConnector.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to one callback manager: the SDK's own handler of share results would
        // take a share result from the connector's before the share dialog's sees it.
        if (shareDialog != null && requestCode == shareDialog.getRequestCode()) {
            shareCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            facebookConnector.onActivityResult(this, requestCode, resultCode, data);
        }
        // Sent after routing, whichever branch ran, so receivers see every result.
        SharedMessageDispatcher.getInstance().sendMessage(new OnActivityResultMessage(requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
