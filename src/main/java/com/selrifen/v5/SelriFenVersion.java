/*
 * Holds the SDK build string as a compile-time constant.
 */
package com.selrifen.v5;

public class SelriFenVersion {
    public static final String BUILD = "6.1.30";
}
