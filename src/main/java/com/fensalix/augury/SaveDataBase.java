/*
 * Creates the SQLite database taroDB at schema version 1 with a single table, savedlayouts, for
 * saved spreads. Each row holds an autoincrement id, date, deck, layout and card count, then 13
 * rotation columns and 13 card columns. The column-name constants are package-visible so that
 * other classes can build queries against this table.
 */
package com.fensalix.augury;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Класс определяет базу данных для сохраненных раскладов
 */

public class SaveDataBase extends SQLiteOpenHelper {

    private static final String BASE_NAME = "taroDB";
    /**
     * A full column definition rather than a bare name, so it is appended to the CREATE statement
     * as it stands.
     */
    private static final String ID = "id integer primary key autoincrement";
    static final String TABLE_NAME = "savedlayouts";
    static final String CARD = "card";
    static final String ROTATE  = "rotation";
    static final String LAYOUT  = "layout";
    static final String NUMBER_OF_CARDS  = "numberofcards";
    static final String DECK  = "deck";
    static final String DATE = "date";

    SaveDataBase(Context context){
        super(context, BASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder query = new StringBuilder();
        query.append("create table ");
        query.append(TABLE_NAME);
        query.append(" (");
        query.append(ID).append(",");
        query.append(DATE).append(" integer").append(",");
        query.append(DECK).append(" integer").append(",");
        query.append(LAYOUT).append(" integer").append(",");
        query.append(NUMBER_OF_CARDS).append(" integer").append(",");
        // Columns rotation0 to rotation12 and card0 to card12, so a row can hold the 13 cards of
        // the largest spread in MyLab.
        for (int i = 0; i < 13; i++) {
            query.append(ROTATE).append(i).append(" integer").append(",");
        }
        for (int i = 0; i < 13; i++) {
            query.append(CARD).append(i).append(" integer");
            // No comma after card12, so the statement ends as "card12 integer);".
            if (i!=12) query.append(",");
        }
        query.append(");");
        db.execSQL(query.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
