/*
 * Tests the plate search grid and its history, which is kept in the LitePal SearchHistory table.
 * The grid starts empty and fills with matches as text is typed. Picking a cell finishes the
 * screen and records the plate, so a fresh grid shows it. The history test seeds ten entries and
 * checks that the count stays at ten, with the newest plate first and the oldest dropped.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.model.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The plate search grid nothing opens: started by an Intent with no extras, it keeps a search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchGirdViewActivityTest {

    /**
     * Starts the grid with no Intent extras.
     */
    private static SearchGirdViewActivity grid() {
        return Robolectric.buildActivity(SearchGirdViewActivity.class).setup().get();
    }

    /**
     * Reads the "text" value of each adapter item, treating the item as a map. A grid without an
     * adapter gives an empty list rather than an error.
     */
    private static List<String> shown(SearchGirdViewActivity activity) {
        GridView grid = activity.findViewById(R.id.gv_search);
        List<String> plates = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            plates.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("text").toString());
        }
        return plates;
    }

    /**
     * Types into the search field only when typed is non-null, taps the given cell and checks that
     * the tap finished the screen.
     */
    private static SearchGirdViewActivity pick(String typed, int row) {
        SearchGirdViewActivity activity = grid();
        if (typed != null) ((EditText) activity.findViewById(R.id.et_search)).setText(typed);
        shadowOf((GridView) activity.findViewById(R.id.gv_search)).performItemClick(row);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void pickedPlateIsShownAsHistoryNextTime() {
        SignIn.as(SignIn.PLAIN);
        SearchGirdViewActivity activity = grid();
        assertTrue(shown(activity).isEmpty());
        ((EditText) activity.findViewById(R.id.et_search)).setText("沪C");
        assertEquals(List.of("沪C24680"), shown(activity));
        pick("沪C", 0);
        // A second, fresh grid with nothing typed shows the picked plate, so the history outlives
        // the first activity.
        assertEquals(List.of("沪C24680"), shown(grid()));
    }

    @Test
    public void historyKeepsTenPlatesWithoutRepeats() {
        SignIn.as(SignIn.PLAIN);
        for (int i = 0; i < 10; i++) {
            SearchHistory old = new SearchHistory();
            old.setRegistrationNo("沪P" + i);
            // Saved in order, so "沪P0" is the oldest of the ten.
            old.save();
        }
        // With nothing typed the grid shows the history, so row 0 is a plate already stored. The
        // count staying at ten shows that it is not added twice.
        pick(null, 0);
        assertEquals(10, DataSupport.findAll(SearchHistory.class).size());
        // A new plate would make eleven entries, so one is dropped: the new plate comes first and
        // "沪P0" is gone.
        pick("沪A", 0);
        List<String> history = shown(grid());
        assertEquals(10, history.size());
        assertEquals("沪A12345", history.get(0));
        assertTrue(!history.contains("沪P0"));
    }
}
