package com.bridetra.platform.single.item;

/**
 * China Mobile ybk pay data; the router only passes it on.
 */
public class DKCMYBKData {
}
