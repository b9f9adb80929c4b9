/*
 * Puts a left navigation drawer with an ActionBarDrawerToggle on top of the fragment stack,
 * switching the toolbar between the drawer indicator and a back button as the stack depth changes.
 * setupDrawerToggle needs the toolbar already stored by setSupportActionBar, because it saves the
 * toolbar's current navigation icon for showBackButton to put back later. While the indicator is
 * off, a toolbar navigation click calls onBackPressed, which pops the fragment stack.
 */
package com.zenranor.jandan.Activity;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

/**
 * Activity with navigation drawer and theme.
 */
public abstract class NavigationDrawerActivity extends FragmentStackActivity {

    protected android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    protected DrawerLayout drawerLayout;
    protected Toolbar toolbar;
    protected Drawable navigationIcon;
    protected CharSequence navigationDescription;

    /**
     * Setup ActionBar and event handling for DrawerLayout.
     */
    public android.support.v7.app.ActionBarDrawerToggle setupDrawerToggle(DrawerLayout drawerLayout) {
        if (drawerLayout == null) {
            return null;
        }
        // Needs an action bar already set; otherwise getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        saveNavigationIcon();
        this.drawerLayout = drawerLayout;
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, getToolbar(),
                0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                NavigationDrawerActivity.this.onDrawerOpened();
            }
        };
        // Aligns the indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        return drawerToggle;

    }

    protected void onDrawerOpened() {
        // hook for subclasses, called when the drawer has opened.
    }

    @Override
    protected void onFragmentChanged(Fragment currentFragment, Fragment previousFragment) {
        // Fragment changes leave the toolbar untouched until setupDrawerToggle has run.
        if (drawerLayout == null || drawerToggle == null)
            return;
        // Example: pushing a second fragment makes the count 2 and shows the back button; popping
        // back to 1 brings the drawer indicator back.
        if (getFragmentCount() <= 1) {
            showDrawerIndicator();
        } else {
            showBackButton();
        }
    }

    public void showDrawerIndicator() {
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    /**
     * Locking the drawer closed stops it being swiped open while a nested fragment is shown. The
     * icon saved at setup is then put back in place of the drawer indicator.
     */
    public void showBackButton() {
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        restoreNavigationIcon();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        setToolbar(toolbar);
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void saveNavigationIcon() {
        // Requires the toolbar to be set, otherwise this throws.
        navigationIcon = toolbar.getNavigationIcon();
        navigationDescription = toolbar.getNavigationContentDescription();
    }

    public void restoreNavigationIcon() {
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationContentDescription(navigationDescription);
    }
}
