/*
 * Shows the detail page for one ringtone, passed in through newInstance's arguments, with its
 * name, its length as mm:ss, a play/pause preview, a favourite toggle and buttons that make it the
 * ringtone, notification sound or alarm. Each set button reuses a cached mp3 in the app's private
 * files directory or downloads it with Volley first, then hands the path to setRingtones.
 * setRingtones checks the settings and storage permissions, copies the file to a hidden external
 * folder, registers it with MediaStore and writes the chosen system default. The favourite toggle
 * writes through DbHelper and then asks the favourites and main screens to refresh. An
 * interstitial ad and a native template ad are loaded alongside.
 */
package com.dordeto.ringtones2020;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordeto.ringtones2020.FavouriteActivity.DbHelper;
import com.dordeto.ringtones2020.FavouriteActivity.FavouriteActivity;
import com.dordeto.ringtones2020.Helpers.Player;
import com.dordeto.ringtones2020.Helpers.helperClass;
import com.dordeto.ringtones2020.Models.DatabaseModel;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * One instance serves one ringtone; all click handlers read the model stored in defaultModel.
 */
public class ChildRingFragment extends Fragment {

    LinearLayout btnring, btnnoti, btnalarm;
    ImageView playbtn;
    Context context;
    TextView ringname, ringtime;
    /**
     * Set in onCreate from the "model" argument; onCreateView and every click handler read it
     * without a null check.
     */
    RingtoneModel defaultModel;
    DbHelper dbHelper;
    /**
     * Tracks only what this page asked the shared player to do, so it can drift if playback is
     * changed elsewhere.
     */
    boolean isplaying = false;
    /**
     * Loaded once when the view is built and loaded again each time it is closed, so later taps on
     * the ringtone and notification buttons can show a fresh ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * True while this ringtone's id is among the saved favourites; it picks both the heart icon
     * and whether a tap deletes or inserts.
     */
    boolean isAlready = false;
    String path;
    /**
     * Receives the native ad once the AdLoader built at the end of onCreateView delivers it.
     */
    TemplateView template;

    public ChildRingFragment() {
    }

    /**
     * The model is stored as Serializable under the key "model", so RingtoneModel must implement
     * Serializable; onCreate reads it back under the same key.
     */
    public static ChildRingFragment newInstance(RingtoneModel model) {

        ChildRingFragment fragment = new ChildRingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments defaultModel stays null, and onCreateView would then fail on its first
        // use of the model.
        if (getArguments() != null) {
            defaultModel = (RingtoneModel) getArguments().getSerializable("model");

        }
    }

