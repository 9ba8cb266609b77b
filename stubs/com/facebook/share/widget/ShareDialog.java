// Stand-in for the Facebook SDK's ShareDialog (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhotoContent;

/**
 * show starts an intent with action ACTION_SHARE for request code
 * CallbackManagerImpl.SHARE_REQUEST_CODE (0xFAC2), with extras "mode" (Mode name),
 * "content_type" (simple class name of the content) and, for photo content, "photo_count". Nothing answers it. A RESULT_OK result handed back
 * gives a Sharer.Result whose post id is the String extra "post_id".
 */
public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_PHOTO_COUNT = "photo_count";
    public static final String EXTRA_POST_ID = "post_id";

    /**
     * Only NATIVE and FEED exist here; the SDK's Mode also has AUTOMATIC and WEB.
     */
    public enum Mode {
        NATIVE,
        FEED
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Always true: the stand-in accepts every kind of content. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<Sharer.Result> callback) {
        CallbackManagerImpl.register(callbackManager, CallbackManagerImpl.SHARE_REQUEST_CODE,
                callback, data -> new Sharer.Result(
                        data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_MODE, mode.name());
        intent.putExtra(EXTRA_CONTENT_TYPE, content.getClass().getSimpleName());
        if (content instanceof SharePhotoContent) {
            intent.putExtra(EXTRA_PHOTO_COUNT, ((SharePhotoContent) content).getPhotos().size());
        }
        CallbackManagerImpl.startForResult(activity, intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
