package com.example.examplemod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;

/** Loads the mod once, as the stand-in game does, and drives players the way the game does. */
final class Game {
    static {
        Main.load();
    }

    /** A player of its own UUID that keeps the messages the mod sends it. */
    static final class Body extends Player {
        final List<String> messages = new ArrayList<>();

        Body() { this(UUID.randomUUID()); }

        Body(UUID id) { super(Main.LEVEL, id); }

        @Override
        public void m_213846_(Component message) { messages.add(message.getString()); }

        boolean heard(String text) { return messages.stream().anyMatch(m -> m.contains(text)); }
    }

    /** A player after its first server tick, which gives it a body. */
    static Body player() {
        Body p = new Body();
        Main.tick(p);
        return p;
    }

    /** New players each take the hit until one hears the text (a chance branch), at most 100 of them. */
    static Body firstToHear(String text, Consumer<Body> hit) {
        Body p = player();
        hit.accept(p);
        for (int i = 1; i < 100 && !p.heard(text); i++) {
            p = player();
            hit.accept(p);
        }
        return p;
    }

    /** A player whose saved body state is edited and then loaded back, as when rejoining. */
    static Body player(Consumer<CompoundTag> edit) {
        Body p = player();
        edit.accept(state(p));
        post(new PlayerEvent.LoadFromFile(p));
        return p;
    }

    static boolean post(Event event) { return MinecraftForge.EVENT_BUS.post(event); }

    static void tick(Player p, int n) {
        for (int i = 0; i < n; i++) Main.tick(p);
    }

    /** The body state as onSave writes it into the player's persistent data. */
    static CompoundTag state(Player p) {
        post(new PlayerEvent.SaveToFile(p));
        return p.getPersistentData().m_128469_("firstaid");
    }

    static int hp(Player p, BodyPart part) { return state(p).m_128451_(part + "_hp"); }

    static void hurt(Player p, float amount, String source) { p.m_6469_(new DamageSource(source, null), amount); }

    /** A hit from a mob standing that many blocks above the player (negative: below). */
    static void mobHit(Player p, float amount, double height) {
        LivingEntity mob = new LivingEntity(Main.LEVEL, UUID.randomUUID());
        mob.setPos(0, p.m_20186_() + height, 0);
        p.m_6469_(new DamageSource("mob", mob), amount);
    }

    static void hold(Player p, Item main, Item off) {
        p.m_150109_().f_35974_.set(p.m_150109_().f_35977_, main == null ? ItemStack.EMPTY : new ItemStack(main, 1));
        p.m_150109_().offhand = off == null ? ItemStack.EMPTY : new ItemStack(off, 1);
    }

    static int amplifier(LivingEntity p, MobEffect effect) {
        return p.getActiveEffects().stream().filter(e -> e.getEffect() == effect)
                .mapToInt(MobEffectInstance::getAmplifier).findFirst().orElse(-1);
    }

    /** What the HUD draws for this player as the client's: "fill x1 y1 x2 y2 #argb" or "#argb text". */
    static List<String> hud(Player p) {
        List<String> drawn = new ArrayList<>();
        Minecraft.m_91087_().f_91074_ = p;
        post(new RenderGuiOverlayEvent.Post(new GuiGraphics() {
            @Override
            public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
                drawn.add(String.format("fill %d %d %d %d #%08X", x1, y1, x2, y2, argb));
            }

            @Override
            public void m_280488_(Font font, String text, int x, int y, int argb) { drawn.add(String.format("#%08X %s", argb, text)); }

            @Override
            public void m_280137_(Font font, String text, int x, int y, int argb) { drawn.add(String.format("#%08X %s", argb, text)); }
        }));
        return drawn;
    }
}
