/*
 * Flattens a list of alarm groups into one ListView that has two kinds of row: a time label row
 * for each group, followed by that group's alarm rows. getAlarmEntities builds the flat items list
 * and records the label indices in labelPositions, and getItemViewType, isEnabled and getView all
 * consult those indices to decide how each position is drawn. The constructor and
 * notifyDataSetChanged both rebuild the flat list from the group list the caller passed in, so
 * edits to that list appear only after notifyDataSetChanged. Each alarm row shows a vehicle
 * number, the handle time as HH:mm and the alarm content, and tapping its detail area opens
 * AlarmDetailHandleActivity with that row's bean.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.AlarmDetailHandleActivity;
import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.AlarmListGroupEntity;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmListHandleAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Both holders are reassigned on every getView call, so they only describe the row currently
	 * being bound.
	 */
	private ItemViewHolder itemViewHolder;
	private LabelViewHolder labelViewHolder;// 标签视图
	public static final int MAX_TYPE = 2;// 定义视图有几种
	public boolean editMode = false;
	/**
	 * Mixes String labels and AlarmListYanPanBean rows, indexed exactly by ListView position.
	 */
	private List<Object> items = new ArrayList<Object>();// 所有绑定的数据
	/**
	 * Flat indices of label rows, one per group, in ascending order.
	 */
	private List<Integer> labelPositions = new ArrayList<Integer>();// 标签视图的下标值
	/**
	 * The caller's list is kept by reference and is re-read on every rebuild.
	 */
	private ArrayList<AlarmListGroupEntity> alarmGroupEntitiys;

	/** 标签布局 **/
	public final int LABEL = 0;

	/** 内容布局 **/
	
	public final int ITEM = 1;
	private String TAG = AlarmListYanPanAdapter.class.getName();

	public AlarmListHandleAdapter(Context mcontext, ArrayList<AlarmListGroupEntity> list) {
		super();

		this.mcontext = mcontext;
		this.alarmGroupEntitiys = list;

		// Builds the flat list before the ListView first asks for getCount, which would otherwise
		// report zero rows.
		getAlarmEntities();
	}

	/**
	 * 拿到组与项各个界面的实体数据
	 */
	private void getAlarmEntities() {
		

		// Flat index where the next group's label goes.
		int totalItem = 0;// 第几项
		
		// 先清数据
		labelPositions.clear();
		// Clearing both lists first lets repeated rebuilds replace the old rows instead of
		// appending duplicates.
		items.clear();

		// 再添加数据
		for (int i = 0; i < alarmGroupEntitiys.size(); i++) {
			AlarmListGroupEntity alarmGroupEntity = alarmGroupEntitiys.get(i);

			String labelStr = alarmGroupEntity.getTime();
			items.add(labelStr);

			// getAlarms must not return null, or addAll and size below would throw.
			List<AlarmListYanPanBean> alarmEntities = alarmGroupEntity.getAlarms();
			items.addAll(alarmEntities);
			
			// Both branches record the label at totalItem and then skip over the group's alarms;
			// only the logging differs. Example: groups of 3 and 2 alarms give a label at 0 and
			// alarms at 1–3, then totalItem goes to 3 and then 4, the second label lands at 4 with
			// alarms at 5–6, so labelPositions is [0, 4] and there are 7 items.
			if (totalItem == 0) {
				labelPositions.add(totalItem);
				totalItem += alarmEntities.size();
			} else {
				labelPositions.add(totalItem);
				totalItem += alarmEntities.size();
				Log.e(TAG, "getAlarmEntities:_"+totalItem);
			}
			// Steps past the label row itself, so the next label follows directly after this
			// group's last alarm.
			totalItem++;
		}
	}

	/**
	 * 刷新适配器
	 */
	@Override
	public void notifyDataSetChanged() {
		// Rebuilds before notifying, so getCount and getItemViewType already reflect the new
		// groups when the ListView queries them again.
		getAlarmEntities();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A linear scan over labelPositions, so the cost grows with the number of groups.
		if (labelPositions.contains(position)) {
			return LABEL;
		} else {
			return ITEM;
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Label rows report themselves as disabled, so the ListView does not treat them as
		// clickable or selectable.
		return !(labelPositions.contains(position));
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the alarm across
		// rebuilds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Object data = getItem(position);

		AlarmListYanPanBean alarmEntity = null;// 定义一个数据正文按绑定
		int itemViewType = getItemViewType(position);// 为了更明了跟一目了然，直接判断标签集合，哪些position属于标签布局

		// 如果现在控制给出的view不存在时，那么就创建一个view ，好处是减少内存分配，不用每次都new一个新的视图
		if (convertView == null) {
			// 按之前定义的类型，包括二类分别进行判断并加载不同的布局
			switch (itemViewType) {
			case LABEL:
				labelViewHolder = new LabelViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.head_alarm_cell,
						null);
				labelViewHolder.labelTextView = (TextView) convertView.findViewById(R.id.tv_time_label);
				// The holder is stored as the view's tag, so a recycled view skips findViewById.
				convertView.setTag(labelViewHolder);
				break;
			case ITEM:
				itemViewHolder = new ItemViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_alarm_cell,
						null);
				itemViewHolder.carNumView = (TextView) convertView.findViewById(R.id.tv_car_num);
				itemViewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_alarm_type);
				itemViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				itemViewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
				itemViewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);

				convertView.setTag(itemViewHolder);
				break;

			}
		} else {
			// 按之前定义的类型，包括二类分别进行判断
			switch (itemViewType) {
			case LABEL:
				// The ListView recycles views separately for each view type, so this convertView
				// was built for the same type and the tag cast matches.
				labelViewHolder = (LabelViewHolder) convertView.getTag();
				break;
			case ITEM:
				itemViewHolder = (ItemViewHolder) convertView.getTag();
				break;
			}
		}

		switch (itemViewType) {

		case LABEL:
			if (data instanceof String) {
				String labelString = (String) data;
				labelViewHolder.labelTextView.setText(labelString == null ? "" : labelString);
			}
			break;

		case ITEM:
			if (data instanceof AlarmListYanPanBean) {
				alarmEntity = (AlarmListYanPanBean) data;
			}

			// alarmEntity stays null unless the entry is this bean type, and in that case the row
			// is returned without being bound.
			if (alarmEntity != null) {
				// 赋值
				// 车牌号
				String carNum = alarmEntity.getVehicleNum();	
				
				
				// 时间
				long timeLong =  alarmEntity.getHandleTime();
				// The handle time is taken as epoch milliseconds and formatted in the device's
				// default time zone, dropping the date; for example, 0 shows as 00:00 in UTC and
				// as 08:00 in UTC+8.
				Date date=new Date(timeLong);//转换成date类型
				SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");//格式化对象
				String timeStr = sdf.format(date);//用格式化对象格式化时间
				
				// 报警类型
				String alarmType = alarmEntity.getAlarmContent();

				
				itemViewHolder.carNumView.setText(carNum);
				itemViewHolder.timeView.setText(timeStr);
				itemViewHolder.typeView.setText(alarmType);

				// The final copy lets the anonymous listener capture this row's bean. The listener
				// is replaced on every bind, so a recycled view opens the bean it currently shows.
				final AlarmListYanPanBean intentData = alarmEntity;
			
				itemViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mcontext, AlarmDetailHandleActivity.class);
						// The bean travels in the Intent extras, so its class must be a type that
						// putExtra accepts, such as Serializable or Parcelable.
						intent.putExtra("alarmEntity", intentData);
						mcontext.startActivity(intent);
					}
				});
			}

			break;

		}

		return convertView;
	}

	private void setHeight(ListView listView, ArrayList<AlarmBean> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		int size = list.size();
		int itemHeight = 0;
		if (size > 0) {
			for (int i = 0; i < list.size(); i++) {
				itemHeight += CommonUtils.dip2px(mcontext.getApplicationContext(), 38) + listView.getDividerHeight();
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = itemHeight;
		listView.setLayoutParams(params);
	}

	// ViewHolder 写法，防止重复调用findViewById
	class ItemViewHolder {
		TextView carNumView;
		TextView timeView;
		TextView typeView;
		TextView detailView;
		LinearLayout detailLayout;
	}

	class LabelViewHolder {
		TextView labelTextView;
	}

	/**
	 * 返回项目类型总数
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values that getItemViewType returns, which are LABEL
		// and ITEM.
		return MAX_TYPE;
	}

}
