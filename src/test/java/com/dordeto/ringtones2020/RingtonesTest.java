/*
 * Covers the splash delay, the ringtone page's contents, one-at-a-time playback, hearts on rows
 * and on the detail screen, the detail player, and category filtering behind a rewarded-video
 * dialog. setUp points the database replacement at the sample data and starts a fresh main screen
 * before each test.
 */
package com.dordeto.ringtones2020;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordeto.ringtones2020.FavouriteActivity.DbHelper;
import com.dordeto.ringtones2020.Helpers.Constants;
import com.dordeto.ringtones2020.Helpers.Player;
import com.dordeto.ringtones2020.Models.DatabaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import static com.dordeto.ringtones2020.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, the ringtone page, playing, favourites, the detail screen, categories.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {

    MainActivity main;
    RecyclerView list;

    @Before
    public void setUp() {
        // The property must be set before startMain, because the first load reads the data file.
        System.setProperty("firebase.data", "stubs/sample-data.json");
        main = startMain();
        list = main.findViewById(R.id.ring_recycler1);
    }

    @Test
    public void splashOpensMainScreenAfterItsDelay() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started right after setup, which shows the splash waits before moving on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent, since captured locals must be
        // effectively final. await keeps polling in real time until the start happens.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void ringtonePageShowsTitleSliderAndAllRingtones() {
        assertEquals(Constants.defaultTitle, text(main, R.id.title));
        // These are all seven sample ringtones, in data order, with name and duration joined by
        // one space.
        assertEquals(Arrays.asList("Old Phone 00:07", "Morning Bell 01:35", "Grand Piano 00:31", "Duck Quack 00:04",
                "Laugh Track 00:12", "Rain Drops 01:01", "Forest Birds 02:05"), texts(list, R.id.ringtone_name, R.id.song_time));
        List<View> rows = rows(list);
        // Row 1 hides its my_template view and row 2 shows it, so that view appears only on some
        // rows.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.my_template).getVisibility());
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.my_template).getVisibility());

        ViewPager slider = main.findViewById(R.id.fragment_ring_viewpager);
        // The slider has three pages, and the first one is titled "Classic".
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals("Classic", text(slider.getChildAt(0), R.id.slider_container_title));
    }

    @Test
    public void tappingRowsPlaysOneRingtoneAtATime() {
        for (int i = 1; i <= 2; i++) {
            // ShadowMediaPlayer can only prepare sources it has media info for, so both URLs are
            // registered as 5-second clips.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/tones/r" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        click(rows(list).get(0));
        assertEquals(R.drawable.ic_pause_circle_outline_white_24dp, drawable(rows(list).get(0), R.id.play_icon));
        assertTrue(Player.shared().mMediaPlayer.isPlaying());

        // Tapping the second row's ringtone_url view switches playback. Row 0 returns to the play
        // icon, so only one row plays at a time.
        click(rows(list).get(1).findViewById(R.id.ringtone_url));
        assertEquals(R.drawable.ic_play_circle_outline_white_24dp, drawable(rows(list).get(0), R.id.play_icon));
        assertEquals(R.drawable.ic_pause_circle_outline_white_24dp, drawable(rows(list).get(1), R.id.play_icon));
        assertEquals("http://localhost:8080/tones/r2.mp3", Player.shared().streamUrl);

        // Tapping the row that is playing pauses it instead of restarting it.
        click(rows(list).get(1));
        assertEquals(R.drawable.ic_play_circle_outline_white_24dp, drawable(rows(list).get(1), R.id.play_icon));
        assertFalse(Player.shared().mMediaPlayer.isPlaying());
    }

    @Test
    public void tapsBeforeTheRefreshedListIsLaidOutAreIgnored() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/tones/r1.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        View row = rows(list).get(0);
        row.performClick();
        row.performClick();
        row.findViewById(R.id.ringtone_url).performClick();
        row.findViewById(R.id.ring_details_image).performClick();
        idle();
        assertEquals(R.drawable.ic_pause_circle_outline_white_24dp, drawable(rows(list).get(0), R.id.play_icon));
    }

    @Test
    public void heartsOnRowAndDetailAddAndRemoveFavourite() {
        // This helper opens the same "favourites.db" file through the same context, so it sees the
        // rows written by the hearts.
        DbHelper db = new DbHelper(main);
        click(rows(list).get(1).findViewById(R.id.ringTone_favourite));
        // The row hearts and the detail heart use different toast texts ("Added to Favourites"
        // versus "Added to Favourites."), and both are checked exactly.
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());
        // get(0) is the new favourite because each test starts with an empty favourites table.
        assertEquals("r2", db.getAllRingtones().get(0).getContentId());
        assertEquals(R.drawable.ic_favorite_green_24dp, drawable(rows(list).get(1), R.id.ringTone_favourite));

        click(rows(list).get(1).findViewById(R.id.ringTone_favourite));
        assertEquals("Removed From Favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getAllRingtones().isEmpty());
        assertEquals(R.drawable.ic_favorite_border_black_24dp, drawable(rows(list).get(1), R.id.ringTone_favourite));

        // Row 0 is "Old Phone", with id r1, which is what the detail heart stores below.
        click(rows(list).get(0).findViewById(R.id.ring_details_image));
        View detail = main.findViewById(R.id.ringtone_isfav);
        click(detail);
        assertEquals("Added to Favourites.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_green_24dp, drawable(main, R.id.ringtone_isfav));
        assertEquals("r1", db.getAllRingtones().get(0).getContentId());
        click(detail);
        assertEquals("Removed from Favourites.", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getAllRingtones().isEmpty());
    }

    @Test
    public void detailsIconOpensDetailScreenThatPlaysAndPauses() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/tones/r2.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(rows(list).get(1).findViewById(R.id.ring_details_image));
        assertEquals("Morning Bell", text(main, R.id.title));
        // The name is looked up inside parent_layout, because list rows use the same ringtone_name
        // id and a search of the whole activity could return a row instead.
        assertEquals("Morning Bell", text(main.findViewById(R.id.parent_layout), R.id.ringtone_name));
        assertEquals("01:35", text(main, R.id.ringtone_time));
        assertTrue((main.getAction().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        click(main.findViewById(R.id.fr_play_icon));
        assertTrue(Player.shared().mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_circle_outline_white_24dp, drawable(main, R.id.fr_play_icon));
        // A second tap on the detail play icon pauses playback and swaps the icon back.
        click(main.findViewById(R.id.fr_play_icon));
        assertFalse(Player.shared().mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_circle_outline_white_24dp, drawable(main, R.id.fr_play_icon));
    }

    @Test
    public void watchedRewardedVideoFiltersByCategoryAndPopularShowsAll() {
        click(main.findViewById(R.id.browse_cat_ring));
        assertEquals("Explore", text(main, R.id.title));
        RecyclerView cats = main.findViewById(R.id.ringtone_recycler);
        // The category counts, 2, 2 and 3, add up to the seven ringtones on the page.
        assertEquals(Arrays.asList("Nature 2 ringtones included", "Funny 2 ringtones included", "Classic 3 ringtones included"),
                texts(cats, R.id.ring_cat_name, R.id.ring_cat_total));

        // Row 1 is "Funny". Its dialog's watch button is enabled right away.
        click(rows(cats).get(1));
        View watch = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.load_ad_showad);
        assertTrue(watch.isEnabled());
        click(watch);
        // After watching, the dialog is gone with no toast shown. The page lists only Funny's two
        // ringtones, the category list is closed and the default title is back.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("Duck Quack", "Laugh Track"), texts(list, R.id.ringtone_name));
        assertNull(main.findViewById(R.id.ringtone_recycler));
        assertEquals(Constants.defaultTitle, text(main, R.id.title));

        // Popular clears the category filter, bringing back all seven rows.
        click(MainActivity.starImageBtn);
        assertEquals(7, rows(list).size());
    }
}
