// Stand-in for GSYVideoPlayer's GSYSampleCallBack: a VideoAllCallBack that ignores every event, for subclasses to pick from.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
