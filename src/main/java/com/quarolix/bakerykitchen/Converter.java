package com.quarolix.bakerykitchen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Converter {

    /**
     * Draws the badge layout, the icon with the count on its corner, into a Drawable for a menu item.
     */
    public static Drawable convertLayoutToImage(Context context, int count, int drawableId) {
        View view = LayoutInflater.from(context).inflate(R.layout.badge_icon, null);
        ((ImageView) view.findViewById(R.id.badge_icon)).setImageResource(drawableId);
        ((TextView) view.findViewById(R.id.badge_count)).setText(String.valueOf(count));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
