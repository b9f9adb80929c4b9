/*
 * Builds the page for one post. newInstance stores the post's link in the fragment's arguments,
 * and PostFragment reads it back to load into a fresh WebView each time its view is created.
 */
package com.zenranor.jandan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenranor.model.PostItem;

/**
 * Makes the page of one post: a WebView that loads the post's link.
 */
public class PostFragmentFactory {

    public static Fragment newInstance(PostItem item) {
        Bundle args = new Bundle();
        args.putString("link", item.link);
        Fragment fragment = new PostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static class PostFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(getActivity());
            String link = getArguments().getString("link");
            // A post without a link gets a blank WebView instead of a load of null; the pager test
            // expects a null last-loaded URL for such a page.
            if (link != null) {
                webView.loadUrl(link);
            }
            return webView;
        }
    }
}
