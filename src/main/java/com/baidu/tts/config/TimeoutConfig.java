package com.baidu.tts.config;

/**
 * How long a caller waits for a result.
 */
public enum TimeoutConfig {
    /**
     * Ten seconds, in milliseconds.
     */
    DEFAULT(10000);

    private final long millis;

    TimeoutConfig(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}
