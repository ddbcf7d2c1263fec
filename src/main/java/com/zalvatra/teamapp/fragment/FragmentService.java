/*
 * Builds the service tab as pages of three-column GridViews inside a ScrollLayout, with a
 * PageControlView bound as the page indicator. onCreateView chooses the service names from string
 * resources according to BaseApplication.isZF and the stored dbResource. getGridViewDate then
 * wraps each name in a map under "name" and creates one page for every 15 entries.
 */
package com.zalvatra.teamapp.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.HomeScrollGridViewAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.widget.ScrollGridView.PageControlView;
import com.zalvatra.teamapp.widget.ScrollGridView.ScrollLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentService extends Fragment {
    private Activity mContext;
    private TextView headTitleTv;
    private ScrollLayout mScrollLayout;
    private PageControlView pageControl;
    private View view;
    /**
     * A float, so the page count division is not integer division: 5 items give 5/15.0 ≈ 0.33,
     * which ceil rounds to 1 page, and 16 items give 2 pages.
     */
    private static final float APP_PAGE_SIZE = 15.0f;
    private GridView appPage;
    private DataLoading dataLoad;
    private String[] nameStr;

    public FragmentService() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_control, null);
        this.mContext = getActivity();
        String dbResource = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, "");
        // Five entries by default; the branches below replace the whole array rather than
        // appending to it.
        nameStr = new String[]{this.getResources().getString(R.string.my_service_12), this.getResources().getString(R.string.my_service_2),
                this.getResources().getString(R.string.my_service_3), this.getResources().getString(R.string.my_service_7),
                this.getResources().getString(R.string.my_service_8)};
        // isZF gives eight entries, and isZF with dbResource "SH-WY-ZF" gives ten.
        if (BaseApplication.isZF) {
            nameStr = new String[]{getResources().getString(R.string.my_service_12), getResources().getString(R.string.my_service_2),
                    getResources().getString(R.string.my_service_3), getResources().getString(R.string.my_service_7),
                    getResources().getString(R.string.my_service_8),
                    getResources().getString(R.string.my_service_11),
                    getResources().getString(R.string.my_service_13), getResources().getString(R.string.my_service_14)};
            if (dbResource.equals("SH-WY-ZF")) {
                nameStr = new String[]{getResources().getString(R.string.my_service_12), getResources().getString(R.string.my_service_2),
                        getResources().getString(R.string.my_service_3), getResources().getString(R.string.my_service_7),
                        getResources().getString(R.string.my_service_8),
                        getResources().getString(R.string.my_service_11),
                        getResources().getString(R.string.my_service_13), getResources().getString(R.string.my_service_14),
                        getResources().getString(R.string.my_service_15),
                        getResources().getString(R.string.my_service_16)};
            }
        }
        // Checked after the isZF branch, so for "GZ-Y" or "GZ-Y-DSF" this seven-entry list wins
        // whatever isZF is.
        if (dbResource.equals("GZ-Y") || dbResource.equals("GZ-Y-DSF")) {
            nameStr = new String[]{this.getResources().getString(R.string.my_service_12), this.getResources().getString(R.string.my_service_2),
                    this.getResources().getString(R.string.my_service_3), this.getResources().getString(R.string.my_service_7),
                    this.getResources().getString(R.string.my_service_8),
                    this.getResources().getString(R.string.my_service_15),
                    this.getResources().getString(R.string.my_service_16)};
        }
        this.setView();
        getGridViewDate();
        return this.view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void setView() {
        this.mScrollLayout = (ScrollLayout) this.view
                .findViewById(R.id.ScrollLayoutTest);
        this.pageControl = (PageControlView) this.view
                .findViewById(R.id.pageControl);
        this.headTitleTv = (TextView) this.view.findViewById(R.id.headTitleTv);
        this.headTitleTv.setText(this.mContext.getString(R.string.tab_service));

        this.dataLoad = new DataLoading();
    }

/**
 * Must run after setView, because it uses mScrollLayout, pageControl and dataLoad. With at most
 * ten names it builds a single page.
 */
private void getGridViewDate() {

    FragmentManager fragmentManager = this.getFragmentManager();
    final List<Map> gvDate = new ArrayList<>();
    for (int i = 0; i < this.nameStr.length; i++) {
        Map gvMap = new HashMap();
        gvMap.put("name", this.nameStr[i]);
        gvDate.add(gvMap);
    }

    int count = (int) Math.ceil((gvDate.size() / APP_PAGE_SIZE));
    for (int i = 0; i < count; i++) {
        this.appPage = new GridView(this.mContext);
        // Every page's adapter gets the whole list plus its page index i, not a sublist.
        this.appPage.setAdapter(new HomeScrollGridViewAdapter(this.mContext,
                gvDate, i, fragmentManager));
        this.appPage.setNumColumns(3);
        this.appPage.setSelector(new ColorDrawable(this.mContext

                .getResources().getColor(R.color.gray_f3)));
        this.mScrollLayout.addView(this.appPage);
    }
    // Binding happens after all pages are added, so both bindings see the final child count.
    this.pageControl.bindScrollViewGroup(this.mScrollLayout);
    this.dataLoad.bindScrollViewGroup(this.mScrollLayout);
}

    /**
     * Records the page count at bind time and registers a screen-change listener on the
     * ScrollLayout.
     */
    class DataLoading {
        private int count;

        public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
            this.count = scrollViewGroup.getChildCount();

            scrollViewGroup
                    .setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {

                        @Override
                        public void onScreenChange(int currentIndex) {
                        }
                    });
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
