// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: InputEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        public final int key;

        public Key(int key) { this.key = key; }
    }
}
