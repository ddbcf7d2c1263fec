/*
 * Runs the first-start guide: a ViewPager of three full-screen images with a row of matching
 * indicator dots. Page changes move the selected dot and, on the last page, swap the dot row for
 * an animated start button. Pressing the button records the WELCOME flag in shared preferences and
 * opens LoginActivity in a fresh task, so the guide cannot be reached with Back.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.ViewPagerAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;

import java.util.ArrayList;
import java.util.List;

public class AndyViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private Context mContext;

	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private Button button;
	/**
	 * The number of guide pages. initDots and setCurDot size and bound the dot array by this
	 * length, and onPageSelected treats index 2 as the last page.
	 */
	private static final int[] pics = { R.drawable.guide1,
			R.drawable.guide2, R.drawable.guide3 };
	private ImageView[] dots ;
	
	/**
	 * Index of the dot currently drawn as selected, so setCurDot knows which dot to clear.
	 */
	private int currentIndex;
	private LinearLayout ll;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_andyviewpager);
		mContext=this;
		currentIndex=0;
		button=(Button) findViewById(R.id.button);
		ll=(LinearLayout) findViewById(R.id.ll);
		
		views = new ArrayList<View>();
		// 初始化引导图片列表
	                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setBackgroundResource(pics[i]);
			views.add(iv);
		}
		vp = (ViewPager) findViewById(R.id.viewpager);
		// 初始化Adapter
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		initDots();
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit() writes the flag synchronously before the login screen starts.
				BaseApplication.mSpfProxy.putBoolean(IConstants.mSpre_Constants.WELCOME, true).commit();
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK removes this guide from the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				AndyViewPagerActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
	}
	
	private void setCurDot(int positon){
		// Out-of-range positions and re-selecting the current page are ignored, so no dot is
		// cleared without another being selected.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}
		dots[currentIndex].setBackground(getResources().getDrawable(R.drawable.dot_unselected));
		dots[positon].setBackground(getResources().getDrawable(R.drawable.dot_selected1));
		currentIndex = positon;
	}

	/**
	* 初始化指示点
	*/
	private void initDots() {
		dots = new ImageView[pics.length];
		// The three dot views are wired by hand, so this matches pics only while it holds exactly
		// three images.
		dots[0] = (ImageView) findViewById(R.id.dot_1);
		dots[1] = (ImageView) findViewById(R.id.dot_2);
		dots[2] = (ImageView) findViewById(R.id.dot_3);
		dots[currentIndex].setBackground(getResources().getDrawable(R.drawable.dot_selected1));
	}
	
	public void onPageScrollStateChanged(int arg0) {
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	public void onPageSelected(int position) {
		setCurDot(position);
		// Position 2 is the last guide page: the dots are hidden and the start button fades in.
		// Swiping back to any earlier page hides the button again.
		if(position==2){
			ll.setVisibility(View.GONE);
			Animation animation=AnimationUtils.loadAnimation(this, R.anim.welcomebutton);
			button.startAnimation(animation);
			button.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
		}
	}

}
