// Stand-in for Minecraft's server: ticks, fires the Fabric API events, turns console lines into players and commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.*;
import net.minecraft.*;

import standin.StandInConsole;

public class MinecraftServer extends StandInConsole {

    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PacketSender packetSender = new PacketSender() { };
    private class_2170 commandManager;

    public static void main(String[] args) throws InterruptedException {
        new MinecraftServer().run();
    }

    private void run() throws InterruptedException {
        commandManager = new class_2170();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        runConsole();
    }

    @Override
    protected void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    @Override
    protected void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    @Override
    protected void handle(String line, String[] words, String rest) {
        switch (words[0]) {
            case "join" -> {
                class_3244 handler = new class_3244(this, new class_3222(profile(words[1]), words.length > 2 ? words[2] : "127.0.0.1"));
                playerManager.players.put(words[1], handler);
                print(words[1] + " joined the game");
                ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, packetSender, this);
            }
            case "quit" -> disconnect(playerManager.get(words[1]));
            case "chat" -> {
                print("<" + words[1] + "> " + rest);
                ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new class_7471(rest), playerManager.get(words[1]).field_14140,
                        new class_2556.class_7602(class_2561.method_43470(words[1])));
            }
            case "death" -> {
                print(words[1] + " died: " + rest);
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(playerManager.get(words[1]).field_14140, new class_1282(rest));
            }
            case "kick" -> playerManager.get(words[1]).method_52396(class_2561.method_43470(rest));
            case "op" -> {
                playerManager.addOp(new class_11560(profile(words[1])));
                print("Made " + words[1] + " a server operator");
            }
            case "as" -> commandManager.method_44252(new class_2168(this, playerManager.get(words[1]).field_14140), rest);
            default -> commandManager.method_44252(new class_2168(this, null), line);
        }
    }

    /** The offline-mode profile, as a server without authentication gives. */
    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public void disconnect(class_3244 handler) {
        playerManager.players.remove(handler.field_14140.method_7334().name());
        print(handler.field_14140.method_7334().name() + " left the game");
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
    }

    /** Runs the task on the server thread, at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public String method_3827() {
        return "1.21.10";
    }

    /** getServerIp: empty means every interface. */
    public String method_3819() {
        return "";
    }

    public int method_3756() {
        return 25565;
    }

    public int method_3788() {
        return playerManager.players.size();
    }

    public int method_3802() {
        return 20;
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
