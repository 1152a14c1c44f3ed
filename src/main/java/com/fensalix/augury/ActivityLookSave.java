/*
 * Shows a spread saved earlier. Intent extras give the spread index under "layout", the deck, and
 * arrays of card numbers and rotations. onCreate sets that deck on MyLab and adds a FragmentSpread
 * built from the saved cards. It shows the name, interpretation, result button and share button at
 * once, since no dealing happens here. The result text for the dialog is built a second later on
 * the main thread. Sharing works as on the divination screen, with imagePath passed from
 * saveBitmap to shareIt.
 */
package com.fensalix.augury;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import java.io.FileOutputStream;
import java.io.IOException;

//Это окно будет показываться пользователю при просмотре сохраненного расклада
//Получает колоду, номер расклада, массив номеров карт и массив поворотов карт

public class ActivityLookSave extends AppCompatActivity {

    //Переменная для вставки фрагмента
    FragmentSpread fragment;

    //Расклад
    Spread spread;

    //Вспомогательные вью
    TextView layOutName;
    /**
     * Set to the spread's interpretation right away; the divination screen waits for the layout to
     * end.
     */
    TextViewEx description;

    File imagePath;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_augury);

        //Установка вью и шрифтов
        layOutName = findViewById(R.id.auguryLayoutName);
        layOutName.setTypeface(TypeFaces.get(this, 1));
        description = findViewById(R.id.auguryDescription);
        description.setTypeface(TypeFaces.get(this, 1));

        //Установка расклада из интента
        Intent receivedIntent = getIntent();
        // The extra key here is "layout", not ActivityDivination.SPREAD_TYPE; a missing value
        // gives the first spread.
        int spreadNumber = receivedIntent.getIntExtra("layout", 0);
        spread = MyLab.get(this).getSpreads().get(spreadNumber);

        //Установка названия

        layOutName.setText(spread.getName());


        //Установка интерпретации
        description.setText(spread.getInterpretation());

        (findViewById(R.id.auguryDescriptionHeader)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.auguryDescriptionHeader)).setTypeface(TypeFaces.get(this, 2));

        ImageView button = findViewById(R.id.auguryAuto);
        button.setImageResource(R.drawable.button_eye_selector);
        // The toolbar button opens the result dialog straight away; this screen has no auto-deal
        // mode.
        findViewById(R.id.auguryAuto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCustom.newInstance(DialogCustom.SPREAD_RESULT).show(getSupportFragmentManager(), "dialog");
            }
        });


        findViewById(R.id.auguryButtonShare).setVisibility(View.VISIBLE);


        //Корректируем колоду
        Bundle bundle = getIntent().getExtras();
        // Entry i of each array belongs to position i of the spread, and both arrays are handed
        // unchanged to the fragment.
        int[] cards = bundle.getIntArray("card");
        boolean[] rotation = bundle.getBooleanArray("rotation");

        // The deck is set on MyLab before the fragment is added and before the delayed task reads
        // getCurrentDeck, so the descriptions use the saved deck. A missing "deck" extra gives
        // deck 0.
        MyLab.get(this).setCurrentDeck(getIntent().getIntExtra("deck", 0));

        //Установка фрагмента расклада
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragment = FragmentSpread.newInstance(spread.getNumber(), cards, rotation);
        transaction.add(R.id.auguryContainer, fragment, "fragment");
        transaction.commit();

        //Если карт больше одной, показываем кнопку для просмотра номеров карт
        if (spread.getNumberOfCards() > 1) {
            findViewById(R.id.dumb).setVisibility(View.VISIBLE);
            findViewById(R.id.dumb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.showPositions();

                }
            });

        }

        findViewById(R.id.auguryButtonShare).setVisibility(View.VISIBLE);

        findViewById(R.id.auguryButtonShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap screenShot;
                // As in the divination screen, the backdrop is applied only for the capture. Save
                // must come before share, because it sets imagePath. An unwritten image is not shared.
                findViewById(R.id.auguryContainer).setBackgroundResource(R.drawable.back_main);
                screenShot = takeScreenshot();
                boolean saved = saveBitmap(screenShot);
                findViewById(R.id.auguryContainer).setBackgroundResource(0);

                if (saved) shareIt();
            }
        });


        //Результат собираем с небольшой задержкой
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //Собираем результат раскладки в строку класса
                StringBuilder result = new StringBuilder();
                TaroCard card;
                // Same format as the divination screen: "1. " plus the position name, a blank
                // line, then the card's description for the current deck.
                for (int i = 0; i < spread.getNumberOfCards(); i++) {
                    card = fragment.getCard(i);
                    result.append(i + 1).append(". ").append(spread.getPosition(i));
                    result.append("\n\n").append(card.getFullDescription(MyLab.get(ActivityLookSave.this).getCurrentDeck())).append("\n");
                }
                MyLab.get(ActivityLookSave.this).setResult(result.toString());

            }
        }, 1000);
    }


    /**
     * Captures the container through its drawing cache. A missing cache or low memory shows a
     * toast and returns the back_main drawable instead. The cache is turned off in every case.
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

        // Same fixed path as the divination screen, so sharing from either screen overwrites the
        // one image.
        imagePath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/tarot_full_screen.jpeg");

        // FileNotFoundException is an IOException, so the single catch covers a file that cannot
        // be opened as well as a failed write. Only a full write returns true.
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {

        }
        StaticToaster.makeToaster(this, "Не удалось сохранить скриншот расклада", false, false);
        return false;

    }


    private void shareIt() {

        // The authority must match the app's FileProvider declaration for the URI to be built.
        Uri photoUri = FileProvider.getUriForFile(this, "com.fensalix.augury.fileprovider", imagePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // Same share text as the divination screen: the spread name, the description and the
        // rating link resource.
        String shareText = "Мой расклад гадания:\n" + spread.getName() + "\n\n"
                + spread.getDescription() + "\n" + "Значения карт можно посмотреть в приложении  " + getString(R.string.ratingUrl);


        shareIntent.putExtra(Intent.EXTRA_SUBJECT, spread.getName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

        // A chooser is shown on every share, so no default target is assumed.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.resultSharingHeader)));
    }

}
