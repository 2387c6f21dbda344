/*
 * Opens a file from the application's assets, logging an IOException and returning null rather
 * than throwing, so every caller must handle a null stream.
 */
package com.ls.skiresort.model.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ls.logger.L;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
	@Nullable
	public static InputStream openStream(@NonNull Context context, String path) {
		InputStream result = null;
		try {
			AssetManager assets = context.getAssets();
			result = assets.open(path);
		} catch (IOException exc) {
			L.e(exc.getMessage());
		}
		return result;
	}
}
