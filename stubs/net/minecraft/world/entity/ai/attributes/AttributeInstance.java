// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) { this.base = attribute.defaultValue; }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id)) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id, modifier);
    }

    public void m_22120_(UUID id) { modifiers.remove(id); }

    /** The base plus each ADDITION, then times (1 + amount) for each MULTIPLY_TOTAL. */
    public double getValue() {
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.operation == AttributeModifier.Operation.ADDITION) value += m.amount;
        for (AttributeModifier m : modifiers.values())
            if (m.operation == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1 + m.amount;
        return value;
    }
}
