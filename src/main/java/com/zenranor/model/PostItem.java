/*
 * A post's title and link, serializable for storing in news.bin.
 */
package com.zenranor.model;

import java.io.Serializable;

public class PostItem implements Serializable {

    public String title;
    public String link;
}
