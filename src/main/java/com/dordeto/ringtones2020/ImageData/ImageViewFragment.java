/*
 * Shows one wallpaper, described by a serialized model passed through newInstance, with share,
 * save, set-as-wallpaper and favourite actions. Share and save both capture the on-screen layout
 * into a JPEG under external storage. Share hands the file to a chooser through a URI, and save
 * asks the media scanner to index it. Favourite state comes from the static
 * WallpaperFragment.favWallpapers list and is changed through DbHelper. After a change, both the
 * favourites screen and the main activity are asked to refresh. An interstitial ad may appear
 * before share and save, and a native ad fills a template view.
 */
package com.dordeto.ringtones2020.ImageData;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeto.ringtones2020.FavouriteActivity.DbHelper;
import com.dordeto.ringtones2020.FavouriteActivity.FavouriteActivity;
import com.dordeto.ringtones2020.Helpers.helperClass;
import com.dordeto.ringtones2020.MainActivity;
import com.dordeto.ringtones2020.Models.DatabaseModel;
import com.dordeto.ringtones2020.R;
import com.dordeto.ringtones2020.SetWallpaperActivity;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.File;
import java.io.FileOutputStream;

public class ImageViewFragment extends Fragment {
    private InterstitialAd interstitialAd;

    PhotoView photoView;
    LinearLayout setimg, saveimg;
    CardView sharebtn;
    RelativeLayout quoteBgLayout;
    DetailModel defaultModel;
    DbHelper dbHelper;
    TemplateView template;
    /**
     * Whether this image is currently a favourite. It is set from favWallpapers when the view is
     * built and flipped by the favourite button, so the icon and the delete-or-insert choice
     * follow it.
     */
    boolean isAlready = false;

