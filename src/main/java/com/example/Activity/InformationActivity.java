/*
 * Fills the shared about layout with the about-us title, a version line built from the app name
 * and the package's versionName, and the about-us text; the back button finishes the screen.
 */
package com.example.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.yingedu.yxksbao.Activity.R;

/**
 * "About us" screen opened from the page's information bridge: a title, the app's name and
 * version, and a short text.
 */
public class InformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_about_title)).setText(R.string.about_us_title);
        // Starts empty so the version line still formats when the lookup below throws; the catch
        // only prints the stack trace and keeps this value.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(
                getString(R.string.about_version, getString(R.string.app_name), versionName));
        ((TextView) findViewById(R.id.tv_about_content)).setText(R.string.about_us_content);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
