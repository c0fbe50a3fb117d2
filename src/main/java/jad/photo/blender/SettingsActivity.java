/*
 * Screen that reads this package's versionName from PackageManager and shows it as "Version " plus
 * that name. The back image just finishes the activity.
 */
package jad.photo.blender;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class SettingsActivity extends AppCompatActivity {

    ImageView img_back;
    TextView txt_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        img_back = findViewById(R.id.img_back);
        txt_version = findViewById(R.id.txt_version);

        // If NameNotFoundException is thrown, only the stack trace is printed and txt_version
        // keeps the text set by the layout.
        try {
            String version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txt_version.setText("Version " + version_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
