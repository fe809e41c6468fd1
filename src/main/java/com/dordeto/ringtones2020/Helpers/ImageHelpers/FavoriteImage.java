/*
 * Draws a composite button in code: a RelativeLayout with an icon at the top centre and a
 * "Favorite" caption at the bottom centre. Each of the four constructors runs addImage, so XML
 * inflation and direct construction both end with the same two children. updateImage toggles only
 * the icon between the border drawable and the green drawable, finding it as child zero.
 */
package com.dordeto.ringtones2020.Helpers.ImageHelpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeto.ringtones2020.R;

public class FavoriteImage extends RelativeLayout {
    public FavoriteImage(Context context) {
        super(context);
        addImage();
    }

    public FavoriteImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        addImage();
    }

    public FavoriteImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addImage();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FavoriteImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addImage();
    }

     /**
      * The ImageView is added first so that getChildAt(0) in updateImage finds it, and it carries
      * tag 101 for that lookup. The 15 and 10 margin values are raw pixels, not
      * density-independent units.
      */
     private void addImage(){
        ImageView image = new ImageView(getContext());
        image.setTag(101);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0,15,0,0);

        image.setLayoutParams(params);
        image.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        addView(image);

        TextView text = new TextView(getContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textParams.setMargins(0,0,0,10);

        text.setLayoutParams(textParams);
        text.setText("Favorite");
        addView(text);}

     /**
      * With status true the border icon comes back; with false the green icon replaces it.
      */
     public void updateImage(boolean status){
        View root = this.getChildAt(0);
         // findViewWithTag checks the receiver first, so it returns the child-0 ImageView itself
         // when its tag equals 101; if the first child were some other view, the result would be
         // null and the next call would throw.
         ImageView i = root.findViewWithTag(101);
        if(status){
            i.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        else {
            i.setImageResource(R.drawable.ic_favorite_green_24dp);
        }
    }
}
