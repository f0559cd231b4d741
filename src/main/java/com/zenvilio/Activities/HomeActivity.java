package com.zenvilio.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvilio.Adapter.GridItemAdapter;
import com.zenvilio.Models.DataModel;
import com.zenvilio.R;
import com.zenvilio.Settings.Settings;
import com.zenvilio.Utils.FaceDown;
import com.zenvilio.Utils.ScreenOff;

import java.util.ArrayList;

/**
 * The vault's home, opened by the right time on the clock: Images, Audio and Videos open their
 * media screen, App Lock the list of apps to lock, Settings the settings.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public static final String PREFS_NAME = "EmailPrefs";

    /**
     * Whether the media grid is selecting items; a tap then toggles an item instead of opening it.
     */
    public static boolean isMultiMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        new ScreenOff(this, this).registerBroadcastReceiver();
        if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("facedownlock", "").equals("ON")) {
            new FaceDown(this, this).sensorlistner();
        }

        ArrayList<DataModel> items = new ArrayList<>();
        items.add(new DataModel("Images", R.drawable.home_images));
        items.add(new DataModel("Audio", R.drawable.home_audio));
        items.add(new DataModel("Videos", R.drawable.home_videos));
        items.add(new DataModel("App Lock", R.drawable.home_app_lock));
        items.add(new DataModel("Settings", R.drawable.home_settings));

        GridView grid = findViewById(R.id.home_grid);
        grid.setAdapter(new GridItemAdapter(this, items));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 3) {
            // selectedType 1, 2 and 3 are images, audio and videos
            Intent intent = new Intent(this, MediaAddedActivity.class);
            intent.putExtra("Title", ((DataModel) parent.getItemAtPosition(position)).name);
            intent.putExtra("selectedType", position + 1);
            startActivity(intent);
        } else if (position == 3) {
            startActivity(new Intent(this, AppLockActivity.class));
        } else {
            startActivity(new Intent(this, Settings.class));
        }
    }
}
