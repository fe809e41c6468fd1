/*
 * Adapts a list of wallpaper DetailModel rows for a RecyclerView and mixes in native ads and a
 * favourite toggle. Each bind fills in the name, uploader and image, and sets the favourite icon
 * from WallpaperFragment.favWallpapers. On a counted schedule, a bind also reveals the row's ad
 * template and requests an ad. Tapping the favourite icon inserts into or deletes from DbHelper,
 * then asks MainActivity and FavouriteActivity to refresh. Tapping the row passes its model to the
 * listener.
 */
package com.dordeto.ringtones2020.ImageData;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeto.ringtones2020.FavouriteActivity.DbHelper;
import com.dordeto.ringtones2020.FavouriteActivity.FavouriteActivity;
import com.dordeto.ringtones2020.Helpers.OnitemClickedInterface;
import com.dordeto.ringtones2020.MainActivity;
import com.dordeto.ringtones2020.Models.DatabaseModel;
import com.dordeto.ringtones2020.R;
import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {

    List<DetailModel> list;
    Context context;
    String catid;
   private OnitemClickedInterface listner;
    DbHelper dbHelper;
    /**
     * Counts binds over the adapter's whole life, not positions, and is never reset, so which rows
     * get an ad depends on scroll history.
     */
    int count=0;

    public DetailAdapter(List<DetailModel> list, Context context, String catid, OnitemClickedInterface listner) {
        this.list = list;
        this.context = context;
        this.catid = catid;
        this.listner = listner;
        // One DbHelper per adapter, built from the same context, serves every favourite toggle.
        dbHelper=new DbHelper(context);
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

          View view= LayoutInflater.from(context).inflate(R.layout.image_card,viewGroup,false);
          return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DetailViewHolder detailViewHolder, final int i) {
        // Binding positions 0 through 5 in order gives counts 1 to 6, so positions 2 and 5 show
        // ads; scrolling back to rebind position 0 as count 7 shows none.
        ++count;

        // every third bind shows a native ad
        if(count%3==0){
            // parseColor reads "#FF6666" as an opaque colour for the ad background.
            final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FF6666"));
         detailViewHolder.template.setVisibility(View.VISIBLE);
            Log.v("AdViewLoaded__","AdViewIs here");
            // Runs on every ad-showing bind, with the app id read from resources.
            MobileAds.initialize(context, context.getString(R.string.admob_app_id));
            // Each ad row builds its own loader from the native_ad unit string, so one ad request
            // is issued per such bind.
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    // The ad arrives later, and a holder recycled for another row meanwhile
                    // does not take it.
                    if (detailViewHolder.getAdapterPosition() != i || detailViewHolder.template.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    NativeTemplateStyle styles = new
                            NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();

                    detailViewHolder.template.setStyles(styles);
                    detailViewHolder.template.setNativeAd(unifiedNativeAd);


                }
            });

            AdLoader adLoader= builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());

        }
        else {
            Log.v("AdViewLoaded__","AdViewIs not here");
            // Holders are recycled, so without this reset a row that once showed an ad would keep
            // its template visible. It also makes a late-arriving ad skip this holder through the
            // visibility check.
            detailViewHolder.template.setVisibility(View.GONE);
        }



        final DetailModel model=list.get(i);
        detailViewHolder.imagename.setText(model.getImagename());
        // A null uploader name displays "by null".
        detailViewHolder.uploadername.setText("by " + model.getUploadername());

        boolean isFav=false;
        // Favourite state comes from the in-memory WallpaperFragment.favWallpapers list, matched by
        // content id against the image id.
        for (DatabaseModel favWallpaper : WallpaperFragment.favWallpapers) {
            // Calls equals on the stored content id, so every favourite entry needs a non-null id;
            // the loop runs to the end even after a match.
            if(favWallpaper.getContentId().equals(model.getImgid())){
                isFav=true;
            }
        }

        if(isFav){
            detailViewHolder.favImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
        }
        else {
            detailViewHolder.favImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
        }


        // Glide drops the previous request for this ImageView when the holder is rebound.
        Glide.with(context).load(model.getImg()).into(detailViewHolder.detailimg);

        // Replaced on every bind, so the listener always holds this bind's model and holder.
        detailViewHolder.favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the stored row that matches this image; tempDb is only read when a match
                // was found.
                boolean alreadyIn=false;
                DatabaseModel tempDb =new DatabaseModel();
                for(DatabaseModel favWallpaper:WallpaperFragment.favWallpapers){
                    if(favWallpaper.getContentId().equals(model.getImgid())){
                        alreadyIn=true;
                        tempDb=favWallpaper;
                    }
                }

                if (alreadyIn){
                    // Deletes using the DatabaseModel found in favWallpapers rather than one
                    // rebuilt from this row.
                    dbHelper.deleteWallpaper(tempDb);
                    Toast.makeText(context,"Removed From Favourites",Toast.LENGTH_SHORT).show();
                    detailViewHolder.favImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
                }
                else {
                    try {
                        // The first constructor argument is the constant 1; the others are this
                        // row's category and image ids. A result of -1 is treated as failure and
                        // leaves the icon unchanged.
                        long result = dbHelper.insertWallpaper(new DatabaseModel(1,model.getCatId(),model.getImgid()));
                        if (result == -1L){
                            Toast.makeText(context,"Counldn't add to favourites",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(context,"Added to Favourites.",Toast.LENGTH_SHORT).show();
                             detailViewHolder.favImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each refresh sits in its own try, so an exception from one screen's update still
                // lets the other run; failures are only printed.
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

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Every row carries a TemplateView, and onBindViewHolder decides whether it is shown.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder
    {
        ImageView detailimg;

        TextView uploadername;
         TextView imagename;
         TemplateView template;
    ImageView favImage;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            template=itemView.findViewById(R.id.my_template);
            detailimg=itemView.findViewById(R.id.iimage);
            imagename=itemView.findViewById(R.id.imagename);
            uploadername=itemView.findViewById(R.id.uploader_name);
            favImage=itemView.findViewById(R.id.favourite_wallpaper);


            // Set once per holder; the position is read at tap time, so a recycled holder reports
            // its current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the list is changing has no position and is ignored.
                    if (listner != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listner.onItemClicked(list.get(getAdapterPosition()));
                    }
                }
            });

        }
    }
}
