package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.shad.app8mockup2.R;

/**
 * Shows an update message and a button to the store page; this screen offers no other way onward.
 */
public class KillSwitchScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kill_switch_screen);

        //init message
        TextView killSwitchMessage = (TextView) findViewById(R.id.kill_switch_message);
        killSwitchMessage.setText("App upgrade available,\nplease update");

        //button to navigate to google play store to download app
        ImageButton playStoreButton = (ImageButton) findViewById(R.id.google_play_button);

        //set on pressed listener to navigate to APP8 google play store page
        playStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose which installed app opens the link.
                Intent target = new Intent( Intent.ACTION_VIEW );
                target.setData(Uri.parse(getString(R.string.google_play_link)));
                startActivity(target);
            }
        });
    }
}
