/*
 * Lists article titles from the articleNames array in a RecyclerView and opens the tapped one in
 * ActivityArticleText, passing its list position as the article index. Free articles, and every
 * article in the full version, are drawn in black and open; the others are drawn gray and only
 * show a toast. The color in onBindViewHolder and the click check both use getFull together with
 * MyLab's full-version flag, so what looks locked and what is locked stay in agreement.
 */
package com.fensalix.augury;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ActivityArticles extends AppCompatActivity {
    RecyclerView recyclerView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles);
        recyclerView = findViewById(R.id.articles_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerViewAdapter());
        ((TextView)findViewById(R.id.articlesHeader)).setTypeface(TypeFaces.get(this, 1));
    }
    
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>{
        /**
         * Read once when the adapter is built in onCreate; its length is the item count and its
         * order fixes the index sent to ActivityArticleText.
         */
        String[] articles = getResources().getStringArray(R.array.articleNames);
        
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_articles, parent, false);
            return new ViewHolder(itemView);
        }
        
        @Override
        public void onBindViewHolder(@NonNull RecyclerViewAdapter.ViewHolder holder, int position) {
            // The color is set in both branches on every bind, since a recycled holder keeps
            // whatever color its previous row had.
            holder.txt.setText(articles[position]);
            if (MyLab.get(ActivityArticles.this).isFullVersion() ||
                    !getFull(position))
                holder.txt.setTextColor(getResources().getColor(R.color.black));
            else holder.txt.setTextColor(getResources().getColor(R.color.txtGray));
        }
        
        
        @Override
        public int getItemCount() {
            return articles.length;
        }
        
        class ViewHolder extends RecyclerView.ViewHolder{
            private final TextView txt;
            
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                txt = itemView.findViewById(R.id.article_recycler_name);
                txt.setTypeface(TypeFaces.get(ActivityArticles.this, 1));
                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyLab.get(ActivityArticles.this).isFullVersion() ||
                                !getFull(getBindingAdapterPosition())) {
                            Intent i = new Intent(ActivityArticles.this, ActivityArticleText.class);
                            i.putExtra(ActivityArticleText.ARTICLE_NUMBER,
                                    getBindingAdapterPosition());
                            startActivity(i);
                        } else StaticToaster.makeToaster(ActivityArticles.this,
                                getString(R.string.needFullForArticle),true, false);
                    }
                });
            }
        }
    }
    
    // True for articles that are available only in the full version
    boolean getFull(int position){
        // For example, position 5 matches none of the five free indices and returns true, so it is
        // grayed unless the full version is active; position 3 returns false.
        return position != 0 && position != 9 && position != 11 && position != 3 && position != 4;
    }
}
