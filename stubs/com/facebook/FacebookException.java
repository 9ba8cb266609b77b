// Stand-in for the Facebook SDK's FacebookException (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook;

/**
 * Error reported to a FacebookCallback, or thrown when the stand-in is misused.
 */
public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
