/*
 * Reads whole UTF-8 texts from the shipped assets or the app's private files, and writes private
 * files; readAsset needs only a context, while file access uses the one given at construction.
 */
package com.brinedor.fotoime.stickers.plugin.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

/** Reads the shipped assets and the app's private files. */
public class ThemeStorage {
    private final Context context;

    public ThemeStorage(Context context) {
        this.context = context;
    }

    public static String readAsset(Context context, String name) throws IOException {
        return read(context.getAssets().open(name));
    }

    public String readFile(String name) throws IOException {
        return read(context.openFileInput(name));
    }

    public void writeFile(String name, String text) throws IOException {
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String read(InputStream in) {
        // The \A delimiter makes the whole stream one token; an empty stream has no token, so
        // hasNext guards it and the result is an empty string.
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
