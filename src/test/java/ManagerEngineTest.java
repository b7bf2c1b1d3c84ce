/*
 * Exercises ManagerEngine's static sound, font and configuration paths against SoundPlayer's
 * player table, calling the thread classes' run methods directly so each job finishes before its
 * assertions. Each test starts from the state the Before method sets: theme 3, fresh settings,
 * playback unblocked and the players reloaded. Fields it does not reset, such as currentFont and
 * the config values, carry over between tests, so each test sets the ones it reads. Player states
 * are read through a helper that turns an empty table row into -1.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Before;
import org.junit.Test;

/**
 * The engine's jobs on real MicroEmulator players and the placeholder sound files.
 */
public class ManagerEngineTest {

    /**
     * A new settings array is needed because tests write into [2] and [3]; resetPlayer closes any
     * player a previous test left running and then loads the theme's table again.
     */
    @Before
    public void reset() {
        ManagerEngine.settings = new byte[] {0, 0, 1, 0};
        ManagerEngine.currentTheme = 3;
        ManagerEngine.playbackBlocked = false;
        ManagerEngine.prepareSound();
        ManagerEngine.resetPlayer();
    }

    /**
     * -1 matches none of the MMAPI Player state constants, so it stands for a row with no player.
     */
    private static int state(int row) {
        return SoundPlayer.players[row] == null ? -1 : ((Player) SoundPlayer.players[row]).getState();
    }

    /**
     * Config font 200 and color 0 are the no-value markers, so only the theme moves from 3 to 4,
     * while the small font and 0x112233 stay and the same Font object shows no reload.
     */
    @Test
    public void configSyncSwapsThemeAndKeepsSentinels() {
        ManagerEngine.currentFont = Font.SIZE_SMALL;
        ManagerEngine.loadFont();
        Font font = ManagerEngine.font;
        ManagerEngine.currentColor = 0x112233;
        // An untracked sound on row 2 gives the swap a running player whose CLOSED state proves
        // the old theme was released.
        ManagerEngine.playSound(2, false);
        Player running = (Player) SoundPlayer.players[2];

        ManagerEngine.configTheme = 4;
        ManagerEngine.configFont = 200;
        ManagerEngine.configColor = 0;
        ManagerEngine.clockUpdateEnabled = false;
        ManagerEngine.timerTicks = 9;
        // Calling run on the test thread instead of start makes the sync finish before the checks,
        // including timerTicks going from 9 to 0.
        new ConfigSyncThread().run();

        assertEquals(4, ManagerEngine.currentTheme);
        assertEquals(Font.SIZE_SMALL, ManagerEngine.currentFont);
        assertEquals(0x112233, ManagerEngine.currentColor);
        assertSame("the unchanged font stays loaded", font, ManagerEngine.font);
        assertEquals("the theme's players are released", Player.CLOSED, running.getState());
        assertFalse(ManagerEngine.playbackBlocked);
        assertTrue(ManagerEngine.clockUpdateEnabled);
        assertEquals(0, ManagerEngine.timerTicks);
    }

    /**
     * configTheme equals currentTheme, so the running row 2 must survive, while the font goes from
     * small to large and the color is replaced.
     */
    @Test
    public void configSyncReloadsOnlyTheFont() {
        ManagerEngine.currentFont = Font.SIZE_SMALL;
        ManagerEngine.playSound(2, false);
        ManagerEngine.configTheme = 3;
        ManagerEngine.configFont = Font.SIZE_LARGE;
        ManagerEngine.configColor = 0x445566;
        new ConfigSyncThread().run();

        assertEquals(Font.SIZE_LARGE, ManagerEngine.font.getSize());
        assertEquals(0x445566, ManagerEngine.currentColor);
        assertEquals("the unchanged theme keeps its players", Player.STARTED, state(2));
    }

    @Test
    public void playSoundStartsTrackedAndLoopsFromTheTable() throws InterruptedException {
        ManagerEngine.playSound(2, true);
        assertEquals(Player.STARTED, state(2));
        assertTrue(SoundPlayer.isPlaying);
        assertEquals(2, SoundPlayer.playingId);
        // Loop 1 plays the half-second file twice.
        Thread.sleep(700);
        assertEquals(Player.STARTED, state(2));
    }