    /**
     * The model travels as a Serializable argument, so it is rebuilt from the fragment arguments
     * when the fragment is recreated.
     */
    public static ImageViewFragment newInstance(DetailModel model) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments defaultModel stays null, and onCreateView would fail on its first use
        // of the model.
        if (getArguments() != null) {
            defaultModel = (DetailModel) getArguments().getSerializable("model");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_image_view, container, false);
        dbHelper = new DbHelper(getContext());
        helperClass.setTitle(getActivity(), defaultModel.getImagename());
        helperClass.setBackButton(getActivity(), true);
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading on close keeps an interstitial ready for the next share or save tap.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        photoView = v.findViewById(R.id.image_view);
        Glide.with(this).load(defaultModel.getImg()).into(photoView);
        ((TextView) v.findViewById(R.id.image_name)).setText(defaultModel.getImagename());
        ((TextView) v.findViewById(R.id.image_by)).setText("by : " + defaultModel.getUploadername());
        sharebtn = v.findViewById(R.id.share_img);
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                // Every share writes to the same "Images.png" file, overwriting the previous
                // shared capture.
                File imagePath = takeScreenshotToShare(quoteBgLayout, "Images.png");
                if (imagePath == null) {
                    return;
                }
                Log.i("ImageViewFragment", "filepath: " + imagePath.getAbsolutePath());
                Uri photoURI;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    photoURI = Uri.fromFile(imagePath);
                } else {
                    photoURI = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", imagePath);
                }
                String appShareText = "Thanks For Using Our App  https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, appShareText);
                i.putExtra(Intent.EXTRA_STREAM, photoURI);
                i.setType("image/*");
                // Lets the receiving app read the content URI without holding storage permission
                // itself.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(i, "share via"));
            }
        });
        setimg = v.findViewById(R.id.set_img);
        saveimg = v.findViewById(R.id.save_img);
        // Asking for storage permission when the view is built means a later share or save tap can
        // write at once.
        checkPermissiom();
        saveimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                // A timestamp name gives each save its own file, for example "1700000000000.png",
                // so earlier saves are kept.
                File imagePath = takeScreenshotToShare(quoteBgLayout, System.currentTimeMillis() + ".png");
                if (imagePath == null) {
                    return;
                }
                // The scan broadcast makes the new file visible to gallery apps without waiting
                // for a full media rescan.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imagePath);
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);
                MDToast.makeText(getContext(), "Saved", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
            }
        });
        // Assigned after the share and save listeners are attached, but before either can be
        // tapped, so they capture a non-null layout.
        quoteBgLayout = v.findViewById(R.id.id_to_takeScreenshot);
        setimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This view and set_img_image below open the same wallpaper activity with the same
                // model extra.
                startActivity(new Intent(getContext(), SetWallpaperActivity.class)
                        .putExtra("model", defaultModel));
            }
        });
        v.findViewById(R.id.set_img_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SetWallpaperActivity.class)
                        .putExtra("model", defaultModel));
            }
        });
        template = v.findViewById(R.id.fragment_image_template);

        // The loaded native ad is styled and placed into the template view declared in the layout.
        MobileAds.initialize(getContext(), getContext().getResources().getString(R.string.admob_app_id));
        AdLoader adLoader = new AdLoader.Builder(getContext(), getContext().getResources().getString(R.string.native_ad))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // parseColor reads "#FF6666" as an opaque colour.
                        ColorDrawable d = new ColorDrawable(Color.parseColor("#FF6666"));
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(d).build();
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // Sets the starting favourite state by matching each stored contentId against this image's
        // id.
        for (DatabaseModel model : WallpaperFragment.favWallpapers) {
            if (model.getContentId().equals(defaultModel.getImgid())) {
                isAlready = true;
            }
        }
        if (isAlready) {
            ((ImageView) v.findViewById(R.id.addfavImage)).setImageResource(R.drawable.ic_favorite_black_24dp);

        } else {
            ((ImageView) v.findViewById(R.id.addfavImage)).setImageResource(R.drawable.ic_favorite_border_black_24dp);

        }
        v.findViewById(R.id.addfav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no stored favourite matches, an empty DatabaseModel is used. If several
                // match, the last one wins.
                DatabaseModel model = new DatabaseModel();
                for (DatabaseModel favWallpaper : WallpaperFragment.favWallpapers) {
                    if (favWallpaper.getContentId().equals(defaultModel.getImgid())) {
                        model = favWallpaper;
                    }
                }

                // Removal goes through the stored row found above. Adding inserts a new row built
                // from this image's category and id.
                if (isAlready) {
                    dbHelper.deleteWallpaper(model);
                    ((ImageView) v.findViewById(R.id.addfavImage)).setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    Toast.makeText(getContext(), "Removed from Favourites.", Toast.LENGTH_SHORT).show();
                    isAlready = false;
                } else {
                    long id = dbHelper.insertWallpaper(new DatabaseModel(1, defaultModel.getCatId(), defaultModel.getImgid()));
                    // An id of -1 is treated as a failed insert, so the icon and isAlready stay
                    // unchanged.
                    if (id == -1) {
                        Toast.makeText(getContext(), "Counldn't add to favourites", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Added to Favourites.", Toast.LENGTH_SHORT).show();
                        isAlready = true;
                        ((ImageView) v.findViewById(R.id.addfavImage)).setImageResource(R.drawable.ic_favorite_black_24dp);
                    }
                }
                // Each refresh has its own try, so an exception from the favourites screen does
                // not skip the main activity refresh.
                try {
                    FavouriteActivity.getFavouriteActivity().updateFunc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MainActivity.getMainActivity().updateFunc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may mark the page visible before onCreate has read the model.
        if (isVisibleToUser && defaultModel != null) {
            helperClass.setTitle(getActivity(), defaultModel.getImagename());
            helperClass.setBackButton(getActivity(), true);
        }
    }

    /**
     * Captures the given layout into a file under external storage "/Images" and returns it, or
     * null on any failure. Without write permission it requests it with code 101 and returns null,
     * so the user has to tap again after granting. The bitmap is always JPEG at quality 100,
     * whatever extension fileName carries.
     */
    private File takeScreenshotToShare(RelativeLayout layout, String fileName) {
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            return null;
        }
        // Create bitmap screen capture
        File imageFile = null;
        try {
            String dirpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Images";
            File file = new File(dirpath);
            if (!file.exists()) {
                file.mkdirs();
            }
            imageFile = new File(file, fileName);
            // The drawing cache is switched on only for the capture and then switched off again.
            layout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
            layout.setDrawingCacheEnabled(false);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // JPEG at quality 100 trades file size for the least compression loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Throwable e) {
            // File handling or bitmap capture may fail
            e.printStackTrace();
            return null;
        }
        return imageFile;
    }

    /**
     * Asks for both read and write storage permissions with request code 101, the same request
     * takeScreenshotToShare makes, but only when write permission is missing.
     */
    public void checkPermissiom() {
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }
}
