package com.zalvatra.teamapp.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoaderUtil {

    /** Loads a remote image into the view in the background. */
    public static void displayNetworkImage(String url, ImageView imageView) {
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }
}
