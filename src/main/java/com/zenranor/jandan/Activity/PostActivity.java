/*
 * Shows a swipeable pager of posts loaded from the local file "news.bin", starting at the position
 * given by the "index" intent extra. Each page is a fragment built from the PostItem at that
 * position, and the toolbar title follows the selected page. The share menu action sends the
 * current post's link as plain text through ShareHelper; the home action finishes the activity.
 * postList is shared by the adapter, the title listener and share, so its positions match the
 * pager's positions.
 */
package com.zenranor.jandan.Activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.geniusnut.jandan.R;
import com.zenranor.jandan.fragment.PostFragmentFactory;
import com.zenranor.model.PostItem;
import com.zenranor.ui.ShareHelper;

public class PostActivity extends ThemedActivity  {

    private Toolbar toolbar;
    private final String tag = PostActivity.class.getSimpleName();
    Activity activity = this;
    private ViewPager viewPager;
    private com.zenranor.model.PostList postList = new com.zenranor.model.PostList();

    /**
     * Resolves android:textColorSecondary through the context's styled attributes and returns 0
     * when no color is found. The TypedArray is recycled after reading.
     */
    public static int getSecondaryTextColor(Context context) {
        //Get colour by attribute
        TypedValue outValue = new TypedValue();
        TypedArray arr =
                context.obtainStyledAttributes(outValue.data, new int[]{
                        android.R.attr.textColorSecondary});
        int color = arr.getColor(0, 0);
        arr.recycle();
        return color;
    }

    private void share(View view) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // Uses the post at the pager's current position.
        final PostItem item = this.postList.get(viewPager.getCurrentItem());
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        String content = item.link;
        // Falls back to fixed text when the post has no link.
        if (content == null) content = "i.jandan.net";
        share.putExtra(Intent.EXTRA_TEXT, content);
        ShareHelper.startShare(this, share, view);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        // Must load before any adapter is attached, since getCount reads postList.size().
        postList.load(this, "news.bin");

        final ViewPager pp = (ViewPager) findViewById(R.id.post_pager);
        final PostPagerAdapter pa = new PostPagerAdapter(this.getFragmentManager());
        pp.setAdapter(pa);
        // pp and viewPager come from the same view id, so this listener stays on the pager whose
        // adapter is replaced below.
        pp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (toolbar != null)
                    toolbar.setTitle(postList.get(i).title);
            }
        });

        this.viewPager = (ViewPager) findViewById(R.id.post_pager);
        this.viewPager.setAdapter(new PostPagerAdapter(this.getFragmentManager()));
        // Defaults to 0. This index also selects the initial title, so it must lie within
        // postList.
        int index = this.getIntent().getIntExtra("index", 0);
        this.viewPager.setCurrentItem(index);

        toolbar = (Toolbar) findViewById(R.id.toolbar_post);

        if (toolbar != null) {
            //设置toolbar的标题
            toolbar.setTitle(postList.get(index).title);
            setSupportActionBar(toolbar);
            // Sets the overflow icon and the up arrow after setSupportActionBar, once the toolbar
            // acts as the action bar.
            toolbar.setOverflowIcon(AppCompatDrawableManager.get().getDrawable(this, R.drawable.ic_more_vert_black_24dp));
            //显示返回图标
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.bringToFront();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.post, menu);
        getSecondaryTextColor(this);
        MenuItem share = menu.findItem(R.id.share);
        // VectorDrawableCompat lets the vector share icon load through the support library on
        // older platforms.
        android.support.graphics.drawable.VectorDrawableCompat shareIcon = android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_share_black_24dp, null);
        share.setIcon(shareIcon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            default:
                handled = super.onOptionsItemSelected(item);
                break;
            // Settings is consumed without any action. Home finishes the activity instead of
            // navigating up.
            case R.id.action_settings:
                handled = true;
                break;
            case R.id.share:
                // The share item's view is passed to ShareHelper along with the intent.
                share(this.findViewById(R.id.share));
                handled = true;
                break;
            case android.R.id.home:
                this.activity.finish();
                handled = true;
        }

        return handled;
    }

    /**
     * Fragments are created on demand through getItem, and FragmentStatePagerAdapter may destroy
     * off-screen pages, keeping only their saved state. The page count always follows
     * postList.size().
     */
    private class PostPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public Fragment getItem(int i) {
            PostItem item = postList.get(i);
            return PostFragmentFactory.newInstance(item);
        }

        @Override
        public Object instantiateItem(ViewGroup vg, int i) {
            return super.instantiateItem(vg, i);
        }

        @Override
        public int getCount() {

            return postList.size();
        }

        public PostPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

}
