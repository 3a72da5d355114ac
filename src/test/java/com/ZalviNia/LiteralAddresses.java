package com.ZalviNia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;

/**
 * Android's answer to "is this host a numeric address": only literal IPv4/IPv6 addresses are.
 * Robolectric's default resolves any name, so the OSS SDK would take "localhost" for an IP endpoint.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class LiteralAddresses {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (!address.matches("[0-9.]+|.*:.*")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (Exception e) {
            return null;
        }
    }
}
