/*
 * Walks the spread flow. A category and a spread are chosen in ActivityChoose, then cards are laid
 * by hand or automatically in ActivityDivination, and the results are read, shared and saved. The
 * last test checks MyLab's dealing rules. The choose and divination helpers start the app, select
 * a spinner category and a row, and press the button that opens the spread. Each test therefore
 * begins on a freshly started free version and buys the full version only where it needs to.
 */
package com.fensalix.augury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensalix.augury.Objects.TaroCard;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** Jobs 6-11: choosing a spread and a deck, laying it out, reading, sharing and saving it. */
public class SpreadTest extends AppTest {

    private ActivityChoose choose(int category) {
        startApp();
        ActivityChoose choose = open(start, R.id.startButtonAugury);
        // The selection listener runs on the main looper, and idle lets it refill the list with
        // the category's spreads.
        choose.spinner.setSelection(category);
        idle();
        return choose;
    }

    private ActivityDivination divination(int category, int row) {
        ActivityChoose choose = choose(category);
        row(choose.recyclerView, row).performClick();
        // Tapping a row selects it, and the go button then opens the divination for the selected
        // spread.
        return open(choose, R.id.goToDivinationButton);
    }

    @Test
    public void freeSpreadOpensDivinationAndCategoryIsKept() {
        ActivityChoose choose = choose(2);
        // Asking the spinner adapter for the view at position 3 drops its count from 6 to 5.
        assertEquals(6, choose.spinner.getAdapter().getCount());
        choose.spinner.getAdapter().getView(3, null, choose.spinner);
        assertEquals(5, choose.spinner.getAdapter().getCount());
        // Category 2 holds 9 spreads, and its row 1 is spread 14.
        assertEquals(9, choose.recyclerView.getAdapter().getItemCount());
        row(choose.recyclerView, 1).performClick();
        assertEquals(MyLab.get(start).getSpreads().get(14).getDescription(),
                text(choose, R.id.chosenLayoutDescription));
        ActivityDivination divination = open(choose, R.id.goToDivinationButton);
        assertEquals(14, divination.spread.getNumber());
        // The selected category is still selected when the screen is opened again.
        ActivityChoose again = open(start, R.id.startButtonAugury);
        assertEquals(2, again.spinner.getSelectedItemPosition());
    }

    @Test
    public void premiumSpreadIsLockedInFreeVersion() {
        ActivityChoose choose = choose(0);
        // Row 5 of category 0 is spread 5, which is locked. Its description is still shown, but
        // the go button does not become visible.
        row(choose.recyclerView, 5).performClick();
        assertEquals(start.getString(R.string.needFullForSpread), toast());
        assertEquals(MyLab.get(start).getSpreads().get(5).getDescription(),
                text(choose, R.id.chosenLayoutDescription));
        assertNotEquals(View.VISIBLE, choose.findViewById(R.id.goToDivinationButton).getVisibility());
    }

    @Test
    public void secondTapOpensTheSpreadOfThatRow() {
        ActivityChoose choose = choose(0);
        // Row 2 is selected in category 0, then the category changes. The first tap on row 2 of
        // category 2 only selects it, and the second tap starts spread 15. A selection from the
        // old category is therefore not reused.
        row(choose.recyclerView, 2).performClick();
        choose.spinner.setSelection(2);
        idle();
        row(choose.recyclerView, 2).performClick();
        assertEquals(null, shadowOf(choose).getNextStartedActivity());
        row(choose.recyclerView, 2).performClick();
        assertEquals(15, shadowOf(choose).getNextStartedActivity().getIntExtra("spread", -1));
    }

    @Test
    public void deckDialogChangesDeckInFullVersion() {
        ActivityChoose choose = choose(0);
        buyFullVersion();
        // Choosing row 2 in the deck dialog sets the current deck to 2. It shows a toast with that
        // deck's name and its DECK_FORE image, and the deck label ends with the name.
        row(choose.recyclerView, 0).performClick();
        choose.findViewById(R.id.layoutChangeDeckButton).performClick();
        row((RecyclerView) dialogView(choose, R.id.deckRecycler), 2)
                .findViewById(R.id.deckRecyclerName).performClick();
        assertEquals(2, MyLab.get(start).getCurrentDeck());
        String deck = start.getResources().getStringArray(R.array.deckTypes)[2];
        assertEquals(deck, toast());
        assertEquals(DataClass.DECK_FORE[2], shadowOf(((ImageView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toasterImage)).getDrawable()).getCreatedFromResId());
        assertTrue(text(choose, R.id.deckName).endsWith(deck));
    }

