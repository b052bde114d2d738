package com.bridetra.platform.single.item;

/**
 * China Mobile MM pay data; the router only passes it on.
 */
public class DKCMMMData {
}
