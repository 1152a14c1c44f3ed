package com.fensalix.augury;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The offer of the full version: its price and the button that starts the purchase.
 */
public class ActivityBuy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        ((TextView) findViewById(R.id.buyPrice)).setText(MyLab.get(this).getPrice());
        findViewById(R.id.buyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingHelper.get(ActivityBuy.this).startBuy(ActivityBuy.this);
            }
        });
    }
}
