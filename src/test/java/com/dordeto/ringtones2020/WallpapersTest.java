/*
 * Robolectric tests for the wallpaper side of MainActivity on the sample data. setUp opens the
 * second page of the view pager and keeps its grid. The tests check the grid, the favourite heart
 * against DbHelper, the detail screen's Share, Save and Set actions, and the category list. Native
 * graphics mode makes bitmaps real, so images can be encoded to PNG and compared pixel by pixel;
 * Glide is torn down after each test so its state does not carry over.
 */
package com.dordeto.ringtones2020;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordeto.ringtones2020.FavouriteActivity.DbHelper;
import com.dordeto.ringtones2020.ImageData.DetailModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static com.dordeto.ringtones2020.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpaper page, its favourites, the detail screen with Share and Save, setting
 * the wallpaper, and the wallpaper categories.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersTest {

    MainActivity main;
    RecyclerView grid;

    @Before
    public void setUp() {
        System.setProperty("firebase.data", "stubs/sample-data.json");
        main = startMain();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Runs the work queued by switching to page 1, the wallpaper page, before the grid is
        // looked up.
        idle();
        grid = main.findViewById(R.id.img_recycler);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void wallpaperPageShowsAllWallpapers() {
        // Showing the wallpaper page makes its fragment the back handler and sets the static
        // visibilty to 1.
        assertSame(main.wallpaperFragment, main.backInterface);
        assertEquals(1, MainActivity.visibilty);
        assertEquals(Arrays.asList("Red Lines by Tom", "Blue Waves by Ana", "Harbour by Ana", "Old Town by Max", "Night Bridge by Lea"),
                texts(grid, R.id.imagename, R.id.uploader_name));
    }

    @Test
    public void heartAddsAndRemovesFavouriteWallpaper() {
        DbHelper db = new DbHelper(main);
        // Row 0 is Red Lines, stored as content id w2.
        click(rows(grid).get(0).findViewById(R.id.favourite_wallpaper));
        assertEquals("Added to Favourites.", ShadowToast.getTextOfLatestToast());
        assertEquals("w2", db.getAllWallpapers().get(0).getContentId());
        // The heart icon follows the database: filled after adding and a border after removing.
        assertEquals(R.drawable.ic_favorite_black_24dp, drawable(rows(grid).get(0), R.id.favourite_wallpaper));

        click(rows(grid).get(0).findViewById(R.id.favourite_wallpaper));
        assertEquals("Removed From Favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getAllWallpapers().isEmpty());
        assertEquals(R.drawable.ic_favorite_border_black_24dp, drawable(rows(grid).get(0), R.id.favourite_wallpaper));
    }

    @Test
    public void detailSharesAndSavesPictureAndTogglesHeart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Row 1 opens the detail screen for Blue Waves, content id w1.
        click(rows(grid).get(1));
        assertEquals("Blue Waves", text(main, R.id.title));
        assertEquals("by : Ana", text(main, R.id.image_by));
        click(find(main, R.id.addfav));
        assertEquals("w1", new DbHelper(main).getAllWallpapers().get(0).getContentId());
        assertEquals(R.drawable.ic_favorite_black_24dp, drawable(main, R.id.addfavImage));

        // Share wraps a send intent in a chooser; its stream is a content URI for
        // Images/Images.png on external storage, which the check of its SIZE column against the
        // file's length confirms.
        click(find(main, R.id.share_img));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        File shared = new File(Environment.getExternalStorageDirectory(), "Images/Images.png");
        assertTrue(shared.length() > 0);
        try (android.database.Cursor row = main.getContentResolver().query(picture, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(shared.length(), row.getLong(row.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }

        click(find(main, R.id.save_img));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Save broadcasts a media-scan request for the file it wrote.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }

    @Test
    public void setWallpaperScreenSetsTheSystemWallpaper() throws Exception {
        click(rows(grid).get(0));
        click(find(main, R.id.set_img));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        // This screen gets the sample data's image address; clicking Set on it opens no dialog.
        SetWallpaperActivity unloaded = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        click(unloaded.findViewById(R.id.set_image_view_set));
        assertNull(ShadowDialog.getLatestDialog());

        // A real 40 by 60 PNG in a temp file is swapped in as the model's image path, with the
        // other fields kept, so the screen has a picture to load.
        File image = File.createTempFile("wall", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DetailModel model = (DetailModel) intent.getSerializableExtra("model");
        intent.putExtra("model", new DetailModel(image.getPath(), model.getCatId(), model.getImgid(), model.getImagename(), model.getUploadername()));
        SetWallpaperActivity screen = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        ImageView photo = screen.findViewById(R.id.set_image_view);
        // The image loads asynchronously, so the test waits until a decoded bitmap is shown.
        await(() -> photo.getDrawable() instanceof BitmapDrawable);

        click(screen.findViewById(R.id.set_image_view_set));
        WallpaperManager manager = WallpaperManager.getInstance(screen);
        // The screen finishes once the wallpaper is set; the system wallpaper must hold the same
        // pixels as the shown bitmap.
        await(screen::isFinishing);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertEquals("Image set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchedRewardedVideoFiltersByCategoryAndPopularShowsAll() {
        click(main.findViewById(R.id.browse_cat_img));
        RecyclerView cats = main.findViewById(R.id.image_recycler);
        // Cities is listed before Abstract, each with its wallpaper count.
        assertEquals(Arrays.asList("Cities 3 Wallpapers Included", "Abstract 2 Wallpapers Included"), texts(cats, R.id.cat_name, R.id.cat_count));

        // Picking Abstract shows no toast, narrows the grid to its two wallpapers and closes the
        // category list.
        click(rows(cats).get(1));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("Blue Waves", "Red Lines"), texts(grid, R.id.imagename));
        assertNull(main.findViewById(R.id.image_recycler));

        // The star button restores all five wallpapers.
        click(MainActivity.starImageBtn);
        assertEquals(5, rows(grid).size());
    }
}
