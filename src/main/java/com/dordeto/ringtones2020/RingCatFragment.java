/*
 * Shows the ringtone categories from the Firebase "RingtoneCategories" node as a list, with a
 * banner ad and a rewarded video ad. onCreateView loads both ads, builds the adapter with a tap
 * callback, and attaches a value listener that refills the shared list on each snapshot;
 * onDestroyView detaches that listener. A category tap opens a dialog whose button shows the
 * rewarded ad. Only a fully watched ad pops this fragment off its parent's child back stack and
 * hands the category id to the parent RingtoneFragment's filterData. After a shown ad a new one is
 * requested, so a later tap has one ready.
 */
package com.dordeto.ringtones2020;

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

public class RingCatFragment extends Fragment {
    RecyclerView ringRecycler;
    RingtoneCatAdapter catAdapter;
    /**
     * The adapter keeps this same instance, so the Firebase listener changes it in place and then
     * notifies; it is created anew in each onCreateView, before the adapter.
     */
    List<RingtoneCatModel> list;
    DatabaseReference mDatabase;
    ValueEventListener catListener;
    /**
     * One instance serves every tap; each tap replaces its listener, so only the newest dialog
     * reacts to ad events.
     */
    private RewardedVideoAd mRewardedVideoAd;
    AdView adView;

    public RingCatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ring_cat, container, false);
        adView = view.findViewById(R.id.ac_homeAddView);
        MobileAds.initialize(getContext(), getResources().getString(R.string.admob_app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        // Requested as the view is built, so it may already be loaded when a category is tapped;
        // if not, the dialog shows its spinner.
        mRewardedVideoAd.loadAd(getString(R.string.interstitial_video_ad),
                new AdRequest.Builder().build());
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
        list = new ArrayList<>();
        helperClass.setTitle(getActivity(),"Explore");
        helperClass.setBackButton(getActivity(),true);

        ringRecycler = view.findViewById(R.id.ringtone_recycler);
        // The callback receives the tapped RingtoneCatModel, which RingtoneCatAdapter passes as a
        // plain Object.
        catAdapter = new RingtoneCatAdapter(getContext(), list, new OnitemClickedInterface() {
            @Override
            public void onItemClicked(Object object) {
                //the category is opened only after the rewarded ad has been watched completely

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View dialogLayoutView = inflater.inflate(R.layout.layout_load_ad,null);
                TextView load_ad_text = dialogLayoutView.findViewById(R.id.load_ad_text);
                final ProgressBar progressBar = dialogLayoutView.findViewById(R.id.load_ad_progress);
                // Hidden at first and shown further down only when no ad is loaded yet.
                progressBar.setVisibility(View.GONE);

                progressBar.setIndeterminate(true);
                final CardView watchbtn = dialogLayoutView.findViewById(R.id.load_ad_showad);
                // Stays disabled until an ad is ready, either at once below or later in
                // onRewardedVideoAdLoaded.
                watchbtn.setEnabled(false);
                watchbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked again at tap time, because a shown ad is no longer loaded until
                        // ReloadAd's request finishes.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        }else {
                            Toast.makeText(getContext(), "Sorry, the ad network is not responding", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setView(dialogLayoutView);
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                // The back key can close the dialog, but a touch outside it cannot.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                //checking for ad
                if (mRewardedVideoAd.isLoaded()) {
                    progressBar.setVisibility(View.GONE);
                    watchbtn.setEnabled(true);
                    load_ad_text.setText("Watch the AD Completely to show category files");
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // The new listener captures this tap's dialog, views and category, and its
                // completed flag starts at false for each tap.
                mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    // Set on completion so that the close event arriving afterwards is not taken
                    // as an early exit.
                    boolean completed = false;

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        progressBar.setVisibility(View.GONE);
                        watchbtn.setEnabled(true);
                        load_ad_text.setText("Watch the AD Completely to show category files");
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                    }

                    // Closing before completion leaves the dialog open. A shown ad cannot be shown
                    // again, so a fresh one is requested; a completed one has already done so, and
                    // its fragment may be gone by now.
                    @Override
                    public void onRewardedVideoAdClosed() {
                        if (!completed) {
                            Toast.makeText(getContext(), "Please Watch complete ad to open required category", Toast.LENGTH_SHORT).show();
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
                        // Only a toast: the spinner and the disabled button stay as they are.
                        Toast.makeText(getContext(), "Ad Failed to load", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        completed = true;
                        dialog.dismiss();
                        RingtoneCatModel cat = (RingtoneCatModel) object;
                        ReloadAd();
                        // Runs only when nested in a parent fragment, which is cast to
                        // RingtoneFragment, so any other parent type throws ClassCastException.
                        // The title and back button are reset before the pop, and filterData then
                        // receives the category id.
                        if (getParentFragment() != null) {
                            helperClass.setTitle(getActivity(), Constants.defaultTitle);
                            helperClass.setBackButton(getActivity(), false);
                            getParentFragment().getChildFragmentManager().popBackStack();
                            ((RingtoneFragment) getParentFragment()).filterData(cat.getCatId());
                        }
                    }
                });

            }
        });


        ringRecycler.setAdapter(catAdapter);
        ringRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        mDatabase = FirebaseDatabase.getInstance().getReference().child("RingtoneCategories");
        // addValueEventListener returns the listener it was given, which is kept so onDestroyView
        // can remove it; Firebase calls it once with the current data and again after every change
        // under the node.
        catListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared and notified first, so a snapshot with no children leaves an empty list
                // rather than stale rows.
                list.clear();
                catAdapter.notifyDataSetChanged();
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    System.out.println("Count" + dataSnapshot.getChildrenCount());
                    for (DataSnapshot ringcatsnapshot : dataSnapshot.getChildren()) {
                        String RingcatName = ringcatsnapshot.child("RingCatName").getValue(String.class);
                        // Stays empty when the category has no Ringtone child; otherwise it is
                        // that child's count as text, for example 12 children give "12".
                        String RingtoneCount = "";
                        if (ringcatsnapshot.child("Ringtone").exists()) {
                            RingtoneCount = String.valueOf(ringcatsnapshot.child("Ringtone").getChildrenCount());
                        }

                        // getValue gives null for a missing field, and that null goes into the
                        // model as is.
                        String RingcatId = ringcatsnapshot.child("RingCatID").getValue(String.class);
                        String RingcatImageUrl = ringcatsnapshot.child("RingCatImage").getValue(String.class);
                        RingtoneCatModel ringtoneCatModel = new RingtoneCatModel(RingcatName,
                                RingtoneCount, RingcatId, RingcatImageUrl);
                        list.add(ringtoneCatModel);
                    }
                    // Reverses the order in which the snapshot gave the children, so the last one
                    // is shown first.
                    Collections.reverse(list);
                    catAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        return view;
    }

    /**
     * The listener lives as long as its view; a new view adds its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mDatabase and catListener are set in onCreateView, so this relies on that view having
        // been created.
        mDatabase.removeEventListener(catListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reapplies the title and back button whenever this page becomes visible, since the
        // completion path sets them to the default.
        if (isVisibleToUser){
            helperClass.setTitle(getActivity(),"Explore");
            helperClass.setBackButton(getActivity(),true);
        }
    }


    private void ReloadAd() {
        // Loads into the same instance; whichever listener was set last gets the loaded or failed
        // callback.
        mRewardedVideoAd.loadAd(getString(R.string.interstitial_video_ad),
                new AdRequest.Builder().build());
    }
}
