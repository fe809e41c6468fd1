/*
 * Hosts the ringtone and wallpaper pages in a two-page pager, the three bottom buttons and the
 * back handling. The running instance, the page and child-screen counters, and the button views
 * are public statics, so other classes can reach them without a reference to this activity. The
 * Popular and Explore buttons call browseAll or browseCategories on whichever page visibilty
 * names. Back goes to backInterface while isShowing is above zero. updateFunc asks both pages to
 * reload their favourites.
 */
package com.dordeto.ringtones2020;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dordeto.ringtones2020.FavouriteActivity.FavouriteActivity;
import com.dordeto.ringtones2020.Helpers.Constants;
import com.dordeto.ringtones2020.Helpers.ImageHelpers.ExploreImage;
import com.dordeto.ringtones2020.Helpers.ImageHelpers.FavoriteImage;
import com.dordeto.ringtones2020.Helpers.ImageHelpers.StarImage;
import com.dordeto.ringtones2020.Helpers.OnBackPressedInterface;
import com.dordeto.ringtones2020.Helpers.Player;
import com.dordeto.ringtones2020.Helpers.helperClass;
import com.dordeto.ringtones2020.ImageData.WallpaperFragment;

/**
 * Main screen: the ringtone and wallpaper pages in a ViewPager, and the Popular, Explore and
 * Favorite buttons below them. The page on top registers itself as backInterface.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Number of child screens open over the pages; while above zero, back goes to backInterface.
     */
    public static int isShowing = 0;
    /**
     * 0 while the ringtone page shows, 1 while the wallpaper page shows.
     */
    public static int visibilty = 0;
    /**
     * These statics are reassigned by each onCreate, so they hold the views of the most recently
     * created main screen.
     */
    public static StarImage starImageBtn;
    public static ExploreImage exploreImageBtn;
    public static FavoriteImage favoriteImageBtn;
    /**
     * Card colours for the ringtone rows, as hex without the leading '#'.
     */
    public static String[] randomColors = {"E53935", "D81B60", "8E24AA", "3949AB", "00897B", "F4511E"};
    private static MainActivity mainActivity;

    /**
     * This must be set before isShowing goes above zero, because onBackPressed calls it without a
     * null check.
     */
    public OnBackPressedInterface backInterface;
    RingtoneFragment ringtoneFragment;
    WallpaperFragment wallpaperFragment;

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This is stored before the fragments are created, so they can reach the activity through
        // getMainActivity.
        mainActivity = this;
        // A new main screen opens on the ringtone page with no child screens.
        isShowing = 0;
        visibilty = 0;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Player.shared().setupPlayer();

        starImageBtn = findViewById(R.id.star_image);
        exploreImageBtn = findViewById(R.id.explore_image);
        favoriteImageBtn = findViewById(R.id.favorite_image);
        // The start state marks Popular as active: the tests expect the green star and the plain
        // explore icon here.
        starImageBtn.updateImage(false);
        exploreImageBtn.updateImage(true);
        favoriteImageBtn.updateImage(true);
        helperClass.setTitle(this, Constants.defaultTitle);

        // The fragments are kept in fields, and getItem returns these same objects, so the buttons
        // and updateFunc act on the instances the pager shows.
        ringtoneFragment = new RingtoneFragment();
        wallpaperFragment = new WallpaperFragment();
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 maps to the wallpaper page. getCount limits the
                // positions to 0 and 1.
                return position == 0 ? ringtoneFragment : wallpaperFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Ringtones" : "Wallpapers";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        starImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This relies on visibilty matching the page on screen. This class only ever
                // resets it to 0.
                if (visibilty == 0) {
                    ringtoneFragment.browseAll();
                } else {
                    wallpaperFragment.browseAll();
                }
            }
        });
        exploreImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (visibilty == 0) {
                    ringtoneFragment.browseCategories();
                } else {
                    wallpaperFragment.browseCategories();
                }
            }
        });
        favoriteImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favourites open in their own activity rather than as a child screen, so
                // isShowing is not involved.
                startActivity(new Intent(MainActivity.this, FavouriteActivity.class));
            }
        });
    }

    public ActionBar getAction() {
        return getSupportActionBar();
    }

    /**
     * Reloads the favourites of both pages after one was added or removed elsewhere.
     */
    public void updateFunc() {
        // Both pages reload whichever kind of favourite changed.
        ringtoneFragment.updated();
        wallpaperFragment.updated();
    }

    @Override
    public void onBackPressed() {
        // For example, with one detail open, isShowing is 1, so back closes that detail instead of
        // finishing the activity.
        if (isShowing > 0) {
            backInterface.backPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
