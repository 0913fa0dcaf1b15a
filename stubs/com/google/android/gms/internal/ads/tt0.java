// Stand-in for the decoder of the app's hidden strings: it decodes nothing and gives an empty string for every call.
package com.google.android.gms.internal.ads;

public final class tt0 {
    public static String a(byte[] data, byte[] key) {
        return "";
    }
}
