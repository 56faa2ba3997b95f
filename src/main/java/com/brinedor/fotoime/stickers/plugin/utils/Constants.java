package com.brinedor.fotoime.stickers.plugin.utils;

/**
 * For example, "OPEN_APP" is logged as "EMOJI_STICKERS_OPEN_APP".
 */
public class Constants {
    /** Put before each event name the app logs. */
    public static final String EVENT_PREFIX = "EMOJI_STICKERS_";
}
