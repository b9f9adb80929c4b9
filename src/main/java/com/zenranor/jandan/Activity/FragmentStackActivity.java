/*
 * Keeps a stack of fragments in one container and shows only the top one. pushFragment either adds
 * a new fragment to the container or moves an already stacked one to the top, then hides the
 * others and commits everything in one transaction. A back press first offers the top fragment a
 * chance to consume it through BackHandler, then pops that fragment, removing it and revealing the
 * one below. After each push or pop, currentFragment is the last element of fragmentStack.
 * Subclasses supply the container id and can react through onFragmentChanged.
 */
package com.zenranor.jandan.Activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.Map;

public abstract class FragmentStackActivity extends ThemedActivity {

    public Fragment currentFragment;
    private Fragment previousFragment;
    private LinkedList<Fragment> fragmentStack;

    @Override
    public void onBackPressed() {
        if (!handleBackPressed(null)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stack starts empty on each creation and is filled only by pushFragment, so it never
        // holds fragments the framework restores.
        fragmentStack = new LinkedList<Fragment>();
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("CommitTransaction")
    protected FragmentTransaction beginTransaction() {
        return getFragmentManager().beginTransaction();
    }


    /**
     * Walks every stacked fragment, queuing show for destFragment if it is hidden and hide for any
     * other visible one. It returns destFragment's index, or -1 if it isn't stacked, the stack is
     * empty or an argument is null. Example: for [A, B, C] with destination B, it queues hide for
     * A and C, shows B and returns 1.
     */
    private int showOnlyFragment(Fragment destFragment, FragmentTransaction transaction) {
        if (destFragment == null || transaction == null || fragmentStack == null || fragmentStack.isEmpty()) {
            return -1;
        }
        int destIndex = -1;
        for (int i = 0; i < fragmentStack.size(); i++) {
            Fragment fragment = fragmentStack.get(i);
            if (fragment == destFragment) {
                if (fragment.isHidden()) {
                    transaction.show(fragment);
                }
                destIndex = i;
            } else {
                if (fragment.isVisible()) {
                    transaction.hide(fragment);
                }
            }
        }
        return destIndex;
    }

    public abstract int getContainerId();

    /**
     * Pop a fragment
     */
    private boolean popFragment(Map<String, Object> params) {
        // A pop needs at least two stacked fragments, so the bottom one is never removed. Back
        // then falls through to super.onBackPressed.
        if (currentFragment == null || fragmentStack.size() <= 1) {
            return false;
        }
        // Kept for the rollback below and passed as the previous fragment to onFragmentChanged.
        final Fragment fragment = currentFragment;
        try {
            fragmentStack.removeLast();
            FragmentTransaction ft = beginTransaction();
            ft.remove(fragment);
            currentFragment = fragmentStack.getLast();
            // The fragment below is revealed in the same transaction that removes the old top.
            showOnlyFragment(currentFragment, ft);
            ft.commit();
            onFragmentChanged(currentFragment, fragment);
        } catch (Exception e) {
            e.printStackTrace();
            // The transaction did not go through: the fragment stays stacked and shown.
            fragmentStack.add(fragment);
            currentFragment = fragment;
            return false;
        }
        // true once the pop went through.
        return true;
    }

    /**
     * @return handled
     */
    private boolean handleBackPressed(Map<String, Object> params) {
        if (currentFragment == null) {
            return false;
        }
        // A BackHandler that returns true consumes the press and stops the pop.
        if (currentFragment instanceof com.zenranor.jandan.fragment.BackHandler) {
            boolean consumed = ((com.zenranor.jandan.fragment.BackHandler) currentFragment).onBackPressed();
            if (consumed) {
                return true;
            }
        }
        return popFragment(params);
    }

    /**
     * Call back when fragment changed
     */
    protected void onFragmentChanged(Fragment currentFragment,
                                     Fragment previousFragment) {
    }

    /**
     * Returns true for any non-null fragment. Pushing a fragment that is already stacked moves it
     * to the top instead of adding it twice; for example, pushing A onto [A, B, C] gives [B, C, A]
     * with no add call.
     */
    public boolean pushFragment(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        previousFragment = currentFragment;
        currentFragment = fragment;

        FragmentTransaction ft = beginTransaction();
        // Runs before a new fragment is in the list, so for a new fragment it returns -1 and only
        // hides the others.
        int index = showOnlyFragment(fragment, ft);
        if (index < 0) {
            ft.add(getContainerId(), fragment);
        } else {
            fragmentStack.remove(index);
        }
        fragmentStack.add(fragment);
        ft.commit();
        // previousFragment was recorded before currentFragment was overwritten, so the callback
        // receives both the new top and the old one.
        onFragmentChanged(fragment,  previousFragment);
        return true;
    }

    public int getFragmentCount() {
        return fragmentStack == null ? 0 : fragmentStack.size();
    }

}
