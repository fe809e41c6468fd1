/*
 * Feeds a RecyclerView with category cards. Each row inflates cat_card, shows a CategoriesModel's
 * name and count text, and loads its image through Glide. A tap on a row hands that row's model to
 * the OnitemClickedInterface given at construction. The list is held by reference, so the adapter
 * reads whatever it contains at bind and tap time.
 */
package com.dordeto.ringtones2020.ImageData;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeto.ringtones2020.Helpers.OnitemClickedInterface;
import com.dordeto.ringtones2020.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class CategoriessAdapter extends RecyclerView.Adapter<CategoriessAdapter.CategoriesViewHolder> {

    Context context;
    List<CategoriesModel> list;
    private OnitemClickedInterface listner;

    public CategoriessAdapter(Context context, List<CategoriesModel> list, OnitemClickedInterface listner) {
        this.context = context;
        this.list = list;
        this.listner = listner;
    }

    @NonNull
    @Override
    public CategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

             // attachToRoot is false because RecyclerView attaches the row itself; the parent is
             // passed only so the layout's params resolve.
             View view= LayoutInflater.from(context).inflate(R.layout.cat_card,viewGroup,false);
             return new CategoriesViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull CategoriesViewHolder categoriesViewHolder, int i) {
     CategoriesModel model = list.get(i);

     categoriesViewHolder.catName.setText(model.getCatName());
     // A total of "12" displays "12 Wallpapers Included"; a null total displays "null Wallpapers
     // Included".
     categoriesViewHolder.catTotal.setText(model.getCatTotal() + " Wallpapers Included");
        // Glide loads asynchronously and, being bound to this view, replaces a pending load when
        // the holder is rebound.
        Glide.with(context).load(model.getCatImage()).into(categoriesViewHolder.catimage);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Declared as an inner class, not a static one, so the click handler can read the adapter's
     * list and listener.
     */
    public class CategoriesViewHolder extends RecyclerView.ViewHolder
    {
        TextView catName,catTotal;
        ImageView catimage;



        public CategoriesViewHolder(@NonNull View itemView) {
            super(itemView);
            catName=itemView.findViewById(R.id.cat_name);
            catTotal=itemView.findViewById(R.id.cat_count);
            catimage=itemView.findViewById(R.id.cat_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION (-1) while the list is changing, and such
                    // a tap is ignored.
                    if (listner != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listner.onItemClicked(list.get(getAdapterPosition()));
                    }
                }
            });


        }
    }
}
