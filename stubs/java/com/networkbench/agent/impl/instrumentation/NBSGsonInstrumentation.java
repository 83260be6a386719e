/*
 * Stand-in for the NetworkBench APM agent (not served by any registry): tracing calls do nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public class NBSGsonInstrumentation {

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }
}
