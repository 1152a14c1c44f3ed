package com.fensalix.augury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5 and 17: the start menu, its dialogs, the preferences and the full version. */
public class StartTest extends AppTest {

    /** The README's start command: prints what the start screen shows. */
    @Test
    public void startShowsMenu() {
        startApp();
        StringBuilder screen = new StringBuilder();
        print(start.getWindow().getDecorView(), screen);
        System.out.println("ActivityStart shows:\n" + screen);
        assertTrue(screen.toString().contains("Расклады"));
        assertEquals(start.getString(R.string.fullVersion), text(start, R.id.startButtonMyLayouts));
        assertEquals(start.getString(R.string.novelty), toast());
    }

    private static void print(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) screen.append("  [").append(((TextView) view).getText()).append("]\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        startApp();
        int[] entries = {R.id.startButtonAugury, R.id.startButtonGallery, R.id.startButtonHelp,
                R.id.startCardOfDay, R.id.startButtonMyLayouts};
        Class<?>[] screens = {ActivityChoose.class, ActivityGallery.class, ActivityArticles.class,
                ActivityCardOfDay.class, ActivityBuy.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i], open(start, entries[i]).getClass());
        }
        buyFullVersion();
        assertEquals(ActivitySaved.class, open(start, R.id.startButtonMyLayouts).getClass());
        start.findViewById(R.id.startButtonShare).performClick();
        assertEquals(DialogCustom.MORE_DIVINATIONS, dialog(start).getArguments().getInt("id"));
    }

    @Test
    public void noveltyToastOnlyOnce() {
        startApp();
        assertEquals(1, ShadowToast.shownToastCount());
        Robolectric.buildActivity(ActivityStart.class).setup();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void exitDialogRatesThenIsSkipped() {
        startApp();
        start.findViewById(R.id.startButtonExit).performClick();
        dialogView(start, R.id.toReklamaText).performClick();
        assertEquals(start.getString(R.string.reklamaUrl), nextUrl(start));
        dialogView(start, R.id.dialogRate).performClick();
        assertEquals(start.getString(R.string.ratingUrl), nextUrl(start));
        assertTrue(start.getSharedPreferences("myPrefs", 0).getBoolean("showexit", false));
        dialog(start).dismiss();

        ActivityStart again = Robolectric.buildActivity(ActivityStart.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void exitButtonFinishes() {
        startApp().onBackPressed();
        assertFalse(start.isFinishing());
        dialogView(start, R.id.dialogExit).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void aboutOpensContacts() {
        startApp();
        start.findViewById(R.id.startImg).performClick();
        assertEquals(DialogCustom.ABOUT, dialog(start).getArguments().getInt("id"));
        dialogView(start, R.id.toVK).performClick();
        assertEquals(MyLab.get(start).getContacts().get(1).getUrl(), nextUrl(start));
        dialogView(start, R.id.toTelegram).performClick();
        assertEquals(MyLab.get(start).getContacts().get(2).getUrl(), nextUrl(start));
    }

    @Test
    public void moreDivinationsListsBothTabs() {
        startApp();
        start.findViewById(R.id.startButtonShare).performClick();
        RecyclerView list = (RecyclerView) dialogView(start, R.id.recyclerView);
        String[] divinations = start.getResources().getStringArray(R.array.divinations);
        assertEquals(divinations.length, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertEquals(divinations[0].split("!")[1], nextUrl(start));

        dialogView(start, R.id.toContactHeader).performClick();
        assertTrue(dialogView(start, R.id.toContactHeader).isSelected());
        assertEquals(MyLab.get(start).getContacts().size(), list.getAdapter().getItemCount());
        row(list, 2).performClick();
        assertEquals(MyLab.get(start).getContacts().get(2).getUrl(), nextUrl(start));
    }

    @Test
    public void preferencesNeedFullVersionAndChangeTheDeal() throws Exception {
        startApp();
        start.findViewById(R.id.prefs).performClick();
        assertEquals(start.getString(R.string.needFullForRotate), toast());

        buyFullVersion();
        start.findViewById(R.id.prefs).performClick();
        ((CheckBox) dialogView(start, R.id.checkboxRotated)).setChecked(true);
        ((CheckBox) dialogView(start, R.id.checkboxBlank)).setChecked(true);
        assertTrue(start.getSharedPreferences("myPrefs", 0).getBoolean("rotated", false));
        MyLab.get(start).renewDeck();
        assertFalse(MyLab.get(start).getCard(22).isDrawed());
        int rotated = 0;
        for (int i = 0; i < 79; i++) if (MyLab.get(start).getCard(i).isRotate()) rotated++;
        assertTrue(rotated > 0 && rotated < 79);

        freshApp();
        startApp();
        MyLab.get(start).renewDeck();
        assertFalse(MyLab.get(start).getCard(22).isDrawed());
    }

    @Test
    public void buyScreenShowsPriceAndStaysUnpaid() {
        startApp();
        ActivityBuy buy = open(start, R.id.startButtonMyLayouts);
        assertEquals(MyLab.get(start).getPrice(), text(buy, R.id.buyPrice));
        buy.findViewById(R.id.buyButton).performClick();
        idle();
        assertFalse(MyLab.get(start).isFullVersion());
        assertEquals(start.getString(R.string.fullVersion), text(start, R.id.startButtonMyLayouts));
    }

    @Test
    public void purchaseUnlocksAndRelabelsMenu() {
        startApp();
        buyFullVersion();
        assertTrue(MyLab.get(start).isFullVersion());
        assertEquals(start.getString(R.string.savedLayouts), text(start, R.id.startButtonMyLayouts));
    }

    static String nextUrl(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }
}
