// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: PlayerEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
    private final Player player;

    public PlayerEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    public static class SaveToFile extends PlayerEvent {
        public SaveToFile(Player player) { super(player); }
    }

    public static class LoadFromFile extends PlayerEvent {
        public LoadFromFile(Player player) { super(player); }
    }

    /**
     * Clone lacks Forge's original player, so nothing can be copied from the old body.
     */
    public static class Clone extends PlayerEvent {
        private final boolean wasDeath;

        public Clone(Player player, boolean wasDeath) { super(player); this.wasDeath = wasDeath; }

        public boolean isWasDeath() { return wasDeath; }
    }
}
