// Stand-in for ImmersionBar (status-bar tinting); the app only declares a field of this type.
package com.gyf.barlibrary;

/**
 * Empty, unlike the library's, which tints the status and navigation bars.
 */
public class ImmersionBar {
}
