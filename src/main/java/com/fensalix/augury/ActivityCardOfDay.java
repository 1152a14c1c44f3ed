/*
 * Shows one tarot card per calendar day. On open, the stored draw time is compared by date with
 * today: a match redisplays the stored card at once, otherwise the card back is shown and a tap
 * opens the CHOOSE_CARD dialog. endOfFlip then shows the card's image and its upright or rotated
 * text for the current deck, and saves the draw time and card number that the next opening reads.
 */
package com.fensalix.augury;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensalix.augury.Objects.TaroCard;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityCardOfDay extends AppCompatActivity
        implements DialogCustom.EndOfFlip{
    public static final String CARD = "card";
    SharedPreferences sharedPreferences;
    public static final String PREFS = "sharedNewYear";
    public static final String DRAW_TIME = "keySp";
    TextView description;
    ImageView cardImg;
    TaroCard card;
    boolean flipped;
    int currentDeck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_of_day);
        MyLab.get(this).renewDeck();
        description = findViewById(R.id.description);
        cardImg = findViewById(R.id.cardImg);
        currentDeck = MyLab.get(this).getCurrentDeck();
        ((TextView)findViewById(R.id.header)).setTypeface(TypeFaces.get(this, 1));
        description.setTypeface(TypeFaces.get(this, 1));
        sharedPreferences = getSharedPreferences(PREFS, MODE_PRIVATE);

        // The card already drawn today is shown again instead of a new draw
        Calendar today = Calendar.getInstance();
        Calendar shared = Calendar.getInstance();
        // With no saved draw, the default of -1 ms gives an instant just before the epoch, whose
        // date never equals today, so a fresh draw is offered.
        shared.setTimeInMillis(sharedPreferences.getLong(DRAW_TIME, -1));
        // Formatting both instants to day, month and year compares only the local calendar date,
        // so a draw made late at night expires at midnight, not 24 hours later.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        if (dateFormat.format(today.getTime())
                .equals(dateFormat.format(shared.getTime()))) {
            flipped = true;
            // This call needs description, cardImg, currentDeck and sharedPreferences already set
            // above, since endOfFlip uses all four; it also rewrites the saved time to now, which
            // keeps the same date.
            endOfFlip(MyLab.get(this).getCard(sharedPreferences.getInt(CARD, 0)));
        } else cardImg.setImageResource(MyLab.get(this).getBack());
        cardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flipped blocks a second draw once a card is shown. The CHOOSE_CARD dialog hands
                // its card back through endOfFlip.
                if (flipped) return;
                DialogCustom.newInstance(DialogCustom.CHOOSE_CARD, getString(R.string.cardOfDay))
                        .show(getSupportFragmentManager(),"dialog");
            }
        });
    }

    @Override
    public void endOfFlip(TaroCard card){
        flipped = true;
        this.card = card;
        Picasso.with(this).load(card.getImage(currentDeck)).into(cardImg);
        StringBuilder s = new StringBuilder();
        if (!card.isRotate()) {
            s.append(card.getShortDescription(currentDeck));s.append("\n");s.append(card.getDescription(currentDeck));
        } else {s.append(card.getRotatedShortDescription(currentDeck));s.append("\n");s.append(card.getRotatedDescription(currentDeck));}
        description.setText(s.toString());

        Calendar now = Calendar.getInstance();
        sharedPreferences.edit().putLong(DRAW_TIME, now.getTimeInMillis()).apply();
        sharedPreferences.edit().putInt(CARD, card.getNumber()).apply();
    }
}
