package com.zenranor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ShareHelper {

    /**
     * The view may be null; it is not needed to start the chooser.
     */
    public static void startShare(Activity activity, Intent intent, View view) {
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
