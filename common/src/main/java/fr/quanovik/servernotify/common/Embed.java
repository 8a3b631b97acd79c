package fr.quanovik.servernotify.common;

import java.time.Instant;

/**
 * Builds the JSON of one Discord embed. Every text is escaped, because player names, chat and
 * reasons may hold quotes, backslashes or line breaks.
 */
final class Embed {

    private Embed() {
    }

    /** Fields come as name, value, name, value...; Discord refuses an empty value, so it shows "-". */
    static String toJson(String title, int color, String footer, Object... fields) {
        StringBuilder json = new StringBuilder("{\"embeds\":[{\"title\":\"").append(escape(title)).append("\",\"color\":").append(color)
                .append(",\"fields\":[");
        for (int i = 0; i < fields.length; i += 2) {
            String value = fields[i + 1] == null || fields[i + 1].toString().isEmpty() ? "-" : fields[i + 1].toString();
            json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(escape(fields[i].toString())).append("\",\"value\":\"")
                    .append(escape(value)).append("\"}");
        }
        return json.append("],\"footer\":{\"text\":\"").append(escape(footer)).append("\"},\"timestamp\":\"").append(Instant.now())
                .append("\"}]}").toString();
    }

    /** JSON string escaping: quotes, backslashes, and control characters as unicode escapes. */
    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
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
