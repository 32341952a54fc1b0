/*
 * Answers whether the screen has a notch and how large it is, with one check and one size method
 * per vendor, through a lazily created shared instance. SetContext must be called before
 * HasNotchInOppo, NotchSizeInVivo or NotchSizeInMIUI, since these read the context. Most checks
 * reach vendor classes by reflection through callStatic, which turns any failure into null, so the
 * check reads false. Every size method returns a two-element array.
 */
package com.tencent.tfwl.yw;

import android.content.Context;
import android.util.TypedValue;

import java.lang.reflect.Method;

/**
 * The vendors' own notch checks and sizes, for devices before Android 9. Where a vendor's API is
 * absent there is no notch. Sizes are {width, height} in pixels.
 */
public class NotchAdpter {
    private static NotchAdpter instance;
    private Context context;

    public static synchronized NotchAdpter Instance() {
        if (instance == null) instance = new NotchAdpter();
        return instance;
    }

    public void SetContext(Context context) {
        this.context = context;
    }

    /**
     * Invokes a public static method found by class and method name. Any exception, such as the
     * class being absent on this device, yields null.
     */
    private static Object callStatic(String className, String method, Class<?>[] types, Object... args) {
        try {
            Method m = Class.forName(className).getMethod(method, types);
            return m.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts density-independent pixels to pixels by the display density, and the cast
     * truncates. At density 2.75, 27 gives 74.25, which becomes 74.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public boolean HasNotchInOppo() {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public int[] NotchSizeInOppo() {
        // Fixed pixel values that are not scaled by display density.
        return new int[]{324, 80};
    }

    public boolean hasNotchInScreenAtVivo() {
        return Boolean.TRUE.equals(callStatic("android.util.FtFeature", "isFeatureSupport", new Class<?>[]{int.class}, 0x00000020));
    }

    public int[] NotchSizeInVivo() {
        return new int[]{dp(100), dp(27)};
    }

    public boolean hasNotchInScreenInHuawei() {
        return Boolean.TRUE.equals(callStatic("com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", new Class<?>[]{}));
    }

    public int[] NotchSizeInHuawei() {
        Object size = callStatic("com.huawei.android.util.HwNotchSizeUtil", "getNotchSize", new Class<?>[]{});
        // Any result that is not an int array, including null from a failed call, gives {0, 0}.
        return size instanceof int[] ? (int[]) size : new int[]{0, 0};
    }

    public boolean HasNotchInScreenAtMIUI() {
        Object notch = callStatic("android.os.SystemProperties", "getInt", new Class<?>[]{String.class, int.class}, "ro.miui.notch", 0);
        // Only an Integer equal to 1 reads true. The default 0 and a null from a failed call both
        // read false.
        return Integer.valueOf(1).equals(notch);
    }

    public int[] NotchSizeInMIUI() {
        return new int[]{dimen("notch_width"), dimen("notch_height")};
    }

    private int dimen(String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimension, so a missing name
        // gives a size of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
