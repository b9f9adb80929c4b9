/*
 * Tests PostActivity opened at index 1 over the three posts in news.bin: pager, toolbar title,
 * share intent and menu items. writePosts is also the post fixture for MainActivityTest.
 */
package com.zenranor.jandan.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.geniusnut.jandan.R;
import com.zenranor.model.PostItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    /** Writes news.bin with posts A, B and C; C has no link. */
    static void writePosts() throws Exception {
        ArrayList<PostItem> posts = new ArrayList<PostItem>();
        for (String title : new String[]{"A", "B", "C"}) {
            PostItem item = new PostItem();
            item.title = title;
            // C gets no link so the tests can check its blank page and the fallback share text.
            item.link = title.equals("C") ? null : "http://localhost/" + title;
            posts.add(item);
        }
        // Writes the whole ArrayList as one object, the form PostList.load casts back to a List.
        try (ObjectOutputStream out = new ObjectOutputStream(
                RuntimeEnvironment.getApplication().openFileOutput("news.bin", Context.MODE_PRIVATE))) {
            out.writeObject(posts);
        }
    }

    @Test
    public void pagesFollowTitleAndShare() throws Exception {
        writePosts();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("index", 1);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_post);
        ViewPager pager = activity.findViewById(R.id.post_pager);
        assertEquals("B", toolbar.getTitle());
        // The adapter has one page per post and opens at the index extra.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Set<String> loaded = new HashSet<String>();
        // With B current the pager has also created neighbours A and C; C's WebView loaded
        // nothing, so its entry is null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            loaded.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
        }
        assertEquals(new HashSet<String>(Arrays.asList("http://localhost/A", "http://localhost/B", null)), loaded);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        // Share sends the current post's link as EXTRA_TEXT.
        assertEquals("http://localhost/B", sharedText(activity));

        pager.setCurrentItem(2);
        assertEquals("C", toolbar.getTitle());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        // A post without a link shares this fixed text instead.
        assertEquals("i.jandan.net", sharedText(activity));

        // The settings item is handled without leaving, while home finishes the activity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /**
     * Takes the last started intent, checks that it is a chooser, and returns the text of the
     * share intent wrapped inside it.
     */
    private static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }
}
