/*
 * Keeps only the link URL; Facebook's also holds a quote.
 */
package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for Facebook's link content, made by its Builder. */
public class ShareLinkContent {
    private final Uri contentUrl;

    ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
