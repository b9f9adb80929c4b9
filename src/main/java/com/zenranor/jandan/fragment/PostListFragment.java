/*
 * Lists post titles read from news.bin and opens PostActivity on a tap, passing the row's position
 * as the "index" extra.
 */
package com.zenranor.jandan.fragment;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenranor.jandan.Activity.PostActivity;
import com.zenranor.model.PostList;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of the posts in "news.bin"; a tapped row opens the post pager at that post.
 */
public class PostListFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads synchronously each time the activity is created; a missing or unreadable file
        // gives an empty list instead of an error.
        PostList postList = new PostList();
        postList.load(getActivity(), "news.bin");
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < postList.size(); i++) {
            titles.add(postList.get(i).title);
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position works as an index into the same file only because titles were added in list
        // order with no rows skipped.
        startActivity(new Intent(getActivity(), PostActivity.class).putExtra("index", position));
    }
}
