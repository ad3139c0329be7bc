// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: LivingEntity.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    public int armor;
    public boolean sleeping;

    public LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
        for (Attribute a : List.of(Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22285_))
            attributes.put(a, new AttributeInstance(a));
        health = m_21233_();
    }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0f, Math.min(m_21233_(), health)); }
    public int m_21230_() { return armor; }
    public double m_21133_(Attribute attribute) { return attributes.get(attribute).getValue(); }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public Iterable<ItemStack> m_6168_() { return List.of(); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    public ItemStack m_21205_() { return ItemStack.EMPTY; }
    public ItemStack m_21206_() { return ItemStack.EMPTY; }
    public void m_7292_(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public boolean m_5803_() { return sleeping; }

    @Override
    public boolean m_6084_() { return health > 0f; }

    /** Posts LivingHurtEvent; unless it is cancelled, the event's amount comes off health. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // The event amount comes straight off health in this stub, with none of the game's armor,
        // absorption or hurt cooldown applied.
        m_21153_(health - event.getAmount());
        return true;
    }

    /** One game tick: the tick count and the effect timers move on. */
    public void tick() {
        f_19797_++;
        // Effects are dropped once their timer runs out, but unlike the game nothing is applied to
        // the entity while they last.
        effects.values().removeIf(e -> !e.tick());
    }
}
