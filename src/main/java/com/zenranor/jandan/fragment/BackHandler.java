package com.zenranor.jandan.fragment;

/**
 * A fragment that gets the back press before the stack is popped.
 */
public interface BackHandler {

    /**
     * @return true when the press was consumed
     */
    boolean onBackPressed();
}
