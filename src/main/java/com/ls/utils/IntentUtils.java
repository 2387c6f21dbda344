/*
 * Static helpers that build and start intents for dialling, viewing a link and sharing an image to
 * Instagram. isInstagramInstalled can guard openInstagram, because startActivity throws
 * ActivityNotFoundException when no app takes the intent.
 */
package com.ls.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public final class IntentUtils {

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    private IntentUtils() {
    }

    /**
     * Opens the dialler with the number filled in.
     */
    public static void openCallScreen(Context theContext, String theNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + theNumber));
        // NEW_TASK lets these calls start an activity from a context that is not an activity, such
        // as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        theContext.startActivity(intent);
    }

    public static void openYelp(Context theContext, String theLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(theLink));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        theContext.startActivity(intent);
    }

    public static boolean isInstagramInstalled(Context theContext) {
        try {
            // The thrown NameNotFoundException is the only signal that the package is absent. The
            // returned info is not used.
            theContext.getPackageManager().getPackageInfo(INSTAGRAM_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the image to Instagram's share screen.
     */
    public static void openInstagram(Context theContext, File theImage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Restricting the package sends the share only to Instagram instead of showing a chooser
        // of apps.
        intent.setPackage(INSTAGRAM_PACKAGE);
        // Uri.fromFile gives a file URI pointing at the image on disk.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(theImage));
        theContext.startActivity(intent);
    }
}
