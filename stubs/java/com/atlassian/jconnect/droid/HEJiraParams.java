package com.atlassian.jconnect.droid;

/**
 * Stand-in for the feedback library's parameter holder, written from this project's callers; not
 * the library. It only keeps the platform name that the feedback reports would carry.
 */
public class HEJiraParams {
    private static final HEJiraParams INSTANCE = new HEJiraParams();

    private String platform;

    /** Spelled as the project's caller spells it. */
    public static HEJiraParams getInstace() {
        return INSTANCE;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
