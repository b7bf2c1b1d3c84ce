/*
 * Plays short sounds through MIDP media Player objects, one slot per row of soundTable, found by
 * matching the sound id in column 0. The constructor records the instance that createPlayer loads
 * resources through, then prefetches the rows marked for preload. playSound checks the theme and
 * the sound settings, stops lower-priority rows, then creates the player if needed and starts it.
 * startPlayer drops a request while the last started player is still running. stopAll and the
 * listener callback reset the shared isPlaying and playingId state.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements PlayerListener {

    /**
     * Holds one Player or null per soundTable row, at the same index.
     */
    static Object[] players;
    private static int currentIndex;
    /**
     * This is the row last started; startPlayer checks it to avoid overlapping sounds, and it
     * starts at 0.
     */
    private static int playingIndex;
    public static boolean isPlaying = false;
    public static int playingId = -1;


    // Sound TABLE

    //   0: soundId 1: trackId 2: soundPreload 3: keep player after start 4: type (6 midi, 7 imelody, 10 amr) 5: loop 6: quiet 7: volume 8: priorityLevel

    public static final byte[][] soundTable =
            {
                    {0, 0, 0, 1, 6, 1, 0, 0, 1},
                    {1, 1, 0, 1, 6, 1, 0, 0, 1},
                    {2, 2, 0, 1, 6, 1, 0, 0, 1},
                    {3, 3, 0, 1, 6, 1, 0, 0, 1},

                    {4, 12, 1, 1, 10, 0, 0, 0, 1},
                    {5, 13, 1, 1, 10, 0, 0, 0, 1},
                    {6, 14, 1, 1, 10, 0, 0, 0, 1},
                    {7, 15, 1, 1, 10, 0, 0, 0, 1},

                    {8, 20, 1, 1, 10, 0, 0, 0, 1},
                    {9, 21, 1, 1, 10, 0, 0, 0, 1},
                    {10, 22, 1, 1, 10, 0, 0, 0, 1},
                    {11, 23, 1, 1, 10, 0, 0, 0, 1},

                    {12, 30, 1, 1, 10, 0, 0, 0, 1},
                    {13, 31, 1, 1, 10, 0, 0, 0, 1},
                    {14, 32, 1, 1, 10, 0, 0, 0, 1},
                    {15, 33, 1, 1, 10, 0, 0, 0, 1},

                    {16, 40, 1, 1, 10, 0, 0, 0, 1},
                    {17, 41, 1, 1, 10, 0, 0, 0, 1},


            };

    /**
     * The instance must be set before initPlayers, because createPlayer calls instance.getClass()
     * to load the sound files.
     */
    public SoundPlayer() {
        instance = this;
        initPlayers();
    }

    public final static void initPlayers() {

        // A new array drops any players from an earlier call; only preload rows, where column 2 is
        // 1 (here rows 4 to 17), are created now.
        players = new Object[soundTable.length];

        for (int i = 0; i < soundTable.length; i++) {
            if (soundTable[i][2] == 1) createPlayer(i);
        }
    }

    public final static void playSound(int id) {

        currentIndex = indexOfId(id);

        // An id missing from column 0 gives -1 and plays nothing.
        if (currentIndex < 0) return;

        // Any theme value below 3 plays no sound.
        if (ManagerEngine.currentTheme < 3) return;

        // Ids 1 to 3 play only when settings[2] is 1 and settings[3] is not 1; every other id, 0
        // included, needs either of the two to be 1.
        if (id >= 1 && id < 4) {
            if (ManagerEngine.settings[2] != 1 || ManagerEngine.settings[3] == 1) return;
        } else {
            if (ManagerEngine.settings[3] != 1 && ManagerEngine.settings[2] != 1) return;
        }

// Stop queue, LOWER PRIORITY ===================================================================
        for (int i = 0; i < players.length; i++) {
            // Any row with a lower priority than the requested one is stopped. The index is passed
            // as an id, which matches here because each id equals its row index.
            if (soundTable[i][8] < soundTable[currentIndex][8])
                stopSound(i);
        }

// play =========================================================================================
        if (soundTable[currentIndex][2] == 1)
            startPlayer(currentIndex);
        else {
            // Rows that are not preloaded (here rows 0 to 3) are created on first use;
            // createPlayer returns at once if the slot is already filled.
            createPlayer(currentIndex);
            startPlayer(currentIndex);
        }

    }

    public final static void stopSound(int id) {

        int i = indexOfId(id);

        if (i < 0) return;

        stopPlayer(i);
    }

    public final static void stopAll() {
        int i = soundTable.length;
        while (--i >= 0) {
            stopPlayer(i);
        }

        isPlaying = false;
        playingId = -1;
    }

    //========================================================================
    // PRIVATE ==============================================================
    //========================================================================

    private final static void stopPlayer(int i) {

        // Only types 6, 7 and 10 can hold players; other types are ignored, and a failing stop is
        // ignored too.
        switch (soundTable[i][4]) {
            case 6:
            case 7:
            case 10:
                if (players[i] != null) {
                    Player player = (Player) players[i];
                    try {
                        player.stop();
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    private final static void createPlayer(int i) {

        // If it is the preload and is already preloaded, do not do anything.
        if (players[i] != null) return;

        InputStream is;

        String extension = null;
        String type = null;
        byte track;
        String padding;

        // An unknown type leaves the extension null, so no player is created.
        switch (soundTable[i][4])   // get types
        {
            case 6:
                extension = ".mid";
                type = "audio/midi";
                break;

            case 7:
                extension = ".iml";
                type = "audio/imelody";
                break;

            case 10:
                extension = ".amr";
                type = "audio/amr";
                break;
        }

        if (players[i] == null && extension != null && type != null) {
            track = soundTable[i][1];       // track id of the file name
            // For example, row 0 (track 0, type 6) loads "/00.mid", and row 4 (track 12, type 10)
            // loads "/12.amr".
            padding = track < 10 ? "0" : ""; // add 0 if track is smaller than 10

            is = instance.getClass().getResourceAsStream("/" + padding + track + extension);

            try {
                // Any exception, such as a missing resource or an unsupported type, leaves the
                // slot null.
                players[i] = Manager.createPlayer(is, type);

                if (players[i] != null) {
                    ((Player) players[i]).prefetch();

                    // Rows 0 to 3 send their events to the engine's listener.
                    if (i < 4) {
                        ((Player) players[i]).addPlayerListener(ManagerEngine.playerListener);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private final static void startPlayer(int i) {

        switch (soundTable[i][4]) {

            case 6:
            case 7:
            case 10:
                if (players[i] != null) {
                    Player player = (Player) players[i];

                    // The player starts only if it is prefetched and the last started row is not
                    // in the STARTED state; otherwise the request is dropped.
                    if (player.getState() == Player.PREFETCHED &&
                            (players[playingIndex] == null || ((Player) players[playingIndex]).getState() != Player.STARTED)) // only if not another player playing a sound
                    {
                        // A negative loop value means endless playback; otherwise the sound plays
                        // n+1 times, so 1 gives setLoopCount(2) and 0 gives 1.
                        if (soundTable[i][5] < 0) {
                            player.setLoopCount(-1);
                        } else {
                            player.setLoopCount(soundTable[i][5] + 1);
                        }

                        try {
                            player.start();
                            playingIndex = i;
                        } catch (Exception e) {
                        }

                        // Rows with column 3 at 0 drop the player after starting, so the next
                        // request builds a fresh one; every row here has 1.
                        if (soundTable[i][3] == 0) players[i] = null;
                    }
                }
                break;
        }
    }

    private final static int indexOfId(int id) {
        for (int i = 0; i < soundTable.length; i++) {
            if (soundTable[i][0] == id) return i;
        }
        return -1;
    }

    public void playerUpdate(Player player, String event, Object data) {
        // Events are handled only while settings[2] is 1.
        if (ManagerEngine.settings[2] == 1) {
            if (event.equals(PlayerListener.END_OF_MEDIA)) {
                try {
                    // Cleared first: a player that closed itself at its end refuses stop().
                    isPlaying = false;
                    playingId = -1;
                    player.stop();
                } catch (Exception e) {
                }
            } else if (event.equals(PlayerListener.STOPPED) || event.equals(PlayerListener.ERROR)) {
                try {
                    // If getMediaTime or stop throws, isPlaying and playingId keep their old
                    // values.
                    player.getMediaTime();
                    player.stop();
                    isPlaying = false;
                    playingId = -1;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * This is set by the constructor and used by createPlayer to load resources.
     */
    public static SoundPlayer instance;

}
