/*
 * Lists every vehicle stored in the LitePal database by registration number, filters the list as
 * the user types, and acts on the tapped vehicle according to the SEARCHINTETN extra read in
 * onCreate. Most modes open another screen with the chosen VehicleInfoZF as the SEARCHINFO extra;
 * mode -2 instead returns the vehicle number to the caller and closes. setView wires the
 * listeners, getVehicleList loads the data, and the text watcher rebuilds searchList, which the
 * tap handler indexes by list position.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.service.RealTimeVideoTcActivity;
import com.zalvatra.teamapp.adapter.SearchVehicleAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 自定义车辆筛选，选中后按 SearchIntent 跳转：
 * 0.车辆地理位置
 * 1.行驶轨迹
 * 2.车辆分析
 * -2.返回选中车辆的编号
 * 13.实时视频
 * 14.历史录像
 */
public class SearchCarActivity extends BaseActivity implements View.OnClickListener {
    private String Tag = "SearchCarActivity";
    private Context mContext;
    private EditText et_search;
    private ListView lv_search;

    private List<VehicleInfoZF> mVehicleList;
    private List<VehicleInfoZF> searchList;
    private SearchVehicleAdapter searchVehicleAdapter;

    /**
     * Defaults to -1 when the extra is missing; -1 matches no branch in the tap handler, so a tap
     * then only logs the registration number.
     */
    private int SearchIntent = -1;
    private boolean startActivityForResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcar);
        mContext = this;
        // setView runs before getVehicleList because getVehicleList binds the adapter to
        // lv_search, which setView looks up.
        setView();
        Intent mIntent = getIntent();
        if (mIntent != null) {
            SearchIntent = mIntent.getIntExtra(IConstants.mSpre_Constants.SEARCHINTETN, -1);
            startActivityForResult = mIntent.getBooleanExtra("ToB", false);
        }
        getVehicleList();
    }

    private void setView() {
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);
        et_search = findEditTextById(R.id.et_search);
        lv_search = findListViewById(R.id.lv_search);

        et_search.addTextChangedListener(watcher);
        findImageViewById(R.id.bt_search_delete).setOnClickListener(this);

        // 按条件筛选后，listview单击事件
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The two if-chains test distinct values, so at most one branch runs per tap, and
            // values other than 0, 1, 2, -2, 13 and 14 do nothing.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(Tag, searchList.get(position).getRegistrationNo());
                if (SearchIntent == 0) {
                    Intent intent = new Intent(mContext, VehicleLocationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchList.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (SearchIntent == 1) {
                    Intent intent = new Intent(mContext, TrajectoryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchList.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (SearchIntent == 2) {
                    Intent intent = new Intent(mContext, VehicleCaranalysisActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchList.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (SearchIntent == -2) {
                    Intent intent = new Intent();
                    // Only the vehicle number string is returned, not the whole VehicleInfoZF that
                    // the other modes pass on. In those other modes this screen is not finished,
                    // so the started activity opens on top of it.
                    intent.putExtra("carNum", searchList.get(position).getVehicleNum());
                    SearchCarActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
                if (SearchIntent == 13) {
                    Intent intent = new Intent(mContext, RealTimeVideoTcActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchList.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (SearchIntent == 14) {
                    Intent intent = new Intent(mContext, HistoryVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchList.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

    }

    /**
     * Loads all stored vehicles. The table is queried up to three times: twice to check for null
     * or empty, and once to keep the result. Any exception while checking returns with both lists
     * empty, which leaves the list unbound and makes the watcher return at once.
     */
    private void getVehicleList() {
        //默认按所有车辆搜索
        mVehicleList = new ArrayList<>();
        searchList = new ArrayList<>();
        try {
            if (DataSupport.findAll(VehicleInfoZF.class) == null) {
                return;
            } else if (DataSupport.findAll(VehicleInfoZF.class).size() == 0) {
                return;
            }
        } catch (Exception e1) {
            return;
        }
        mVehicleList = DataSupport.findAll(VehicleInfoZF.class);
        if (mVehicleList.size() != 0) {
            // searchList mirrors mVehicleList in order, so before any typing a tap at position n
            // reads the same vehicle the adapter shows at n.
            searchList.addAll(mVehicleList);
            searchVehicleAdapter = new SearchVehicleAdapter(mContext, mVehicleList);
            lv_search.setAdapter(searchVehicleAdapter);
        } else {
            return;
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // On each edit, a non-empty query keeps vehicles whose registration number contains the
        // text as a case-sensitive substring, so "12" keeps "AB123" and drops "AB213". An empty
        // query restores the full list. A new adapter over searchList is bound every time.
        public void afterTextChanged(Editable s) {
            if (mVehicleList == null || mVehicleList.size() == 0) {
                return;
            }
            searchList.clear();
            //模糊搜索车牌号
            if (s.toString() != null && s.length() != 0) {
                if (mVehicleList != null) {
                    for (VehicleInfoZF vehicle : mVehicleList) {
                        if (vehicle.getRegistrationNo().contains(s.toString())) {
                            searchList.add(vehicle);
                        }
                    }
                }
            } else {
                searchList.addAll(mVehicleList);
            }
            searchVehicleAdapter = new SearchVehicleAdapter(mContext, searchList);
            lv_search.setAdapter(searchVehicleAdapter);
        }
    };

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.bt_search_delete:
                // Setting empty text fires the watcher, which restores the full vehicle list.
                et_search.setText("");
                break;
        }
    }
}
