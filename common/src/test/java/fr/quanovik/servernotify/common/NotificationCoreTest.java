package fr.quanovik.servernotify.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** What the plugin and mod tests cannot type on a console: empty files, broken files, line breaks. */
class NotificationCoreTest {

    @Test
    void anEmptyConfigGivesTheDefaultsAndABrokenOneCannotBeRead(@TempDir Path folder) throws IOException {
        SimpleYamlConfig empty = new SimpleYamlConfig();
        NotificationSettings settings = NotificationSettings.from(empty);
        assertEquals(List.of(false, "", true, 15.0D, 30L, 300L, true), List.of(settings.isDebug(), settings.getClientWebhookUrl(),
                settings.isNotificationEnabled("low-tps"), settings.getTpsThreshold(), settings.getTpsCheckIntervalSeconds(),
                settings.getTpsCooldownSeconds(), QuanoVikSettings.from(empty).isEnabled()));
        assertEquals("&8[&bServerNotify&8] &r&aConfiguration rechargée.", new MessageBundle(empty).prefixed("reload-success"));
        Path broken = Files.writeString(folder.resolve("broken.yml"), "webhook-url: [unclosed");
        assertThrows(IOException.class, () -> SimpleYamlConfig.load(broken.toFile()));
    }

    @Test
    void quotesAndLineBreaksInPlayerTextStayValidJson() {
        String text = "il a dit \"salut\"\n\tà tous \\o/";
        Map<?, ?> embed = (Map<?, ?>) ((List<?>) ((Map<?, ?>) new Yaml().load(new Embed("Titre", 0).field("Message", text).toJson(""))).get("embeds")).get(0);
        assertEquals(text, ((Map<?, ?>) ((List<?>) embed.get("fields")).get(0)).get("value"));
    }
}
