package com.zenranor.theme;

import com.geniusnut.jandan.R;

/**
 * Gives the theme that every themed screen applies.
 */
public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    public int getThemeId() {
        return R.style.AppTheme;
    }
}
