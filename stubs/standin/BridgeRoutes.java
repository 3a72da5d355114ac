/* Part of the backend stand-in (see StandInServer): the paths of the H5 bridge and the course SDK facade (openplatform, ZNSDKManager, LogConfig). */
package standin;

final class BridgeRoutes {
    private BridgeRoutes() {
    }

    static void install(StandInServer server) {
    }
}
