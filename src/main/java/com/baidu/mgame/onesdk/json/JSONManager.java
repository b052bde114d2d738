/*
 * Holds one JSONBuilder and one JSONBuilder2, created when the class loads and shared by every
 * caller of the getters.
 */
package com.baidu.mgame.onesdk.json;

public final class JSONManager {

    private static final JSONBuilder mJsonBuilder = new JSONBuilder();
    private static final JSONBuilder2 mJsonBuilder2 = new JSONBuilder2();

    public static JSONBuilder getJsonBuilder() {
        return mJsonBuilder;
    }

    public static JSONBuilder2 getJsonBuilder2() {
        return mJsonBuilder2;
    }
}
