/*
 * Callback notified with a URL on success or on cancellation.
 */
package com.dev.lei.viewHaodel;

public interface LoadCallback {
        void onSuccess(String url);

        void cancel(String url);
}
