/*
 * Looks up a layout, view or drawable id by resource name in the app's own package, all three
 * through one getIdentifier call that differs only in the type string.
 */
package com.fendara.sdk.util;

import android.content.Context;

/** Resource ids looked up by name in the context's package. */
public class ResourcesUtil {

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewID(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
