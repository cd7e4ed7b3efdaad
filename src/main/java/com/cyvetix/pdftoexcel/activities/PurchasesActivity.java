package com.cyvetix.pdftoexcel.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvetix.pdftoexcel.R;

/**
 * The purchases screen: the offers a user can buy and the restore of earlier purchases.
 */
public class PurchasesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchases);
    }
}
