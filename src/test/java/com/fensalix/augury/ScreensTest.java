/*
 * Drives the screens reached from the start activity: the saved spreads list and its comments, a
 * saved spread laid out again, the card gallery, the articles and the card of the day. The
 * saved-spread tests write rows into the savedlayouts table and a comment string into shared
 * preferences directly, then open the list. They therefore rest on the storage format: each
 * comment followed by '#', in the order the rows were inserted. Gallery checks wait for Picasso,
 * which decodes pictures off the main thread.
 */
package com.fensalix.augury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Jobs 12-16: saved spreads, a saved spread, the gallery, the articles, the card of the day. */
public class ScreensTest extends AppTest {

    /** Rows as ActivityDivination.saveComment writes them: spread 1, three cards, deck 2. */
    private ActivitySaved saved(String... comments) {
        startApp();
        buyFullVersion();
        SQLiteDatabase db = new SaveDataBase(start).getWritableDatabase();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < comments.length; i++) {
            ContentValues values = new ContentValues();
            // The minute is 30 + i, so each row is a minute later than the one before it, and row
            // 1 shows 14:31.
            values.put("date", new GregorianCalendar(2026, Calendar.APRIL, 5, 14, 30 + i)
                    .getTimeInMillis());
            values.put("deck", 2);
            values.put("layout", 1);
            values.put("numberofcards", 3);
            for (int card = 0; card < 3; card++) {
                // Row i holds cards 10 * i to 10 * i + 2; row 1, for example, holds 10, 11 and 12.
                // The middle card of every row is stored upside down.
                values.put("card" + card, 10 * i + card);
                values.put("rotation" + card, card == 1 ? 1 : 0);
            }
            db.insert("savedlayouts", null, values);
            all.append(comments[i]).append('#');
        }
        db.close();
        // Row i's comment is the i-th '#'-terminated piece of this one string; with "a", "b" it
        // becomes "a#b#".
        start.getSharedPreferences("myTaroPrefs", 0).edit().putString("myComments", all.toString())
                .apply();
        // The list is opened only after the database and the preferences are written, so it reads
        // both as filled here.
        return open(start, R.id.startButtonMyLayouts);
    }

    private static String rowText(RecyclerView list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    @Test
    public void savedSpreadsShowRomanDateDeckSpreadCommentAndSort() {
        ActivitySaved saved = saved("первый", "второй");
        RecyclerView list = saved.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        // Deck 2 and layout 1 mean the deck label shows the third deckTypes entry and the layout
        // label shows spread 1's name.
        assertEquals("05-IV-26", rowText(list, 0, R.id.saveRecyclerDate));
        assertEquals("14:31", rowText(list, 1, R.id.saveRecyclerTime));
        assertEquals("Колода: " + saved.getResources().getStringArray(R.array.deckTypes)[2],
                rowText(list, 0, R.id.saveRecyclerDeck));
        assertEquals(MyLab.get(start).getSpreads().get(1).getName(),
                rowText(list, 0, R.id.saveRecyclerLayout));
        assertEquals("второй", rowText(list, 1, R.id.saveComment));
        assertEquals(R.drawable.back_other, shadowOf(row(list, 1).findViewById(R.id.recyclerSaveLayout)
                .getBackground()).getCreatedFromResId());

        // Sort turns on reverse layout in the list's manager and stores mySort in the same
        // preferences file.
        saved.findViewById(R.id.sort).performClick();
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).getReverseLayout());
        assertTrue(saved.getSharedPreferences("myTaroPrefs", 0).getBoolean("mySort", false));
    }

    @Test
    public void commentsStayInRowOrderThroughEditAndDelete() {
        ActivitySaved saved = saved("a", "b", "c");
        // Clearing row 1's comment and saving stores the noComment text in its place and leaves
        // the other pieces alone, so "a#b#c#" becomes "a#<noComment>#c#".
        row(saved.recyclerView, 1).findViewById(R.id.saveComment).performClick();
        ((EditText) dialogView(saved, R.id.comment)).setText("");
        dialogView(saved, R.id.saveDialog).performClick();
        assertEquals("a#" + saved.getString(R.string.noComment) + "#c#",
                saved.getSharedPreferences("myTaroPrefs", 0).getString("myComments", ""));

        // Lets the list refresh after the dialog closes, before the next row is looked up.
        idle();
        // Deleting row 0 removes its database row and its piece of the string, so two rows remain
        // and "c" moves up to row 1.
        row(saved.recyclerView, 0).findViewById(R.id.deleteSaveImg).performClick();
        dialogView(saved, R.id.dialogDeleteAccept).performClick();
        assertEquals(saved.getString(R.string.noComment) + "#c#",
                saved.getSharedPreferences("myTaroPrefs", 0).getString("myComments", ""));
        SQLiteDatabase db = new SaveDataBase(saved).getReadableDatabase();
        assertEquals(2, db.query("savedlayouts", null, null, null, null, null, null).getCount());
        assertEquals("c", rowText(saved.recyclerView, 1, R.id.saveComment));

        row(saved.recyclerView, 0).findViewById(R.id.saveComment).performClick();
        ((EditText) dialogView(saved, R.id.comment)).setText("#1");
        dialogView(saved, R.id.saveDialog).performClick();
        // A new ActivitySaved reads the stored string again instead of the list held in memory.
        ActivitySaved again = open(start, R.id.startButtonMyLayouts);
        assertEquals("c", rowText(again.recyclerView, 1, R.id.saveComment));
    }

    @Test
    public void emptySavedListClosesOnTap() {
        // With no arguments, no rows are inserted and the comment string stays empty.
        ActivitySaved saved = saved();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.savedEmpty).getVisibility());
        saved.findViewById(R.id.savedEmpty).performClick();
        assertTrue(saved.isFinishing());
    }

    @Test
    public void savedSpreadIsLaidOutAgain() {
        ActivitySaved saved = saved("a", "b");
        // Opens row 1, whose cards are 10, 11 and 12 in deck 2.
        ActivityLookSave look = open(saved, row(saved.recyclerView, 1));
        // Opening a saved spread sets MyLab's current deck to the deck of that row.
        assertEquals(2, MyLab.get(start).getCurrentDeck());
        for (int i = 0; i < 3; i++) {
            ImageView card = look.fragment.cardImages.get(i);
            // Deck 2 is roman, so slot i shows ROMAN_CARDS[10 + i], and only the middle card is
            // turned 180 degrees.
            assertEquals(DataClass.ROMAN_CARDS[10 + i], shadowOf(card.getDrawable()).getCreatedFromResId());
            assertEquals(i == 1 ? 180f : 0f, card.getRotation(), 0);
        }
        // Gives the screen a second of main-looper time before the auto button is pressed.
        idleFor(1000);
        look.findViewById(R.id.auguryAuto).performClick();
        String result = ((TextView) dialogView(look, R.id.resultText)).getText().toString();
        // Because the middle card is stored upside down, the result holds card 11's rotated
        // description in deck 2.
        assertTrue(result.contains(MyLab.get(start).getCard(11).getRotatedDescription(2)));
        dialog(look).dismiss();
        look.findViewById(R.id.auguryButtonShare).performClick();
        // Sharing writes a screenshot file and records its path before it starts the share
        // activity.
        assertTrue(look.imagePath.length() > 0);
        assertTrue(shadowOf(look).getNextStartedActivity() != null);
    }

    @Test
    public void galleryKeepsPagerAndThumbnailsInStep() throws Exception {
        startApp();
        ActivityGallery gallery = open(start, R.id.startButtonGallery);
        assertEquals(79, gallery.pager.getAdapter().getCount());
        // Suit buttons, thumbnail taps and pager moves keep each other in step: swords moves the
        // pager to 37, a tap on thumbnail 60 selects page 60, and setting page 5 scrolls the strip
        // so that 5 is the first visible thumbnail.
        gallery.findViewById(R.id.gallery_swords_button).performClick();
        assertEquals(37, gallery.pager.getCurrentItem());
        row(gallery.recyclerView, 60).findViewById(R.id.gallery_recycler_image).performClick();
        assertEquals(60, gallery.pager.getCurrentItem());
        gallery.pager.setCurrentItem(5);
        // A layout pass is needed before findFirstVisibleItemPosition reflects the scroll.
        layOut(gallery.recyclerView);
        assertEquals(5, ((LinearLayoutManager) gallery.recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition());

        // Deck 0 is the default, so page 5 shows RW_CARDS[5].
        assertEquals(DataClass.RW_CARDS[5], picture(page(gallery, 5)));
        page(gallery, 5).performClick();
        // In deck 0 the card dialog shows both the upright and the flipped description; in deck 4
        // the flipped one is hidden.
        assertEquals(View.VISIBLE, dialogView(gallery, R.id.dialogDescriptionFlippedTxt).getVisibility());
        assertEquals(View.VISIBLE, dialogView(gallery, R.id.dialogDescriptionTxt).getVisibility());
    }

    @Test
    public void galleryDeckNeedsFullVersionAndRedraws() throws Exception {
        startApp();
        ActivityGallery gallery = open(start, R.id.startButtonGallery);
        gallery.findViewById(R.id.gallery_change_button).performClick();
        // Without the full version, the deck button only shows the needFullToDeck toast.
        assertEquals(start.getString(R.string.needFullToDeck), toast());

        buyFullVersion();
        gallery.findViewById(R.id.gallery_change_button).performClick();
        // Row 4 of the deck dialog is the od deck, after which both the thumbnails and the pages
        // redraw with OD_CARDS.
        row((RecyclerView) dialogView(gallery, R.id.deckRecycler), 4)
                .findViewById(R.id.deckRecyclerName).performClick();
        ImageView thumbnail = (ImageView) row(gallery.recyclerView, 0)
                .findViewById(R.id.gallery_recycler_image);
        assertEquals(DataClass.OD_CARDS[0], picture(thumbnail));
        assertEquals(DataClass.OD_CARDS[0], picture(page(gallery, 0)));
        page(gallery, 0).performClick();
        assertEquals(View.GONE, dialogView(gallery, R.id.dialogDescriptionFlippedTxt).getVisibility());
    }

    private static ImageView page(ActivityGallery gallery, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<item id>",
        // and the item id defaults to the position. A page is found only once the pager has
        // created it.
        return (ImageView) gallery.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.gallery_pager + ":" + position).getView();
    }

    /** Picasso decodes on its own threads and hands the picture over on the main looper. */
    private static int picture(ImageView view) throws InterruptedException {
        // Waits up to 100 rounds of 10 ms real time and 250 ms looper time for the drawable; if it
        // is still null after that, the next line fails the test.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idleFor(250);
        }
        // The shadow bitmap records the resource it was decoded from, which is how the picture is
        // compared with a DataClass id.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void freeArticlesOpenLockedOnesToast() {
        startApp();
        ActivityArticles articles = open(start, R.id.startButtonHelp);
        RecyclerView list = articles.recyclerView;
        // Fifteen articles: in the free version row 1 is locked and row 9 opens.
        assertEquals(15, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        assertEquals(start.getString(R.string.needFullForArticle), toast());
        assertNull(shadowOf(articles).getNextStartedActivity());
        ActivityArticleText article = open(articles, row(list, 9));
        assertEquals(start.getResources().getStringArray(R.array.articleNames)[9],
                text(article, R.id.articleTextHeader));
        assertEquals(start.getResources().getStringArray(R.array.articleDescription)[9],
                text(article, R.id.articleText));
        // Article 9, counted from zero, shows the drawable article10, so the image names count
        // from one.
        assertEquals(R.drawable.article10, shadowOf(((ImageView) article.findViewById(R.id.articleImg))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cardOfDayIsDrawnOnceADay() {
        startApp();
        ActivityCardOfDay day = open(start, R.id.startCardOfDay);
        // Until a card is drawn, the image shows rw_back.
        assertEquals(R.drawable.rw_back,
                shadowOf(day.cardImg.getDrawable()).getCreatedFromResId());
        day.cardImg.performClick();
        assertTrue(((TextView) dialogView(day, R.id.dialogChooseCardHeader)).getText().toString()
                .endsWith(day.getString(R.string.cardOfDay)));
        // Picks the first card in the dialog, and the 1500 ms idle lets the reveal finish before
        // the description is read.
        row((RecyclerView) dialogView(day, R.id.dialogChooseCardRecycler), 0).performClick();
        idleFor(1500);
        String shown = text(day, R.id.description);
        // The first line of the description is the short text for deck 0, rotated or upright to
        // match the drawn card.
        assertEquals(day.card.isRotate() ? day.card.getRotatedShortDescription(0)
                : day.card.getShortDescription(0), shown.split("\n")[0]);
        day.cardImg.performClick();
        // A second tap on the same day opens no dialog.
        assertNull(dialog(day));

        ActivityCardOfDay again = open(start, R.id.startCardOfDay);
        // Opening the screen again on the same day shows the same card.
        assertEquals(day.card.getNumber(), again.card.getNumber());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Moving DRAW_TIME back a day makes the next opening offer a new draw.
        again.sharedPreferences.edit().putLong(ActivityCardOfDay.DRAW_TIME, yesterday.getTimeInMillis())
                .apply();
        ActivityCardOfDay nextDay = open(start, R.id.startCardOfDay);
        assertNull(nextDay.card);
        nextDay.cardImg.performClick();
        row((RecyclerView) dialogView(nextDay, R.id.dialogChooseCardRecycler), 0).performClick();
        idleFor(500);
        // When a card is picked and the dialog is cancelled half a second later, no card of the
        // day is kept.
        dialog(nextDay).getDialog().cancel();
        idleFor(1500);
        assertNull(nextDay.card);
    }
}
