// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: CompoundTag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public void m_128350_(String key, float value) { values.put(key, value); }
    public void m_128365_(String key, Tag value) { values.put(key, value); }
    /**
     * A number stored under another numeric type reads as 0 here; the game's CompoundTag converts
     * between numeric types.
     */
    public int m_128451_(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }
    public float m_128457_(String key) { return values.get(key) instanceof Float f ? f : 0f; }
    public boolean m_128441_(String key) { return values.containsKey(key); }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
}
