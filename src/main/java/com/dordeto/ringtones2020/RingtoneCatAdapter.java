/*
 * Binds RingtoneCatModel entries to category cards with a name, a ringtone count and an image
 * loaded by Glide, and passes a tapped card's model to the listener given in the constructor. The
 * list is the caller's own instance: the caller changes it and then calls notifyDataSetChanged.
 */
package com.dordeto.ringtones2020;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeto.ringtones2020.Helpers.OnitemClickedInterface;
import com.bumptech.glide.Glide;

import java.util.List;

public class RingtoneCatAdapter extends RecyclerView.Adapter<RingtoneCatAdapter.RingtoneCatViewHolder> {

    Context context;
    List<RingtoneCatModel> list;
    private OnitemClickedInterface listner;

    public RingtoneCatAdapter(Context context, List<RingtoneCatModel> list,OnitemClickedInterface listner) {
        this.context = context;
        this.list = list;
        this.listner = listner;
    }

    @NonNull
    @Override
    public RingtoneCatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.ringtone_cat_card,viewGroup,false);
        return new RingtoneCatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RingtoneCatViewHolder ringtoneCatViewHolder, int i) {
        RingtoneCatModel catModel = list.get(i);
        ringtoneCatViewHolder.RingcatName.setText(catModel.getCatName());
        // ringCatTotal is text, so "12" shows "12 ringtones included", and an empty total shows
        // only " ringtones included".
        ringtoneCatViewHolder.RingCatTotal.setText(catModel.getRingCatTotal()+" ringtones included");
        // Glide loads the image URL asynchronously into the holder's view, replacing any earlier
        // request for the row that holder showed before.
        Glide.with(context).load(catModel.getCatImage()).into(ringtoneCatViewHolder.Ringcatimage);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class RingtoneCatViewHolder extends RecyclerView.ViewHolder{
        ImageView Ringcatimage;
        TextView RingcatName,RingCatTotal;
        public RingtoneCatViewHolder(@NonNull View itemView) {
            super(itemView);
            RingcatName = itemView.findViewById(R.id.ring_cat_name);
            Ringcatimage = itemView.findViewById(R.id.ring_cat_image);
            RingCatTotal = itemView.findViewById(R.id.ring_cat_total);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is NO_POSITION (-1) while the list is changing, and such
                    // a tap is ignored.
                    if (listner != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        // Hands over the model itself, which RingCatFragment casts back to
                        // RingtoneCatModel.
                        listner.onItemClicked(list.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
