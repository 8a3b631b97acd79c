package fr.quanovik.servernotify.common;

import java.time.Instant;

/**
 * Builds the JSON of one Discord embed. Every text goes through escape(), because player names,
 * chat and reasons may hold quotes, backslashes or line breaks.
 */
final class Embed {

    private final StringBuilder fields = new StringBuilder();
    private final String title;
    private final int color;

    Embed(String title, int color) {
        this.title = title;
        this.color = color;
    }

    Embed field(String name, Object value) {
        if (fields.length() > 0) {
            fields.append(',');
        }
        // Discord refuses an empty field value.
        String text = value == null || String.valueOf(value).isEmpty() ? "-" : String.valueOf(value);
        fields.append("{\"name\":\"").append(escape(name)).append("\",\"value\":\"").append(escape(text)).append("\",\"inline\":false}");
        return this;
    }

    String toJson(String footer) {
        return "{\"embeds\":[{\"title\":\"" + escape(title) + "\",\"color\":" + color
                + ",\"fields\":[" + fields + "],\"footer\":{\"text\":\"" + escape(footer)
                + "\"},\"timestamp\":\"" + Instant.now() + "\"}]}";
    }

    /** JSON string escaping: quotes, backslashes, and control characters as unicode escapes. */
    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length() + 8);
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
