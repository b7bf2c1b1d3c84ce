import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*============================================
 * Manager MIDlet
 *============================================*/
/**
 * The class the host starts: applies the descriptor's configuration, then plays the start-up
 * sound. A pause releases the sounds; the resume after it restores them.
 */
public class ManagerMIDlet extends MIDlet {

    private boolean started;

    protected void startApp() {
        // The host calls startApp again after each pause; the display and the configuration are
        // set up only on the first call.
        if (started) {
            new ResetPlaybackThread().start();
            return;
        }
        started = true;
        ManagerEngine.display = Display.getDisplay(this);
        ManagerEngine.display.setCurrent(new ManagerEngine());

        ManagerEngine.configTheme = property("Theme", -1);
        ManagerEngine.configFont = property("Font", 200);
        ManagerEngine.configColor = property("Color", 0);

        // The theme must be in place before the start-up sound.
        Thread sync = new ConfigSyncThread();
        sync.start();
        try {
            // If the wait is interrupted, the start-up sound is started without waiting further.
            sync.join();
        } catch (InterruptedException e) {
        }
        // Set before the thread starts, so anyone waiting for it to clear knows the sound was
        // tried.
        ManagerEngine.soundStartPending = true;
        new SoundStartThread().start();
    }

    protected void pauseApp() {
        // Blocked first, so no playSound starts a player on a table that is being closed.
        ManagerEngine.playbackBlocked = true;
        ManagerEngine.releaseTheme();
    }

    protected void destroyApp(boolean unconditional) {
        ManagerEngine.releaseTheme();
    }

    // A missing attribute keeps the sentinel.
    private int property(String name, int none) {
        String value = getAppProperty(name);
        // A value that is not a number throws NumberFormatException out of startApp.
        return value == null ? none : Integer.parseInt(value);
    }
}
