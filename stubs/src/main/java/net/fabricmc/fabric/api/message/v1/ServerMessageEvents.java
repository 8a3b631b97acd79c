// Stand-in for Fabric API.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.*;

public interface ServerMessageEvents {

    Event<ChatMessage> CHAT_MESSAGE = new Event<>(ChatMessage.class);

    interface ChatMessage {
        void onChatMessage(class_7471 message, class_3222 sender, class_2556.class_7602 params);
    }
}
