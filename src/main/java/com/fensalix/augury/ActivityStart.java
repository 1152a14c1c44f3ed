/*
 * Start menu screen: routes each menu button to its activity or dialog and shows a one-time notice
 * about new features. It loads the rotation and blank-card settings into MyLab and starts
 * BillingHelper. It then keeps the saved-layouts button label in step with the full-version state.
 * A broadcast on the fullCheck action re-runs checkFull, so the label changes as soon as a
 * purchase is recorded. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.fensalix.augury;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityStart extends AppCompatActivity {
    /**
     * Preference key and value for the new-features notice; the notice shows while the stored
     * value is below NOV_NUMBER.
     */
    public static final String NOVELTY = "novelty6";
    public static final int NOV_NUMBER = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.author).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCustom.newInstance(DialogCustom.ABOUT).show(getSupportFragmentManager(), "dialog");
            }
        });

        // A fresh install reads -1, which is below 12, so the notice shows once and 12 is stored;
        // raising NOV_NUMBER shows it once more.
        if (getSharedPreferences("myPrefs", MODE_PRIVATE).getInt(NOVELTY, -1) < NOV_NUMBER) {
            getSharedPreferences("myPrefs", MODE_PRIVATE).edit().putInt(NOVELTY, NOV_NUMBER).apply();
            StaticToaster.makeToaster(this, getString(R.string.novelty), true, true);
        }
        // Copies the stored rotation and blank-card choices into MyLab before any screen uses
        // them.
        MyLab.get(this).setRotated(getSharedPreferences("myPrefs", MODE_PRIVATE).getBoolean("rotated", false));
        MyLab.get(this).setBlank(getSharedPreferences("myPrefs", MODE_PRIVATE).getBoolean("blank", false));

        //Rotation & blank card listeners
        findViewById(R.id.prefs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings dialog opens only in the full version; otherwise a toast asks for
                // it.
                if (MyLab.get(ActivityStart.this).isFullVersion()) {
                    DialogCustom.newInstance(DialogCustom.PREFS).show(getSupportFragmentManager(), "dialog");
                } else {
                    StaticToaster.makeToaster(ActivityStart.this, getString(R.string.needFullForRotate), true, true);
                }
            }
        });

        // Creates the billing singleton, which connects and marks the full version if a purchase
        // already exists.
        BillingHelper.get(this);
        registerReceiver(broadcastReceiver, new IntentFilter(getString(R.string.fullCheck)));

        checkFull();

        findViewById(R.id.startImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.author).performClick();
            }
        });
    }

    /**
     * Click handler shared by the menu buttons, chosen by view id; buttons that open a dialog or
     * exit leave intent null, so nothing is started.
     */
    public void onMenuClick(View v) {

        Intent intent = null;
        switch (v.getId()) {

            case R.id.startButtonAugury:
                intent = new Intent(this, ActivityChoose.class);
                break;
            case R.id.startButtonExit:
                onBackPressed();
                break;
            case R.id.startButtonGallery:
                intent = new Intent(this, ActivityGallery.class);
                break;
            case R.id.startButtonHelp:
                intent = new Intent(this, ActivityArticles.class);
                break;
            case R.id.startButtonMyLayouts:
                // Without the full version, this button leads to the purchase screen instead, as
                // checkFull's label shows.
                if (MyLab.get(this).isFullVersion()) {
                    intent = new Intent(this, ActivitySaved.class);
                } else {
                    intent = new Intent(this, ActivityBuy.class);
                }
                break;
            case R.id.startButtonShare:
                DialogCustom.newInstance(DialogCustom.MORE_DIVINATIONS).show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.startCardOfDay:
                intent = new Intent(this, ActivityCardOfDay.class);
                break;

        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Unless "showexit" is set in prefs, back press asks for confirmation in a dialog instead
        // of closing.
        if (!getSharedPreferences("myPrefs", MODE_PRIVATE).getBoolean("showexit", false)) {
            DialogCustom.newInstance(DialogCustom.EXIT).show(getSupportFragmentManager(), "dialog");
        } else {
            super.onBackPressed();
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), getString(R.string.fullCheck))) {
                checkFull();
            }
        }
    };

    /**
     * Sets the saved-layouts button text from the full-version flag.
     */
    private void checkFull() {
        if (MyLab.get(this).isFullVersion()) {
            ((TextView) findViewById(R.id.startButtonMyLayouts)).setText(R.string.savedLayouts);
        } else {
            ((TextView) findViewById(R.id.startButtonMyLayouts)).setText(R.string.fullVersion);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
