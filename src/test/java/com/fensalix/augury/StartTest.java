package com.fensalix.augury;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsMenu() {
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        assertEquals("Полная версия",
                ((TextView) start.findViewById(R.id.startButtonMyLayouts)).getText().toString());
        assertEquals("149,00 ₽", MyLab.get(start).getPrice());
    }
}
