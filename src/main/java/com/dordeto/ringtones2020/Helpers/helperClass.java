/*
 * Static helpers that set the toolbar title and the up button of the host activity without knowing
 * its type. Most first cast to MainActivity and, when that throws, retry as FavouriteActivity; the
 * Fav variants cast straight to FavouriteActivity. A null activity is ignored.
 */
package com.dordeto.ringtones2020.Helpers;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dordeto.ringtones2020.FavouriteActivity.FavouriteActivity;
import com.dordeto.ringtones2020.MainActivity;
import com.dordeto.ringtones2020.R;

public class helperClass {

    public static void setTitle(Activity activity, String title){

        if(activity==null){
            return;
        }
        // A FavouriteActivity fails the MainActivity cast with a ClassCastException, which sends
        // control to the second attempt; any exception there is only printed.
        try{
            Toolbar toolbar =((MainActivity) activity).findViewById(R.id.toolbar);
            TextView textView =toolbar.findViewById(R.id.title);
            textView.setText(title);

        }catch (Exception e){
            try{
                Toolbar toolbar =((FavouriteActivity) activity).findViewById(R.id.toolbar);
                TextView textView =toolbar.findViewById(R.id.title);
                textView.setText(title);
            }
            catch (Exception e1){
                e1.printStackTrace();
            }
        }

    }
    public static void setBackButton(Activity activity,boolean status){

        if(activity==null){
            return;
        }

        // Unlike setTitle, an exception from the FavouriteActivity attempt is not caught and
        // reaches the caller.
        try{
            ((MainActivity) activity).getAction().setDisplayHomeAsUpEnabled(status);

        }catch (Exception e){
            ((FavouriteActivity) activity).getAction().setDisplayHomeAsUpEnabled(status);
        }

    }

    public static void setFavTitle(Activity activity, String title){

        if(activity==null){
            return;
        }

        // There is no try here, so any other activity type throws a ClassCastException to the
        // caller.
        Toolbar toolbar =((FavouriteActivity) activity).findViewById(R.id.toolbar);
        TextView textView =toolbar.findViewById(R.id.title);
        textView.setText(title);
    }

    public static void setFavBackButton(Activity activity,boolean status){

        if(activity==null){
            return;
        }
        ((FavouriteActivity) activity).getAction().setDisplayHomeAsUpEnabled(true);

    }






}
