/*
 * Checks what each tick through Main.tick does to a player: death from lost blood or a zeroed head
 * or chest, bleeding and regrowth, consciousness, adrenaline, infection, pain, amputation timing,
 * and the speed, attack and health effects of damaged limbs and a full inventory. Each test builds
 * a fresh player whose state tag a Consumer edits before any tick runs, then ticks it and reads
 * back the tag, attributes, effects or messages it heard.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The rules the server tick rests on (onTick). */
class TickRulesTest {

    private static float con(Body p) { return state(p).m_128457_("con"); }

    @Test
    void noBloodOrAnEmptyHeadOrChestKills() {
        Body bled = player(s -> s.m_128350_("blood", 0f));
        Main.tick(bled);
        assertTrue(bled.heard("You have lost too much blood!"));
        assertFalse(bled.m_6084_());
        // TORSO is the control case: a zero there leaves the player alive, so only HEAD and CHEST
        // are fatal.
        for (String part : List.of("HEAD", "CHEST", "TORSO")) {
            Body p = player(s -> s.m_128405_(part + "_hp", 0));
            Main.tick(p);
            assertEquals(part.equals("TORSO"), p.m_6084_(), part);
        }
    }

    @Test
    void strongerBleedsDrainMoreBloodAndBloodRegrowsFasterAsleep() {
        // Over 20 ticks a 0.07 general bleed costs 2 blood and a 0.05 left-arm bleed costs 1.5, so
        // the drain grows with the bleed's strength.
        assertEquals(98f, bloodAfter20Ticks(s -> { s.m_128350_("bleed_dmg", 0.07f); s.m_128405_("bleed_ticks", 100); }));
        assertEquals(98.5f, bloodAfter20Ticks(s -> { s.m_128350_("LEFT_ARM_lbd", 0.05f); s.m_128405_("LEFT_ARM_lbt", 100); }));
        // Awake, blood at 50 regrows 0.2 in 20 ticks, while asleep the same ticks give 0.5; the
        // tolerance is there because the summed float need not land exactly on 50.2.
        assertEquals(50.2f, bloodAfter20Ticks(s -> s.m_128350_("blood", 50f)), 1e-5);
        Body asleep = player(s -> s.m_128350_("blood", 50f));
        asleep.sleeping = true;
        tick(asleep, 20);
        assertEquals(50.5f, state(asleep).m_128457_("blood"));
    }

    private static float bloodAfter20Ticks(Consumer<CompoundTag> edit) {
        Body p = player(edit);
        tick(p, 20);
        return state(p).m_128457_("blood");
    }

    @Test
    void consciousnessComesBackAfter2400QuietTicks() {
        Body p = player(s -> s.m_128350_("con", 50f));
        // 2399 ticks change nothing and the 2400th adds exactly 1, so recovery waits for the full
        // count.
        tick(p, 2399);
        assertEquals(50f, con(p));
        Main.tick(p);
        assertEquals(51f, con(p));
    }

    @Test
    void anUnconsciousPlayerIsHeldAndWakesAfter4800Ticks() {
        Body p = player(s -> s.m_128350_("con", 0f));
        // Sets f_36096_ apart from f_36095_, the pair Main.status reports as an open container, so
        // the tick can be seen setting them equal again.
        p.f_36096_ = new Object();
        Main.tick(p);
        assertSame(p.f_36095_, p.f_36096_);
        assertEquals(10, amplifier(p, MobEffects.f_19597_));
        assertEquals(0, amplifier(p, MobEffects.f_19591_));
        // A light hit every 2000 ticks keeps consciousness from coming back on its own.
        for (int t = 2; t < 4800; t++) {
            if (t % 2000 == 0) hurt(p, 0.1f, "drown");
            Main.tick(p);
        }
        assertEquals(0f, con(p));
        Main.tick(p);
        assertEquals(10f, con(p));
    }

    @Test
    void adrenalineRunsOutIntoShockAfter400Ticks() {
        Body p = player();
        hurt(p, 9, "starve");
        // The 399 ticks after the hit leave consciousness at 90; only the 400th ends the
        // adrenaline, dropping it to 0 and setting pain to 100.
        tick(p, 399);
        assertEquals(90f, con(p));
        Main.tick(p);
        assertTrue(p.heard("The adrenaline wears off"));
        assertEquals(0f, con(p));
        assertEquals(100f, state(p).m_128457_("pain"));
    }

