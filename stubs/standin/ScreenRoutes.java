/* Part of the backend stand-in (see StandInServer): the paths of the course detail screens and services beyond CourseRoutes. */
package standin;

final class ScreenRoutes {
    private ScreenRoutes() {
    }

    static void install(StandInServer server) {
    }
}
