/*
 * Lists the user's saved spreads from the "savedlayouts" table of SaveDataBase in a RecyclerView,
 * and lets the user reverse the order, edit a comment, delete an entry or reopen one. onCreate
 * reads every row once into savedLayouts; the inner adapter draws that list, and every later
 * action edits it by list position. Comments live outside the table, in one '#'-joined preference
 * string whose n-th piece belongs to the n-th row. So the list, the table's row order and that
 * string must stay aligned. A tap on a row's comment or delete icon records positionClicked and
 * opens a DialogCustom, which answers through saveComment or deleteLayout.
 */
package com.fensalix.augury;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalix.augury.Objects.SavedLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements DialogCustom.ChangeSpread so the comment and delete dialogs can call back into this
 * activity once the user confirms.
 */
public class ActivitySaved extends AppCompatActivity implements DialogCustom.ChangeSpread {

    public static final String COMMENTS = "myComments";
    public static final String PREFS = "myTaroPrefs";
    public static final String SORT = "mySort";
    /**
     * Adapter position of the row whose comment or delete icon was tapped last; deleteLayout and
     * saveComment run later from the dialog and act on this index.
     */
    int positionClicked;
    SharedPreferences prefs;
    RecyclerView recyclerView;
    ArrayList<SavedLayout> savedLayouts;
    SQLiteDatabase database;
    /**
     * When true, the list is shown with the last loaded row on top; the value is kept in prefs
     * under SORT and defaults to false.
     */
    boolean currentSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        Cursor cursor;

        /// SHARED PREFS
        savedLayouts = new ArrayList<>();
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        currentSort = prefs.getBoolean(SORT, false);

        /// INSTANCES
        recyclerView = findViewById(R.id.savedRecycler);
        // Installs a layout manager that matches the stored sort before the adapter is attached.
        reverseOrder();
        RecyclerViewAdapter viewAdapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(viewAdapter);


        SaveDataBase saveDataBase = new SaveDataBase(this);
        database = saveDataBase.getWritableDatabase();

        // No ordering is given, so the list takes whatever row order the table returns;
        // deleteLayout later depends on a second query returning rows in that same order.
        cursor = database.query("savedlayouts", null, null, null, null, null, null);
        // An empty table skips loading, shows the empty-state view and hides the list.
        if (cursor.moveToFirst()) {
            findViewById(R.id.savedEmpty).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);


