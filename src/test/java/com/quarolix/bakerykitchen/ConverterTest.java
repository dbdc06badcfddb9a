package com.quarolix.bakerykitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConverterTest {

    static Bitmap badge(int count) {
        Context context = RuntimeEnvironment.getApplication();
        return ((BitmapDrawable) Converter.convertLayoutToImage(context, count, R.drawable.ic_add_shopping_cart_white_24dp)).getBitmap();
    }

    @Test
    public void drawsTheCountOnTheIcon() {
        Bitmap three = badge(3);
        assertFalse(three.sameAs(badge(8)));
        // the lower left of the icon, clear of the count
        assertEquals(Color.WHITE, three.getPixel(10, 20));
    }
}
