/*
 * Shows a splash screen with a three-second countdown, then opens the guide pager, the main tabs
 * or the login screen. When a user id above zero is stored, onCreate posts a login with the saved
 * account and password, and Success stores in ifSuccess whether the reply code was 0, which the
 * final choice reads. A Timer task lowers recLen once a second and posts a message to the handler,
 * which updates the counter text. When recLen drops below 1, the handler cancels the timer and
 * starts the next screen.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zalvatra.teamapp.Presenter.usercontroller.LoginPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.view.LoginView;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity implements LoginView {
	private TextView WelcomeId,tv_version;
	private int recLen = 3;//倒计时秒数
	private Timer timer;
	private volatile boolean paused;
    private boolean alarm = false;
    private int versionCode = 0 , force = 0;
    private boolean ifSuccess = true;
    private LoginPresenter loginPresenter;
    private Result result;
    private String url;
    private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A launcher start (MAIN action with LAUNCHER category) on an activity that is not the
        // task root means the app's task already exists, so the splash closes and the running task
        // shows instead of a second splash.
        if(!this.isTaskRoot()) {
            Intent intent = getIntent();
            if(intent != null) {
                String action = intent.getAction();
                if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
		setContentView(R.layout.activity_welcome);
        WelcomeId = findTextViewById(R.id.WelcomeId);
        mContext = this;
        tv_version = findTextViewById(R.id.tv_version);
        tv_version.setText(BaseApplication.getAppVersionName(getBaseContext()));
        Intent intent = getIntent();
        if (intent != null){
            // Remembered so the flag can be passed on to MainTabActivity when the countdown ends.
            if(intent.getBooleanExtra(IConstants.mSpre_Constants.ALARMMESSAGE , false)){
              alarm = true;
            }
        }
        // Login runs only for a stored uid above zero; without one, the handler's own uid check
        // sends the user to LoginActivity anyway.
        if (BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1) > 0) {
            loginPresenter = new LoginPresenter(this, this);
            loginPresenter.PostLogin(BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_ACCOUNT, ""),
                    BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_PWD, ""));
        }
        timer = new Timer();

		// First tick comes after one second, then one per second: recLen goes 3 to 2, 1, 0, so
		// navigation happens on the third unpaused tick.
		timer.schedule(task, 1000, 1000);//等待时间一秒，停顿时间一秒
	}

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown holds while the screen is hidden, so nothing opens from the background;
        // it goes on in onResume.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when onCreate returned early for the launcher case, so it is checked
        // before cancelling.
        if (timer != null) {
            timer.cancel();
        }
    }

    TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// This runs on the Timer thread. The view update is passed through the handler so it
			// happens on the thread that created the activity. Ticks while paused are skipped.
			if (paused) {
				return;
			}
			recLen--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				
				WelcomeId.setText(recLen + "");
				if(recLen < 1) {
					timer.cancel();
					// A false WELCOME flag sends the user to the AndyViewPagerActivity guide; the
					// stored login state is not consulted on that path.
					if (!BaseApplication.mSpfProxy.getBoolean(IConstants.mSpre_Constants.WELCOME, false)) {
						Intent intent = new Intent(mContext, AndyViewPagerActivity.class);
						// CLEAR_TASK with NEW_TASK empties the back stack, so Back from the next
						// screen does not return to this splash.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						// If the login reply has not arrived by the last tick, ifSuccess still
						// holds its initial true, so a stored uid alone leads to the main tabs.
						if(BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1) > 0 && ifSuccess){
                            Intent intent = new Intent(mContext, MainTabActivity.class);
                            if (alarm){
                                intent.putExtra(IConstants.mSpre_Constants.ALARMMESSAGE , true);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
					}
				}
			}
		}
	};

    @Override
    public void Success(String result, int code) {
        // Only code 0 counts as a successful login; any other code sends the user to LoginActivity
        // once the countdown ends.
        if (code == 0){
            ifSuccess = true;
        }else {
            ifSuccess = false;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }
}
