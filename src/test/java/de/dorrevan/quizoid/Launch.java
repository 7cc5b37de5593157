/*
 * Resolves the launcher intent from the package manager, builds MainActivity with it through the
 * whole lifecycle and draws its decor view into a bitmap. Native graphics mode is what makes the
 * Canvas produce real pixels for the PNG.
 */
package de.dorrevan.quizoid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): Robolectric stands in for the phone. It launches the app as a launcher
 * would, through the manifest's launcher intent, and saves what the screen shows as
 * target/screen.png. It does the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // The host's media: every sound the app opens plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        View screen = Robolectric.buildActivity(MainActivity.class, launcher).setup().get()
                .getWindow().getDecorView();
        // The size comes from the layout done in setup, and a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory and target must already exist, or the
        // stream fails to open; PNG is lossless, so quality 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
