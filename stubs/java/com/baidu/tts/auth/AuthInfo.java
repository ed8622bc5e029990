/* Plain stand-in for the text-to-speech engine's AuthInfo (the engine is not rebuilt): the result of a licence check. */
package com.baidu.tts.auth;

public class AuthInfo {
    private final Error error;

    public AuthInfo(String message) {
        this.error = message == null ? null : new Error(message);
    }

    /** True when the licence was granted. */
    public boolean j() {
        return error == null;
    }

    /** Why the licence was refused. */
    public Error d() {
        return error;
    }

    public static class Error {
        private final String message;

        Error(String message) {
            this.message = message;
        }

        public String g() {
            return message;
        }
    }
}
