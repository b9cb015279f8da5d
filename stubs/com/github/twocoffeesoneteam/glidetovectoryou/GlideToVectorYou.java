// Stand-in for GlideToVectorYou (loads images, SVG included, into an ImageView): hands the load on to Picasso,
// which the app already uses.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class GlideToVectorYou {
    private Context context;

    public static GlideToVectorYou init() {
        return new GlideToVectorYou();
    }

    public static void justLoadImage(Activity activity, Uri uri, ImageView imageView) {
        init().with(activity).load(uri, imageView);
    }

    public GlideToVectorYou with(Context context) {
        this.context = context;
        return this;
    }

    public void load(Uri uri, ImageView imageView) {
        Picasso.with(context != null ? context : imageView.getContext()).load(uri).into(imageView);
    }
}
