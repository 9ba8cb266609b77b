// Stand-in for the Facebook SDK's GameRequestContent (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.model;

/**
 * A game request (invitation); only the message is supported.
 */
public class GameRequestContent {

    private final String message;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {

        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
