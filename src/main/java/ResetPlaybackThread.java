/**
 * Resets the player and backlight on its own thread, then unblocks playback.
 */
class ResetPlaybackThread extends Thread {

    public void run() {
        ManagerEngine.resetPlayer();
        ManagerEngine.setBacklight(7, 0, 0, 0);
        ManagerEngine.playbackBlocked = false;
    }
}
