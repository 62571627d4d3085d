/*
 * Starts the splash as a launcher would and waits in real time for it to finish. It then builds
 * MainAct from the exact intent the splash started and prints the splash state, the title and the
 * four tab labels.
 */
package kara300.mookjukido;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a launcher would (README: mvn -q test -Dtest=StartExample). Robolectric stands in
 * for the device; this only does its part: start IntroAct, let the splash timer pass, open what it
 * started and print the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        IntroAct intro = Robolectric.buildActivity(IntroAct.class).setup().get();
        // The splash waits 3 s on a java.util.Timer thread, which no shadow clock drives.
        for (int i = 0; i < 100 && !intro.isFinishing(); i++) Thread.sleep(100);
        // Runs the start that the timer thread posted to the main looper, so the intent is queued
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(intro).getNextStartedActivity();

        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, next).setup();
        // Gaining focus restores the saved section, so the printed title matches what a user would
        // see.
        controller.windowFocusChanged(true);
        MainAct main = controller.get();
        System.out.println("Splash finished: " + intro.isFinishing() + ", opened " + next.getComponent().getShortClassName());
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.title_txt)).getText());
        System.out.println("Tabs:  " + main.doButton.getText() + " | " + main.historyButton.getText() + " | "
                + main.whatButton.getText() + " | " + main.prayerButton.getText());
    }
}
