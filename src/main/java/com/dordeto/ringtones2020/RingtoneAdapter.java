/*
 * Binds RingtoneModel rows to cards showing name, duration, favourite state and a play or pause
 * icon, and shows a native ad template on every third bind. A favourite tap reads and writes the
 * DbHelper store, then asks FavouriteActivity and MainActivity to update. A tap on a row or its
 * play button toggles that row's isPlaying flag, clears the flag on the other rows, rebinds the
 * list and either starts or resets the shared Player. The details icon passes the row's model to
 * the constructor's listener.
 */
package com.dordeto.ringtones2020;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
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
import com.dordeto.ringtones2020.Helpers.Player;
import com.dordeto.ringtones2020.Models.DatabaseModel;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingToneViewHolder> {

    /**
     * This is the caller's list, used as is; play state is kept on these models, so it survives
     * view recycling.
     */
    List<RingtoneModel> list;
    Context context;
    /**
     * Created once per adapter and used by every favourite tap.
     */
    DbHelper dbHelper;
    String catid;
    private OnitemClickedInterface listner;
    /**
     * Counts calls to onBindViewHolder across all rows and rebinds, not positions. The 3rd, 6th
     * and 9th binds show an ad, so which rows get one depends on scrolling and refresh order.
     */
    private int count = 0;

    public RingtoneAdapter(List<RingtoneModel> list, Context context, String catid,OnitemClickedInterface listner) {
        this.list = list;
        this.context = context;
        this.catid = catid;
        this.listner = listner;
        dbHelper = new DbHelper(context);
    }

    @NonNull
    @Override
    public RingToneViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.ringtonecard, viewGroup, false);
        return new RingToneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RingToneViewHolder holder, final int i) {
        final RingtoneModel ringtone = list.get(i);
        count++;
        if (count % 3 == 0) {
            // Built for each ad bind and captured by the load callback, which applies it only if
            // the holder still shows this row.
            final ColorDrawable background = new ColorDrawable(Color.parseColor("#FF6666"));
            holder.template.setVisibility(View.VISIBLE);
            Log.v("AdViewLoaded__", "AdViewIs here");

            MobileAds.initialize(context, context.getString(R.string.admob_app_id));
            AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The holder may have been recycled for another row meanwhile.
                            if (holder.getAdapterPosition() != i || holder.template.getVisibility() != View.VISIBLE) {
                                return;
                            }
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                            holder.template.setStyles(styles);
                            holder.template.setNativeAd(unifiedNativeAd);
                        }
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            Log.v("AdViewLoaded_______", "AdViewIs not here");
            // Hiding the template here also lets the load callback from an earlier bind see that
            // the holder now serves a row without an ad.
            holder.template.setVisibility(View.GONE);
        }


        // The ringtone time must be whole milliseconds as text, or parseLong throws
        // NumberFormatException. "125000" gives 125 s, which is 2 min 5 s, shown as "02:05"; whole
        // hours are dropped, so "3725000" also shows "02:05".
        long timeInMilliseconds = Long.parseLong(ringtone.getRingtonetime());
        long totalDuration = timeInMilliseconds / 1000;
        long seconds = totalDuration % 60;
        long minutes = (totalDuration / 60) % 60;
        String durationText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        holder.ringtonetime.setText(durationText);
        holder.ringtonename.setText(ringtone.getRingtonename());

        // Compared against the static RingtoneFragment.favRings list, not the database, matching
        // each content id to this ring id.
        boolean favourite = false;
        for (DatabaseModel favRing : RingtoneFragment.favRings) {
            if (favRing.getContentId().equals(ringtone.getRingid())) {
                favourite = true;
            }
        }
        if (favourite) {
            holder.favImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_green_24dp));
        } else {
            holder.favImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
        }


        if (ringtone.isPlaying()) {
            holder.playbtn.setImageResource(R.drawable.ic_pause_circle_outline_white_24dp);
        } else {
            holder.playbtn.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
        }

        holder.favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //here we do add to fav if not added already else remove it from favourite

                DatabaseModel dbModel = new DatabaseModel();
                // The handler reads the database afresh instead of favRings, so it acts on what is
                // stored at tap time.
                List<DatabaseModel> favs = dbHelper.getAllRingtones();
                boolean isinFavourite = false;
                // The loop has no early exit, so if several entries match, the last one is the one
                // deleted.
                for (DatabaseModel databaseModel : favs) {
                    if (databaseModel.getContentId().equals(ringtone.getRingid())) {
                        isinFavourite = true;
                        dbModel = databaseModel;
                    }
                }
                if (isinFavourite) {
                    //here remove from fav
                    dbHelper.deleteTone(dbModel);
                    Toast.makeText(context, "Removed From Favourites", Toast.LENGTH_SHORT).show();
                    holder.favImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));

                } else {
                    try {
                        // Stores the row's category id and ring id as a new favourite entry.
                        DatabaseModel model = new DatabaseModel(1, ringtone.getRingcatId(), ringtone.getRingid());
                        long result = dbHelper.insertTone(model);


                        // The code treats -1 from insertTone as failure; the icon then stays as
                        // the empty heart.
                        if (result == -1) {
                            Toast.makeText(context, "Counldn't add to favourites", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Added to Favourites", Toast.LENGTH_SHORT).show();
                            holder.favImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_green_24dp));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Each refresh has its own try, so an exception from the first still lets the
                // second run; either exception is printed, and the favourite change stands.
                try {
                    FavouriteActivity.getFavouriteActivity().updateFunc();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    Log.v("HereCalled__", "Called");
                    MainActivity.getMainActivity().updateFunc();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Listeners are set once per holder and look up their row through getAdapterPosition, so they
     * follow the holder as it is rebound to other rows.
     */
    public class RingToneViewHolder extends RecyclerView.ViewHolder {

        TextView ringtonename, ringtonetime;
        ImageView favImage;
        ImageView playbtn;
        ImageView detailsImage;
        TemplateView template;
        CardView playBtnBackground;


        public RingToneViewHolder(@NonNull View itemView) {
            super(itemView);
            template = itemView.findViewById(R.id.my_template);
            playBtnBackground = itemView.findViewById(R.id.ringtone_url);
            // The colour is chosen once per holder, not per row, so a recycled holder keeps its
            // colour for whatever row it shows next. MainActivity.randomColors entries are hex
            // digits without the "#", which is added before parsing; nextInt throws
            // IllegalArgumentException if the array is empty.
            int randomSeed = new Random().nextInt(MainActivity.randomColors.length);
            String randomPrimeryColor = MainActivity.randomColors[randomSeed];
            playBtnBackground.setCardBackgroundColor(Color.parseColor("#" + randomPrimeryColor));
            favImage = itemView.findViewById(R.id.ringTone_favourite);
            playbtn = itemView.findViewById(R.id.play_icon);
            ringtonename = itemView.findViewById(R.id.ringtone_name);
            ringtonetime = itemView.findViewById(R.id.song_time);
            detailsImage = itemView.findViewById(R.id.ring_details_image);
            detailsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is NO_POSITION (-1) during layout changes, and such a
                    // tap is ignored.
                    if (listner != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        // Passes the row's RingtoneModel itself as the clicked object.
                        listner.onItemClicked(list.get(getAdapterPosition()));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    //here i do want to play the full ringtone
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    RingtoneModel ringtone = list.get(getAdapterPosition());
                    // Toggles the tapped row, then turns off every row with a different ring id,
                    // so after a tap at most one id is marked playing.
                    if (ringtone.isPlaying()) {
                        ringtone.setPlaying(false);
                    } else {
                        ringtone.setPlaying(true);
                    }

                    for (RingtoneModel ringtoneModel : list) {
                        if (!ringtoneModel.getRingid().equals(ringtone.getRingid())) {
                            ringtoneModel.setPlaying(false);
                        }
                    }

                    // Rebinds every row so the play icons match the flags; this also advances
                    // count and moves which binds show an ad.
                    notifyDataSetChanged();

                    // Uses the flag after toggling: on hands the row's URL to the shared Player,
                    // off resets its mMediaPlayer.
                    if (ringtone.isPlaying()) {
                        Player.shared().playMedia(ringtone.getRingUrl());
                    } else {
                        Player.shared().mMediaPlayer.reset();
                    }
                }
            });

            // Same toggle as a tap on the whole card, so the play button and the card act alike
            // and must be changed together.
            playBtnBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //here i do want to play the full ringtone
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    RingtoneModel ringtone = list.get(getAdapterPosition());
                    if (ringtone.isPlaying()) {
                        ringtone.setPlaying(false);
                    } else {
                        ringtone.setPlaying(true);
                    }

                    for (RingtoneModel ringtoneModel : list) {
                        if (!ringtoneModel.getRingid().equals(ringtone.getRingid())) {
                            ringtoneModel.setPlaying(false);
                        }
                    }

                    notifyDataSetChanged();

                    if (ringtone.isPlaying()) {
                        Player.shared().playMedia(ringtone.getRingUrl());
                    } else {
                        Player.shared().mMediaPlayer.reset();
                    }
                }
            });
        }
    }
}
