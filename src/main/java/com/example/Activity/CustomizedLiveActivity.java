/*
 * Reads the four room extras from the starting Intent once, in onCreate, and shows them as labels;
 * it never connects to a room. The title falls back to a default string when its extra is missing
 * or empty, while the ids go into their format strings unchanged. The back button only finishes
 * the screen.
 */
package com.example.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yingedu.yxksbao.Activity.R;

/**
 * Live class screen. The page starts it with the room's extras dbRoomID, dbNickName, dbUid and
 * dbTitle; the screen shows the title and the ids. No live player is built in, so the screen
 * says that the live stream cannot be played here.
 */
public class CustomizedLiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_live);
        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller left out, and only the title has a
        // fallback.
        String roomId = intent.getStringExtra("dbRoomID");
        String nickName = intent.getStringExtra("dbNickName");
        String uid = intent.getStringExtra("dbUid");
        String title = intent.getStringExtra("dbTitle");
        ((TextView) findViewById(R.id.tv_live_title)).setText(
                TextUtils.isEmpty(title) ? getString(R.string.live_default_title) : title);
        ((TextView) findViewById(R.id.tv_live_room_id)).setText(getString(R.string.live_room_id, roomId));
        ((TextView) findViewById(R.id.tv_live_nick_name)).setText(getString(R.string.live_nick_name, nickName));
        ((TextView) findViewById(R.id.tv_live_uid)).setText(getString(R.string.live_uid, uid));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
