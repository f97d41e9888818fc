package com.syteto.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the screens: theme icons from the assets, their resizing to the screen, the
 * Base64 form in which Settings keeps them, the store-build check and permission results.
 */
public class comman
{
	/**
	 * The package name of the store app that installs the store build.
	 */
	private static final String STORE_INSTALLER = "com.android.vending";

	/**
	 * Icons are drawn for a screen this many pixels wide.
	 */
	private static final int ICON_BASE_WIDTH = 1080;

	/**
	 * Decodes an image from the assets, for example "theme_0/battery.png". Returns null when the
	 * asset cannot be read.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String filePath) {
		try {
			InputStream is = context.getAssets().open(filePath);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap getResize(Bitmap bitmap, Context context) {
		return getResize(bitmap, context, ICON_BASE_WIDTH);
	}

	/**
	 * Scales an image drawn for a screen baseWidth pixels wide to this screen's width, keeping its
	 * ratio and at least one pixel each way.
	 */
	public static Bitmap getResize(Bitmap bitmap, Context context, int baseWidth) {
		float scale = context.getResources().getDisplayMetrics().widthPixels / (float) baseWidth;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * Scales a theme preview to the activity's width (half of it when fullWidth is false), keeping
	 * its ratio.
	 */
	public static Bitmap getResizeBitmap(Bitmap bitmap, Activity activity, Context context, boolean fullWidth) {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth() / (fullWidth ? 1 : 2);
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
	}

	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The reverse of encodeTobase64. An empty string, as Settings returns for an unset icon, gives
	 * null.
	 */
	public static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * True only when the store installed this app. Builds installed any other way show no ads.
	 */
	public static boolean isStoreVersion(Context context) {
		return STORE_INSTALLER.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
	}

	/**
	 * True when there is at least one result and every one is a grant.
	 */
	public static boolean verifyPermissions(int[] grantResults) {
		if (grantResults.length < 1) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
