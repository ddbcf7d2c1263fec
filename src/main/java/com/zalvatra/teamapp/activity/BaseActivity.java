/*
 * Base screen for the app's activities, extended by the other activities here except
 * ClusterActivity. onCreate makes the system bars transparent, reports app start to the push agent
 * and stores the activity as mContext. The rest are helpers that subclasses call after
 * setContentView: filling in the shared title bar, casting findViewById results, showing and
 * hiding a single loading dialog, filtering rapid repeat clicks, and reading the status bar
 * height. The title and view helpers depend on the layout already being set.
 */
package com.zalvatra.teamapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.utils.CommonUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.widget.ImmerseHelper;
import com.umeng.message.PushAgent;

import java.util.Calendar;

public class BaseActivity extends FragmentActivity {

	private ProgressBar pb_loading;

	/**
	 * Holds at most one loading dialog: showDiaLogLoading dismisses any existing dialog before
	 * creating a new one, and HideDiaLogLoading nulls the reference after dismissing it.
	 */
	private Dialog updataDig;

    /**
     * Points at this activity from onCreate on. A subclass that declares its own field of the same
     * name hides this one.
     */
    public Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// stateBar透明，使用友盟push推送
		ImmerseHelper.setSystemBarTransparent(this);
		PushAgent.getInstance(this).onAppStart();
        mContext = this;
	}

	/**
	 * The layout must contain views with ids backIv, headTitleTv and bt_menu. Otherwise
	 * findViewById returns null and the visibility calls below throw. A false flag hides that view
	 * completely (GONE), so it takes no space. menuDrawable is only read when showMenu is true.
	 */
	public void setTitle(boolean showBack, String title, boolean showMenu, Drawable menuDrawable) {
		LinearLayout backIv = (LinearLayout) findViewById(R.id.backIv);
		TextView headTitleTv = (TextView) findViewById(R.id.headTitleTv);
		Button btMenu = (Button) findViewById(R.id.bt_menu);
		if (showBack) {
			backIv.setVisibility(View.VISIBLE);
			backIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			backIv.setVisibility(View.GONE);
		}
		headTitleTv.setText(title);
		if (showMenu) {
			btMenu.setVisibility(View.VISIBLE);
			btMenu.setBackground(menuDrawable);
		} else {
			btMenu.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the whole header container, so the layout must contain head_layout.
	 */
	public void hideNav(){
		LinearLayout head_layout = (LinearLayout) findViewById(R.id.head_layout);
		head_layout.setVisibility(View.GONE);
	}

	/**
	 * Each of these typed finders is only a cast. A wrong id type throws ClassCastException, and a
	 * missing id returns null.
	 */
	public EditText findEditTextById(int resId) {
		return (EditText) findViewById(resId);
	}

	public CheckBox findCheckBoxById(int resId) {
		return (CheckBox) findViewById(resId);
	}

	public Button findButtonById(int resId) {
		return (Button) findViewById(resId);
	}

	public TextView findTextViewById(int resId) {
		return (TextView) findViewById(resId);
	}

	public ImageView findImageViewById(int resId) {
		return (ImageView) findViewById(resId);
	}

	public ListView findListViewById(int resId) {
		return (ListView) findViewById(resId);
	}
	public RadioButton findRadioButtonById(int resId) {
		return (RadioButton) findViewById(resId);
	}
	public LinearLayout findLinearLayoutById(int resId) {
		return (LinearLayout) findViewById(resId);
	}
	public RelativeLayout findRelativeLayoutById(int resId) {
		return (RelativeLayout) findViewById(resId);
	}
	
	public GridView findGridViewById(int resId) {
		return (GridView) findViewById(resId);
	}

	/**
	 * Starts cls only when CommonUtils.isTopActivy returns true for the given activity's class
	 * name. Otherwise the call does nothing and gives no feedback.
	 */
	public void startActivity(Context context, Class<?> cls, Activity activity) {
		if (CommonUtils.isTopActivy(context, activity.getClass().getName())) {
			startActivity(new Intent(context, cls));
		}
	}
	/*
 * 显示等待加载提示框
 * @param cancel  是否能取消 true: 能   false: 不能
 */
	public void showDiaLogLoading(boolean cancel) {
		// 是否存在提示
		if (updataDig != null) {
			updataDig.dismiss();
			updataDig = null;
		}
		// Builds the dialog with the loading_dialog style and layout. pb_loading is taken from
		// that inflated view so HideDiaLogLoading can stop it.
		updataDig = new Dialog(this, R.style.loading_dialog);
		View convert = UISafeUtils.inflate(R.layout.loading_dialog);
		updataDig.setContentView(convert);
		updataDig.setCancelable(cancel);
		pb_loading = (ProgressBar) convert.findViewById(R.id.pb_loading);
		updataDig.show();
	}
	/*
	 * 关闭等待加载提示框
	 */
	public void HideDiaLogLoading() {
		// Safe to call when nothing is showing, because both references are null-checked.
		if (pb_loading != null) {
			pb_loading.clearAnimation();
			pb_loading.setVisibility(View.GONE);
		}
		if (updataDig != null) {
			updataDig.dismiss();
			updataDig = null;
		}
	}
	/**
	 * Non-static inner class, so it can only be created inside a BaseActivity. Each instance keeps
	 * its own lastClickTime.
	 */
	public abstract class NoDoubleClickListener implements View.OnClickListener {
		public static final int MIN_CLICK_DELAY_TIME = 1500;//重复点击时间
		private long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// The check is strict, so a click exactly 1500 ms after the last accepted one is
			// ignored. Example: accepted at 10000, ignored at 11000, accepted at 11600. The first
			// click always passes because lastClickTime starts at 0.
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onNoDoubleClick(v);
			}
		}
		protected abstract void onNoDoubleClick(View v);
	}
	/*
	 * 获取状态栏高度[系统方法]
	 */
	public static int getStatusBarHeight(Context context) {
		// Tries the framework dimension resource first and falls back to reflection only when that
		// gives 0 or less. Both paths return 0 on failure.
		int statusBarHeight = getStatusBarByResId(context);// 方法1
		if (statusBarHeight <= 0) {
			statusBarHeight = getStatusBarByReflex(context);
		}
		return statusBarHeight;
	}
	private static int getStatusBarByResId(Context context) {
		int statusBarHeight = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is not found, so the dimension lookup is
		// skipped and 0 is returned.
		if (resourceId > 0) {
			try {
				statusBarHeight = context.getResources().getDimensionPixelSize(
						resourceId);
			} catch (Exception e) {
			}
		}
		return statusBarHeight;

	}
	/**
	 * 获取状态栏高度<br>
	 */
	public static int getStatusBarByTop(Activity activity) {
		Rect frame = new Rect();
		// Returns the top edge of the window's visible display frame, which is where the content
		// starts below the status bar.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;

	}
	private static int getStatusBarByReflex(Context context) {
		Class<?> c = null;
		Object obj = null;
		java.lang.reflect.Field field = null;
		int resourceId = 0, statusBarHeight = 0;
		try {
			// Reads the resource id from a static field of the internal dimen class. Any exception
			// is printed and 0 is returned.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			resourceId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}
}
