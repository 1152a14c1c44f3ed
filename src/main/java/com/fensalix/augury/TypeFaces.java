package com.fensalix.augury;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's three fonts, read from assets once and shared: 0 for links, 1 for texts, 2 for
 * headers and toasts.
 */
class TypeFaces {
    private static final String[] FONTS = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSans-Bold.ttf"};
    private static final Typeface[] typefaces = new Typeface[FONTS.length];

    static Typeface get(Context context, int font) {
        if (typefaces[font] == null) {
            typefaces[font] = Typeface.createFromAsset(context.getAssets(), FONTS[font]);
        }
        return typefaces[font];
    }
}
