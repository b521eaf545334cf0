// Stand-in backend for local runs and tests -- NOT the real server. It imitates the gateway
// protocol the app expects, with in-memory state only.
package com.aldelin.standin;

import com.google.gson.JsonElement;

/**
 * One endpoint. Returns the payload that goes into {@code response.module}; throws
 * {@link Refusal} for a service refusal (the envelope is built by {@link StandInServer}).
 */
@FunctionalInterface
public interface Handler {
    JsonElement handle(Req req);
}
