import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/*============================================
 * Manager engine
 *============================================*/
/**
 * The engine state that the threads and the sound player share, and the program's screen, which
 * shows the current color.
 */
public final class ManagerEngine extends Canvas {

    public static ManagerEngine instance;
    public static Display display;
    public static Font font;

    /**
     * Rows 0 to 3 of the sound table report here; it is the SoundPlayer once prepareSound ran.
     */
    public static PlayerListener playerListener;

    // SoundPlayer reads [2] and [3]; [2] is 1: sound on.
    public static byte[] settings = {0, 0, 1, 0};

    // The current values and the new configuration: -1 no theme, 200 no font, 0 no color.
    public static int currentTheme = -1;
    public static int configTheme = -1;
    public static int currentFont = 200;
    public static int configFont = 200;
    public static int currentColor = 0;
    public static int configColor = 0;

    public static int syncCounter;
    public static boolean syncError;
    public static boolean playbackBlocked;
    public static boolean clockUpdateEnabled;
    public static int timerTicks;
    public static boolean soundStartPending;
    public static boolean stopSoundPending;

    public ManagerEngine() {
        // The last constructed canvas is the one applySettings repaints.
        instance = this;
    }

    protected void paint(Graphics g) {
        g.setColor(currentColor);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public final static void prepareSound() {
        // A second call while a SoundPlayer exists leaves playerListener as it is, so the listener
        // is created once.
        if (SoundPlayer.instance == null) playerListener = new SoundPlayer();
    }

    /**
     * A tracked sound is recorded as the playing one, until it ends or everything is stopped.
     */
    public final static void playSound(int id, boolean track) {
        // A blocked call returns before the tracking, so isPlaying and playingId keep their
        // values.
        if (playbackBlocked) return;
        if (track) {
            SoundPlayer.isPlaying = true;
            SoundPlayer.playingId = id;
        }
        SoundPlayer.playSound(id);
    }

    /**
     * The theme decides which sounds play: releasing it stops and closes every player.
     */
    public final static void releaseTheme() {
        if (SoundPlayer.players == null) return;
        // The players are stopped before they are closed, which also clears the tracked playing
        // state.
        SoundPlayer.stopAll();
        for (int i = 0; i < SoundPlayer.players.length; i++) {
            if (SoundPlayer.players[i] != null) ((Player) SoundPlayer.players[i]).close();
            // Every slot is emptied, so a closed player is never handed out again; the array
            // itself stays.
            SoundPlayer.players[i] = null;
        }
    }

    public final static void loadTheme() {
        // Does nothing before the sound table exists; after releaseTheme the table is still there,
        // so a release followed by a load rebuilds the players.
        if (SoundPlayer.players != null) SoundPlayer.initPlayers();
    }

    public final static void resetPlayer() {
        releaseTheme();
        loadTheme();
    }

    public final static void releaseFont() {
        font = null;
    }

    // currentFont is a MIDP font size: 8 small, 0 medium, 16 large.
    public final static void loadFont() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, currentFont);
    }

    /**
     * The arguments are not read: paint takes its color from currentColor, so that must be set
     * before this call.
     */
    public final static void applySettings(int theme, int font, int color) {
        if (instance != null) instance.repaint();
    }

    /**
     * The first value lights the backlight (above 0 on for good, 0 off); MIDP has no counterpart
     * for the other three.
     */
    public final static void setBacklight(int light, int a, int b, int c) {
        display.flashBacklight(light > 0 ? Integer.MAX_VALUE : 0);
    }
}
