/*
 * Reads a text file from the app's assets into one string.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {

    /**
     * Lines are joined with no separator because readLine strips line endings, so "a\nb" comes
     * back as "ab". An I/O error is printed and whatever was read before it is returned, which is
     * an empty string if the file cannot be opened.
     */
    public String readAssetText(Context context, String assetFileName) {
        StringBuilder textBuilder = new StringBuilder();

        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(assetFileName)));

            String line;
            while ((line = reader.readLine()) != null) {
                textBuilder.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return textBuilder.toString();
    }
}
