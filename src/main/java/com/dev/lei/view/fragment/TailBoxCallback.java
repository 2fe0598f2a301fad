/*
 * Routes the server's answer to a tail box request back to the fragment: success reports
 * CMD_TAILBOX done, and errors pass on the code and message with CMD_TAILBOX.
 */
package com.dev.lei.view.fragment;

import com.dev.lei.net.HttpCallback;

class TailBoxCallback implements HttpCallback<Object> {
    final TailBoxClickListener outer;

    TailBoxCallback(final TailBoxClickListener listener) {
        this.outer = listener;
    }

    @Override
    public void onSuccess(Object t, String msg) {
        this.outer.fragment.onCommandSuccess(BaseCarFragment.CMD_TAILBOX);
    }

    @Override
    public void onError(int errorCode, String msg, Throwable t) {
        this.outer.fragment.onCommandFailed(errorCode, msg, BaseCarFragment.CMD_TAILBOX);
    }
}
