/*
 * Shows one article: an index read from the launching intent picks the header from articleNames,
 * the body from articleDescription and a picture from a fixed list of fifteen drawables, with both
 * texts set in typeface 1.
 */
package com.fensalix.augury;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityArticleText extends AppCompatActivity {
    public static final String ARTICLE_NUMBER = "article";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_text);
        String[] names = getResources().getStringArray(R.array.articleNames);
        String[] description = getResources().getStringArray(R.array.articleDescription);
        // A missing extra falls back to article 0. The same index must be valid in both string
        // arrays and in resImages, so all three have to stay in the same order.
        int articleNumber = getIntent().getIntExtra(ARTICLE_NUMBER, 0);
        ((TextView)findViewById(R.id.articleTextHeader)).setTypeface(TypeFaces.get(this, 1));
        ((TextViewEx)findViewById(R.id.articleText)).setTypeface(TypeFaces.get(this, 1));
        ((TextView)findViewById(R.id.articleTextHeader)).setText(names[articleNumber]);
        ((TextViewEx)findViewById(R.id.articleText)).setText(description[articleNumber]);
        int[] resImages = new int[]{R.drawable.article1, R.drawable.article2, R.drawable.article3,
                R.drawable.article4, R.drawable.article5, R.drawable.article6, R.drawable.article7,
                R.drawable.article8, R.drawable.article9, R.drawable.article10, R.drawable.article11,
                R.drawable.article12, R.drawable.article13, R.drawable.article14, R.drawable.article15};
        ((ImageView)findViewById(R.id.articleImg)).setImageResource(resImages[articleNumber]);
    }
}
