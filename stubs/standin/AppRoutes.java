/* Part of the backend stand-in (see StandInServer): the paths of the H5+ app and its plug-ins (com.ZalviNia): the OSS endpoint and the HK2 PTZ command. */
package standin;

final class AppRoutes {
    private AppRoutes() {
    }

    static void install(StandInServer server) {
    }
}
