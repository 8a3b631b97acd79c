package fr.quanovik.servernotify.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** What no console line can hold, so the plugin and mod tests cannot type it. */
class NotificationCoreTest {

    @Test
    void quotesAndLineBreaksInPlayerTextStayValidJson() {
        String text = "il a dit \"salut\"\n\tà tous \\o/";
        Map<?, ?> embed = (Map<?, ?>) ((List<?>) ((Map<?, ?>) new Yaml().load(Embed.toJson("Titre", 0, "", "Message", text))).get("embeds")).get(0);
        assertEquals(text, ((Map<?, ?>) ((List<?>) embed.get("fields")).get(0)).get("value"));
    }
}
