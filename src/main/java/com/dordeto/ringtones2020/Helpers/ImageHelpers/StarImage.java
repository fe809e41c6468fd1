/*
 * Lays out a labelled icon button in code: a RelativeLayout with an icon centred at the top and a
 * "Popular" caption centred at the bottom. Each constructor ends by calling addImage, so the
 * children exist however the view is created. updateImage then swaps the icon between the default
 * star drawable and the green one, locating it as the first child.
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

public class StarImage extends RelativeLayout {

    public StarImage(Context context) {
        super(context);
        addImage();
    }

    public StarImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        addImage();
    }

    public StarImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addImage();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StarImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addImage();
    }

    /**
     * Adding the ImageView before the TextView makes it child 0, which updateImage assumes. The
     * tag 101 is autoboxed to an Integer, and the margins are plain pixels.
     */
    private void addImage(){
        ImageView image = new ImageView(getContext());
        image.setTag(101);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0,15,0,0);

        image.setLayoutParams(params);
        image.setImageResource(R.drawable.ic_star_default_24dp);
        addView(image);

        TextView text = new TextView(getContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textParams.setMargins(0,0,0,10);

        text.setLayoutParams(textParams);
        text.setText("Popular");
        addView(text);}

    /**
     * True puts the default star back; false shows the green star. Only the icon changes.
     */
    public void updateImage(boolean status){
        View root = this.getChildAt(0);
        // Because findViewWithTag matches the receiver itself, the lookup on child 0 yields that
        // same ImageView when its tag equals 101.
        ImageView i = root.findViewWithTag(101);
        if(status){
            i.setImageResource(R.drawable.ic_star_default_24dp);
        }
        else {
            i.setImageResource(R.drawable.ic_star_green_24dp);
        }
    }
}
