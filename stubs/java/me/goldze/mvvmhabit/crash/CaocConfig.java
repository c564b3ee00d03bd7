// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.crash;

/**
 * Crash-screen settings. This stand-in only records them (see getConfig()); it installs no crash
 * handler and has no crash activity.
 */
public class CaocConfig {
    private static CaocConfig current = new CaocConfig();

    public int backgroundMode;
    public boolean enabled = true;
    public boolean showErrorDetails = true;
    public boolean showRestartButton = true;
    public boolean trackActivities;
    public int minTimeBetweenCrashesMs = 3000;

    /** The config applied last by Builder.apply(). */
    public static CaocConfig getConfig() {
        return current;
    }

    public static class Builder {
        private final CaocConfig config = new CaocConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder backgroundMode(int backgroundMode) {
            config.backgroundMode = backgroundMode;
            return this;
        }

        public Builder enabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder showErrorDetails(boolean showErrorDetails) {
            config.showErrorDetails = showErrorDetails;
            return this;
        }

        public Builder showRestartButton(boolean showRestartButton) {
            config.showRestartButton = showRestartButton;
            return this;
        }

        public Builder trackActivities(boolean trackActivities) {
            config.trackActivities = trackActivities;
            return this;
        }

        /** Minimum time between crashes, in milliseconds. */
        public Builder minTimeBetweenCrashesMs(int minTimeBetweenCrashesMs) {
            config.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
            return this;
        }

        /** Applies the config. */
        public void apply() {
            current = config;
        }
    }
}
