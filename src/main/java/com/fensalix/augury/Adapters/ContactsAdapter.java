package com.fensalix.augury.Adapters;

import android.content.Context;

import com.fensalix.augury.MyLab;

/**
 * The author's contacts, shown and opened like the divination links.
 */
public class ContactsAdapter extends DivinationAdapter {

    public ContactsAdapter(Context context) {
        super(context, MyLab.get(context).getContacts());
    }
}
