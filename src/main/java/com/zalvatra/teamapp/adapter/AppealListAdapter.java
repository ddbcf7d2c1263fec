/*
 * Shows a list of AppealListBean records, one row of the iteam_appeal layout per bean, in the
 * order of the caller's list. getView either inflates a new row or reuses a recycled one, caching
 * the row's child views in a ViewHolder stored as its tag. bindView then fills every text field
 * from the bean at that position and numbers the rows starting from 1.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AppealListBean;

import java.util.ArrayList;

public class AppealListAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * The caller's list is kept by reference, and getCount and bindView read it directly, so
	 * changes to it show after notifyDataSetChanged.
	 */
	private ArrayList<AppealListBean> appealListBeanArrayList;

	public AppealListAdapter(Context context, ArrayList<AppealListBean> appealListBeanArrayList) {
		this.mcontext = context;
		this.appealListBeanArrayList = appealListBeanArrayList;
	}

	@Override
	public int getCount() {
		// Throws if the list passed to the constructor was null.
		return appealListBeanArrayList.size();
	}

	@Override
	public AppealListBean getItem(int position) {
		return appealListBeanArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// There is only one view type, so any recycled convertView already carries a ViewHolder
		// tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mcontext).inflate(R.layout.iteam_appeal, null);
			holder.tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);
			holder.iv_right = (TextView) view.findViewById(R.id.iv_right);
			holder.tv_alarm_type = (TextView) view.findViewById(R.id.tv_alarm_type);
			holder.tv_alarm_time = (TextView) view.findViewById(R.id.tv_alarm_time);
			holder.tv_appeal_content = (TextView) view.findViewById(R.id.tv_appeal_content);
			holder.tv_appeal_time = (TextView) view.findViewById(R.id.tv_appeal_time);
			holder.btn_appeal = (Button) view.findViewById(R.id.btn_appeal);
			// The holder is stored as the view's tag, so a recycled row skips findViewById.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Runs for both new and recycled rows, so bindView must set every field to overwrite what
		// a recycled row still shows.
		bindView(holder, position);
		return view;
	}

	private void bindView(ViewHolder holder, final int position) {
		holder.tv_team_name.setText(appealListBeanArrayList.get(position).getRegistrationNo());
		// Evaluated left to right, this adds 1 first and then converts to text, so position 0
		// shows "1" and not "01"; the number follows list order, not any field of the bean.
		holder.iv_right.setText(position+1+"");
		// Concatenating with "" turns the value into text, and a null field is shown as the word
		// null instead of an empty string.
		holder.tv_alarm_type.setText(appealListBeanArrayList.get(position).getAlarmType() + "");
		holder.tv_alarm_time.setText(appealListBeanArrayList.get(position).getAlarmTime() + "");
		holder.tv_appeal_content.setText(appealListBeanArrayList.get(position).getContent()+"");
		// Lets long appeal content scroll inside its own TextView; a new movement method is
		// created on each bind.
		holder.tv_appeal_content.setMovementMethod(new ScrollingMovementMethod());
		holder.tv_appeal_time.setText(appealListBeanArrayList.get(position).getAppealTime() + "");
		holder.btn_appeal.setOnClickListener(new View.OnClickListener() {
			/**
			 * 点击申诉跳到页面
			 */
			@Override
			public void onClick(View v) {
				String userName = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_ACCOUNT, "");//账号
				String password = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_PWD, "");//密码
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://portal.example/user/lg.do?code=1&userCode=" + Uri.encode(userName) + "&userPwd=" + Uri.encode(password) );
				intent.setData(content_url);
				mcontext.startActivity(intent);
			}
		});
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		private TextView tv_team_name;
		private TextView iv_right;
		private TextView tv_alarm_type;
		private TextView tv_alarm_time;
		private TextView tv_appeal_content;
		private TextView tv_appeal_time;
		private Button btn_appeal;
	}
}
