/*
 * Looks up Android resource IDs by name at run time. Each public method passes one fixed resource
 * type, such as layout, string or drawable, to getIdByName. That method asks the context's
 * Resources for the name within the app's own package.
 */
package com.baidu.mgame.onesdk.options;

import android.content.Context;

/**
 * 通过Context获取对应的Res资源ID
 */
public class MDKResourceUtil {
	public static int getLayoutId(Context context, String name) {
		return getIdByName(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getIdByName(context, name, "string");
	}

	public static int getIdId(Context context, String name) {
		return getIdByName(context, name, "id");
	}

	public static int getColorId(Context context, String name) {
		return getIdByName(context, name, "color");
	}

	public static int getStyleId(Context context, String name) {
		return getIdByName(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdByName(context, name, "drawable");
	}

	public static int getRawId(Context context, String name) {
		return getIdByName(context, name, "raw");
	}

	public static int getAnimId(Context context, String name) {
		return getIdByName(context, name, "anim");
	}
	
	public static int getXmlId(Context context, String name) {
		return getIdByName(context, name, "xml");
	}

	public static int getArrayId(Context context, String name) {
		return getIdByName(context, name, "array");
	}

	public static int getAttrId(Context context, String name) {
		return getIdByName(context, name, "attr");
	}

	public static int getDimenId(Context context, String name) {
		return getIdByName(context, name, "dimen");
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, so callers must check
	 * for 0 before using the ID. Example: getDrawableId(ctx, "icon") searches type "drawable" for
	 * the name "icon" in ctx.getPackageName().
	 */
	private static int getIdByName(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name,
		        defType, context.getPackageName());
	}
}
