/*
 * Looks resources up from a "R.type.name" string with getIdentifier in the app's own package,
 * instead of using generated R fields. The string, raw properties and toast helpers are all built
 * on that lookup.
 */
package com.lordarex.sdk.core.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.*;
import java.util.Properties;

public class ResourceUtils {

    // "R.type.name"
    public static int getResourceID(Context ctx, String name) {
        String[] parts = name.split("\\.");
        // Example: "R.layout.x_activity_login" splits into R, layout and x_activity_login, so the
        // type is parts[1] and the name is parts[2].
        return ctx.getResources().getIdentifier(parts[2], parts[1], ctx.getPackageName());
    }

    public static String getString(Context ctx, String name) {
        return ctx.getString(getResourceID(ctx, name));
    }

    public static Properties getProperties(Context ctx, String name) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = ctx.getResources().openRawResource(getResourceID(ctx, name))) {
            properties.load(in);
        }
        return properties;
    }

    public static void showTip(Context ctx, String name) {
        Toast.makeText(ctx, getString(ctx, name), Toast.LENGTH_SHORT).show();
    }
}
