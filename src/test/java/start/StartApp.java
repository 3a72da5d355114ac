package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start command: starts the server stand-in, launches an activity under Robolectric, prints
 * the texts on its screen and writes a PNG of its window.
 *
 *   StartApp [COMPONENT] [-e|--es KEY VALUE]... [-o FILE.png]
 *
 * COMPONENT as am start takes it (com.ZalviNia/.ZalviNiaWebAppActivity, or a class name); the
 * manifest's launcher when left out. The PNG goes to target/start.png unless -o names a file.
 */
public final class StartApp {
    private StartApp() {
    }

    public static void main(String[] args) {
        StringBuilder extras = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if ((arg.equals("-e") || arg.equals("--es")) && i + 2 < args.length) {
                extras.append(args[i + 1]).append('\u0000').append(args[i + 2]).append('\u0000');
                i += 2;
            } else if (arg.equals("-o") && i + 1 < args.length) {
                System.setProperty(StartScreen.OUTPUT, args[++i]);
            } else if (arg.equals("-n") && i + 1 < args.length) {
                System.setProperty(StartScreen.COMPONENT, args[++i]);
            } else if (!arg.startsWith("-")) {
                System.setProperty(StartScreen.COMPONENT, arg);
            } else {
                System.err.println("unknown option " + arg);
                System.exit(2);
            }
        }
        System.setProperty(StartScreen.EXTRAS, extras.toString());
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
