/*
 * Reuses the about layout that InformationActivity fills, puts in the product title and text
 * instead, and drops the version line; the back button finishes the screen.
 */
package com.example.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.yingedu.yxksbao.Activity.R;

/**
 * "About the product" screen opened from the page's product bridge: a title and a short text
 * on what the app offers.
 */
public class ProductActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_about_title)).setText(R.string.about_product_title);
        // GONE rather than INVISIBLE, so the unused version line takes no space between the title
        // and the text.
        findViewById(R.id.tv_about_version).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_about_content)).setText(R.string.about_product_content);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
