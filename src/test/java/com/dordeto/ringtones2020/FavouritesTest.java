/*
 * One end-to-end pass over the favourites screen using the sample data. It favourites the second
 * ringtone and the first wallpaper from the main screen, then opens the favourites screen from the
 * captured intent. It checks both lists, removes the ringtone from its detail screen and closes
 * that detail, then removes the wallpaper from its row. Finally, back finishes the screen.
 */
package com.dordeto.ringtones2020;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;

import com.dordeto.ringtones2020.FavouriteActivity.FavouriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static com.dordeto.ringtones2020.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites screen lists what was favourited, opens details over the lists and drops
 * what is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void favouritesScreenListsOpensAndDropsFavourites() {
        System.setProperty("firebase.data", "stubs/sample-data.json");
        MainActivity main = startMain();
        // Row 1 of the sample ringtones is "Morning Bell", and row 0 of the wallpapers is "Red
        // Lines", which are the entries checked below.
        click(rows((RecyclerView) main.findViewById(R.id.ring_recycler1)).get(1).findViewById(R.id.ringTone_favourite));
        click(rows((RecyclerView) main.findViewById(R.id.img_recycler)).get(0).findViewById(R.id.favourite_wallpaper));

        click(MainActivity.favoriteImageBtn);
        // Robolectric only records the started intent, so the test builds the activity itself from
        // that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class, intent).setup().get();
        // Idling lets the single-value reads deliver their data before the lists are checked.
        idle();
        RecyclerView rings = favourites.findViewById(R.id.fav_ring_recycler);
        RecyclerView walls = favourites.findViewById(R.id.fav_wall_recycler);
        assertEquals("Favourites", text(favourites, R.id.title));
        assertEquals(Collections.singletonList("Morning Bell 01:35"), texts(rings, R.id.ringtone_name, R.id.song_time));
        assertEquals(Collections.singletonList("Red Lines"), texts(walls, R.id.imagename));

        click(rows(rings).get(0).findViewById(R.id.ring_details_image));
        assertEquals("Morning Bell", text(favourites, R.id.title));
        assertTrue((favourites.getAction().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        click(find(favourites, R.id.ringtone_isfav));
        // The list under the detail is already empty, so removing a favourite from the detail
        // screen refreshes the favourites list while the detail is still open.
        assertTrue(rows(rings).isEmpty());
        shadowOf(favourites).clickMenuItem(android.R.id.home);
        idle();
        // The detail's view is gone, which shows the up arrow popped the detail rather than
        // finishing the screen.
        assertNull(find(favourites, R.id.ringtone_isfav));
        assertEquals("Favourites", text(favourites, R.id.title));

        click(rows(walls).get(0).findViewById(R.id.favourite_wallpaper));
        assertTrue(rows(walls).isEmpty());
        favourites.onBackPressed();
        // With no detail on the back stack, back finishes the activity.
        assertTrue(favourites.isFinishing());
    }
}