    @Test
    public void cardsLaidByHandEndTheSpread() {
        ActivityDivination divination = divination(0, 1);
        FragmentSpread fragment = divination.fragment;
        for (int slot = 0; slot < 3; slot++) {
            // Until the last card is laid, the description shows the emptyIntepretation
            // placeholder.
            assertEquals(divination.getString(R.string.emptyIntepretation),
                    text(divination, R.id.auguryDescription));
            fragment.cardImages.get(slot).performClick();
            RecyclerView grid = (RecyclerView) dialogView(divination, R.id.dialogChooseCardRecycler);
            // The grid offers 78 cards for the first slot and one fewer for each card already
            // laid.
            assertEquals(78 - slot, grid.getAdapter().getItemCount());
            // Setting the rotate flag on every card fixes the orientation of whichever card is
            // picked, so only slot 1 ends up upside down.
            for (TaroCard card : MyLab.get(start).getAllCards()) card.setRotate(slot == 1);
            row(grid, 0).performClick();
            // The 1500 ms idle lets the placement finish before the slot is checked.
            idleFor(1500);
            TaroCard card = fragment.getCard(slot);
            assertTrue(card.isDrawed());
            assertEquals(slot == 1 ? 180f : 0f, fragment.cardImages.get(slot).getRotation(), 0);
            assertEquals(card.getImage(0), shadowOf(fragment.cardImages.get(slot).getDrawable())
                    .getCreatedFromResId());
            // Once its card is placed, the slot's position label is hidden.
            assertEquals(View.INVISIBLE, fragment.cardPositions.get(slot).getVisibility());
        }
        // After the third card the spread's interpretation replaces the placeholder, and share
        // becomes visible; save stays hidden in the free version.
        assertEquals(divination.spread.getInterpretation(), text(divination, R.id.auguryDescription));
        assertEquals(View.VISIBLE, divination.findViewById(R.id.auguryButtonShare).getVisibility());
        assertNotEquals(View.VISIBLE, divination.findViewById(R.id.auguryButtonSave).getVisibility());
    }

    @Test
    public void autoLayoutShowsResultPositionsAndCards() {
        ActivityDivination divination = divination(0, 3);
        // The first press of auto lays every card, and the second press opens the result dialog.
        divination.findViewById(R.id.auguryAuto).performClick();
        idleFor(1000);
        FragmentSpread fragment = divination.fragment;
        assertEquals(divination.spread.getInterpretation(), text(divination, R.id.auguryDescription));

        divination.findViewById(R.id.auguryAuto).performClick();
        String result = ((TextView) dialogView(divination, R.id.resultText))
                .getText().toString();
        for (int i = 0; i < 5; i++) {
            // The result numbers positions from 1, so slot 0 appears as "1. " followed by its
            // label.
            assertTrue(result.contains((i + 1) + ". " + divination.spread.getPosition(i)));
            assertTrue(result.contains(fragment.getCard(i).getFullDescription(0)));
        }
        dialog(divination).dismiss();

        // After the dumb button, slot 4's label is visible. Tapping slot 4 opens a dialog whose
        // "card" argument is that slot's card number and whose header names the slot's position.
        divination.findViewById(R.id.dumb).performClick();
        assertEquals(View.VISIBLE, fragment.cardPositions.get(4).getVisibility());
        fragment.cardImages.get(4).performClick();
        assertEquals(fragment.getCardNumber(4), dialog(divination).getArguments().getInt("card"));
        assertTrue(((TextView) dialogView(divination, R.id.dialogDescriptionHeader))
                .getText().toString().contains(divination.spread.getPosition(4)));
    }

    @Test
    public void shareSendsScreenshotAndText() {
        ActivityDivination divination = divination(0, 0);
        divination.findViewById(R.id.auguryAuto).performClick();
        idleFor(1000);
        divination.findViewById(R.id.auguryButtonShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the send intent with the screenshot
        // stream and the spread's name in the text.
        Intent send = shadowOf(divination).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot uri must come from the app's file provider, under the authority of the
        // package name plus ".fileprovider".
        assertEquals("com.fensalix.augury.fileprovider", uri.getAuthority());
        assertTrue(divination.imagePath.length() > 0);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(divination.spread.getName()));
    }

    @Test
    public void savedSpreadGoesToDatabaseWithComment() {
        ActivityDivination divination = divination(0, 1);
        buyFullVersion();
        divination.findViewById(R.id.auguryAuto).performClick();
        idleFor(1000);
        divination.findViewById(R.id.auguryButtonSave).performClick();
        ((EditText) dialogView(divination, R.id.comment)).setText("");
        dialogView(divination, R.id.saveDialog).performClick();

        SQLiteDatabase db = new SaveDataBase(divination).getReadableDatabase();
        Cursor row = db.query("savedlayouts", null, null, null, null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // The saved row holds spread number 1 as its layout, 3 as its card count, and slot 2's
        // card number in column card2.
        assertEquals(1, row.getInt(row.getColumnIndex("layout")));
        assertEquals(3, row.getInt(row.getColumnIndex("numberofcards")));
        assertEquals(divination.fragment.getCardNumber(2), row.getInt(row.getColumnIndex("card2")));
        row.close();
        // An empty comment is stored as the noComment text followed by '#'.
        assertEquals(divination.getString(R.string.noComment) + "#",
                divination.getSharedPreferences("myTaroPrefs", 0).getString("myComments", ""));
    }

    @Test
    public void dealFollowsRotationBlankAndDeck() {
        startApp();
        MyLab lab = MyLab.get(start);
        // renewDeck marks card 22 as drawn and clears the rotate flag on every card.
        lab.renewDeck();
        assertTrue(lab.getCard(22).isDrawed());
        for (TaroCard card : lab.getAllCards()) assertFalse(card.isRotate());

        // With every card but 40 marked as drawn, drawCard must return 40, so it deals only cards
        // that are not yet drawn.
        for (TaroCard card : lab.getAllCards()) card.setDrawed(card.getNumber() != 40);
        assertEquals(40, lab.drawCard().getNumber());

        // Without the full version, choosing OD leaves the current deck at 0; after the purchase
        // the same call is accepted.
        lab.setCurrentDeck(MyLab.OD);
        assertEquals(0, lab.getCurrentDeck());
        buyFullVersion();
        lab.setCurrentDeck(MyLab.OD);
        // Even with rotation turned on, renewDeck leaves every card upright.
        lab.setRotated(true);
        lab.renewDeck();
        for (TaroCard card : lab.getAllCards()) assertFalse(card.isRotate());
    }
}
