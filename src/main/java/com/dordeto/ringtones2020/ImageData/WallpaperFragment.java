/*
 * Shows wallpapers loaded from Firebase under "ImagesCategories" in a one-column grid, keeping the
 * shown rows in list and every loaded row in templist so filterData and browseAll can rebuild the
 * view from templist. Tapping a row or the browse view adds a child fragment over the grid in
 * image_parent_layout on a back stack named "B" and raises MainActivity.isShowing. backPressed
 * pops one entry, lowers that counter and resets the title, back button and the three static
 * MainActivity buttons. On resume and pause the static favWallpapers list is refilled from
 * DbHelper.
 */
package com.dordeto.ringtones2020.ImageData;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeto.ringtones2020.FavouriteActivity.DbHelper;
import com.dordeto.ringtones2020.Helpers.Constants;
import com.dordeto.ringtones2020.Helpers.OnBackPressedInterface;
import com.dordeto.ringtones2020.Helpers.OnitemClickedInterface;
import com.dordeto.ringtones2020.Helpers.helperClass;
import com.dordeto.ringtones2020.MainActivity;
import com.dordeto.ringtones2020.Models.DatabaseModel;
import com.dordeto.ringtones2020.R;
import com.dordeto.ringtones2020.UpdatingInterface;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WallpaperFragment extends Fragment implements OnBackPressedInterface, UpdatingInterface {

    AdView adView;
    TextView browse;
    CategoriesModel Category;
    DetailAdapter mAdapter;
    /**
     * Rows the adapter displays; the adapter holds this same instance, so every change here must
     * be followed by notifyDataSetChanged.
     */
    List<DetailModel> list;
    /**
     * Every row fetched by LoadData, kept so a category filter can be undone without another
     * network read.
     */
    List<DetailModel> templist;
    private DatabaseReference mDatabase;
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them.
     */
    public static List<DatabaseModel> favWallpapers = new ArrayList<>();
    DbHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_wallpaper,container,false);

        MobileAds.initialize(getContext(),getString(R.string.admob_app_id));
        Category = (CategoriesModel) getActivity().getIntent().getSerializableExtra("Category");

        adView = view.findViewById(R.id.ac_homeAddView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);

        dbHelper = new DbHelper(getContext());
        list=new ArrayList<>();
        templist=new ArrayList<>();
        browse=view.findViewById(R.id.browse_cat_img);
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                browseCategories();
            }
        });
        // Each click pushes a full-screen ImageViewFragment for the tapped row; add rather than
        // replace keeps the grid alive underneath.
        mAdapter= new DetailAdapter(list, getContext(), "", new OnitemClickedInterface() {
            @Override
            public void onItemClicked(Object o) {
                // Counts child fragments pushed; backPressed lowers it again.
                MainActivity.isShowing++;
                DetailModel model=(DetailModel)o;
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,R.anim.slide_from_left, R.anim.slide_to_right);
                transaction.add(R.id.image_parent_layout, ImageViewFragment.newInstance(model));
                transaction.addToBackStack("B");
                transaction.commit();
            }
        });
        RecyclerView recyclerView=view.findViewById(R.id.img_recycler);
        recyclerView.setAdapter(mAdapter);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        LoadData();
        return view;
    }

    /**
     * Rebuilds list from templist with rows whose getCatId equals cat, e.g. catIds a, b, a with
     * cat a leaves two rows in their templist order.
     */
    public void filterData(final String cat)
    {
        list.clear();
        mAdapter.notifyDataSetChanged();
        for (DetailModel model:templist)
        {
            if (model.getCatId().equals(cat))
            {
                list.add(model);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * backPressed first pops whatever child fragment is on top (and lowers isShowing), then list
     * gets all of templist back.
     */
    public void browseAll() {
        backPressed();
        list.clear();
        mAdapter.notifyDataSetChanged();
        list.addAll(templist);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pops an open ImageViewFragment first so the category picker does not stack on it, and
     * returns early if the picker is already on top so a second one is never pushed.
     */
    public void browseCategories() {
        Fragment frag= getChildFragmentManager().findFragmentById(R.id.image_parent_layout);
        if (frag instanceof ImageViewFragment)
        {
            backPressed();
        }
        else if (frag instanceof ImageCatFragment)
            return;

        MainActivity.isShowing++;
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.add(R.id.image_parent_layout,new ImageCatFragment());
        transaction.addToBackStack("B");
        transaction.commit();

        // Same button states that setUserVisibleHint sets when ImageCatFragment is on top.
        MainActivity.starImageBtn.updateImage(true);
        MainActivity.exploreImageBtn.updateImage(false);
        MainActivity.favoriteImageBtn.updateImage(true);

    }

    /**
     * Two-level read: the outer single-value read yields category keys, and each key starts its
     * own read of that category's CatImages. The inner callbacks arrive in whatever order Firebase
     * answers, and each appends one category's batch.
     */
    public void LoadData()
    {
        list.clear();
        final DatabaseReference db=FirebaseDatabase.getInstance().getReference().child("ImagesCategories");
        db.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot snap:dataSnapshot.getChildren())
                {
                    final String catid=snap.getKey();
                    if (catid != null) {
                        db.child(catid).child("CatImages").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Size before this batch, so only this category's rows are
                                // reversed. With 3 rows present and children k1, k2, k3 added at
                                // 3, 4, 5, the reverse leaves k3, k2, k1 there.
                                int start = list.size();
                                for (DataSnapshot snap:dataSnapshot.getChildren())
                                {
                                    // A missing child makes getValue return null, so a model may
                                    // carry null fields.
                                    String Image = snap.child("Image").getValue(String.class);
                                    String ImgCatID = snap.child("ImgCatID").getValue(String.class);
                                    String ImageID = snap.child("ImageID").getValue(String.class);
                                    String ImageName = snap.child("ImageName").getValue(String.class);
                                    String UploadName = snap.child("UploaderName").getValue(String.class);
                                    list.add(new DetailModel(Image,ImgCatID,ImageID,ImageName,UploadName));
                                    // A separate DetailModel instance goes into each list, so they
                                    // share no objects.
                                    templist.add(new DetailModel(Image,ImgCatID,ImageID,ImageName,UploadName));
                                }
                                Collections.reverse(list.subList(start, list.size()));
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // Uses the browse view's context for the toast.
                                Toast.makeText(browse.getContext(), "Something went wrong while connecting", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(browse.getContext(), "Something went wrong while connecting", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Makes this fragment the activity's back handler while visible, passes visibility on to the
     * child fragment on top, and sets the three buttons to match that child, or to the plain-grid
     * state when the back stack is empty.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null)
        {
            ((MainActivity)getActivity()).backInterface=this;
            helperClass.setTitle(getActivity(), Constants.defaultTitle);
            helperClass.setBackButton(getActivity(), false);

            if (getChildFragmentManager().findFragmentById(R.id.image_parent_layout)!=null)
                getChildFragmentManager().findFragmentById(R.id.image_parent_layout).setUserVisibleHint(true);

            MainActivity.visibilty=1;

            if (getChildFragmentManager().getBackStackEntryCount() > 0)
            {
                Fragment fragment=getChildFragmentManager().findFragmentById(R.id.image_parent_layout);
                if (fragment instanceof ImageViewFragment)
                {
                    MainActivity.starImageBtn.updateImage(false);
                    MainActivity.exploreImageBtn.updateImage(true);
                    MainActivity.favoriteImageBtn.updateImage(true);
                }
                else if (fragment instanceof ImageCatFragment)
                {
                    MainActivity.starImageBtn.updateImage(true);
                    MainActivity.exploreImageBtn.updateImage(false);
                    MainActivity.favoriteImageBtn.updateImage(true);
                }
            }
            else
            {
                MainActivity.starImageBtn.updateImage(false);
                MainActivity.exploreImageBtn.updateImage(true);
                MainActivity.favoriteImageBtn.updateImage(true);
            }

        }
    }

    @Override
    public void backPressed() {
        // popBackStack is asynchronous, so the pop lands after this method returns.
        getChildFragmentManager().popBackStack();
        MainActivity.starImageBtn.updateImage(false);
        MainActivity.exploreImageBtn.updateImage(true);
        MainActivity.favoriteImageBtn.updateImage(true);
        if (getActivity() != null)
        {
            helperClass.setTitle(getActivity(), Constants.defaultTitle);
            helperClass.setBackButton(getActivity(), false);
        }
        // The check keeps the counter from going below zero when back is pressed with nothing
        // pushed.
        if (MainActivity.isShowing!=0) MainActivity.isShowing--;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * favWallpapers is static and shared, so it is rebuilt from the database each time this
     * fragment resumes; temp being null leaves the list empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            favWallpapers.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // After the clear, favourites are re-read and the grid re-rendered so rows reflect
        // favourites changed elsewhere.
        List<DatabaseModel> temp = dbHelper.getAllWallpapers();
        if (temp != null) {
            favWallpapers.addAll(temp);
            mAdapter.notifyDataSetChanged();
            Log.v("SIZEFAV__","Wall: "+favWallpapers.size());
        }

    }

    /**
     * Reuses onResume's refill whenever an UpdatingInterface caller reports a change.
     */
    @Override
    public void updated() {
        onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same refill as onResume, but the whole read sits inside the try, so a failure in
        // dbHelper is printed instead of thrown out of onPause.
        try {
            favWallpapers.clear();
            List<DatabaseModel> temp = dbHelper.getAllWallpapers();
            if (temp != null) {
                favWallpapers.addAll(temp);
                mAdapter.notifyDataSetChanged();
                Log.v("SIZEFAV__","Wall: "+favWallpapers.size());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
