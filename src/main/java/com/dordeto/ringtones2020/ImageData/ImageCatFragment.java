/*
 * Shows the wallpaper categories from the Firebase node "ImagesCategories" in a vertical list and
 * makes the user watch a rewarded video before a chosen category is opened. A value listener
 * rebuilds the shared list from each snapshot and the adapter displays it. A tap opens a dialog
 * and shows the ad if it is ready. Only when the video completes does the fragment pop its
 * parent's child back stack and ask the parent WallpaperFragment to filter by the chosen category
 * id. One rewarded-ad instance serves every tap, and each tap swaps in a fresh listener.
 */
package com.dordeto.ringtones2020.ImageData;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeto.ringtones2020.Helpers.Constants;
import com.dordeto.ringtones2020.Helpers.OnitemClickedInterface;
import com.dordeto.ringtones2020.Helpers.helperClass;
import com.dordeto.ringtones2020.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageCatFragment extends Fragment {
    RecyclerView catRecycler;
    AdView adView;
    List<CategoriesModel> list;
    CategoriessAdapter catAdapter;
    DatabaseReference mDatabase;
    /**
     * Kept so that onDestroyView can detach the same listener that onCreateView attached.
     */
    ValueEventListener catListener;
    /**
     * The instance from MobileAds.getRewardedVideoAdInstance, loaded here and through ReloadAd.
     * Each category tap replaces its listener.
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_image_cat, container, false);
        // Initialising and loading the rewarded ad when the view is built gives it time to be
        // ready before the first tap.
        MobileAds.initialize(getContext(), getResources().getString(R.string.admob_app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mRewardedVideoAd.loadAd(getString(R.string.interstitial_video_ad),
                new AdRequest.Builder().build());
        // The adapter holds this same list object. The database listener clears and refills it in
        // place, then notifies the adapter.
        list = new ArrayList<>();
        adView = v.findViewById(R.id.ac_homeAddView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        helperClass.setTitle(getActivity(), "Explore");
        helperClass.setBackButton(getActivity(), true);
        catRecycler = v.findViewById(R.id.image_recycler);
        // Each tap goes through a rewarded ad rather than opening the category directly.
        catAdapter = new CategoriessAdapter(getContext(), list, new OnitemClickedInterface() {
            @Override
            public void onItemClicked(Object object) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View dialogLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_ad, null);
                final TextView textView = dialogLayoutView.findViewById(R.id.load_ad_text);
                final ProgressBar progressBar = dialogLayoutView.findViewById(R.id.load_ad_progress);
                // The spinner and a disabled watch button are the starting state. The branch below
                // or onRewardedVideoAdLoaded switches to "ready".
                progressBar.setVisibility(View.GONE);
                progressBar.setIndeterminate(true);
                final CardView watchbtn = dialogLayoutView.findViewById(R.id.load_ad_showad);
                watchbtn.setEnabled(false);
                watchbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        } else {
                            Toast.makeText(getContext(), "Sorry, the ad network is not responding", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setView(dialogLayoutView);
                final AlertDialog dialog = builder.create();
                // Back can dismiss the dialog, but a touch outside it cannot.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Covers an ad that finished loading before the tap. In that case
                // onRewardedVideoAdLoaded will not fire for this listener.
                if (mRewardedVideoAd.isLoaded()) {
                    progressBar.setVisibility(View.GONE);
                    watchbtn.setEnabled(true);
                    textView.setText("Watch the AD Completely to show category files");
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Setting a listener replaces the one from any earlier tap, so only the latest
                // dialog and item react to ad events. The completed flag belongs to this tap
                // alone.
                mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    boolean completed = false;

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        progressBar.setVisibility(View.GONE);
                        watchbtn.setEnabled(true);
                        textView.setText("Watch the AD Completely to show category files");
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    // A shown rewarded ad cannot be shown again, so closing before completion
                    // triggers a reload for the next attempt; a completed ad has already reloaded,
                    // and its fragment may be gone by now.
                    @Override
                    public void onRewardedVideoAdClosed() {
                        if (!completed) {
                            Toast.makeText(getContext(), "Please Watch complete ad to open category", Toast.LENGTH_SHORT).show();
                            ReloadAd();
                        }
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {

                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        // Set first so that the onRewardedVideoAdClosed that follows completion
                        // skips the warning toast and the second reload.
                        completed = true;
                        dialog.dismiss();
                        ReloadAd();
                        // The clicked item arrives as an Object and is cast back to the adapter's
                        // model type.
                        CategoriesModel model = (CategoriesModel) object;
                        // Without a parent nothing is opened. With one, popping its child back
                        // stack removes this screen, the title and back button return to the
                        // parent's defaults, and the parent is cast to WallpaperFragment and
                        // filtered by the category id.
                        if (getParentFragment() != null) {
                            getParentFragment().getChildFragmentManager().popBackStack();
                            helperClass.setTitle(getActivity(), Constants.defaultTitle);
                            helperClass.setBackButton(getActivity(), false);
                            ((WallpaperFragment) getParentFragment()).filterData(model.getCatId());
                        }
                    }
                });

                // The ad is shown at once when ready, so the dialog's watch button only matters
                // when loading finishes later.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    Toast.makeText(getContext(), "Sorry, the ad network is not responding", Toast.LENGTH_SHORT).show();
                }

            }
        });

        catRecycler.setAdapter(catAdapter);
        catRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mDatabase = FirebaseDatabase.getInstance().getReference().child("ImagesCategories");
        catListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing and notifying before the existence check means a deleted or empty node
                // leaves an empty list on screen instead of stale rows.
                list.clear();
                catAdapter.notifyDataSetChanged();
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    System.out.println("Count" + dataSnapshot.getChildrenCount());
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        String name = postSnapshot.child("ImgCatName").getValue().toString();
                        String id = postSnapshot.child("ImgCatID").getValue().toString();
                        String imageUrl = postSnapshot.child("ImgCatImage").getValue().toString();
                        // The image count is the number of children under CatImages, as text.
                        // Three children give "3", and a missing CatImages gives "0".
                        String imgcount = (postSnapshot.child("CatImages").exists()) ? String.valueOf(postSnapshot.child("CatImages").getChildrenCount()) : "0";
                        list.add(new CategoriesModel(name, id, imageUrl, imgcount));
                        System.out.println("Size" + list.size());
                    }
                    // Reversing puts the last child in the snapshot's order at the top of the
                    // list.
                    Collections.reverse(list);
                    catAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        return v;
    }

    /**
     * The listener lives as long as its view; a new view adds its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDatabase.removeEventListener(catListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Restores this screen's title and back button each time a pager makes it visible again.
        if (isVisibleToUser) {
            helperClass.setTitle(getActivity(), "Explore");
            helperClass.setBackButton(getActivity(), true);

        }
    }

    /**
     * Starts a fresh load of the same ad unit used in onCreateView. The close-without-completion
     * path and the completion path both call it.
     */
    private void ReloadAd() {
        mRewardedVideoAd.loadAd(getString(R.string.interstitial_video_ad),
                new AdRequest.Builder().build());
    }
}
