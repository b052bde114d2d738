package com.bridetra.platform.single.item;

/**
 * China Mobile game-base pay data; the router only passes it on.
 */
public class DKCMGBData {
}
