package com.zenranor.model;

import android.content.Context;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The posts that a file in the app's files dir holds, as a serialized List of PostItem.
 */
public class PostList {

    private List<PostItem> items = new ArrayList<PostItem>();

    @SuppressWarnings("unchecked")
    public void load(Context context, String name) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            items = (List<PostItem>) in.readObject();
        } catch (Exception e) {
            // A missing file leaves the list empty.
        }
    }

    public PostItem get(int i) {
        return items.get(i);
    }

    public int size() {
        return items.size();
    }
}
