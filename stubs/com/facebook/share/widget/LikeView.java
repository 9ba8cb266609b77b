// Stand-in for the Facebook SDK's LikeView (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain button labelled "Like". It talks to no service: clicks go to whatever
 * OnClickListener the app sets, as on any Button. setObjectIdAndType does nothing.
 */
public class LikeView extends Button {

    /**
     * Only PAGE exists here; the SDK's ObjectType also has UNKNOWN and OPEN_GRAPH.
     */
    public enum ObjectType {
        PAGE
    }

    public LikeView(Context context) {
        super(context);
        setText("Like");
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText("Like");
    }

    /** Nothing to bind to without the service, so this does nothing. */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }
}
