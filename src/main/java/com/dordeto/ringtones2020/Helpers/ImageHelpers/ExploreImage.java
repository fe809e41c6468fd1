/*
 * Builds a tab-like widget entirely in code: a RelativeLayout holding an icon pinned top-centre
 * and an "Explore" label pinned bottom-centre. Every constructor calls addImage, so the two
 * children exist whether the view is inflated from XML or created directly. updateImage later
 * swaps only the icon between the default and green drawables, and relies on the icon being the
 * first child.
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

public class ExploreImage extends RelativeLayout {
    public ExploreImage(Context context) {
        super(context);
        addImage();
    }

    public ExploreImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        addImage();
    }

    public ExploreImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addImage();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExploreImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addImage();
    }

    /**
     * The icon is added before the label, which makes it child index 0, and updateImage depends on
     * that order. The 15 top and 10 bottom margins are raw pixels, not dp.
     */
    public void addImage(){
        ImageView image = new ImageView(getContext());
        image.setTag(101);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0,15,0,0);

        image.setLayoutParams(params);
        image.setImageResource(R.drawable.ic_explore_default_24dp);
        addView(image);

        TextView text = new TextView(getContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textParams.setMargins(0,0,0,10);

        text.setLayoutParams(textParams);
        text.setText("Explore");
        addView(text);}

    /**
     * Passing true restores the default icon; false switches to the green one, and the label is
     * left as it is.
     */
    public void updateImage(boolean status){
        View root = this.getChildAt(0);
        // findViewWithTag also checks the view it is called on, so here it returns the child-0
        // icon itself when its boxed tag equals 101.
        ImageView i = root.findViewWithTag(101);
        if(status){
            i.setImageResource(R.drawable.ic_explore_default_24dp);
        }
        else {
            i.setImageResource(R.drawable.ic_explore_green_24dp);
        }



    }
}
