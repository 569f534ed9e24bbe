/*
 * Builds the about screen from its layout and shows the app's name, a line break and the installed
 * package's version name together in one text view.
 */
package com.dorroza.serag7abib;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and version; back closes it.
 */
public class Activity_About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_about);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the text still shows the name, followed by an empty
            // second line.
            version = "";
        }
        TextView aboutText = findViewById(R.id.about_text);
        aboutText.setText(getString(StringIds.app_name) + "\n" + version);
    }
}
