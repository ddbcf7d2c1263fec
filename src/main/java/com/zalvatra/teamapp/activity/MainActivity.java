/*
 * Simple screen that finds a test text view and a login button, and implements the JokeView
 * callbacks. Success writes the returned data into tv_test, the loading callbacks only write log
 * lines, and showError shows the message as a short toast.
 */
package com.zalvatra.teamapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvatra.teamapp.Presenter.Trajectory.TrajectoryPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.view.JokeView;

public class MainActivity extends BaseActivity implements JokeView, View.OnClickListener {
    private TrajectoryPresenter trajectoryPresenter;
    private TextView tv_test;
    private Button bt_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setView();

    }

    private void setView() {

        tv_test= findTextViewById(R.id.tv_test);
        bt_login = findButtonById(R.id.bt_login);
        bt_login.setOnClickListener(this);
    }


    @Override
    public void Success(String data, int code) {
        // The raw data string is shown as received; the code argument is ignored.
        tv_test.setText(data);
    }

    @Override
    public void showLoading() {
        Log.d("MainActivity","数据加载中");
    }

    @Override
    public void hideLoading() {
        Log.d("MainActivity","数据加载完毕");
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClick(View v) {
        // No view id has a case yet, so a click on bt_login falls to default and does nothing.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

    }

}
