package fr.quanovik.servernotify.util;

/**
 * Turns the "&" colour codes of messages.yml into the section-sign codes that Minecraft shows.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static String color(String text) {
        return text == null ? "" : text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
