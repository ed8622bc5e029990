/*
 * Key names for room policy settings, with one static map that holds the value of each setting by
 * its key.
 */
package com.lanberio.util;

import java.util.HashMap;

public final class RoomPolicyConfig {

    public static final String ANNOUNCE_CONTENT = "announceContent";
    public static final String DENY_ONLINE_NUMBER = "denyOnlineNumber";
    public static final String DENY_PAGE_TURNING = "denyPageTurning";
    public static final String DENY_PUBLIC_CHAT = "denyPublicChat";
    public static final String DENY_PRIVATE_CHAT = "denyPrivateChat";
    public static final String DENY_URL_IN_CHAT_MESSAGE = "denyUrlInChatMessage";
    public static final String DENY_OPEN_FILE = "denyOpenFile";
    public static final String DENY_RAISE_HAND = "denyRaiseHand";
    public static final String DENY_DRAW = "denyDraw";
    public static final String DENY_APPLAUD = "denyApplaud";
    public static final String SEND_CHAT_RATE = "sendChatRate";

    /**
     * Shared by all callers. Values are strings, so readers parse flags and the chat rate
     * themselves, and an absent key gives null.
     */
    public static HashMap<String, String> configMap = new HashMap<String, String>();
}
