/*
 * Shows two kinds of custom-view toasts. One shows a text message in a chosen duration and
 * position. The other shows the name and front image of a deck for a short time, with the image
 * sized to a third of the screen height.
 */
package com.fensalix.augury;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

class StaticToaster {

    static void makeToaster(Context context, String text, boolean toCenter, boolean isLong){
        Toast toast = new Toast(context);

        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        ((TextView) view.findViewById(R.id.toasterText)).setText(text);
        ((TextView) view.findViewById(R.id.toasterText)).setTypeface(TypeFaces.get(context, 2));

        toast.setView(view);
        if(isLong) toast.setDuration(Toast.LENGTH_LONG);
        else toast.setDuration(Toast.LENGTH_SHORT);
        // When toCenter is false, the toast keeps its default position.
        if(toCenter)toast.setGravity(Gravity.CENTER, 0, 60);

        toast.show();
    }

   /**
    * deckID indexes both the deckTypes string array and DataClass.DECK_FORE, so it must be within
    * range of both.
    */
   static void makeToaster(Context context, int deckID, Activity activity){
       Toast toast = new Toast(context);
       View view;
       view = LayoutInflater.from(context).inflate(R.layout.toast_image_layout, null);
       ((TextView) view.findViewById(R.id.toasterText)).setText(
               context.getResources().getStringArray(R.array.deckTypes)[deckID]);
       ((TextView) view.findViewById(R.id.toasterText)).setTypeface(TypeFaces.get(context, 1));
       ((ImageView)view.findViewById(R.id.toasterImage)).setImageResource(DataClass.DECK_FORE[deckID]);
       toast.setView(view);
       toast.setDuration(Toast.LENGTH_SHORT);
       Display display = activity.getWindowManager().getDefaultDisplay();
       final Point size = new Point();
       display.getSize(size);
       LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
               LinearLayout.LayoutParams.WRAP_CONTENT, 0);
       // The image height is a third of the screen height in pixels; for example, a
       // 1920-pixel-tall screen gives 640. The width wraps its content.
       params.height = size.y/3;
       params.gravity = Gravity.CENTER;
       view.findViewById(R.id.toasterImage).setLayoutParams(params);

       toast.show();
    }

}
