/* Part of the backend stand-in (see StandInServer): the paths of the app framework (com.pingan.base, com.pingan.common, com.pingan.jar). */
package standin;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void install(StandInServer server) {
    }
}
