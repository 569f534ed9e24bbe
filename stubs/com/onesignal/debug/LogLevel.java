// Stand-in for OneSignal LogLevel: how much the push service logs, from NONE (quiet) to VERBOSE.
package com.onesignal.debug;

public enum LogLevel {
    NONE,
    FATAL,
    ERROR,
    WARN,
    INFO,
    DEBUG,
    VERBOSE
}
