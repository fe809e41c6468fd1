/*
 * Robolectric tests that start MainActivity on Firebase data, given inline through useData or as a
 * file named by the firebase.data property. They check what the ringtone list, the detail screen
 * and the category list show, and how filterData narrows the list. The favourites test uses
 * DbHelper alone, with no activity.
 */
package com.dordeto.ringtones2020;

import android.support.v7.widget.RecyclerView;

import com.dordeto.ringtones2020.FavouriteActivity.DbHelper;
import com.dordeto.ringtones2020.ImageData.DetailModel;
import com.dordeto.ringtones2020.ImageData.ImageViewFragment;
import com.dordeto.ringtones2020.Models.DatabaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.dordeto.ringtones2020.Host.*;
import static org.junit.Assert.*;

/**
 * The rules the jobs rest on: durations, the category filter, counts, the favourites database.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void durationDropsHoursAndEmptyCategoryCountsNone() throws Exception {
        // 3725000 ms is 1 h 2 min 5 s, so the expected 02:05 keeps minutes and seconds and drops
        // the hour; category Empty has no Ringtone map at all.
        useData("{\"RingtoneCategories\":{\"a\":{\"RingCatName\":\"Long\",\"RingCatID\":\"l\",\"Ringtone\":{\"r\":{\"RingID\":\"r\","
                + "\"RingCatID\":\"l\",\"RingName\":\"Hour\",\"RingDuration\":\"3725000\",\"Ringtone\":\"x\"}}},\"b\":{\"RingCatName\":\"Empty\",\"RingCatID\":\"e\"}}}");
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.ring_recycler1);
        assertEquals(Collections.singletonList("Hour 02:05"), texts(list, R.id.ringtone_name, R.id.song_time));
        click(rows(list).get(0).findViewById(R.id.ring_details_image));
        assertEquals("02:05", text(main, R.id.ringtone_time));

        click(main.findViewById(R.id.browse_cat_ring));
        // The empty category's count is blank rather than 0, hence the double space; the expected
        // order puts Empty (key b) ahead of Long (key a).
        assertEquals(Arrays.asList("Empty  ringtones included", "Long 1 ringtones included"),
                texts(main.findViewById(R.id.ringtone_recycler), R.id.ring_cat_name, R.id.ring_cat_total));
    }

    @Test
    public void detailPagesMarkedVisibleBeforeTheyAreCreatedWait() {
        // The fragments are never attached, so these calls run with no views; the test passes as
        // long as neither call throws.
        ChildRingFragment.newInstance(new RingtoneModel("Tone", "3000", "c", "r", "u")).setUserVisibleHint(true);
        ImageViewFragment.newInstance(new DetailModel("u", "c", "w", "Wall", "Ana")).setUserVisibleHint(true);
    }

    @Test
    public void filterAlwaysStartsFromAllRingtones() {
        System.setProperty("firebase.data", "stubs/sample-data.json");
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.ring_recycler1);
        // Filtering by c2 and then by c3 must give c3's tones, not a subset of c2's result, so
        // each filter starts from the full list.
        main.ringtoneFragment.filterData("c2");
        main.ringtoneFragment.filterData("c3");
        assertEquals(Arrays.asList("Rain Drops", "Forest Birds"), texts(list, R.id.ringtone_name));
        // An unknown category id leaves the list empty.
        main.ringtoneFragment.filterData("none");
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void favouritesDatabaseStoresReadsAndDeletesById() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // Ids count up from 1 for each kind: the second tone gets 2, while the first wallpaper
        // gets 1 again.
        assertEquals(1, db.insertTone(new DatabaseModel(1, "c1", "r1")));
        assertEquals(2, db.insertTone(new DatabaseModel(1, "c2", "r4")));
        assertEquals(1, db.insertWallpaper(new DatabaseModel(1, "i1", "w1")));
        List<DatabaseModel> tones = db.getAllRingtones();
        assertEquals(2, tones.get(1).getId());
        assertEquals("c2", tones.get(1).getCatId());
        assertEquals("r4", tones.get(1).getContentId());

        // A model from the no-arg constructor matches no stored row, so both tones stay.
        db.deleteTone(new DatabaseModel());
        assertEquals(2, db.getAllRingtones().size());
        db.deleteTone(tones.get(0));
        assertEquals("r4", db.getAllRingtones().get(0).getContentId());
        assertEquals(1, db.getAllRingtones().size());
        // Removing the wallpaper leaves the remaining tone in place.
        db.deleteWallpaper(db.getAllWallpapers().get(0));
        assertTrue(db.getAllWallpapers().isEmpty());
        assertEquals(1, db.getAllRingtones().size());
    }
}