            Calendar calendar;
            calendar = Calendar.getInstance();
            int row = 0;
            String temp = prefs.getString(COMMENTS, "");
            assert temp != null;
            // comments are stored in one string, separated by '#', in row order
            String[] comments = temp.split("#");
            do {
                SavedLayout savedLayout = new SavedLayout();

                // The "date" column holds epoch milliseconds; the single Calendar is reused for
                // each row, and getTime hands out a fresh Date each time.
                calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date")));


                savedLayout.setDate(calendar.getTime());
                savedLayout.setLayOut(cursor.getInt(cursor.getColumnIndex("layout")));
                savedLayout.setDeck(cursor.getInt(cursor.getColumnIndex("deck")));
                savedLayout.setNumberOfCards(cursor.getInt(cursor.getColumnIndex("numberofcards")));
                int numberOfCards = cursor.getInt(cursor.getColumnIndex("numberofcards"));
                // Sizes the card arrays before the per-position setters below write into them.
                savedLayout.newCards(numberOfCards);
                for (int j = 0; j < savedLayout.getNumberCards().length; j++) {
                    // Columns are numbered from zero; a 3-card row reads card0 to card2 and
                    // rotation0 to rotation2.
                    savedLayout.setCardsAtPositions(j, cursor.getInt(cursor.getColumnIndex("card" + j)));
                    savedLayout.setCardRotation(j, cursor.getInt(cursor.getColumnIndex("rotation" + j)));

                }
                // Rows beyond the stored pieces fall into the catch: "a#b#" splits into two
                // pieces, so a third row gets the noComment text.
                try {
                    savedLayout.setComment(comments[row]);
                } catch (ArrayIndexOutOfBoundsException exception) {
                    savedLayout.setComment(getString(R.string.noComment));
                }
                savedLayouts.add(savedLayout);
                row++;
            } while (cursor.moveToNext());
        } else {
            findViewById(R.id.savedEmpty).setVisibility(View.VISIBLE);
            // With nothing saved, tapping the empty message closes the screen.
            findViewById(R.id.savedEmpty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });
            recyclerView.setVisibility(View.GONE);
        }
        cursor.close();
        // The connection is closed once loading ends; deleteLayout opens its own.
        database.close();

        findViewById(R.id.sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped and saved, then the layout manager is rebuilt so the new
                // order shows at once.
                currentSort = !currentSort;
                prefs.edit().putBoolean(SORT, currentSort).apply();
                reverseOrder();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });


    }

    /**
     * Sets the sort icon and a new layout manager; with currentSort true, reverse layout plus
     * stack-from-end puts item 0 at the bottom and keeps the view anchored there, so the last row
     * loaded shows first.
     */
    private void reverseOrder() {
        if (currentSort) {
            ((ImageView) findViewById(R.id.sort)).setImageResource(R.drawable.button_sort_r_selector);
        } else {
            ((ImageView) findViewById(R.id.sort)).setImageResource(R.drawable.button_sort_s_selector);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setReverseLayout(currentSort);
        manager.setStackFromEnd(currentSort);
        recyclerView.setLayoutManager(manager);

    }

    @Override
    public void deleteLayout() {
        // The list entry is removed first; the table row at the same cursor position is then
        // deleted by its "id".
        savedLayouts.remove(positionClicked);
        recyclerView.getAdapter().notifyDataSetChanged();
        SQLiteDatabase db = new SaveDataBase(this).getWritableDatabase();
        Cursor cursor = db.query("savedlayouts", null, null, null, null, null, null, null);
        if (cursor.moveToPosition(positionClicked)) {
            int rowID = cursor.getInt(cursor.getColumnIndex("id"));
            db.delete("savedlayouts", "id = " + rowID, null);
        }
        cursor.close();
        db.close();
        // Rebuilds the comment string from the remaining list, so later comments shift down one
        // index and stay with their rows: "a#b#c#" with position 1 deleted becomes "a#c#".
        renewComment();

    }

    @Override
    public void saveComment(String comment) {
        // An empty entry stores the noComment text, so every list entry keeps a comment string to
        // join.
        if (comment.equals("")) {
            comment = getString(R.string.noComment);
        }
        // '#' separates the stored comments, so the comment's own '#' becomes the full-width '＃'.
        savedLayouts.get(positionClicked).setComment(comment.replace('#', '＃'));
        renewComment();
    }

    /**
     * Joins each comment with a trailing '#', so ["x", "y"] is saved as "x#y#", then redraws the
     * list so edits show.
     */
    private void renewComment() {
        StringBuilder builder;
        builder = new StringBuilder();
        for (int i = 0; i < savedLayouts.size(); i++) {
            builder.append(savedLayouts.get(i).getComment());
            builder.append("#");
        }
        prefs.edit().putString(COMMENTS, builder.toString()).apply();
        recyclerView.getAdapter().notifyDataSetChanged();

    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        RecyclerViewAdapter() {
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_recycler_saved, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The month is shown in Roman numerals: 14 July 2023 formats to "14-07-23", chars 3 to
            // 5 give "07", which becomes "VII", producing "14-VII-23".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yy");
            String date = simpleDateFormat.format(savedLayouts.get(position).getDate());
            CharSequence temp = simpleDateFormat.format(savedLayouts.get(position).getDate()).subSequence(3, 5);
            temp = getRomanNumerals((String) temp);
            holder.date.setText(date.substring(0, 3) + temp + date.subSequence(5, 8));
            simpleDateFormat = new SimpleDateFormat("HH:mm");
            holder.time.setText(simpleDateFormat.format(savedLayouts.get(position).getDate()));
            // The saved deck number indexes the deckTypes string array and is shown after a fixed
            // label.
            temp = "Колода: " + getResources().getStringArray(R.array.deckTypes)[savedLayouts.get(position).getDeck()];
            holder.deck.setText(temp);
            // The saved layout number indexes MyLab's spread list to fetch the display name.
            holder.layOut.setText(MyLab.get(ActivitySaved.this).getSpreads().get(savedLayouts.get(position).getLayOut()).getName());
            // Even rows get no background (resource 0 clears it) and odd rows get back_other, for
            // alternating stripes.
            if (position % 2 == 0) {
                holder.ll.setBackgroundResource(0);
            } else {
                holder.ll.setBackgroundResource(R.drawable.back_other);
            }
            holder.comment.setText(savedLayouts.get(position).getComment());

        }

        /**
         * Maps month numbers 1 to 12 to Roman numerals; any other value yields an empty string.
         */
        private String getRomanNumerals(String temp) {
            switch (Integer.parseInt(temp)) {
                case 1:
                    return "I";

                case 2:
                    return "II";
                case 3:
                    return "III";
                case 4:
                    return "IV";
                case 5:
                    return "V";
                case 6:
                    return "VI";
                case 7:
                    return "VII";
                case 8:
                    return "VIII";
                case 9:
                    return "IX";
                case 10:
                    return "X";
                case 11:
                    return "XI";
                case 12:
                    return "XII";
            }
            return "";
        }

        @Override
        public int getItemCount() {
            return savedLayouts.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView date;
            private final TextView layOut;
            private final TextView time;
            private final TextView deck;
            private final TextView comment;
            private final LinearLayout ll;

            ViewHolder(View view) {
                super(view);
                ImageView delete = view.findViewById(R.id.deleteSaveImg);
                date = view.findViewById(R.id.saveRecyclerDate);
                layOut = view.findViewById(R.id.saveRecyclerLayout);
                time = view.findViewById(R.id.saveRecyclerTime);
                deck = view.findViewById(R.id.saveRecyclerDeck);
                ll = view.findViewById(R.id.recyclerSaveLayout);
                comment = view.findViewById(R.id.saveComment);
                comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so the dialog's callback works on the
                        // row as it stands now.
                        positionClicked = getBindingAdapterPosition();
                        // The dialog receives the spread name as its title and the current comment
                        // to edit.
                        DialogCustom.newInstance(DialogCustom.SAVE_COMMENT, layOut.getText().toString(), savedLayouts.get(positionClicked).getComment()).show(getSupportFragmentManager(), "dialog");
                    }
                });
                date.setTypeface(TypeFaces.get(ActivitySaved.this, 1));
                layOut.setTypeface(TypeFaces.get(ActivitySaved.this, 1));
                comment.setTypeface(TypeFaces.get(ActivitySaved.this, 1));
                time.setTypeface(TypeFaces.get(ActivitySaved.this, 2));
                deck.setTypeface(TypeFaces.get(ActivitySaved.this, 2));

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        positionClicked = getBindingAdapterPosition();
                        DialogCustom.newInstance(DialogCustom.DELETE_SAVE).show(getSupportFragmentManager(), "dialog");

                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens ActivityLookSave with the deck, the layout and parallel arrays of
                        // card numbers and rotations, one slot per card.
                        SavedLayout savedLayout = savedLayouts.get(getAdapterPosition());
                        Intent intent = new Intent(ActivitySaved.this, ActivityLookSave.class);
                        int[] cards = new int[savedLayout.getNumberOfCards()];
                        boolean[] rotations = new boolean[savedLayout.getNumberOfCards()];
                        for (int i = 0; i < cards.length; i++) {
                            cards[i] = savedLayout.getCardsAtPosition(i);
                            rotations[i] = savedLayout.getCardRotation(i);
                        }
                        intent.putExtra("deck", savedLayout.getDeck());
                        intent.putExtra("layout", savedLayout.getLayOut());
                        intent.putExtra("card", cards);
                        intent.putExtra("rotation", rotations);
                        startActivity(intent);

                    }
                });
            }
        }
    }
}
