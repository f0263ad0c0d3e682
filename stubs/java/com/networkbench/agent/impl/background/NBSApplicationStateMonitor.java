package com.networkbench.agent.impl.background;

/**
 * Stand-in for the networkbench APM activity monitor (not served in any registry). Activity start
 * and stop reports go nowhere here.
 */
public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
