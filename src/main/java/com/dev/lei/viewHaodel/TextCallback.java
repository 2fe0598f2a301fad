package com.dev.lei.viewHaodel;

public interface TextCallback {
    void onText(String text);

    /**
     * Like TextCallback, but it also carries an int progress with the text.
     */
    interface ProgressCallback {
        void onProgress(String text, int progress);
    }
}
