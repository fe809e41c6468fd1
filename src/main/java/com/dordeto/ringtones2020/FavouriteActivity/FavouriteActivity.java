/*
 * Shows the user's favourite ringtones and wallpapers in two lists. updateFunc first reads the
 * favourite ids from DbHelper. It then makes one single-value read each of the
 * "RingtoneCategories" and "ImagesCategories" Firebase nodes, walks every category and keeps only
 * the entries whose id was stored. It refills the lists the adapters already hold and notifies the
 * adapters. Tapping a row opens a detail fragment over the lists through showDetail, and back or
 * the up arrow pops that detail before closing the screen. getFavouriteActivity exposes the last
 * created instance to code outside the class.
 */
package com.dordeto.ringtones2020.FavouriteActivity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dordeto.ringtones2020.ChildRingFragment;
import com.dordeto.ringtones2020.Helpers.OnitemClickedInterface;
import com.dordeto.ringtones2020.Helpers.helperClass;
import com.dordeto.ringtones2020.ImageData.DetailAdapter;
import com.dordeto.ringtones2020.ImageData.DetailModel;
import com.dordeto.ringtones2020.ImageData.ImageViewFragment;
import com.dordeto.ringtones2020.Models.DatabaseModel;
import com.dordeto.ringtones2020.R;
import com.dordeto.ringtones2020.RingtoneAdapter;
import com.dordeto.ringtones2020.RingtoneModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the favourite ringtones and wallpapers: the entries of the same database nodes the main
 * pages read whose ids DbHelper holds. Details open over the lists.
 */
public class FavouriteActivity extends AppCompatActivity {

    /**
     * This is set in onCreate and never cleared in this class, so it refers to the most recently
     * created instance.
     */
    private static FavouriteActivity favouriteActivity;

    DbHelper dbHelper;
    /**
     * These two lists are the same objects handed to the adapters. updateFunc clears and refills
     * them in place, so each adapter only needs notifyDataSetChanged.
     */
    List<RingtoneModel> ringList;
    List<DetailModel> wallList;
    RingtoneAdapter ringtoneAdapter;
    DetailAdapter detailAdapter;

    public static FavouriteActivity getFavouriteActivity() {
        return favouriteActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        favouriteActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's built-in title is hidden. The visible title comes from
        // helperClass.setFavTitle, and the tests read it from R.id.title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        helperClass.setFavTitle(this, "Favourites");
        helperClass.setFavBackButton(this, true);

        dbHelper = new DbHelper(this);
        ringList = new ArrayList<>();
        wallList = new ArrayList<>();

        // The cast assumes the adapter hands back the RingtoneModel of the tapped row.
        ringtoneAdapter = new RingtoneAdapter(ringList, this, "", new OnitemClickedInterface() {
            @Override
            public void onItemClicked(Object obj) {
                showDetail(ChildRingFragment.newInstance((RingtoneModel) obj));
            }
        });
        RecyclerView ringRecycler = findViewById(R.id.fav_ring_recycler);
        ringRecycler.setAdapter(ringtoneAdapter);
        ringRecycler.setLayoutManager(new LinearLayoutManager(this));

        detailAdapter = new DetailAdapter(wallList, this, "", new OnitemClickedInterface() {
            @Override
            public void onItemClicked(Object obj) {
                showDetail(ImageViewFragment.newInstance((DetailModel) obj));
            }
        });
        RecyclerView wallRecycler = findViewById(R.id.fav_wall_recycler);
        wallRecycler.setAdapter(detailAdapter);
        wallRecycler.setLayoutManager(new LinearLayoutManager(this));

        // This is the first load. Both lists stay empty until the Firebase callbacks arrive.
        updateFunc();
    }

    private void showDetail(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are, in order, enter, exit, pop-enter and pop-exit, so a detail
        // slides in from the right and slides back out on back.
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        // The detail is added, not used to replace anything, so the lists stay underneath and
        // reappear unchanged when it is popped.
        transaction.add(R.id.fav_parent_layout, fragment);
        // This back stack entry is what onBackPressed counts to decide between closing a detail
        // and finishing the screen.
        transaction.addToBackStack("F");
        transaction.commit();
    }

    public ActionBar getAction() {
        return getSupportActionBar();
    }

    /**
     * Reloads both lists from the database and the stored favourite ids.
     */
    public void updateFunc() {
        // The ids are gathered synchronously before the asynchronous reads start. The callbacks
        // therefore filter against the database as it was when updateFunc was called.
        final List<String> ringIds = new ArrayList<>();
        for (DatabaseModel model : dbHelper.getAllRingtones()) {
            ringIds.add(model.getContentId());
        }
        final List<String> wallIds = new ArrayList<>();
        for (DatabaseModel model : dbHelper.getAllWallpapers()) {
            wallIds.add(model.getContentId());
        }

        // A single-value listener reads once and detaches. Later changes to the node do not update
        // the lists unless updateFunc runs again.
        FirebaseDatabase.getInstance().getReference().child("RingtoneCategories").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The list is cleared inside the callback, so the old rows stay visible until new
                // data arrives, and repeated calls rebuild the list instead of appending
                // duplicates.
                ringList.clear();
                for (DataSnapshot cat : snapshot.getChildren()) {
                    for (DataSnapshot ds : cat.child("Ringtone").getChildren()) {
                        String ringId = ds.child("RingID").getValue(String.class);
                        // A stored id that matches no entry in any category simply yields no row.
                        // The rows follow Firebase's order, not the order of the favourites in the
                        // database.
                        if (ringIds.contains(ringId)) {
                            ringList.add(new RingtoneModel(ds.child("RingName").getValue(String.class), ds.child("RingDuration").getValue(String.class),
                                    ds.child("RingCatID").getValue(String.class), ringId, ds.child("Ringtone").getValue(String.class)));
                        }
                    }
                }
                ringtoneAdapter.notifyDataSetChanged();
            }

            // A failed read is ignored, and the list keeps its previous contents.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        FirebaseDatabase.getInstance().getReference().child("ImagesCategories").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                wallList.clear();
                for (DataSnapshot cat : snapshot.getChildren()) {
                    for (DataSnapshot snap : cat.child("CatImages").getChildren()) {
                        String imageId = snap.child("ImageID").getValue(String.class);
                        if (wallIds.contains(imageId)) {
                            wallList.add(new DetailModel(snap.child("Image").getValue(String.class), snap.child("ImgCatID").getValue(String.class),
                                    imageId, snap.child("ImageName").getValue(String.class), snap.child("UploaderName").getValue(String.class)));
                        }
                    }
                }
                detailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Closes the detail on top first, then the screen.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // The title is reset right away, even though popBackStack removes the fragment
            // asynchronously.
            helperClass.setFavTitle(this, "Favourites");
        } else {
            // With no detail open, the activity finishes as usual.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like back, so it also closes a detail first.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