    @Test
    void infectionGrowsAndSickensThenWithers() {
        Body p = player(s -> s.m_128350_("inf", 0.45f));
        // From 0.45, 100 ticks add 0.01; 0.46 already brings f_19604_ at amplifier 0 but leaves
        // f_19615_ at -1, which 0.75 reaches within one tick.
        tick(p, 100);
        assertEquals(0.46f, state(p).m_128457_("inf"), 1e-6);
        assertEquals(0, amplifier(p, MobEffects.f_19604_));
        assertEquals(-1, amplifier(p, MobEffects.f_19615_));
        Body worse = player(s -> s.m_128350_("inf", 0.75f));
        Main.tick(worse);
        assertEquals(0, amplifier(worse, MobEffects.f_19615_));
    }

    @Test
    void internalBleedingDrainsBlood() {
        Body p = player(s -> s.m_128379_("int_bleed", true));
        tick(p, 20);
        // Internal bleeding costs 0.5 blood over 20 ticks, a quarter of what the 0.07 bleed drains
        // in the same time.
        assertEquals(99.5f, state(p).m_128457_("blood"));
    }

    @Test
    void aBrokenSpineHoldsThePlayer() {
        Body p = player(s -> s.m_128379_("SPINE_br", true));
        Main.tick(p);
        assertEquals(10, amplifier(p, MobEffects.f_19597_));
        assertEquals(0.0, p.m_21133_(Attributes.f_22279_));
    }

    @Test
    void legDamageSlowsAndCrutchesOrACaneHelp() {
        Item crutch = ExampleMod.CRUTCH.get(), cane = ExampleMod.CANE.get();
        Consumer<CompoundTag> leftLeg = s -> s.m_128379_("LEFT_LEG_br", true);
        Consumer<CompoundTag> bothLegs = leftLeg.andThen(s -> s.m_128379_("RIGHT_LEG_br", true));
        Consumer<CompoundTag> deadFoot = s -> s.m_128405_("LEFT_FOOT_hp", 0);
        // From the base 0.1, a broken left leg gives 0.055; one crutch in the main hand alone
        // changes nothing, while one in each hand brings speed to 0.09.
        assertEquals(0.055, speed(null, null, leftLeg), 1e-6);
        assertEquals(0.055, speed(crutch, null, leftLeg), 1e-6);
        assertEquals(0.09, speed(crutch, crutch, leftLeg), 1e-6);
        // A cane in the off hand lands halfway, at 0.0775; with both legs broken speed falls to
        // 0.009 and two crutches lift it to 0.081.
        assertEquals(0.0775, speed(null, cane, leftLeg), 1e-6);
        assertEquals(0.009, speed(null, null, bothLegs), 1e-6);
        assertEquals(0.081, speed(crutch, crutch, bothLegs), 1e-6);
        assertEquals(0.07, speed(null, null, deadFoot), 1e-6);
        assertEquals(0.095, speed(crutch, crutch, deadFoot), 1e-6);
        // A left leg at 2 hp costs 0.02/3 of speed, and a cane in the main hand halves that loss
        // to 0.01/3.
        assertEquals(0.1 - 0.02 / 3, speed(null, null, s -> s.m_128405_("LEFT_LEG_hp", 2)), 1e-6);
        assertEquals(0.1 - 0.01 / 3, speed(cane, null, s -> s.m_128405_("LEFT_LEG_hp", 2)), 1e-6);
        assertEquals(0.09, speed(null, null, leftLeg.andThen(s -> { s.m_128379_("LEFT_LEG_pr", true); s.m_128379_("LEFT_LEG_iron", true); })), 1e-6);
    }

    private static double speed(Item main, Item off, Consumer<CompoundTag> edit) {
        Body p = player(edit);
        // A tick with empty hands first, so the items are picked up by a body already built.
        Main.tick(p);
        hold(p, main, off);
        Main.tick(p);
        return p.m_21133_(Attributes.f_22279_);
    }

