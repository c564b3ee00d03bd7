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
    public boolean showRestartActivity = true;
    public boolean trackActivities;
    public int minTimeBetweenCrashesMs = 3000;

    /** The config applied last by Builder.a(). */
    public static CaocConfig getConfig() {
        return current;
    }

    public static class Builder {
        private final CaocConfig config = new CaocConfig();

        public static Builder create() {
            return new Builder();
        }

        /** Background mode. */
        public Builder a(int backgroundMode) {
            config.backgroundMode = backgroundMode;
            return this;
        }

        /** Enabled. */
        public Builder a(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        /** Show error details. */
        public Builder b(boolean showErrorDetails) {
            config.showErrorDetails = showErrorDetails;
            return this;
        }

        /** Show restart activity. */
        public Builder c(boolean showRestartActivity) {
            config.showRestartActivity = showRestartActivity;
            return this;
        }

        /** Track activities. */
        public Builder d(boolean trackActivities) {
            config.trackActivities = trackActivities;
            return this;
        }

        /** Minimum time between crashes, in milliseconds. */
        public Builder b(int minTimeBetweenCrashesMs) {
            config.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
            return this;
        }

        /** Applies the config. */
        public void a() {
            current = config;
        }
    }
}
