/* Stand-in for the Hikvision talk-back library (com.hik.mcrsdk.talk.TalkClientSDK): nothing to load here. */
package com.hik.mcrsdk.talk;

public final class TalkClientSDK {
    private TalkClientSDK() {
    }

    public static void initLib() {
    }
}
