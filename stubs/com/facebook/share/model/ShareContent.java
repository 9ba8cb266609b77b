// Stand-in for the Facebook SDK's ShareContent (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.model;

/** Common base of the contents ShareDialog can show. */
public abstract class ShareContent {
}
