// Stand-in for the Facebook SDK's GameRequestDialog (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * show starts an intent with action ACTION_GAME_REQUEST for request code
 * CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE (0xFAC3), with the String extra "message".
 * Nothing answers it. A RESULT_OK result handed back gives a Result whose request id is the
 * String extra "request_id" and whose recipients are the string array list extra "recipients"
 * (Intent.putStringArrayListExtra; missing means an empty list).
 */
public class GameRequestDialog {

    public static final String ACTION_GAME_REQUEST = "com.facebook.stub.GAME_REQUEST";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_RECIPIENTS = "recipients";

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<Result> callback) {
        CallbackManagerImpl.register(callbackManager,
                CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE, callback, Result::fromIntent);
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra(EXTRA_MESSAGE, content.getMessage());
        CallbackManagerImpl.startForResult(activity, intent,
                CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE);
    }

    public static final class Result {

        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients == null
                    ? Collections.<String>emptyList()
                    : Collections.unmodifiableList(new ArrayList<>(requestRecipients));
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }

        private static Result fromIntent(Intent data) {
            if (data == null) {
                return new Result(null, null);
            }
            return new Result(data.getStringExtra(EXTRA_REQUEST_ID),
                    data.getStringArrayListExtra(EXTRA_RECIPIENTS));
        }
    }
}
