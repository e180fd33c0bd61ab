/*
 * Reads the active network from ConnectivityManager and writes two labels: whether the phone is
 * connected, and over which transport. onCreate only binds the views and the back button. The
 * check runs in onResume, so it repeats on every return to the front and the labels never keep a
 * state from before the pause.
 */
package com.example.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yingedu.yxksbao.Activity.R;

/**
 * Shows whether the phone is online and over which network (WiFi or mobile). The state is read
 * again each time the screen comes back to the front, for example after the system settings.
 */
public class CheckNetActivity extends AppCompatActivity {
    private TextView stateText;
    private TextView typeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_net);
        stateText = (TextView) findViewById(R.id.tv_net_state);
        typeText = (TextView) findViewById(R.id.tv_net_type);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNetState();
    }

    private void showNetState() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both fall through to the disconnected
        // branch below.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as disconnected here.
        if (info == null || !info.isConnected()) {
            stateText.setText(R.string.check_net_disconnected);
            typeText.setText(R.string.check_net_type_none);
            return;
        }
        stateText.setText(R.string.check_net_connected);
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            typeText.setText(R.string.check_net_type_wifi);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // For mobile networks the radio subtype name is appended after the mobile label, for
            // example the label followed by LTE; an empty or null subtype leaves the label alone.
            String subtype = info.getSubtypeName();
            typeText.setText(TextUtils.isEmpty(subtype) ? getString(R.string.check_net_type_mobile)
                    : getString(R.string.check_net_type_mobile) + " " + subtype);
        } else {
            // Any other transport, such as Ethernet or Bluetooth, shows the type name reported by
            // NetworkInfo as it is.
            typeText.setText(info.getTypeName());
        }
    }
}
