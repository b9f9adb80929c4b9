/*
 * Sets the theme id from ThemeManager before super.onCreate, because a theme must be set before
 * any views are built. On API 21 and above, the window also draws the system bar backgrounds so
 * the theme can color them.
 */
package com.zenranor.jandan.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zenranor.theme.ThemeManager;

public class ThemedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
    }

    /**
     * Apply theme.
     */
    public void applyTheme() {
        setTheme(ThemeManager.getInstance().getThemeId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

}