    @Test
    void armDamageWeakensAttacksAndHeadOrBloodLossLowersMaxHealth() {
        Body arm = player(s -> s.m_128379_("LEFT_ARM_br", true));
        Main.tick(arm);
        // A broken left arm leaves attack at 0.6 and LEFT_ARM_pr raises it to 0.8; a broken head
        // cuts max health to 18, taking health down with it, and blood at 50 cuts max health to
        // 17.
        assertEquals(0.6, arm.m_21133_(Attributes.f_22281_), 1e-6);
        Body wood = player(s -> { s.m_128379_("LEFT_ARM_br", true); s.m_128379_("LEFT_ARM_pr", true); });
        Main.tick(wood);
        assertEquals(0.8, wood.m_21133_(Attributes.f_22281_), 1e-6);
        Body head = player(s -> s.m_128379_("HEAD_br", true));
        Main.tick(head);
        assertEquals(18f, head.m_21233_(), 1e-5);
        assertEquals(18f, head.m_21223_(), 1e-5);
        Body blood = player(s -> s.m_128350_("blood", 50f));
        Main.tick(blood);
        assertEquals(17f, blood.m_21233_(), 1e-5);
    }

    @Test
    void painGivesEffectsByLevelButNotUnderAdrenaline() {
        Body p = player(s -> s.m_128350_("pain", 45f));
        Main.tick(p);
        // Pain 45 gives amplifiers 1, 0 and -1 for the three effects and pain 95 gives 2, 2 and 1;
        // adrenaline at 100 leaves no active effect at all.
        assertEquals(List.of(1, 0, -1), List.of(amplifier(p, MobEffects.f_19599_), amplifier(p, MobEffects.f_19612_), amplifier(p, MobEffects.f_19604_)));
        Body worse = player(s -> s.m_128350_("pain", 95f));
        Main.tick(worse);
        assertEquals(List.of(2, 2, 1), List.of(amplifier(worse, MobEffects.f_19599_), amplifier(worse, MobEffects.f_19612_), amplifier(worse, MobEffects.f_19604_)));
        Body rushed = player(s -> { s.m_128350_("pain", 95f); s.m_128405_("adr", 100); });
        Main.tick(rushed);
        assertTrue(rushed.getActiveEffects().isEmpty());
    }

    @Test
    void aPendingAmputationLapsesAfter100Ticks() {
        Body p = player(s -> { s.m_128350_("LEFT_ARM_lbd", 0.07f); s.m_128405_("LEFT_ARM_lbt", 1000); });
        hold(p, Main.SWORD, null);
        // The use comes before any tick, so the 99 ticks below stay inside the 100-tick window and
        // the next one crosses it.
        Main.use(p, InteractionHand.MAIN_HAND);
        tick(p, 99);
        assertFalse(p.heard("Amputation cancelled."));
        Main.tick(p);
        assertTrue(p.heard("Amputation cancelled."));
        Main.use(p, InteractionHand.MAIN_HAND);
        assertFalse(state(p).m_128471_("LEFT_ARM_amp"));
    }

    @Test
    void onlyWeightOverHalfTheSlotsSlowsAndLighteningRemovesIt() {
        Body p = player();
        List<ItemStack> slots = p.m_150109_().f_35974_;
        for (int i = 0; i < 17; i++) slots.set(i, new ItemStack(ExampleMod.CANE.get(), 1));
        slots.set(17, new ItemStack(ExampleMod.BANDAGE.get(), 8));
        // Slots 0 to 17 filled leave the base 0.1; 16 bandages in slot 18 cut speed to 0.099, and
        // emptying that slot gives 0.1 back, so the slowdown is recomputed each tick.
        Main.tick(p);
        assertEquals(0.1, p.m_21133_(Attributes.f_22279_), 1e-6);
        slots.set(18, new ItemStack(ExampleMod.BANDAGE.get(), 16));
        Main.tick(p);
        assertEquals(0.099, p.m_21133_(Attributes.f_22279_), 1e-6);
        slots.set(18, ItemStack.EMPTY);
        Main.tick(p);
        assertEquals(0.1, p.m_21133_(Attributes.f_22279_), 1e-6);
    }
}
