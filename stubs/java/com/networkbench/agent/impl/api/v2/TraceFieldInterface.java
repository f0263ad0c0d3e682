package com.networkbench.agent.impl.api.v2;

/**
 * Stand-in for the networkbench APM trace marker interface (not served in any registry).
 */
public interface TraceFieldInterface {
}
