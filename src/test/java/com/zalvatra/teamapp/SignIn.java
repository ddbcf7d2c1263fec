/*
 * Signs a test account in by handing LoginPresenter an anonymous LoginView that records the reply
 * code and the loading state. It then runs the main looper until both have settled. Every account
 * uses the same password.
 */
package com.zalvatra.teamapp;

import static org.junit.Assert.assertEquals;

import com.zalvatra.teamapp.Presenter.usercontroller.LoginPresenter;
import com.zalvatra.teamapp.view.LoginView;

import org.robolectric.RuntimeEnvironment;

/** Signs in through the app's own LoginPresenter, as the login screen does, and waits for it to finish. */
public final class SignIn {
    /**
     * These are the accounts the tests sign in as; each one uses PASSWORD.
     */
    public static final String PLAIN = "13800000001", ZF = "13800000002", GZ = "13800000003", PASSWORD = "123456";

    private SignIn() {
    }

    public static void as(String account) {
        // Integer.MIN_VALUE means no reply has arrived yet. One-element arrays let the anonymous
        // view write into these locals.
        final int[] code = {Integer.MIN_VALUE};
        final boolean[] loading = {false};
        new LoginPresenter(new LoginView() {
            public void showLoading() { loading[0] = true; }
            public void hideLoading() { loading[0] = false; }
            public void Success(String msg, int c) { code[0] = c; }
            public void showError(String msg) { }
        }, RuntimeEnvironment.getApplication()).PostLogin(account, PASSWORD);
        // Two things must hold before moving on: a code has arrived, and loading is off.
        Wait.until(() -> code[0] != Integer.MIN_VALUE && !loading[0]);
        // A code of 0 counts as a successful sign-in; any other code fails the test.
        assertEquals(0, code[0]);
    }
}