    /**
     * The last case has settings[2] 0 and settings[3] 1, yet id 0 still starts.
     */
    @Test
    public void playSoundGates() {
        ManagerEngine.currentTheme = 2;
        ManagerEngine.playSound(2, false);
        assertEquals("themes below 3 play nothing", -1, state(2));

        ManagerEngine.currentTheme = 3;
        ManagerEngine.settings[3] = 1;
        ManagerEngine.playSound(2, false);
        assertEquals("ids 1 to 3 need settings[3] off", -1, state(2));

        ManagerEngine.settings[2] = 0;
        ManagerEngine.playSound(0, false);
        assertEquals("other ids need either setting", Player.STARTED, state(0));
    }

    @Test
    public void blockedUnknownAndRunningSoundsAreNotStarted() {
        // The block returns before tracking, so isPlaying stays false as well.
        ManagerEngine.playbackBlocked = true;
        ManagerEngine.playSound(2, true);
        assertEquals(-1, state(2));
        assertFalse(SoundPlayer.isPlaying);

        ManagerEngine.playbackBlocked = false;
        // Id 99 has no row in the table; the call must return without starting or throwing.
        ManagerEngine.playSound(99, false);
        ManagerEngine.playSound(2, false);
        ManagerEngine.playSound(1, false);
        assertEquals(Player.STARTED, state(2));
        assertEquals("a new sound does not cut off a running one", Player.PREFETCHED, state(1));
    }

    /**
     * Stopping returns a player to PREFETCHED rather than closing it, and stopAll also clears the
     * tracking, setting playingId to -1.
     */
    @Test
    public void stopOneAndStopAll() {
        ManagerEngine.playSound(2, true);
        SoundPlayer.stopSound(2);
        assertEquals(Player.PREFETCHED, state(2));

        ManagerEngine.playSound(1, true);
        SoundPlayer.stopAll();
        assertEquals(Player.PREFETCHED, state(1));
        assertFalse(SoundPlayer.isPlaying);
        assertEquals(-1, SoundPlayer.playingId);
    }

    @Test
    public void endOfMediaClearsThePlayingState() throws InterruptedException {
        ManagerEngine.playSound(2, true);
        // Polls up to 250 times 20 ms, five seconds, for the end-of-media event to reach the
        // listener.
        for (int i = 0; i < 250 && SoundPlayer.isPlaying; i++) Thread.sleep(20);
        assertFalse(SoundPlayer.isPlaying);
        assertEquals(-1, SoundPlayer.playingId);
    }

    /**
     * With settings[2] at 0 the STOPPED event is ignored; at 1 the ERROR event clears tracking and
     * stops the player.
     */
    @Test
    public void playerEventsNeedSettingTwo() {
        ManagerEngine.playSound(2, true);
        Player player = (Player) SoundPlayer.players[2];
        ManagerEngine.settings[2] = 0;
        ManagerEngine.playerListener.playerUpdate(player, PlayerListener.STOPPED, null);
        assertTrue(SoundPlayer.isPlaying);

        ManagerEngine.settings[2] = 1;
        ManagerEngine.playerListener.playerUpdate(player, PlayerListener.ERROR, null);
        assertFalse(SoundPlayer.isPlaying);
        assertEquals(Player.PREFETCHED, player.getState());
    }

    /**
     * The first run consumes soundStartPending; with it cleared, the second run takes the other
     * branch, raising stopSoundPending.
     */
    @Test
    public void startUpSoundBranches() {
        ManagerEngine.soundStartPending = true;
        new SoundStartThread().run();
        assertEquals(Player.STARTED, state(2));
        assertEquals(2, SoundPlayer.playingId);
        assertFalse(ManagerEngine.soundStartPending);

        // Closes sound 2 so the second run starts from a freshly loaded table.
        ManagerEngine.resetPlayer();
        ManagerEngine.settings[2] = 0;
        ManagerEngine.stopSoundPending = false;
        new SoundStartThread().run();
        assertEquals("sound 3 is gated off with settings[2]", -1, state(3));
        assertTrue(ManagerEngine.stopSoundPending);
    }
}
