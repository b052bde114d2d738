package com.baidu.platformsdk;

/**
 * Marks a layout that watches its own size changes.
 */
public interface LayoutObserver {
}
