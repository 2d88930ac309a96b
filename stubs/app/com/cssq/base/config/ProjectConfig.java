// Stand-in for the maker's base library (com.cssq.base): holds the Config the application
// registers, read as ProjectConfig.config or ProjectConfig.getConfig().
package com.cssq.base.config;

public class ProjectConfig {
    public static Config config;
    /** Whether the feed ad cells are taken out of the lists. */
    public static boolean removeAdFeed;

    public static void init(Config appConfig) {
        config = appConfig;
    }

    public static Config getConfig() {
        return config;
    }
}
