// Stand-in for the Facebook SDK's GameRequestContent (not served here): the recipients of a game
// request.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GameRequestContent {

    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        this.recipients = builder.recipients;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static class Builder {
        private List<String> recipients = new ArrayList<>();

        /** The message would be shown in the request dialog, which the stand-in does not show. */
        public Builder setMessage(String message) {
            return this;
        }

        /** to: comma-separated user ids. */
        public Builder setTo(String to) {
            this.recipients = to == null || to.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(to.split(",")));
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
