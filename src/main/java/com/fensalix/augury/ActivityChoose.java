/*
 * Lets the user pick a spread and start a reading with it. A spinner of categories filters MyLab's
 * spreads by type into a RecyclerView; tapping a spread shows its description and, if it is free
 * or the full version is active, highlights it, reveals the go button and deck label, and stores
 * its number in currentItem. The go button starts ActivityDivination with that number as the
 * spread extra. The chosen category is saved in preferences and restored on the next start, the
 * settings and deck dialogs open only in the full version, and the reklama text and image open a
 * link from resources.
 */
package com.fensalix.augury;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalix.augury.Objects.Spread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityChoose extends AppCompatActivity {
    Spinner spinner;
    RecyclerView recyclerView;
    TextViewEx descriptionTxt;
    /**
     * Number of the highlighted spread, or -1 when none is chosen; it is compared with
     * Spread.getNumber, not with list positions.
     */
    int currentItem;
    private static final String CATEGORY = "category";
    /**
     * Count reported by the spinner adapter's getCount; it starts as the full length of
     * layOutTypes and is lowered by getCustomView.
     */
    int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_spread);
        currentItem = -1;
        ((TextView)findViewById(R.id.header)).setTypeface(TypeFaces.get(this, 1));
        findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header opens the spinner's drop-down as if the spinner itself were
                // tapped.
                spinner.performClick();
            }
        });
        findViewById(R.id.prefs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyLab.get(ActivityChoose.this).isFullVersion()) {
                    DialogCustom.newInstance(DialogCustom.PREFS).show(getSupportFragmentManager(), "dialog");
                }else StaticToaster.makeToaster(ActivityChoose.this,
                        getString(R.string.needFullForRotate),true, true);
            }
        });
        spinner = findViewById(R.id.spinner);
        recyclerView = findViewById(R.id.recyclerView);
        descriptionTxt = findViewById(R.id.chosenLayoutDescription);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        populateSpinner();
        descriptionTxt.setTypeface(TypeFaces.get(this, 1));
        findViewById(R.id.layoutChangeDeckButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the full version this button does nothing and shows no toast, unlike the
                // prefs button above.
                if (!MyLab.get(ActivityChoose.this).isFullVersion()) return;
                DialogCustom.newInstance(DialogCustom.CHOOSE_DECK)
                        .show(getSupportFragmentManager(),"dialog");
            }
        });
        ((TextView)findViewById(R.id.deckName)).setTypeface(TypeFaces.get(this, 2));
        renewDeckName();
        setReklama();
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>{
        private final List<Spread> raskladList;

        RecyclerViewAdapter(List<Spread> raskladList) {
            this.raskladList = raskladList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_choose_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewAdapter.ViewHolder holder, int position) {
            holder.txt.setText(raskladList.get(position).getName());
            // The description is kept in the holder so a click can show it without looking it up
            // in the list again.
            holder.description = raskladList.get(position).getDescription();
            if (MyLab.get(ActivityChoose.this).isFullVersion()
                    || !raskladList.get(position).isPremium())
                holder.txt.setTextColor(getResources().getColor(R.color.black));
            else holder.txt.setTextColor(getResources().getColor(R.color.txtGray));
            // The highlight follows currentItem; the background is cleared in the other branch so
            // a recycled holder loses an old highlight.
            if (currentItem == raskladList.get(position).getNumber())
                holder.txt.setBackgroundColor(getResources().getColor(R.color.orangeDark));
            else holder.txt.setBackgroundResource(0);
        }


        @Override
        public int getItemCount() {
            return raskladList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private final TextView txt;
            private String description;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                txt = itemView.findViewById(R.id.recyclerChooseLayoutText);
                txt.setTypeface(TypeFaces.get(ActivityChoose.this, 1));

                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap on the already highlighted spread acts as a tap on the go
                        // button, so it starts the reading directly.
                        if (currentItem == raskladList.get(getBindingAdapterPosition()).getNumber()) {
                            findViewById(R.id.goToDivinationButton).performClick();
                            return;
                        }
                        // The description is shown even for a locked spread; only the selection
                        // and the button reveal need the full version or a free spread.
                        descriptionTxt.setText(description);
                        if (MyLab.get(ActivityChoose.this).isFullVersion() ||
                                !raskladList.get(getBindingAdapterPosition()).isPremium()) {
                            // Buttons are revealed only while hidden; the deck-change button is
                            // added only in the full version, matching its own click check.
                            if (findViewById(R.id.goToDivinationButton).getVisibility() != View.VISIBLE){
                                findViewById(R.id.goToDivinationButton).setVisibility(View.VISIBLE);
                                findViewById(R.id.deckName).setVisibility(View.VISIBLE);
                                if (MyLab.get(ActivityChoose.this).isFullVersion()) findViewById(R.id.layoutChangeDeckButton).setVisibility(View.VISIBLE);
                            }
                            currentItem = raskladList.get(getBindingAdapterPosition()).getNumber();
                            // A full rebind is needed so the old row loses its highlight and the
                            // new one gains it.
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }else StaticToaster.makeToaster(ActivityChoose.this,
                                getString(R.string.needFullForSpread),false, false);
                    }
                });
            }
        }
    }

    public class MySpinnerAdapter extends ArrayAdapter<String> {
        Context ctx;
        List<String> objects;

        MySpinnerAdapter(Context context, int resource, String[] items) {
            super(context, resource, items);
            this.ctx = context;
            // objects keeps the full item list, while getCount may report one fewer, which hides
            // the last entry from view without removing it.
            objects = Arrays.asList(items);
        }


        @Override
        public View getDropDownView(int pos,  View convertView,  ViewGroup parent) {
            return getCustomView(pos, convertView);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView);
        }

        View getCustomView(int position, View convertView) {
            // A view passed back by the spinner is reused; only its text and typeface are reset.
            if (convertView == null) convertView = View.inflate(ctx,R.layout.item_spinner, null);
            ((TextView)convertView.findViewById(R.id.layoutSpinnerItem)).setText(objects.get(position));
            ((TextView)convertView.findViewById(R.id.layoutSpinnerItem)).setTypeface(TypeFaces.get(ActivityChoose.this, 1));
            // The last entry returns before the size change, so drawing it never shrinks the
            // count.
            if (position == objects.size() - 1) return convertView;
            // Once the item at position 3 is drawn, the last item is left out of the count
            if (position == 3) size = objects.size() - 1;
            return convertView;
        }

        @Override
        public int getCount() {
            return size;
        }
    }

    private void populateSpinner(){
        String[] s = getResources().getStringArray(R.array.layOutTypes);
        size = s.length;
        MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter(ActivityChoose.this, R.layout.item_spinner, s);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner);
        spinner.setAdapter(spinnerAdapter);
        // The saved category is restored before the listener is attached; a missing value defaults
        // to index 5.
        spinner.setSelection(getSharedPreferences("myTaroPrefs", MODE_PRIVATE).getInt(CATEGORY, 5));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Index 5 leaves the current list untouched; any other index rebuilds it from the
                // spreads whose getType equals the spinner position.
                if (position != 5) {
                    List<Spread> mSpreads = new ArrayList<>();
                    for (int i = 0; i < MyLab.get(ActivityChoose.this).getSpreads().size(); i++) {
                        if (MyLab.get(ActivityChoose.this).getSpreads().get(i).getType() == position)
                            mSpreads.add(MyLab.get(ActivityChoose.this).getSpreads().get(i));
                    }
                    RecyclerViewAdapter spreadsAdapter = new RecyclerViewAdapter(mSpreads);
                    recyclerView.setAdapter(spreadsAdapter);
                }
                // Each category change resets the description prompt and hides the go button, deck
                // label and deck button until a new spread is tapped.
                descriptionTxt.setText(getString(R.string.chooseLayOut));
                if (findViewById(R.id.goToDivinationButton).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.goToDivinationButton).setVisibility(View.INVISIBLE);
                    findViewById(R.id.layoutChangeDeckButton).setVisibility(View.INVISIBLE);
                    findViewById(R.id.deckName).setVisibility(View.INVISIBLE);
                }
                // apply updates memory at once and writes to disk in the background; the index is
                // read back by populateSpinner on the next start.
                getSharedPreferences("myTaroPrefs", MODE_PRIVATE).edit().putInt(CATEGORY, position).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        findViewById(R.id.goToDivinationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityChoose.this, ActivityDivination.class);
                // currentItem is sent as is; the button is only made visible after a spread has
                // been chosen.
                i.putExtra("spread", currentItem);
                startActivity(i);
            }
        });
    }

    public void renewDeckName(){
        // MyLab's current deck number indexes the deckTypes array, so the two must agree in order.
        String deckName = getString(R.string.deck) + " " + getResources()
                .getStringArray(R.array.deckTypes)[MyLab.get(this).getCurrentDeck()];
        ((TextView)findViewById(R.id.deckName)).setText(deckName);
    }

    private void setReklama(){
        ImageView reklamaImg = findViewById(R.id.toReklamaImg);
        TextView reklamaText = findViewById(R.id.toReklamaText);
        reklamaText.setTypeface(TypeFaces.get(this, 1));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link target comes from the reklamaUrl string resource and is handed to
                // whatever app handles ACTION_VIEW for it.
                intent.setData(Uri.parse(getString(R.string.reklamaUrl)));
                startActivity(intent);
            }
        };
        reklamaText.setOnClickListener(listener);
        // The text and the image share one listener, so both open the same link.
        reklamaImg.setOnClickListener(listener);
    }
}
