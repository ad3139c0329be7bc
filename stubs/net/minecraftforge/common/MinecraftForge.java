// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: MinecraftForge.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus();
}
