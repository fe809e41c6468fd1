/*
 * Walks one path across both pages and checks the title, the up arrow and the bottom icons after
 * each step. It opens and closes a ringtone detail, opens Explore, and switches pages to see that
 * each page keeps its own state. It then closes Explore with the up arrow, opens and closes a
 * wallpaper detail, and opens Explore on the wallpaper page and closes it with back. A last back
 * finishes the activity.
 */
package com.dordeto.ringtones2020;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dordeto.ringtones2020.Helpers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dordeto.ringtones2020.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Back and the toolbar's up arrow close the screen on top; title, up arrow and bottom
 * buttons follow the screen shown on both pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    MainActivity main;

    /**
     * The favourite icon is checked on every screen because no step should change it.
     */
    void assertScreen(String title, boolean up, int starIcon, int exploreIcon) {
        assertEquals(title, text(main, R.id.title));
        assertEquals(up, (main.getAction().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(starIcon, icon(MainActivity.starImageBtn));
        assertEquals(exploreIcon, icon(MainActivity.exploreImageBtn));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, icon(MainActivity.favoriteImageBtn));
    }

    void up() {
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
    }

    @Test
    public void backAndUpCloseTheScreenOnTopOfEitherPage() {
        System.setProperty("firebase.data", "stubs/sample-data.json");
        main = startMain();
        // Green star with plain explore is the Popular state, the one every page returns to when
        // its child screens close.
        int green = R.drawable.ic_star_green_24dp, plain = R.drawable.ic_explore_default_24dp;
        assertScreen(Constants.defaultTitle, false, green, plain);

        click(rows((RecyclerView) main.findViewById(R.id.ring_recycler1)).get(0).findViewById(R.id.ring_details_image));
        assertScreen("Old Phone", true, green, plain);
        main.onBackPressed();
        idle();
        // An empty parent_layout shows the ringtone detail fragment was removed, not merely
        // hidden.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.parent_layout)).getChildCount());
        assertScreen(Constants.defaultTitle, false, green, plain);

        click(MainActivity.exploreImageBtn);
        assertScreen("Explore", true, R.drawable.ic_star_default_24dp, R.drawable.ic_explore_green_24dp);
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle();
        // The wallpaper page shows its own Popular state, and switching back restores Explore, so
        // each page's screen is kept separately.
        assertScreen(Constants.defaultTitle, false, green, plain);
        pager.setCurrentItem(0);
        idle();
        assertScreen("Explore", true, R.drawable.ic_star_default_24dp, R.drawable.ic_explore_green_24dp);
        up();
        // Once closed, the category list is no longer in the view tree.
        assertNull(main.findViewById(R.id.ringtone_recycler));
        assertScreen(Constants.defaultTitle, false, green, plain);

        pager.setCurrentItem(1);
        idle();
        // Row 3 of the sample wallpapers is "Old Town". The row itself is clicked here, with no
        // separate details icon as on ringtone rows.
        click(rows((RecyclerView) main.findViewById(R.id.img_recycler)).get(3));
        assertScreen("Old Town", true, green, plain);
        up();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.image_parent_layout)).getChildCount());
        click(MainActivity.exploreImageBtn);
        assertScreen("Explore", true, R.drawable.ic_star_default_24dp, R.drawable.ic_explore_green_24dp);
        main.onBackPressed();
        idle();
        assertNull(main.findViewById(R.id.image_recycler));
        assertScreen(Constants.defaultTitle, false, green, plain);

        // With nothing open over either page, back reaches the activity and finishes it.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
