package com.parse;

/** Parse's static state outlives Robolectric's Application: tests clear it after each test. */
public class ParseReset {
    /**
     * Lives in com.parse to reach its package-private plugin registries. If destroy throws, they
     * are cleared directly.
     */
    public static void reset() {
        try {
            Parse.destroy();
        } catch (RuntimeException e) {
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }
}
