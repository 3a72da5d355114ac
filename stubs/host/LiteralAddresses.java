/*
 * Stand-in for Android's own answer to "is this host a numeric address" (libcore.net.InetAddressUtils), as a
 * Robolectric shadow named in src/test/resources/robolectric.properties, so every Robolectric run of the app
 * gets it. On a device only literal IPv4/IPv6 addresses are numeric; Robolectric's default resolves any name,
 * so the OSS SDK took "localhost" for an IP endpoint and sent a null Host header.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;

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
