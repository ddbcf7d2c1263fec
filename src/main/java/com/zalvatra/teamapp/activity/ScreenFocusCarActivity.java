/*
 * Lists followed vehicles from the LitePal table and filters them by the text in the search box.
 * onResume reloads mVehicleList. Each text change runs showList, which rebuilds searchList from
 * mVehicleList and sets a new adapter over it. A tap sends the tapped entry of searchList to
 * VehicleLocationActivity, so list view positions and searchList indexes must stay in step.
 */
package com.zalvatra.teamapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.SearchVehicleAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the followed vehicles (hadFocusInt 1 in the local table), filtered by plate; a tap opens
 * the vehicle's location. The list is reloaded on resume so unfollowed vehicles drop out.
 */
public class ScreenFocusCarActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_search;
    private ListView lv_search;
    /**
     * Every followed vehicle as of the last onResume; each filter pass starts from this list.
     */
    private List<VehicleInfoZF> mVehicleList = new ArrayList<>();
    /**
     * The rows currently on screen. showList clears and refills this list in place, and the item
     * click reads it by position.
     */
    private List<VehicleInfoZF> searchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcar);
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);
        findImageViewById(R.id.bt_search_delete).setOnClickListener(this);
        et_search = findEditTextById(R.id.et_search);
        lv_search = findListViewById(R.id.lv_search);
        et_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the clear done by the delete button.
                showList();
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, VehicleLocationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query matches rows whose hadfocusint column is "1", and the result replaces the
        // field instead of being merged into it.
        mVehicleList = DataSupport.where("hadfocusint=?", "1").find(VehicleInfoZF.class);
        showList();
    }

    private void showList() {
        // The filter is a plain case-sensitive substring test, and empty text matches every plate;
        // "A1" keeps "XA123" but not "xa123".
        searchList.clear();
        for (VehicleInfoZF vehicle : mVehicleList) {
            if (vehicle.getRegistrationNo().contains(et_search.getText().toString())) {
                searchList.add(vehicle);
            }
        }
        // A new adapter on each pass makes the list view read searchList again.
        lv_search.setAdapter(new SearchVehicleAdapter(mContext, searchList));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.bt_search_delete:
                // Setting empty text fires afterTextChanged, so the full followed list is shown
                // again.
                et_search.setText("");
                break;
        }
    }
}
