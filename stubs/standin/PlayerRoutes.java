/* Part of the backend stand-in (see StandInServer): the paths of the player module (com.pingan.zhiniao). */
package standin;

final class PlayerRoutes {
    private PlayerRoutes() {
    }

    static void install(StandInServer server) {
    }
}
