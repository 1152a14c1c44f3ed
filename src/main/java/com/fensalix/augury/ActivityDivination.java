/*
 * Runs a fresh tarot spread. The spread is picked by its index in MyLab's spread list, taken from
 * the SPREAD_TYPE intent extra. onCreate refreshes the deck, adds a FragmentSpread for that spread
 * and wires the buttons. Card-flip callbacks from the dialogs and the flip animation are forwarded
 * to that fragment, which calls endLayOut once the cards are laid. endLayOut reveals the
 * interpretation and the result buttons and stores a text summary in MyLab. Sharing captures the
 * spread container into a JPEG and hands it to a chooser. saveComment, called back by the save
 * dialog, records the comment in shared preferences and the cards in the savedlayouts table.
 */
package com.fensalix.augury;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fensalix.augury.Objects.Spread;
import com.fensalix.augury.Objects.TaroCard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//Этот класс обеспечивает работу фрагмента с раскладом. А так же кнопки публикации результатов
public class ActivityDivination extends AppCompatActivity
        implements DialogCustom.EndOfFlip,
        FragmentSpread.EndLayOut,
        FlipAnimation.FlipEnd,
        DialogCustom.ChangeSpread {


    /**
     * Shows the empty-interpretation text until endLayOut replaces it with the spread's
     * interpretation.
     */
    TextViewEx description;

    //Переменная для вставки фрагмента
    FragmentSpread fragment;

    //Расклад
    Spread spread;

    //Вспомогательные вью
    TextView layOutName;

    /**
     * Written by saveBitmap and read by shareIt, so it points at a file only after a save attempt
     * has run.
     */
    File imagePath;


    /**
     * Intent extra key holding the index into MyLab.getSpreads(); a missing extra yields 0, which
     * is the first spread.
     */
    public static final String SPREAD_TYPE = "spread";


    //Методы фрагмента с раскладом переадресуются нужному фрагменту
    @Override
    public void endOfFlip(TaroCard card) {
        // Both flip callbacks go straight to the fragment added in onCreate; this activity keeps
        // no flip state of its own.
        fragment.endOfFlip(card);
    }

    @Override
    public void flipEnd(ImageView imageView, TaroCard card) {
        fragment.flipEnd(imageView, card);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divination);

        //Обновляем колоду
        MyLab.get(this).renewDeck();

        layOutName = findViewById(R.id.auguryLayoutName);

        //Установка вью и шрифтов для интепретации
        description = findViewById(R.id.auguryDescription);
        description.setTypeface(TypeFaces.get(this, 1));
        description.setText(getString(R.string.emptyIntepretation));

        findViewById(R.id.auguryButtonShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap screenShot;
                // The background is set only for the capture so the image has a backdrop, and
                // cleared afterwards. saveBitmap must run before shareIt, because it sets
                // imagePath, which shareIt reads. An image that could not be written is not shared.
                findViewById(R.id.auguryContainer).setBackgroundResource(R.drawable.back_main);
                screenShot = takeScreenshot();
                boolean saved = saveBitmap(screenShot);
                findViewById(R.id.auguryContainer).setBackgroundResource(0);

                if (saved) shareIt();
            }
        });

        //Установка расклада из интента
        Intent receivedIntent = getIntent();
        int spreadNumber = receivedIntent.getIntExtra(SPREAD_TYPE, 0);
        spread = MyLab.get(this).getSpreads().get(spreadNumber);

        //Установка названия
        layOutName.setText(spread.getName());

        findViewById(R.id.auguryButtonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCustom.newInstance(DialogCustom.SAVE_COMMENT, spread.getName(), "")
                        .show(getSupportFragmentManager(), "dialog");
            }
        });


        //Установка фрагмента расклада
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only the spread number is passed, so the fragment starts without cards. The saved-spread
        // screen also passes card numbers and rotations.
        fragment = FragmentSpread.newInstance(spread.getNumber());
        transaction.add(R.id.auguryContainer, fragment, "fragment");
        transaction.commit();

        // Returning true consumes every touch that lands on this overlay, so touches stop there
        // while it is visible. It is shown when auto dealing starts and made invisible again in
        // endLayOut.
        findViewById(R.id.auguryScreen).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        //Кнопка автоматического распределения карт
        findViewById(R.id.auguryAuto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is made visible before autoLayOut starts, so taps on it are
                // swallowed for the whole automatic deal.
                findViewById(R.id.auguryScreen).setVisibility(View.VISIBLE);
                fragment.autoLayOut();
            }
        });


    }


    @Override
    public void endLayOut() {
        //Блок кода выполняется по завершении раскладки карт. Показывается интерпретация, активируются кнопки вывода
        //результата и кнопка просмотра в тулбаре

        description.setText(spread.getInterpretation());


        findViewById(R.id.auguryButtonShare).setVisibility(View.VISIBLE);

        // The share button appears for every user; the save button appears only when MyLab reports
        // the full version.
        if (MyLab.get(this).isFullVersion())
            findViewById(R.id.auguryButtonSave).setVisibility(View.VISIBLE);


        //Установка кнопки просмотра в тулбар
        ImageView button = findViewById(R.id.auguryAuto);
        button.setImageResource(R.drawable.button_eye_selector);
        // Replacing the listener means this toolbar button no longer deals cards once the layout
        // has ended; it now opens the result dialog.
        findViewById(R.id.auguryAuto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCustom.newInstance(DialogCustom.SPREAD_RESULT).show(getSupportFragmentManager(), "dialog");
            }
        });

        //Скрываем блокирующий экран, показываем вью-дамми для показа позиций карт
        findViewById(R.id.auguryScreen).setVisibility(View.INVISIBLE);
        findViewById(R.id.dumb).setVisibility(View.VISIBLE);
        // Clicks on the dumb view ask the fragment to show the card positions.
        findViewById(R.id.dumb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showPositions();
            }
        });

        //Собираем результат раскладки в строку класса
        StringBuilder result = new StringBuilder();
        // For a three-card spread the text is "1. " plus position 0, a blank line and the card's
        // description for the current deck, then the same for "2. " and "3. ". Each entry ends
        // with a newline.
        for (int i = 0; i < spread.getNumberOfCards(); i++) {
            TaroCard card = fragment.getCard(i);
            result.append(i + 1).append(". ").append(spread.getPosition(i));
            result.append("\n\n");
            result.append(card.getFullDescription(MyLab.get(this).getCurrentDeck())).append("\n");
        }

        // The text is rebuilt and overwritten on MyLab each time endLayOut runs.
        MyLab.get(this).setResult(result.toString());
    }




    @Override
    public void deleteLayout() {
    }

    /**
     * Captures the spread container through its drawing cache. If the cache is null, createBitmap
     * throws a NullPointerException. That exception and an OutOfMemoryError each show a toast, and
     * the method then decodes the back_main drawable instead. The finally block turns the cache
     * off whatever happened.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(R.id.auguryContainer);
        Bitmap bitmap = null;
        try {
            rootView.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        } catch (NullPointerException e) {
            StaticToaster.makeToaster(this, "Не удалось сделать скриншот расклада", false, false);
        } catch (OutOfMemoryError e) {
            StaticToaster.makeToaster(this, "Не достаточно памяти, чтобы сделать скриншот", false, false);
        } finally {
            rootView.setDrawingCacheEnabled(false);
        }


        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_main);
        }
        return bitmap;
    }


    public boolean saveBitmap(Bitmap bitmap) {

        // The file name is fixed, so each share overwrites the previous image in the app's
        // external Downloads folder.
        imagePath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/tarot_full_screen.jpeg");

        // Try-with-resources closes the stream on every path. True is returned only after the
        // JPEG, at quality 100, has been written and flushed.
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
        // Reached only after one of the catches above, so the user sees a toast and the share
        // click skips shareIt.
        StaticToaster.makeToaster(this, "Не удалось сохранить скриншот расклада", false, false);
        return false;

    }


    private void shareIt() {

        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        Uri photoUri = FileProvider.getUriForFile(this, "com.fensalix.augury.fileprovider", imagePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // The shared text joins the spread name and description with the rating link resource.
        String shareText = "Мой расклад гадания:\n" + spread.getName() + "\n\n"
                + spread.getDescription() + "\n" + "Значения карт можно посмотреть в приложении  " + getString(R.string.ratingUrl);


        shareIntent.putExtra(Intent.EXTRA_SUBJECT, spread.getName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

        // A chooser is shown on every share, so the user picks the target app each time.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.resultSharingHeader)));
    }


    @Override
    public void saveComment(String string) {
        findViewById(R.id.auguryButtonSave).setVisibility(View.INVISIBLE);
        if (string.equals("")) string = getString(R.string.noComment);
        SharedPreferences sharedPreferences = getSharedPreferences("myTaroPrefs", MODE_PRIVATE);
        // Example: a stored "first#" plus the comment "a#b" becomes "first#a＃b#".
        String commentString = sharedPreferences.getString("myComments", "");
        // Comments are appended to a single string with '#' after each one. A '#' inside the
        // comment text is stored as the full-width '＃', so it can't split the string.
        sharedPreferences.edit().putString("myComments", commentString + string.replace('#', '＃') + "#").apply();


        // Each save writes one row: the time in milliseconds, the deck, the spread number and the
        // card count. Then comes one card/rotation pair per card, so a three-card spread fills
        // card0 to card2 and rotation0 to rotation2.
        SQLiteDatabase dataBase = new SaveDataBase(this).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("date", (new java.util.Date()).getTime());
        values.put("deck", MyLab.get(this).getCurrentDeck());
        values.put("layout", spread.getNumber());
        values.put("numberofcards", spread.getNumberOfCards());
        for (int i = 0; i < spread.getNumberOfCards(); i++) {
            values.put("card" + i, fragment.getCardNumber(i));
            values.put("rotation" + i, fragment.getCardRotation(i));
        }
        dataBase.insert("savedlayouts", null, values);

        StaticToaster.makeToaster(this, getString(R.string.spreadSaved), false, false);
        // The database is closed only after the insert and the toast.
        dataBase.close();


    }



}
