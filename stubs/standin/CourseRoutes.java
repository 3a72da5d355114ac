/* Part of the backend stand-in (see StandInServer): the paths of the course detail data: course detail, comments, study list, ratings, learning time. */
package standin;

final class CourseRoutes {
    private CourseRoutes() {
    }

    static void install(StandInServer server) {
    }
}
