/*
 * Records which kind of content is being shared (link, photo or Open Graph action) and receives
 * the share dialog's result. Only link shares are reported back: success marks the post as shared,
 * while cancel and error mark it as not shared. Each report goes through the GL thread to the
 * native bridge with the stored link. A caller resets the handler and then sets one kind before
 * showing a dialog, and the last setter decides the type.
 */
package ru.pelraro.games.BattleCore.social;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import ru.pelraro.games.BattleCore.BattleCoreActivity;
import ru.pelraro.games.BattleCore.JniBridge;

public class FacebookCallbackHandler implements FacebookCallback<Sharer.Result> {

    private ShareType shareType = ShareType.Unknown;
    private String post;
    private String image;
    private String action;

    public enum ShareType {
        Unknown,
        Link,
        Photo,
        Action
    }

    void setLink(String link) {
        shareType = ShareType.Link;
        post = link;
    }

    void setPhoto(String filename) {
        shareType = ShareType.Photo;
        image = filename;
    }

    void setAction(String actionId) {
        shareType = ShareType.Action;
        action = actionId;
    }

    /**
     * Clears every field, so values from an earlier share neither show in toString nor go with a
     * later report.
     */
    void reset() {
        shareType = ShareType.Unknown;
        post = null;
        image = null;
        action = null;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Log.d("facebook", "FacebookCallbackHandler.onSuccess " + toString() + " postId = " + result.getPostId());

        if (shareType == ShareType.Link) {
            setPostLinked(true);
        }
    }

    @Override
    public void onCancel() {
        Log.d("facebook", "FacebookCallbackHandler.onCancel " + toString());

        if (shareType == ShareType.Link) {
            setPostLinked(false);
        }
    }

    @Override
    public void onError(FacebookException error) {
        Log.d("facebook", "FacebookCallbackHandler.onError " + toString() + " message : " + error.getMessage());
        Log.e("facebook", String.valueOf(error.getMessage()));
        if (shareType == ShareType.Link) {
            setPostLinked(false);
        }
    }

    @Override
    public String toString() {
        return "(type:" + shareType + ", post:" + post + ", image:" + image + ", action:" + action + ")";
    }

    /**
     * Posts to the GL thread instead of calling the bridge here. post is read only when the
     * runnable runs, so a reset before then would send null.
     */
    private void setPostLinked(final boolean result) {
        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JniBridge.setPostShared(SocialNetId.FACEBOOK.getId(), post, result);
            }
        });
    }
}
