/*
 * Sets up a RecyclerView as a vertical list with a divider between rows.
 */
package com.dev.lei.utils;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {
    public static void setupLinearList(RecyclerView listView, Context context) {
        listView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // Each call adds another divider decoration, so calling twice on one list draws dividers
        // twice.
        listView.addItemDecoration(itemDecoration);
    }
}