    /**
     * Wires every control to defaultModel, so the fragment must have been created through
     * newInstance. The order matters for the listeners: the views and flags they capture, such as
     * isAlready, are set before the listeners are attached.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_child_ring, container, false);

        // This field instance is shadowed by the local dbHelper declared below, which the
        // favourite listener captures.
        dbHelper = new DbHelper(getContext());

        helperClass.setTitle(getActivity(), defaultModel.getRingtonename());

        helperClass.setBackButton(getActivity(), true);

        btnring = root.findViewById(R.id.set_ring);


        // Asks for storage permissions as soon as the page opens; setRingtones checks them again
        // before it writes anything.
        checkPermissiom();

        btnnoti = root.findViewById(R.id.set_noti);
        btnalarm = root.findViewById(R.id.alarm);

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloading in onAdClosed gives the next show call a loaded ad, since an interstitial is
        // shown only while isLoaded is true.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        CardView playBtnBackground = root.findViewById(R.id.ringtone_url);
        Random rand = new Random();
        // nextInt returns an index from 0 to length minus 1, so any entry of randomColors can be
        // picked; entries must be hex digits without the leading '#', since one is added here.
        int index = rand.nextInt(MainActivity.randomColors.length);
        playBtnBackground.setCardBackgroundColor(Color.parseColor("#" + MainActivity.randomColors[index]));

        playbtn = root.findViewById(R.id.fr_play_icon);
        ringname = root.findViewById(R.id.ringtone_name);
        ringtime = root.findViewById(R.id.ringtone_time);

        // getRingtonetime is read as milliseconds in a string; a non-numeric value makes parseLong
        // throw and the view is never built.
        long seconds = (Long.parseLong(defaultModel.getRingtonetime()) / 1000);
        long secs = seconds % 60;
        // Minutes are taken modulo 60, so hours are dropped. For example 95000 ms gives 95
        // seconds, then 35 seconds and 1 minute, shown as "01:35"; 3700000 ms gives 3700 seconds
        // and is shown as "01:40".
        long mins = (seconds / 60) % 60;

        String sFormat = String.format(Locale.getDefault(), "%02d:%02d", mins, secs);

        ringtime.setText(sFormat);

        playbtn.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause reaches into the media player held by Player.shared(), while resume calls
                // playMedia with the URL again, so the icon and isplaying are flipped by hand in
                // each branch.
                if (isplaying) {
                    Player.shared().mMediaPlayer.pause();
                    playbtn.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);

                    isplaying = false;

                } else {
                    Player.shared().playMedia(defaultModel.getRingUrl());
                    isplaying = true;
                    playbtn.setImageResource(R.drawable.ic_pause_circle_outline_white_24dp);

                }


            }
        });

        ringname.setText(defaultModel.getRingtonename());

        // Reads every saved favourite once to set the starting icon; the listener below looks its
        // entry up in RingtoneFragment.favRings instead of in this list.
        DbHelper dbHelper = new DbHelper(getContext());

        List<DatabaseModel> favRings = dbHelper.getAllRingtones();

        for (DatabaseModel favRing : favRings) {

            // Favourites are matched by content id against the model's ring id, so a duplicate
            // entry sets the same flag and changes nothing.
            if (favRing.getContentId().equals(defaultModel.getRingid())) {

                isAlready = true;

            }

        }
        if (isAlready) {

            ((ImageView) root.findViewById(R.id.ringtone_isfav)).setImageResource(R.drawable.ic_favorite_green_24dp);
        }

        // Toggles the favourite in the database, updates the icon and toast, and then asks the
        // other screens to refresh their lists.
        root.findViewById(R.id.ringtone_isfav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DatabaseModel model = new DatabaseModel();

                // The last entry with a matching content id wins; when none matches, model stays
                // the freshly constructed DatabaseModel.
                for (DatabaseModel favRing : RingtoneFragment.favRings) {

                    if (favRing.getContentId().equals(defaultModel.getRingid())) {

                        model = favRing;

                    }

                }

                if (isAlready) {
                    dbHelper.deleteTone(model);

                    ((ImageView) root.findViewById(R.id.ringtone_isfav)).setImageResource(R.drawable.ic_favorite_border_black_24dp);

                    Toast.makeText(getContext(), "Removed from Favourites.", Toast.LENGTH_SHORT).show();

                    isAlready = false;


                } else {

                    // The saved row holds the category id and the ring id; an id of -1 from
                    // insertTone is treated as failure, and the flag and icon are left unchanged.
                    long id = dbHelper.insertTone(new DatabaseModel(1, defaultModel.getRingcatId(), defaultModel.getRingid()));
                    if (id == -1) {
                        Toast.makeText(getContext(), "Counldn't add to favourites", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Added to Favourites.", Toast.LENGTH_SHORT).show();
                        isAlready = true;
                        ((ImageView) root.findViewById(R.id.ringtone_isfav)).setImageResource(R.drawable.ic_favorite_green_24dp);

                    }

                }


                // Each refresh sits in its own try so that an exception from one screen is printed
                // without skipping the other.
                try {

                    FavouriteActivity fav = FavouriteActivity.getFavouriteActivity();
                    fav.updateFunc();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    MainActivity main = MainActivity.getMainActivity();
                    main.updateFunc();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });

        // Sets the ringtone (type 1). The cache file name comes only from the ringtone's name, so
        // two ringtones with the same name share one cached file.
        btnring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final File file = new File(getActivity().getFilesDir() + "/" + defaultModel.getRingtonename() + ".mp3");

                // The ad is shown without waiting for it to close, so the download or the setting
                // goes ahead behind it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                // A cached copy from an earlier tap skips the network; otherwise the file is
                // downloaded, stored under the same name and then set.
                if (file.exists()) {
                    setRingtones(file.getAbsolutePath(), defaultModel.getRingtonename(), 1);

                } else {

                    // The dialog is dismissed in both the success and the error listener.
                    final ProgressDialog dialog = new ProgressDialog(getContext());
                    dialog.setMessage("Please Wait");
                    dialog.show();


                    // The request delivers the whole body as a byte array; a null array is
                    // reported as a failed response rather than written.
                    InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, defaultModel.getRingUrl(),
                            new Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] response) {
                                    // The dialog is dismissed before the file is handled, so it
                                    // closes even when the write fails. A screen left meanwhile
                                    // sets nothing.
                                    dialog.dismiss();
                                    if (!isAdded()) return;
                                    try {
                                        if (response != null) {

                                            String name = defaultModel
                                                    .getRingtonename() + ".mp3";

                                            // openFileOutput with MODE_PRIVATE replaces any file
                                            // of that name in getFilesDir, the same folder the
                                            // click handler checks, so the next tap finds it and
                                            // skips the download.
                                            FileOutputStream outputStream = getActivity().openFileOutput(name, Context.MODE_PRIVATE);
                                            try {
                                                outputStream.write(response);
                                            } finally {
                                                outputStream.close();
                                            }

                                            // Built from the same directory and name as the file
                                            // just written, so it normally exists; the check turns
                                            // an unexpected miss into a toast.
                                            File file = new File(getActivity().getFilesDir().getPath() + "/" + defaultModel.getRingtonename() + ".mp3");
                                            if (file.exists()) {
                                                setRingtones(file.getAbsolutePath(), defaultModel.getRingtonename(), 1);

                                            } else
                                                Toast.makeText(getContext(), "File Not found", Toast.LENGTH_SHORT).show();

                                        } else
                                            Toast.makeText(getContext(), "Something went wrong while getting response", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        // Any IOException from writing, or any exception thrown
                                        // out of setRingtones, lands here after the dialog is
                                        // already gone.
                                        Toast.makeText(getContext(), "Something went wrong during parsing file", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dialog.dismiss();
                                    // The view may be gone by the time the network answers, so no
                                    // toast is shown in that case.
                                    if (!isAdded()) return;
                                    Toast.makeText(getContext(), "Something went wrong while connecting", Toast.LENGTH_SHORT).show();

                                }
                            });

                    // Volley runs the request off the main thread and calls both listeners back on
                    // it, which is why they can touch views and show toasts.
                    volleyInstance.getmInstance(getActivity()).addToRequestQueue(request);
                }

            }
        });

        // Same flow as the ringtone button, ending in type 2 so the notification sound is set.
        btnnoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final File file = new File(getActivity().getFilesDir() + "/" + defaultModel.getRingtonename() + ".mp3");

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                if (file.exists()) {
                    setRingtones(file.getAbsolutePath(), defaultModel.getRingtonename(), 2);

                } else {

                    final ProgressDialog dialog = new ProgressDialog(getContext());
                    dialog.setMessage("Please Wait");
                    dialog.show();


                    // Shares the cache file with the other two buttons, so a download made here
                    // also serves the ringtone and alarm buttons.
                    InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, defaultModel.getRingUrl(),
                            new Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] response) {
                                    dialog.dismiss();
                                    if (!isAdded()) return;
                                    try {

                                        if (response != null) {

                                            String name = defaultModel
                                                    .getRingtonename() + ".mp3";

                                            FileOutputStream outputStream = getActivity().openFileOutput(name, Context.MODE_PRIVATE);
                                            try {
                                                outputStream.write(response);
                                            } finally {
                                                outputStream.close();
                                            }

                                            File file = new File(getActivity().getFilesDir().getPath() + "/" + defaultModel.getRingtonename() + ".mp3");

                                            if (file.exists()) {
                                                setRingtones(file.getAbsolutePath(), defaultModel.getRingtonename(), 2);

                                            } else
                                                Toast.makeText(getContext(), "File Not found", Toast.LENGTH_SHORT).show();


                                        } else
                                            Toast.makeText(getContext(), "Something went Wrong", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), "Something went wrong during parsing file", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dialog.dismiss();
                                    if (!isAdded()) return;
                                    Toast.makeText(getContext(), "Something went Wrong", Toast.LENGTH_SHORT).show();

                                }
                            });

                    volleyInstance.getmInstance(getActivity()).addToRequestQueue(request);

                }


            }
        });

        // Same flow with type 3 for the alarm sound, except that no interstitial is shown.
        btnalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final File file = new File(getActivity().getFilesDir() + "/" + defaultModel.getRingtonename() + ".mp3");

                if (file.exists()) {
                    setRingtones(file.getAbsolutePath(), defaultModel.getRingtonename(), 3);

                } else {

                    final ProgressDialog dialog = new ProgressDialog(getContext());
                    dialog.setMessage("Please Wait");
                    dialog.show();


                    InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, defaultModel.getRingUrl(),
                            new Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] response) {
                                    dialog.dismiss();
                                    if (!isAdded()) return;
                                    try {

                                        if (response != null) {

                                            String name = defaultModel
                                                    .getRingtonename() + ".mp3";

                                            FileOutputStream outputStream = getActivity().openFileOutput(name, Context.MODE_PRIVATE);
                                            try {
                                                outputStream.write(response);
                                            } finally {
                                                outputStream.close();
                                            }

                                            File file = new File(getActivity().getFilesDir().getPath() + "/" + defaultModel.getRingtonename() + ".mp3");

                                            if (file.exists()) {
                                                // Prints the cached file path to standard output
                                                // before setting the alarm.
                                                System.out.println(file.getAbsolutePath());
                                                setRingtones(file.getAbsolutePath(), defaultModel.getRingtonename(), 3);

                                            } else
                                                Toast.makeText(getContext(), "File Not found", Toast.LENGTH_SHORT).show();


                                        } else
                                            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), "Something went wrong during parsing file", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dialog.dismiss();
                                    if (!isAdded()) return;
                                    Toast.makeText(getContext(), "Something went Wrong", Toast.LENGTH_SHORT).show();

                                }
                            });

                    volleyInstance.getmInstance(getActivity()).addToRequestQueue(request);

                }


            }
        });

        // The template view stays empty until the AdLoader below calls back with an ad.
        template = root.findViewById(R.id.child_ring_template);

        //Native Ads.

        MobileAds.initialize(getContext(),getContext().getResources().getString(R.string.admob_app_id));

        // The native ad unit id comes from resources; the listener styles the template and hands
        // it the loaded ad.
        AdLoader adLoader = new AdLoader.Builder(getContext(), getContext().getResources().getString(R.string.native_ad))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.

                        // parseColor makes a six-digit value opaque.
                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FF6666"));
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();

                        template.setStyles(styles);

                        // Setting the styles before the ad lets the template draw the ad with the
                        // chosen background.
                        template.setNativeAd(unifiedNativeAd);

                    }
                }).build();

        // The request is sent every time the view is created, so returning to this page loads a
        // new native ad.
        adLoader.loadAd(new AdRequest.Builder().build());


        return root;


    }

    /**
     * Restores the title and back button whenever the pager makes this page visible, because
     * sibling pages may have changed them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A pager may mark the page visible before onCreate has read the model.
        if(isVisibleToUser && defaultModel != null) {
            helperClass.setTitle(getActivity(), defaultModel.getRingtonename());
            helperClass.setBackButton(getActivity(), true);
        }
    }

    /**
     * type 1 sets the ringtone, 2 the notification sound and 3 the alarm; any other value copies
     * and registers the file but sets nothing. Every failure is caught and shown as a Toast.
     */
    private void setRingtones(String filePath, String fileName, int type) {

        try {
            if (filePath == null)
                return;

            // From Android 6.0 onwards writing system settings needs a grant the user gives on a
            // settings screen; without it the screen is opened and nothing is set, so the user
            // must tap again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getContext().getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
            }

            // Each missing storage permission triggers a request and an early return, so the first
            // tap after a denial sets nothing.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // get permission
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        101);
                return;
            }

            // Uses the same request code 101 as checkPermissiom.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // get permission
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
                return;
            }

            File ringtoneFile, mFile, dir;

            mFile = new File(filePath);

            // The copy goes to a folder on shared external storage, because MediaStore registers
            // files by their DATA path there. The leading dot hides the folder from many file
            // listings.
            File exSDCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

            dir = new File(exSDCard, ".RingTemp");
            if (!dir.exists()) { // create directory
                dir.mkdirs();
            }


            // The copy is named from defaultModel rather than from fileName; every caller passes
            // the model's name, so both agree. A second call overwrites the earlier copy.
            ringtoneFile = new File(dir, defaultModel.getRingtonename() + ".mp3"); // set a name to file
            InputStream in = new FileInputStream(mFile);
            try {
                OutputStream out = new FileOutputStream(ringtoneFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop; each chunk is at most
                    // 1024 bytes, and only len bytes of it are written.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally blocks close the output before the input, even when a
                    // read or write throws.
                    out.close();
                }
            } finally {
                in.close();
            }

            // These values are used only to update a row that already exists for this path; new
            // rows get the separate newValues set below.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.Audio.AudioColumns.DURATION, 500);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);

            // Picks the internal or external audio table from the path; since the copy sits under
            // the external storage directory, the external audio URI is expected.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
            // Looks for a row already registered for the same path, for example from an earlier
            // tap, so that path is not added a second time.
            Cursor cursor = getContext().getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()}, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                System.out.println("not null");
                // With a null projection the first column is read as the row id and parsed by
                // Long.valueOf below; a non-numeric value throws and reaches the outer catch.
                String _id = cursor.getString(0);
                cursor.close();
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);

                getContext().getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                // Appends the id to the table URI, so a row id of 42 gives the table URI followed
                // by "/42", the form the system settings store.
                Uri newSetUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
                System.out.println(newSetUri);
                System.out.println(uri);
                try {
                    // The default is written both through RingtoneManager and straight into
                    // Settings.System under the matching key; a type other than 1 to 3 sets
                    // nothing and shows no toast.
                    if (type == 1) {
                        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, newSetUri);
                        Settings.System.putString(getActivity().getContentResolver(), Settings.System.RINGTONE, newSetUri.toString());
                        Toast.makeText(getContext(), "Ringtone Set", Toast.LENGTH_SHORT).show();

                    } else if (type == 2) {
                        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION, newSetUri);
                        Settings.System.putString(getActivity().getContentResolver(),
                                Settings.System.NOTIFICATION_SOUND,
                                newSetUri.toString());
                        Toast.makeText(getContext(), "Notification Ringtone Set", Toast.LENGTH_SHORT).show();

                    } else if (type == 3) {
                        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM, newSetUri);
                        Settings.System.putString(getActivity().getContentResolver(),
                                Settings.System.ALARM_ALERT,
                                newSetUri.toString());
                        Toast.makeText(getContext(), defaultModel.getRingtonename() + " added to the list of Alarm sounds", Toast.LENGTH_SHORT).show();


                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                // Stops here so the insert branch below is not also run for a path that was found.
                return;
            } else {
                System.out.println("null");
                // Closes the cursor on this path too, whether it was empty or moveToFirst failed.
                if (cursor != null) cursor.close();

                ContentValues newValues = new ContentValues();
                newValues.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                newValues.put(MediaStore.MediaColumns.TITLE, fileName);
                newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                newValues.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                newValues.put(MediaStore.Audio.AudioColumns.ARTIST, getString(R.string.app_name));
                newValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                newValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
                newValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
                newValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

                // Deleting rows with the same path before inserting keeps one MediaStore row per
                // copied file.
                getContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});

                // If insert returns null, newUri.toString below throws, and the catch shows the
                // error toast instead of a success message.
                Uri newUri = getContext().getContentResolver().insert(uri, newValues);

                // Catches Throwable, so an error from the settings write ends in a toast instead
                // of a crash.
                try {
                    if (type == 1) {
                        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, newUri);
                        Settings.System.putString(getActivity().getContentResolver(), Settings.System.RINGTONE, newUri.toString());
                        Toast.makeText(getContext(), "Ringtone Set", Toast.LENGTH_SHORT).show();

                    } else if (type == 2) {
                        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                        Settings.System.putString(getActivity().getContentResolver(),
                                Settings.System.NOTIFICATION_SOUND,
                                newUri.toString());
                        Toast.makeText(getContext(), "Notification Ringtone Set", Toast.LENGTH_SHORT).show();

                    } else if (type == 3) {
                        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM, newUri);
                        Settings.System.putString(getActivity().getContentResolver(),
                                Settings.System.ALARM_ALERT,
                                newUri.toString());
                        Toast.makeText(getContext(), defaultModel.getRingtonename() + " added to the list of Alarm sounds", Toast.LENGTH_SHORT).show();


                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }


            }
        } catch (Exception e) {
            // The outermost catch covers the copy, the MediaStore query and the id parsing; the
            // user sees one generic toast for all of them.
            e.printStackTrace();
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on every view creation; when write access is missing it asks for read and write
     * together under request code 101, and it does nothing when write is already granted.
     */
    public void checkPermissiom() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // get permission
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
        }
    }
}
