/*
 * Shows the advanced settings screen, where each of its two rows opens its own screen: the
 * fake-password row starts FakePassword and the app-icon row starts ChangeAppIcon, both through
 * this activity's single click listener. The toolbar's navigation button finishes the activity,
 * which returns to the screen below it. A screen-off receiver closes the whole task when the
 * screen turns off.
 */
package com.zenvilio.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenvilio.R;
import com.zenvilio.Utils.ScreenOff;

/**
 * Opened from Settings: its rows open FakePassword and ChangeAppIcon.
 */
public class AdvancedSettings extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_settings);
        new ScreenOff(this, this).registerBroadcastReceiver();

        Toolbar toolbar = findViewById(R.id.advanced_settings_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.fake_password_layout).setOnClickListener(this);
        findViewById(R.id.change_app_icon_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A view with any other id falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.fake_password_layout:
                startActivity(new Intent(this, FakePassword.class));
                break;
            case R.id.change_app_icon_layout:
                startActivity(new Intent(this, ChangeAppIcon.class));
                break;
        }
    }
}
