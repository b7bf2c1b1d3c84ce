/*
 * Starts ManagerMIDlet in a headless MicroEmulator host with the descriptor's properties, checks
 * the state the start leaves, then pauses and resumes it through the host's MIDlet access. Name
 * order keeps the start checks ahead of the pause, since both tests share the engine's static
 * fields in one JVM.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The program started by its host, in its own JVM: the start, then a pause and a resume.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ManagerMIDletTest {

    @BeforeClass
    public static void startHost() throws InterruptedException {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "Program.jad", "ManagerMIDlet"});
        // startApp hands the start-up sound to a thread, so this waits up to five seconds for the
        // player and for that thread to clear its flag.
        for (int i = 0; i < 250 && (SoundPlayer.instance == null || ManagerEngine.soundStartPending); i++)
            Thread.sleep(20);
    }

    @Test
    public void hostStartsTheProgram() {
        // These are the descriptor's Theme, Font and Color moved from config into current; font 8
        // is SIZE_SMALL.
        assertEquals(3, ManagerEngine.currentTheme);
        assertEquals(8, ManagerEngine.currentFont);
        assertEquals(0x336699, ManagerEngine.currentColor);
        assertEquals(8, ManagerEngine.font.getSize());
        assertSame(SoundPlayer.instance, ManagerEngine.playerListener);
        assertFalse(ManagerEngine.soundStartPending);
        assertNotEquals("the start-up sound was started", Player.PREFETCHED, ((Player) SoundPlayer.players[2]).getState());

        assertSame(ManagerEngine.instance, ManagerEngine.display.getCurrent());
        // Painting into an off-screen image and masking off alpha at pixel (5,5) checks that the
        // screen is filled with currentColor.
        Image screen = Image.createImage(ManagerEngine.instance.getWidth(), ManagerEngine.instance.getHeight());
        ManagerEngine.instance.paint(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 5, 5, 1, 1);
        assertEquals(0x336699, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void pauseAndResumeThroughTheHost() throws Exception {
        Object[] before = SoundPlayer.players;
        Player startUp = (Player) before[2];
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(ManagerEngine.playbackBlocked);
        assertEquals(Player.CLOSED, startUp.getState());
        // Release nulls the rows of the same array object, so the saved reference sees the empty
        // row.
        assertNull(before[2]);

        // The resume path resets playback on a thread, hence the wait for the block to lift and a
        // new table to appear.
        MIDletBridge.getMIDletAccess().startApp();
        for (int i = 0; i < 250 && ManagerEngine.playbackBlocked; i++) Thread.sleep(20);
        assertFalse(ManagerEngine.playbackBlocked);
        assertNotSame(before, SoundPlayer.players);
        ManagerEngine.playSound(2, false);
        assertEquals(Player.STARTED, ((Player) SoundPlayer.players[2]).getState());
    }
}
