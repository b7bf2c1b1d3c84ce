/*============================================
 * Config sync thread
 *============================================*/
class ConfigSyncThread extends Thread {

    public void run() {
        // Reset the sync counter and error flag, then block playback until the font and theme
        // reload below has finished.
        ManagerEngine.syncCounter = 0;
        ManagerEngine.syncError = false;
        ManagerEngine.playbackBlocked = true;
        boolean fontNeedsReload = false;
        boolean themeNeedsReload = false;

        // 200 means no font in the new configuration
        if (ManagerEngine.configFont != ManagerEngine.currentFont && ManagerEngine.configFont != 200) {
            // Only a changed font that is present in the new configuration is released here and
            // reloaded after applySettings; a configFont equal to currentFont skips both steps.
            fontNeedsReload = true;
            ManagerEngine.releaseFont();
        }

        // -1 means no theme in the new configuration
        if (ManagerEngine.configTheme != ManagerEngine.currentTheme && ManagerEngine.configTheme != -1) {
            themeNeedsReload = true;
            ManagerEngine.releaseTheme();
            ManagerEngine.currentTheme = ManagerEngine.configTheme;
        }

        // A configFont of 200 keeps the current font, and a configColor of 0 keeps the current
        // color.
        if (ManagerEngine.configFont != 200)
            ManagerEngine.currentFont = ManagerEngine.configFont;

        if (ManagerEngine.configColor != 0)
            ManagerEngine.currentColor = ManagerEngine.configColor;

        // This runs after the current values are updated and before any reload, so it gets the new
        // theme, font and color.
        ManagerEngine.applySettings(ManagerEngine.currentTheme, ManagerEngine.currentFont, ManagerEngine.currentColor);

        if (themeNeedsReload)
            ManagerEngine.loadTheme();

        if (fontNeedsReload)
            ManagerEngine.loadFont();

        // Release blocks
        ManagerEngine.playbackBlocked = false;
        ManagerEngine.clockUpdateEnabled = true;
        ManagerEngine.timerTicks = 0;

    }
}
