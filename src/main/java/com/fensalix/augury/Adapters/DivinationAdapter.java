/*
 * Shows a list of links as rows with an icon and a name, and hands the tapped row's url to the
 * system as a view intent. The public constructor takes the divination list from MyLab, while the
 * package constructor lets a subclass pass any list of Divination or a subtype. The adapter keeps
 * the list it is given rather than a copy, so rows show the list as it is when they are bound.
 * Each view holder is an inner class and reads the adapter's context and list directly.
 */
package com.fensalix.augury.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalix.augury.MyLab;
import com.fensalix.augury.Objects.Divination;
import com.fensalix.augury.R;

import java.util.List;

/**
 * Rows of links with their icon and name; a tap on a row opens its url.
 */
public class DivinationAdapter extends RecyclerView.Adapter<DivinationAdapter.ViewHolder> {
    private final Context context;
    /**
     * Rows are bound by position into this list, and getItemCount reports its size, so positions
     * stay within range.
     */
    private final List<? extends Divination> links;

    public DivinationAdapter(Context context) {
        this(context, MyLab.get(context).getDivinations());
    }

    DivinationAdapter(Context context, List<? extends Divination> links) {
        this.context = context;
        this.links = links;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches
        // rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_divination, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(links.get(position).getName());
        holder.icon.setImageResource(links.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    /**
     * Not static, so the click listener can reach the adapter's links and context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.divinationIcon);
            name = view.findViewById(R.id.divinationName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // getBindingAdapterPosition is read at tap time, because a holder is reused
                    // for many positions and the position it had when it was created may no longer
                    // be its own.
                    intent.setData(Uri.parse(links.get(getBindingAdapterPosition()).getUrl()));
                    // ACTION_VIEW with the parsed url lets the system choose the app that opens
                    // it.
                    context.startActivity(intent);
                }
            });
        }
    }
}
