/* Stand-in for the Hikvision media client library loader (com.hik.mcrsdk.MCRSDK): nothing to load here. */
package com.hik.mcrsdk;

public final class MCRSDK {
    private MCRSDK() {
    }

    public static void init() {
    }

    public static void setPrint(int level, Object printCallback) {
    }
}
