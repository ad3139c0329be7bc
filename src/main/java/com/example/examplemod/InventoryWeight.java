package com.example.examplemod;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Slows a heavily loaded player. Each stack in the 36 main slots weighs its count over its max
 * stack size, so a full stack weighs 1. Past 18 the speed falls by 0.02 per unit over, so a full
 * inventory (36) gives -0.36.
 */
public class InventoryWeight {

    private static final UUID WEIGHT_MOD_UUID = UUID.nameUUIDFromBytes("fa_weight".getBytes());
    // Keyed by the player entity, so a rejoined or respawned player gets its modifier again.
    private static final Map<Player, Float> LAST_WEIGHT = new WeakHashMap<>();

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onTick);
    }

    private static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        try {
            Player player = event.player;
            float weight = 0f;
            for (ItemStack stack : player.m_150109_().f_35974_)
                if (!stack.m_41619_()) weight += (float) stack.m_41613_() / stack.m_41741_();
            // The modifier is rebuilt only when the weight changes.
            if (Float.valueOf(weight).equals(LAST_WEIGHT.put(player, weight))) return;
            var sa = player.m_21051_(Attributes.f_22279_);
            if (sa == null) return;
            sa.m_22120_(WEIGHT_MOD_UUID);
            if (weight > 18f)
                sa.m_22118_(new AttributeModifier(WEIGHT_MOD_UUID, "fa_weight", -0.02f * (weight - 18f),
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
        } catch (Exception e) {
            System.err.println("[FA] weight: " + e.getMessage());
        }
    }
}
