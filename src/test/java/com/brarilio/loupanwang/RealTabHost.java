/*
 * Registered in AppTestSupport's @Config, so every test that extends it uses these in place of
 * Robolectric's defaults.
 */
package com.brarilio.loupanwang;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the platform's own TabHost and TabSpec run in place of Robolectric's simplified ones, as on a device. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
