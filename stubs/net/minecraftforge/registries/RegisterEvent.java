// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: RegisterEvent.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired by the game on each mod bus when registries take their entries. */
public class RegisterEvent extends Event {
}
