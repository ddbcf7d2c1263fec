/*
 * Lets the user pick a registration number from a grid that first shows past picks and, while text
 * is entered, shows stored vehicle numbers containing that text. getData reads search history and
 * vehicle numbers from the LitePal database into lists of single-key maps. The watcher swaps the
 * grid between matches and history. A tap records the picked number as history, capped near ten
 * records, and closes the screen. search_list holds the items the grid shows, in the same order,
 * so tap positions can index it.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.SearchHistory;
import com.zalvatra.teamapp.model.VehicleInfoZF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class SearchGirdViewActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private EditText et_search;
    private GridView gv_search;

    /**
     * data_list holds every stored registration number; search_histroylist holds history entries
     * in reverse of the order findAll returns them; search_list holds whatever the grid currently
     * shows.
     */
    private ArrayList<String> data_list;
    private ArrayList<Map<String, Object>> search_list;
    private ArrayList<Map<String, Object>> search_histroylist;
    private SimpleAdapter sim_adapter;
    /**
     * from and to map each item's "text" key onto the tv_search view in grild_search_item.
     */
    private String from[] = {"text"}; // 动态数组与TextView对应的名称
    private int to[] = {R.id.tv_search};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        // getData runs first because it assigns gv_search, which setView then uses to attach the
        // click listener.
        getData();
        setView();
    }

    private void setView() {
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);
        et_search = findEditTextById(R.id.et_search);
        et_search.addTextChangedListener(watcher);
        findImageViewById(R.id.bt_search_delete).setOnClickListener(this);
        gv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = search_list.get(position).get("text").toString(); //单击搜索结果子条目的文本

                //搜索历史记录功能的实现
                SearchHistory searchHistory = new SearchHistory();

                // The picked text becomes a new history record only if it differs from every
                // existing entry: sum counts mismatches, and it equals the list size only when no
                // entry matches. For a repeated pick, registrationNo stays null and nothing is
                // saved.
                if (search_histroylist.size() > 0) {//搜索历史记录不为空

                    int sum = 0;

                    for (int i = 0; i < search_histroylist.size(); i++) {

                        String historyText = search_histroylist.get(i).get("text").toString();

                        if (!historyText.equals(text)) {

                            sum++;
                        }
                    }

                    if (sum == search_histroylist.size()) {

                        searchHistory.setRegistrationNo(text);

                    }

                } else {
                    searchHistory.setRegistrationNo(text);

                }

                // 输入信息不为空
                if ((searchHistory.getRegistrationNo() != null)
                        && searchHistory.getRegistrationNo().length() > 0) {
                    //数据库不能存储多于10条搜索记录，之后的自动删除掉
                    if (DataSupport.findAll(SearchHistory.class).size() > 9) {
                        // With ten or more stored records, the record whose number equals the
                        // tenth entry of search_histroylist is deleted before the new one is
                        // saved; deleteAll removes every row with that number.
                        DataSupport.deleteAll(SearchHistory.class, "registrationNo = ? ", search_histroylist.get(9).get("text").toString());
                    }
                    searchHistory.save();
                }
                SearchGirdViewActivity.this.finish();

            }

        });

    }

    private void getData() {
        data_list = new ArrayList<>();
        search_list = new ArrayList<>();
        search_histroylist = new ArrayList<>();
        gv_search = findGridViewById(R.id.gv_search);

        //添加历史搜索信息
        List<SearchHistory> search_list_all = null; //取出数据库的历史搜索
        if (DataSupport.findAll(SearchHistory.class) != null
                && DataSupport.findAll(SearchHistory.class).size() > 0) {

            search_list_all = DataSupport.findAll(SearchHistory.class);
            // The same map objects go into both the history list and the current list, so both
            // start with identical content and order.
            Collections.reverse(search_list_all);
            for (SearchHistory searchHistory : search_list_all) {
                Map<String, Object> map = new HashMap<>();
                String search_registrationNo = searchHistory.getRegistrationNo();
                map.put("text", search_registrationNo);
                search_histroylist.add(map);
                search_list.add(map);

            }

            sim_adapter = new SimpleAdapter(mContext, search_histroylist, R.layout.grild_search_item, from, to);
            gv_search.setAdapter(sim_adapter);

            search_list_all.clear();
        }

        // Only registration numbers are kept for matching. With no stored vehicles data_list stays
        // empty, so typing any text shows an empty grid.
        List<VehicleInfoZF> vehicle_list = null;
        if (DataSupport.findAll(VehicleInfoZF.class) == null
                || DataSupport.findAll(VehicleInfoZF.class).size() == 0) {
            return;
        } else {
            vehicle_list = DataSupport.findAll(VehicleInfoZF.class);
            for (VehicleInfoZF vehicle_info : vehicle_list) {
                data_list.add(vehicle_info.getRegistrationNo());
            }
            vehicle_list.clear();

        }

    }

    private TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Non-empty text lists each stored number containing it as a case-sensitive substring, so
        // "12" finds "AB123" but not "AB213". Empty text copies the history back into search_list
        // and shows it again.
        public void afterTextChanged(Editable s) {
            search_list.clear();
            if ((!s.toString().equals(null)) && (s.length() != 0)) {
                if (data_list != null) {
                    for (int i = 0; i < data_list.size(); i++) {
                        if (data_list.get(i).contains(s.toString())) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("text", data_list.get(i));
                            search_list.add(map);
                        }
                    }
                    sim_adapter = new SimpleAdapter(mContext, search_list, R.layout.grild_search_item, from, to);
                    gv_search.setAdapter(sim_adapter);

                }
            } else {
                search_list.addAll(search_histroylist);
                sim_adapter = new SimpleAdapter(mContext, search_histroylist, R.layout.grild_search_item, from, to);
                gv_search.setAdapter(sim_adapter);

            }
        }
    };

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.bt_search_delete:
                et_search.setText("");
                break;

        }
    }
}
