package com.zalvatra.teamapp.view;

/**
 * Base callbacks shared by several views: loading state, success and errors.
 */
public interface JokeView {
    void showLoading();

    void hideLoading();

    void Success(String thumbnailUrl, int tageId);

    void showError(String errorMsg);
}
