package com.networkbench.agent.impl.instrumentation;

/**
 * Stand-in for the networkbench APM marker annotation (not served in any registry). It marks
 * classes for the APM's build step and does nothing here.
 */
public @interface NBSInstrumented {
}
