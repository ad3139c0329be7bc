// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: ServerChatEvent.
package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's version also keeps the raw text and a ServerPlayer.
 */
public class ServerChatEvent extends Event {
    private final Player player;
    private Component message;

    public ServerChatEvent(Player player, Component message) { this.player = player; this.message = message; }

    public Player getPlayer() { return player; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
}
