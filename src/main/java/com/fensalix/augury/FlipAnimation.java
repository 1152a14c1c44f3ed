/*
 * Flips one card view in place. The constructor draws a card from MyLab, marks it drawn, turns the
 * view to match the card's orientation and starts the first half of the flip. This object listens
 * to both halves: when the first half ends it swaps the picture and starts the second half, and
 * when the second half ends it records which side now shows. The new face is reported to the
 * Context, which must implement FlipEnd.
 */
package com.fensalix.augury;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fensalix.augury.Objects.TaroCard;
import com.squareup.picasso.Picasso;

public class FlipAnimation implements Animation.AnimationListener{
    private final ImageView img;
    private final Animation animation1;
    private final Animation animation2;
    private final Context ctx;
    private final FlipEnd flipEnd;
    private final TaroCard card;
    /**
     * Starts true because the view shows the back before the first flip. Only the end of the
     * second half toggles it.
     */
    private boolean isBackOfCardShowing = true;

    interface FlipEnd{
        void flipEnd(ImageView img, TaroCard card);
    }

    FlipAnimation(Context ctx, ImageView img){
        this.img = img;
        this.ctx = ctx;
        // The cast throws ClassCastException when the context does not implement FlipEnd.
        flipEnd = (FlipEnd)ctx;
        animation1 = AnimationUtils.loadAnimation(ctx, R.anim.flip_to_middle);
        animation1.setAnimationListener(this);
        animation2 = AnimationUtils.loadAnimation(ctx,R.anim.flip_from_middle);
        animation2.setAnimationListener(this);
        card = MyLab.get(ctx).drawCard();
        //помечаем карту как использованную
        card.setDrawed(true);
        // Rotation is set before the animation starts, so the face appears already upright or
        // reversed.
        if (card.isRotate()){
            img.setRotation(180F);
        }
        else {
            img.setRotation(0F);
        }
        img.clearAnimation();
        img.setAnimation(animation1);
        img.startAnimation(animation1);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // animation1 turns the card edge-on, which hides the picture swap; animation2 then turns
        // it back.
        if(animation == animation1) {
            if (isBackOfCardShowing) {
                img.setImageResource(card.getImage(MyLab.get(ctx).getCurrentDeck()));
                flipEnd.flipEnd(img, card);
            } else {
                Picasso.with(ctx)
                        .load(MyLab.get(ctx).getBack())
                        .into(img);
            }
            img.clearAnimation();
            img.setAnimation(animation2);
            img.startAnimation(animation2);
        }else{
            isBackOfCardShowing = !isBackOfCardShowing;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
