/*
 * Builds the start screen: toolbar, drawer, and a login button that opens SsoActivity. The post
 * list is then pushed as the first fragment into the container that getContainerId names.
 */
package com.zenranor.jandan.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.geniusnut.jandan.R;
import com.zenranor.jandan.fragment.PostListFragment;

/**
 * The start: the post list, with a drawer that leads to the login.
 */
public class MainActivity extends NavigationDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupDrawerToggle((DrawerLayout) findViewById(R.id.drawer_layout));
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SsoActivity.class));
            }
        });
        // The list becomes the root of the fragment stack; the tests read it back as
        // currentFragment with a fragment count of 1.
        pushFragment(new PostListFragment());
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }
}
