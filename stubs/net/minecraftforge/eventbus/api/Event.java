// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Event.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public void setCanceled(boolean canceled) { this.canceled = canceled; }
    public boolean isCanceled() { return canceled; }
}
