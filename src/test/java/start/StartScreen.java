package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** The Robolectric run behind StartApp (not a test: StartApp hands it the activity through system properties). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    static final String COMPONENT = "start.component";
    static final String EXTRAS = "start.extras";
    static final String OUTPUT = "start.output";

    @Test
    public void start() throws Exception {
        StandInServer.start();
        System.out.println("stand-in server on " + StandInServer.ADDRESS);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String component = System.getProperty(COMPONENT, "");
        if (component.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        } else {
            ComponentName name = component.contains("/") ? ComponentName.unflattenFromString(component)
                    : new ComponentName(app.getPackageName(), component);
            intent = new Intent(Intent.ACTION_MAIN).setComponent(name);
        }
        String[] extras = System.getProperty(EXTRAS, "").split("\u0000");
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start " + intent.getComponent().flattenToShortString() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("texts on screen:");
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("texts in the dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        File png = new File(System.getProperty(OUTPUT, "target/start.png"));
        if (png.getParentFile() != null) png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window " + root.getWidth() + "x" + root.getHeight() + " written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
