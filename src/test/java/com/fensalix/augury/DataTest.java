/*
 * Checks the data MyLab builds from resources against the arrays in DataClass. The first test
 * requires 79 cards, each with non-empty texts and a picture in every one of the five decks, and
 * each picture's resource name must match its deck and card number. The second requires 30
 * spreads, each with as many position labels as cards, and each must lay out one image and one
 * position view per card when ActivityDivination opens it. Both tests start the app first and
 * build MyLab from the started activity.
 */
package com.fensalix.augury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.res.Resources;

import com.fensalix.augury.Objects.Spread;
import com.fensalix.augury.Objects.TaroCard;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The data MyLab builds from resources, and the literal ids of DataClass. */
public class DataTest extends AppTest {

    @Test
    public void everyCardHasTextsAndItsPictureInEveryDeck() {
        MyLab lab = MyLab.get(startApp());
        Resources resources = start.getResources();
        int[][] pictures = {DataClass.RW_CARDS, DataClass.EV_CARDS, DataClass.ROMAN_CARDS,
                DataClass.DW_CARDS, DataClass.OD_CARDS};
        String[] decks = {"rw", "ev", "roman", "dw", "od"};
        assertEquals(79, lab.getAllCards().size());
        for (int deck = 0; deck < 5; deck++) {
            // DECK_FORE must follow the deck order of the decks array: rw, ev, roman, dw, od.
            assertEquals(decks[deck] + "_fore", resources.getResourceEntryName(DataClass.DECK_FORE[deck]));
            for (TaroCard card : lab.getAllCards()) {
                for (String text : new String[]{card.getName(deck), card.getShortDescription(deck),
                        card.getDescription(deck), card.getRotatedShortDescription(deck),
                        card.getRotatedDescription(deck)}) {
                    assertFalse(text.isEmpty());
                }
                // A card's number indexes each deck's picture array, and the resource name is the
                // deck prefix plus a two-digit number; for example, card 7 in deck 2 must be
                // roman_07.
                assertEquals(pictures[deck][card.getNumber()], card.getImage(deck));
                assertEquals(String.format("%s_%02d", decks[deck], card.getNumber()),
                        resources.getResourceEntryName(card.getImage(deck)));
            }
        }
        // The deckTypes names must match the five decks checked above.
        assertEquals(5, resources.getStringArray(R.array.deckTypes).length);
    }

    @Test
    public void everySpreadHasItsPositionsAndCardViews() {
        MyLab lab = MyLab.get(startApp());
        assertEquals(30, lab.getSpreads().size());
        // Six layout categories, the entries of the category spinner in ActivityChoose.
        assertEquals(6, start.getResources().getStringArray(R.array.layOutTypes).length);
        for (Spread spread : lab.getSpreads()) {
            String[] positions = start.getResources().getStringArray(
                    DataClass.POSITIONS[spread.getNumber()]);
            assertEquals(spread.getName(), spread.getNumberOfCards(), positions.length);
            // Opened with the same "spread" extra that ActivityChoose sends, so each spread is
            // laid out as a user would see it.
            ActivityDivination divination = Robolectric.buildActivity(ActivityDivination.class,
                    new Intent().putExtra("spread", spread.getNumber())).setup().get();
            assertEquals(spread.getName(), spread.getNumberOfCards(),
                    divination.fragment.cardImages.size());
            for (int i = 0; i < positions.length; i++) {
                // Every slot below the card count must have both a card image and a position view.
                assertNotNull(divination.fragment.cardImages.get(i));
                assertNotNull(divination.fragment.cardPositions.get(i));
            }
        }
    }
}
