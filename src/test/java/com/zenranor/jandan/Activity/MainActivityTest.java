/*
 * Robolectric tests of MainActivity: theme order at creation, the post list and drawer on start,
 * an empty list without news.bin, and the fragment stack with its drawer lock and back handling.
 * Most tests write posts A, B and C through PostActivityTest.writePosts before building the
 * activity.
 */
package com.zenranor.jandan.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.geniusnut.jandan.R;
import com.zenranor.jandan.fragment.BackHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A fragment whose back answer the test can switch. While consume is true it swallows back
     * presses, so the stack stays put.
     */
    public static class Consumer extends Fragment implements BackHandler {
        boolean consume = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getActivity());
        }

        @Override
        public boolean onBackPressed() {
            return consume;
        }
    }

    /**
     * news.bin must exist before setup, because the list fragment reads it while its activity is
     * being created.
     */
    private MainActivity start() throws Exception {
        PostActivityTest.writePosts();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void themeIsTakenBeforeViews() throws Exception {
        // Without the theme from ThemeManager, AppCompat refuses this non-AppCompat one.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), 0);
        info.theme = android.R.style.Theme_Material;
        shadowOf(pm).addOrUpdateActivity(info);
        // There is no assertion; the test passes when setup throws nothing under the foreign
        // registered theme.
        start();
    }

    @Test
    public void startShowsPostsAndDrawer() throws Exception {
        MainActivity activity = start();
        ListView list = activity.findViewById(android.R.id.list);
        // Three rows in file order, so row 1 is B; the drawer icon is on while only the root
        // fragment is stacked.
        assertEquals(3, list.getCount());
        assertEquals("B", list.getItemAtPosition(1));
        assertTrue(activity.drawerToggle.isDrawerIndicatorEnabled());

        activity.drawerLayout.openDrawer(Gravity.START);
        activity.findViewById(R.id.login).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // one from the list click.
        assertEquals(SsoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(list).performItemClick(1);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        // The tapped row's position is passed on unchanged as the index extra.
        assertEquals(1, post.getIntExtra("index", -1));
    }

    @Test
    public void missingNewsBinLeavesListEmpty() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void fragmentStackAndDrawerLock() throws Exception {
        MainActivity activity = start();
        Fragment root = activity.currentFragment;
        Consumer top = new Consumer();
        activity.pushFragment(top);
        activity.getFragmentManager().executePendingTransactions();
        // A second fragment hides the root, turns the drawer icon off and locks the drawer closed.
        assertTrue(root.isHidden());
        assertFalse(activity.drawerToggle.isDrawerIndicatorEnabled());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawerLayout.getDrawerLockMode(Gravity.LEFT));

        // The Consumer takes the back press, so both fragments stay on the stack.
        activity.onBackPressed();
        assertEquals(2, activity.getFragmentCount());

        top.consume = false;
        // Clicks each ImageButton in the toolbar. With the drawer icon off this acts as back, and
        // since the Consumer now lets it through, the stack drops to the root.
        for (int i = 0; i < activity.getToolbar().getChildCount(); i++) {
            if (activity.getToolbar().getChildAt(i) instanceof ImageButton) {
                activity.getToolbar().getChildAt(i).performClick();
            }
        }
        activity.getFragmentManager().executePendingTransactions();
        // Returning to the root shows it again, restores the drawer icon and unlocks the drawer.
        assertEquals(1, activity.getFragmentCount());
        assertFalse(root.isHidden());
        assertTrue(activity.drawerToggle.isDrawerIndicatorEnabled());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.drawerLayout.getDrawerLockMode(Gravity.LEFT));

        // Pushing root again while top is current leaves two fragments, not three: root becomes
        // current and top is hidden.
        activity.pushFragment(top);
        activity.getFragmentManager().executePendingTransactions();
        activity.pushFragment(root);
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(2, activity.getFragmentCount());
        assertSame(root, activity.currentFragment);
        assertTrue(top.isHidden());

        // The first back pops root off. The second, with one fragment left and top no longer
        // consuming, finishes the activity.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
