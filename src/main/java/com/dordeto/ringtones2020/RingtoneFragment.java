/*
 * Shows a ringtone list loaded from the Firebase Realtime Database node "RingtoneCategories", with
 * a swipeable pager of category cards above it and a banner ad. LoadData fills catModels for the
 * pager and appends every ringtone to both newlist, the list the adapter shows, and templist, the
 * full copy that filterData and browseAll rebuild newlist from. Tapping a ringtone or the browse
 * link adds a child fragment over parent_layout on the child back stack, and backPressed pops it.
 * Navigation state is shared with MainActivity through its static isShowing counter, visibilty
 * field, three image buttons and backInterface, which this fragment sets to itself.
 */
package com.dordeto.ringtones2020;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeto.ringtones2020.FavouriteActivity.DbHelper;
import com.dordeto.ringtones2020.Helpers.Constants;
import com.dordeto.ringtones2020.Helpers.OnBackPressedInterface;
import com.dordeto.ringtones2020.Helpers.OnitemClickedInterface;
import com.dordeto.ringtones2020.Helpers.Player;
import com.dordeto.ringtones2020.Helpers.helperClass;
import com.dordeto.ringtones2020.Models.DatabaseModel;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class RingtoneFragment extends Fragment implements OnBackPressedInterface, UpdatingInterface {

    /**
     * Static, so every instance shares one list; onResume and onPause each clear it and refill it
     * from the local database.
     */
    public static List<DatabaseModel> favRings = new ArrayList<>();

    RecyclerView recyclerView;
    RingtoneAdapter mAdapter;
    DbHelper dbHelper;
    TextView browse;
    AdView adView;
    private DatabaseReference mDatabase;
    List<RingtoneCatModel> catModels;
    ViewPager viewPager;
    TabLayout tabLayout;
    RingtoneCatModel Category;
    /**
     * The adapter holds this list by reference, so the display changes by mutating it and then
     * calling notifyDataSetChanged.
     */
    List<RingtoneModel> newlist;
    /**
     * Every ringtone loaded by LoadData; filterData and browseAll copy from it into newlist.
     */
    List<RingtoneModel> templist;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ringtone, container, false);


        // The SDK is initialised before the banner request below is built and loaded.
        MobileAds.initialize(getContext(),
                getString(R.string.admob_app_id));

        // The cast yields null when the hosting activity's intent has no "Category" extra.
        Category = (RingtoneCatModel) getActivity().getIntent().getSerializableExtra("Category");

        adView = v.findViewById(R.id.ac_homeAddView);

        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);

        dbHelper = new DbHelper(getContext());
        newlist = new ArrayList<>();
        templist = new ArrayList<>();
        catModels = new ArrayList<>();

        browse = v.findViewById(R.id.browse_cat_ring);

        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                browseCategories();
            }
        });

        // First tap handler: clears the playing flag on every shown row and stops and resets the
        // shared player. Any exception there is swallowed so that opening the detail screen still
        // goes ahead.
        OnitemClickedInterface itemClickListener = new OnitemClickedInterface() {
            @Override
            public void onItemClicked(Object obj) {

                try {
                    for (RingtoneModel model : newlist) {
                        model.setPlaying(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    Player.shared().mMediaPlayer.stop();
                    Player.shared().mMediaPlayer.reset();
                } catch (Exception ex) {

                }

                // Counts one more stacked child screen; backPressed decrements it when it pops
                // one.
                MainActivity.isShowing++;
                RingtoneModel model = (RingtoneModel) obj;
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
                // add rather than replace keeps the list under the detail screen, and the "B" back
                // stack entry lets backPressed pop it.
                transaction.add(R.id.parent_layout, ChildRingFragment.newInstance(model));
                transaction.addToBackStack("B");
                transaction.commit();

            }
        };


        // The adapter gets newlist itself, not a copy.
        mAdapter = new RingtoneAdapter(newlist, getContext(), "", itemClickListener);
        recyclerView = v.findViewById(R.id.ring_recycler1);
        recyclerView.setAdapter(mAdapter);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));


        // Firebase runs its callbacks on the main thread after this method returns, so viewPager
        // is already assigned below by the time onDataChange uses it.
        LoadData();

        if (getActivity() != null) {
            ((MainActivity) getActivity()).backInterface = this;
        }

        viewPager = v.findViewById(R.id.fragment_ring_viewpager);
        // The pager shares catModels by reference, so categories that LoadData appends later show
        // up after its notifyDataSetChanged calls.
        viewPager.setAdapter(new ViewPagerAdapter(catModels));
        tabLayout = v.findViewById(R.id.tabDots);
        // With autoRefresh true, the dot tabs are rebuilt whenever the pager adapter's data
        // changes, giving one dot per category.
        tabLayout.setupWithViewPager(viewPager, true);

        return v;
    }


    /**
     * Pops whatever child screen is on top, then refills newlist with every entry of templist,
     * undoing an earlier filterData.
     */
    public void browseAll() {

        backPressed();

        newlist.clear();
        mAdapter.notifyDataSetChanged();


        newlist.addAll(templist);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * When a ringtone detail is on top it is popped first. When the category list is already on
     * top the method returns, so that list is never stacked twice.
     */
    public void browseCategories() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.parent_layout);
        if (fragment instanceof ChildRingFragment) {
            backPressed();
        } else if (fragment instanceof RingCatFragment) {
            return;
        }

        MainActivity.isShowing++;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.add(R.id.parent_layout, new RingCatFragment());
        // The "BC" entry is what backPressed pops to return to the list.
        transaction.addToBackStack("BC");
        transaction.commit();

        // Marks explore as the active button and the star and favourite buttons as inactive.
        MainActivity.starImageBtn.updateImage(true);
        MainActivity.exploreImageBtn.updateImage(false);
        MainActivity.favoriteImageBtn.updateImage(true);


    }

    /**
     * Rebuilds newlist from templist, keeping only ringtones whose category id equals data. For
     * example, with templist ids "1", "3", "3" and data "3", newlist ends up with the two "3"
     * entries. A null data matches nothing and leaves the list empty.
     */
    public void filterData(String data) {

        newlist.clear();
        mAdapter.notifyDataSetChanged();

        for (RingtoneModel model : templist) {
            if (model.getRingcatId().equals(data)) {
                newlist.add(model);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // Loads all categories, then the ringtones of each category
    public void LoadData() {
        // Only newlist is cleared; templist and catModels are not, so each further call appends
        // their entries again.
        newlist.clear();

        DatabaseReference catsRef = FirebaseDatabase.getInstance().getReference().child("RingtoneCategories");
        // One-shot read: later changes in the database are not pushed to this listener.
        catsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    String parentId = ds.getKey();
                    if (parentId != null) {
                        // snapshot.child(parentId) is the same node as ds, read again through its
                        // parent.
                        String catName = snapshot.child(parentId).child("RingCatName").getValue(String.class);
                        // Number of children under "Ringtone" as text, for example "12" for twelve
                        // children, or an empty string when that node is absent.
                        String catRingCount = snapshot.child(parentId).child("Ringtone").exists() ? String.valueOf(snapshot.child(parentId).child("Ringtone").getChildrenCount()) : "";
                        String catId = snapshot.child(parentId).child("RingCatID").getValue(String.class);
                        String imageUrl = snapshot.child(parentId).child("RingCatImage").getValue(String.class);

                        // Categories are appended in the order the snapshot's children are
                        // iterated.
                        catModels.add(new RingtoneCatModel(catName, catRingCount, catId, imageUrl));
                        if (viewPager.getAdapter() != null) {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }

                        // A separate one-shot read for each category's ringtones, and each one
                        // appends its results when it returns.
                        catsRef.child(parentId).child("Ringtone").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    String ringId = ds.child("RingID").getValue(String.class);
                                    String ringCatId = ds.child("RingCatID").getValue(String.class);
                                    String ringName = ds.child("RingName").getValue(String.class);
                                    String ringDuration = ds.child("RingDuration").getValue(String.class);
                                    String ringtoneUrl = ds.child("Ringtone").getValue(String.class);

                                    // Separate instances go into newlist and templist, so playing
                                    // flags set on shown rows do not reach templist until
                                    // browseAll or filterData puts those copies on screen.
                                    newlist.add(new RingtoneModel(ringName, ringDuration, ringCatId, ringId, ringtoneUrl));
                                    templist.add(new RingtoneModel(ringName, ringDuration, ringCatId, ringId, ringtoneUrl));
                                }

                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                // Called when the read fails or is denied; the toast uses the
                                // RecyclerView's context.
                                Toast.makeText(recyclerView.getContext(), "Something went wrong while connecting", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(recyclerView.getContext(), "Something went wrong while connecting", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs when the parent pager makes this page visible. It registers this fragment for back
        // presses, resets the title and back button, and passes the visibility hint on to the top
        // child.
        if (isVisibleToUser && getActivity() != null) {
            ((MainActivity) getActivity()).backInterface = this;
            helperClass.setTitle(getActivity(), Constants.defaultTitle);
            helperClass.setBackButton(getActivity(), false);
            if (getChildFragmentManager().findFragmentById(R.id.parent_layout) != null) {
                getChildFragmentManager().findFragmentById(R.id.parent_layout).setUserVisibleHint(true);
            }
            MainActivity.visibilty = 0;

            // Button state follows what is on top: the star button is inactive for the list and
            // for a ringtone detail, and explore is inactive for the category list.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.parent_layout);
                if (fragment instanceof ChildRingFragment) {
                    MainActivity.starImageBtn.updateImage(false);
                    MainActivity.exploreImageBtn.updateImage(true);
                    MainActivity.favoriteImageBtn.updateImage(true);
                } else if (fragment instanceof RingCatFragment) {
                    MainActivity.starImageBtn.updateImage(true);
                    MainActivity.exploreImageBtn.updateImage(false);
                    MainActivity.favoriteImageBtn.updateImage(true);
                }
            } else {
                MainActivity.starImageBtn.updateImage(false);
                MainActivity.exploreImageBtn.updateImage(true);
                MainActivity.favoriteImageBtn.updateImage(true);
            }
        }
    }

    @Override
    public void backPressed() {

        // Pauses rather than stops, so the player keeps its loaded source.
        if (Player.shared().mMediaPlayer != null && Player.shared().mMediaPlayer.isPlaying()) {

            Player.shared().mMediaPlayer.pause();
        }
        // Restores the button state used for the plain list.
        MainActivity.starImageBtn.updateImage(false);
        MainActivity.exploreImageBtn.updateImage(true);
        MainActivity.favoriteImageBtn.updateImage(true);
        // Pops the top child entry; when the child back stack is empty this does nothing.
        getChildFragmentManager().popBackStack();
        if (getActivity() != null) {
            helperClass.setTitle(getActivity(), Constants.defaultTitle);
            helperClass.setBackButton(getActivity(), false);
        }

        // Decrements only above zero, so a back press with nothing stacked cannot drive the shared
        // counter negative.
        if (MainActivity.isShowing != 0) {
            MainActivity.isShowing--;
        }
    }

    @Override
    public void onResume() {
        // Reloads favourites from the local database into the static favRings. It also swaps in a
        // new adapter over the same newlist, now with a tap handler that pauses instead of
        // stopping.
        super.onResume();

        try {
            favRings.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When this returns null, favRings stays empty and the adapter built in onCreateView stays
        // attached.
        List<DatabaseModel> ringtones = dbHelper.getAllRingtones();
        if (ringtones != null) {
            favRings.addAll(ringtones);

            OnitemClickedInterface itemClickListener = new OnitemClickedInterface() {
                @Override
                public void onItemClicked(Object obj) {
                    // Unlike the first click handler, this one pauses instead of stopping and
                    // resets the playing flags only when something is playing.
                    if (Player.shared().mMediaPlayer != null && Player.shared().mMediaPlayer.isPlaying()) {
                        Player.shared().mMediaPlayer.pause();

                        for (RingtoneModel model : newlist) {
                            model.setPlaying(false);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    MainActivity.isShowing++;
                    RingtoneModel model = (RingtoneModel) obj;
                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
                    transaction.add(R.id.parent_layout, ChildRingFragment.newInstance(model));
                    transaction.addToBackStack("B");
                    transaction.commit();

                }
            };

            // Reassigning mAdapter makes the notifyDataSetChanged calls in LoadData, filterData
            // and browseAll reach this new adapter.
            mAdapter = new RingtoneAdapter(newlist, getContext(), "", itemClickListener);

            recyclerView.setAdapter(mAdapter);

            Log.v("SIZEFAV__", "Ring: " + favRings.size());
        }


    }

    @Override
    public void updated() {
        // Reruns the favourites reload and adapter swap by calling onResume directly, which also
        // calls super.onResume.
        onResume();
    }

    @Override
    public void onPause() {
        // Repeats the onResume reload and adapter swap. Here every exception is caught and
        // printed, so a failure cannot escape onPause.
        super.onPause();

        try {
            favRings.clear();

            List<DatabaseModel> ringtones = dbHelper.getAllRingtones();
            if (ringtones != null) {
                favRings.addAll(ringtones);

                OnitemClickedInterface itemClickListener = new OnitemClickedInterface() {
                    @Override
                    public void onItemClicked(Object obj) {
                        if (Player.shared().mMediaPlayer != null && Player.shared().mMediaPlayer.isPlaying()) {
                            Player.shared().mMediaPlayer.pause();

                            for (RingtoneModel model : newlist) {
                                model.setPlaying(false);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        MainActivity.isShowing++;
                        RingtoneModel model = (RingtoneModel) obj;
                        FragmentManager manager = getChildFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
                        transaction.add(R.id.parent_layout, ChildRingFragment.newInstance(model));
                        transaction.addToBackStack("B");
                        transaction.commit();

                    }
                };

                mAdapter = new RingtoneAdapter(newlist, getContext(), "", itemClickListener);

                recyclerView.setAdapter(mAdapter);

                Log.v("SIZEFAV__", "Ring: " + favRings.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds one page per category from the live catModels list, inflating a new view for each
     * page.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<RingtoneCatModel> ringtoneCatModels;

        public ViewPagerAdapter(List<RingtoneCatModel> ringtoneCatModels) {
            this.ringtoneCatModels = ringtoneCatModels;
        }


        @Override
        public int getCount() {
            return ringtoneCatModels.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RingtoneCatModel model = ringtoneCatModels.get(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_slider_container, container, false);
            ImageView imageView = view.findViewById(R.id.slider_container_image);
            TextView textView = view.findViewById(R.id.slider_container_title);

            // Glide is started only while the fragment is attached and has a context; otherwise
            // the page keeps its name but gets no image.
            if (getContext() != null) {
                Glide.with(getContext()).load(model.getCatImage()).into(imageView);
            }
            textView.setText(model.getCatName());

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
