/*===========================================================
 * Start sound
 *===========================================================*/
class SoundStartThread extends Thread {

    public void run() {
        ManagerEngine.prepareSound();
        // With setting 2 or 3 on, sound 2 plays with true; otherwise sound 3 plays with false and
        // a later stop is flagged.
        if (ManagerEngine.settings[3] == 1 || ManagerEngine.settings[2] == 1)
            ManagerEngine.playSound(2, true);
        else {
            ManagerEngine.playSound(3, false);
            ManagerEngine.stopSoundPending = true;
        }
        // The pending flag is cleared only after playback starts.
        ManagerEngine.soundStartPending = false;
    }
}
