/*
 * Shows the vehicles passed in the launching intent as a list of registration numbers, narrows the
 * list as the user types, and hands the tapped vehicle back to the caller as the activity result.
 * onCreate inflates the layout and wires listeners in setView, then fills mVehicleList and
 * searchList in getVehicleList. The text watcher rebuilds searchList and rebinds the list, and the
 * item listener reads searchList at the tapped position. Both lists must exist before any text
 * change or tap, and the call order in onCreate arranges this.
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
import com.zalvatra.teamapp.adapter.SearchVehicleAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.model.VehicleTeam.OneVehicleTeam;

import java.util.ArrayList;
import java.util.List;

public class ScreenTeamActivity extends BaseActivity implements View.OnClickListener {
    private String Tag = "ScreenTeamActivity";
    private Context mContext;
    private EditText et_search;
    private ListView lv_search;

    /**
     * mVehicleList holds every vehicle received; searchList holds the subset currently shown, so
     * list positions index into searchList.
     */
    private List<VehicleInfoZF> mVehicleList;
    private List<VehicleInfoZF> searchList;
    private SearchVehicleAdapter searchVehicleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcar);
        mContext = this;
        // setView must run first so that lv_search is assigned before getVehicleList binds the
        // adapter to it.
        setView();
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

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(Tag, searchList.get(position).getRegistrationNo());
                Intent intent = new Intent(mContext, TrajectoryActivity.class);
                Bundle bundle = new Bundle();
                // Before any typing the adapter shows mVehicleList, but searchList holds the same
                // entries in the same order, so position picks the tapped row either way.
                bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchList.get(position));
                intent.putExtras(bundle);
                // The intent names TrajectoryActivity but is only returned to the caller as result
                // data; it is not started here, and finish closes this screen right after.
                ScreenTeamActivity.this.setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    /**
     * Builds the vehicle list from the SCREENINFOLIST extra, copying only each entry's
     * registration number into a new VehicleInfoZF. With no intent, no extras or an empty list,
     * both lists stay empty and no adapter is set, so the screen shows nothing and the watcher
     * exits early.
     */
    private void getVehicleList() {
        mVehicleList = new ArrayList<>();
        searchList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ArrayList<OneVehicleTeam> screenTreamList = (ArrayList<OneVehicleTeam>) bundle.getSerializable(IConstants.mSpre_Constants.SCREENINFOLIST);
                if (screenTreamList == null || screenTreamList.size() == 0) {
                    return;
                }
                for (OneVehicleTeam vehicle : screenTreamList) {
                    VehicleInfoZF vehicleInfoZF = new VehicleInfoZF();
                    vehicleInfoZF.setRegistrationNo(vehicle.getRegistrationNo());
                    mVehicleList.add(vehicleInfoZF);
                }
            }
        }
        if (mVehicleList.size() != 0) {
            // searchList starts as a full copy in the same order, so a tap before any typing finds
            // the same vehicle at the same position.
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

        // Rebuilds searchList on every edit. A non-empty query keeps vehicles whose registration
        // number contains it as a case-sensitive substring, so "12" keeps "AB123" but not "AB213".
        // An empty query restores all vehicles. A fresh adapter is bound each time.
        public void afterTextChanged(Editable s) {
            if (mVehicleList.size() == 0) {
                return;
            }
            searchList.clear();
            //模糊搜索车牌号
            if (!s.toString().equals(null) && s.length() != 0) {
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
                // Clearing the text triggers the watcher, which refills the list with every
                // vehicle.
                et_search.setText("");
                break;
        }
    }
}
