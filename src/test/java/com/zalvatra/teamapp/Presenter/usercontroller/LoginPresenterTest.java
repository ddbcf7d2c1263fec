/*
 * Runs LoginPresenter.PostLogin under Robolectric with a view that records its callbacks, then
 * waits for the result. Each test checks what a sign-in leaves behind: the result code, the values
 * saved in BaseApplication.mSpfProxy, the isZF flag and the VehicleInfoZF rows in the database.
 */
package com.zalvatra.teamapp.Presenter.usercontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.view.LoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    /**
     * Keeps the last Success message and code; loading follows show and hide, and showError is
     * ignored.
     */
    static class RecordingView implements LoginView {
        String message;
        Integer code;
        boolean loading;

        public void showLoading() { loading = true; }
        public void hideLoading() { loading = false; }
        public void Success(String msg, int c) { message = msg; code = c; }
        public void showError(String msg) { }
    }

    private RecordingView signIn(String account, String password) {
        RecordingView view = new RecordingView();
        new LoginPresenter(view, RuntimeEnvironment.getApplication()).PostLogin(account, password);
        // Returns only once a code has arrived and loading has been hidden again, so the asserts
        // see the finished login.
        Wait.until(() -> view.code != null && !view.loading);
        return view;
    }

    @Test
    public void signInStoresTheAccountAndSavesItsVehicles() {
        RecordingView view = signIn("13800000002", "123456");

        // Code 0 is success; the account's ids, data source and auth token must then be stored.
        assertEquals(Integer.valueOf(0), view.code);
        assertEquals(43, BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, 0));
        assertEquals(8, BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, 0));
        assertEquals("SH-WY-ZF", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, ""));
        assertFalse(BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, "").isEmpty());
        assertTrue(BaseApplication.isZF);
        assertEquals(3, DataSupport.findAll(VehicleInfoZF.class).size());
    }

    @Test
    public void plainAccountIsNotZF() {
        assertEquals(Integer.valueOf(0), signIn("13800000001", "123456").code);
        // This account gets isZF false and four vehicle rows, against three rows for the other
        // account.
        assertFalse(BaseApplication.isZF);
        assertEquals(4, DataSupport.findAll(VehicleInfoZF.class).size());
    }

    @Test
    public void wrongPasswordReachesTheViewAsTheServersMessage() {
        RecordingView view = signIn("13800000002", "wrong");

        assertEquals(Integer.valueOf(1), view.code);
        assertEquals("用户名或密码错误", view.message);
        // A failed login stores no user id, so the read falls back to its default of 0.
        assertEquals(0, BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, 0));
    }
}
