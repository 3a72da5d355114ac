/* Part of the backend stand-in (see StandInServer): the paths of face capture, the H5 exam face check and course supervision. */
package standin;

final class FaceRoutes {
    private FaceRoutes() {
    }

    static void install(StandInServer server) {
    }
}
