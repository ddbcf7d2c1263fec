/*
 * Shared base callbacks: loading toggles, a string result with an integer code, and error text.
 */
package com.zalvatra.teamapp.view;

public interface JokeView {
    void showLoading();

    void hideLoading();

    void Success(String data, int code);

    void showError(String errorMsg);
}
