/*
 * Drives the care rules end to end through the Game helpers: each test builds a player whose saved
 * body state is edited and loaded back, acts on it by posting Forge events or by using a held
 * item, then reads the result back through state() and hp(). Healing, medical items, prostheses
 * and amputation are checked by the per-part values and flags they leave behind, and refusals are
 * checked by the messages sent or by whether the posted event comes back cancelled.
 */
package com.example.examplemod;

import static com.example.examplemod.BodyPart.*;
import static com.example.examplemod.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** The rules of healing, medical items, prostheses, amputation and what the body refuses. */
class CareRulesTest {

    /**
     * Puts the item alone in the main hand with an empty offhand and uses it once, dropping the
     * tick count Main.use returns, so these tests judge the use only by the state and messages it
     * leaves.
     */
    private static void use(Body p, Item item) {
        hold(p, item, null);
        Main.use(p, InteractionHand.MAIN_HAND);
    }

    /**
     * Heals a body with every part emptied and checks how the heal is spread over the 14 parts in
     * body order.
     */
    @Test
    void healingIsSharedByPartAndSkipsBrokenProstheticAmputatedAndTourniquetedParts() {
        Body p = player(s -> {
            // Every part starts at 0, so any hp seen afterwards comes from the heals below.
            for (BodyPart b : BodyPart.values()) s.m_128405_(b + "_hp", 0);
            // One limb is excluded each way: left arm broken, right arm prosthetic, left leg
            // amputated and right leg tourniqueted.
            s.m_128379_("LEFT_ARM_br", true); s.m_128379_("RIGHT_ARM_pr", true);
            s.m_128379_("LEFT_LEG_amp", true); s.m_128379_("RIGHT_LEG_tourn", true);
        });
        post(new LivingHealEvent(p, 10));
        // The four excluded limbs (positions 6, 7, 10 and 11) stay at 0 while every other part
        // gets some hp.
        assertEquals(List.of(2, 3, 3, 4, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1), java.util.Arrays.stream(BodyPart.values()).map(b -> hp(p, b)).toList());
        post(new LivingHealEvent(p, 100));
        // A heal of 100 leaves the head at 4, the head's share on a first tick, so healing stops
        // at each part's share.
        assertEquals(4, hp(p, HEAD));
    }

    @Test
    void aTourniquetStopsALimbBleedButBreaksItAndASplintMendsTheFirstBreak() {
        // The left arm bleeds at 0.05 for 500 ticks and the right leg is already broken, so the
        // tourniquet has to choose between the two.
        Body p = player(s -> { s.m_128350_("LEFT_ARM_lbd", 0.05f); s.m_128405_("LEFT_ARM_lbt", 500); s.m_128379_("RIGHT_LEG_br", true); });
        use(p, ExampleMod.TOURNIQUET.get());
        assertTrue(p.heard("Tourniquet secured on Left Arm"));
        CompoundTag s = state(p);
        // Securing the tourniquet ends the arm's bleed time but leaves the arm both broken and
        // tourniqueted.
        assertEquals(0, s.m_128451_("LEFT_ARM_lbt"));
        assertTrue(s.m_128471_("LEFT_ARM_br") && s.m_128471_("LEFT_ARM_tourn"));
        // The left arm comes before the right leg in body order, so the splint mends the arm and
        // leaves the leg broken.
        use(p, ExampleMod.SPLINT.get());
        assertFalse(state(p).m_128471_("LEFT_ARM_br"));
        assertTrue(state(p).m_128471_("RIGHT_LEG_br"));
        // Even a heal of 100 leaves the left arm at 1, below its share of 2.
        post(new LivingHealEvent(p, 100));
        assertEquals(1, hp(p, LEFT_ARM));
    }

    @Test
    void surgeryAndStitchesActOnlyOnTheirOwnBleeding() {
        // An internal bleed and a general bleed of 0.04 for 1000 ticks are both set, so each
        // tool's effect on the other's bleed can be seen.
        Body p = player(s -> { s.m_128379_("int_bleed", true); s.m_128350_("bleed_dmg", 0.04f); s.m_128405_("bleed_ticks", 1000); });
        use(p, ExampleMod.SURGERY_KIT.get());
        CompoundTag s = state(p);
        assertFalse(s.m_128471_("int_bleed"));
        // Surgery leaves pain at 100 and consciousness at 5.
        assertEquals(List.of(100f, 5f), List.of(s.m_128457_("pain"), s.m_128457_("con")));
        // Only the stitches clear the general bleed, which surgery left untouched.
        use(p, ExampleMod.NEEDLE_THREAD.get());
        assertTrue(p.heard("You stitched the wound closed."));
        assertEquals(0, state(p).m_128451_("bleed_ticks"));
        assertEquals(0f, state(p).m_128457_("bleed_dmg"));

        // On a body with nothing to treat, neither tool sends a message or costs consciousness,
        // which stays at 100.
        Body healthy = player();
        use(healthy, ExampleMod.SURGERY_KIT.get());
        use(healthy, ExampleMod.NEEDLE_THREAD.get());
        assertEquals(List.of(), healthy.messages);
        assertEquals(100f, state(healthy).m_128457_("con"));
    }

    @Test
    void goldenApplesRelievePainAndClearInfection() {
        // Pain 100 and infection 0.3 are set, so both relief and the infection clearing show.
        Body p = player(s -> { s.m_128350_("pain", 100f); s.m_128350_("inf", 0.3f); });
        use(p, Items.f_42436_);
        // Pain also decays by 1 over the 32 ticks of eating.
        assertEquals(49f, state(p).m_128457_("pain"));
        assertEquals(0f, state(p).m_128457_("inf"));
        // The second item starts from the same pain of 100 but leaves 19, 30 less than the first.
        Body q = player(s -> s.m_128350_("pain", 100f));
        use(q, Items.f_42437_);
        assertEquals(19f, state(q).m_128457_("pain"));
    }

    @Test
    void aProstheticGoesOnlyOnABrokenLimbWithoutOne() {
        // An unbroken limb refuses the prosthetic, and the main-hand stack stays non-empty, so the
        // item is not used up.
        Body whole = player();
        use(whole, ExampleMod.WOOD_PROSTHETIC_ARM.get());
        assertTrue(whole.heard("This limb is not broken."));
        assertFalse(whole.m_21205_().m_41619_());
        // A broken limb that is already fitted also refuses, even for the iron kind.
        Body fitted = player(s -> { s.m_128379_("LEFT_ARM_br", true); s.m_128379_("LEFT_ARM_pr", true); });
        use(fitted, ExampleMod.IRON_PROSTHETIC_ARM.get());
        assertTrue(fitted.heard("Already has a prosthetic."));
        Body hand = player(s -> s.m_128379_("RIGHT_HAND_br", true));
        hold(hand, ExampleMod.WOOD_PROSTHETIC_HAND.get(), null);
        // Fitting can fail and keep the item, so the hand is used up to 30 times until the success
        // message arrives.
        for (int i = 0; i < 30 && !hand.heard("attached successfully"); i++) Main.use(hand, InteractionHand.MAIN_HAND);
        assertTrue(state(hand).m_128471_("RIGHT_HAND_pr"));
        // A wooden fitting sets the prosthetic flag without the iron one.
        assertFalse(state(hand).m_128471_("RIGHT_HAND_iron"));
    }

    /**
     * Forge's post returns true when a listener cancels the event, so true here means the action
     * was refused.
     */
    @Test
    void brokenArmsAndCrutchesRefuseWhatTheyCannotDo() {
        // All four arm and hand parts are broken.
        Body arms = player(s -> { for (String b : List.of("LEFT_ARM", "RIGHT_ARM", "LEFT_HAND", "RIGHT_HAND")) s.m_128379_(b + "_br", true); });
        assertTrue(post(new AttackEntityEvent(arms)));
        assertTrue(post(new PlayerInteractEvent.LeftClickBlock(arms)));
        assertTrue(post(new PlayerInteractEvent.RightClickItem(arms, InteractionHand.MAIN_HAND)));
        // Right-clicking a block is still allowed with every arm and hand broken.
        assertFalse(post(new PlayerInteractEvent.RightClickBlock(arms, InteractionHand.MAIN_HAND)));
        // The same four breaks plus a prosthetic on the left arm are enough to let the player
        // attack again.
        Body prosthetic = player(s -> { for (String b : List.of("LEFT_ARM", "RIGHT_ARM", "LEFT_HAND", "RIGHT_HAND")) s.m_128379_(b + "_br", true); s.m_128379_("LEFT_ARM_pr", true); });
        assertFalse(post(new AttackEntityEvent(prosthetic)));
        // A broken left hand refuses only item use with the offhand, not with the main hand.
        Body left = player(s -> s.m_128379_("LEFT_HAND_br", true));
        assertTrue(post(new PlayerInteractEvent.RightClickItem(left, InteractionHand.OFF_HAND)));
        assertFalse(post(new PlayerInteractEvent.RightClickItem(left, InteractionHand.MAIN_HAND)));
        Body crutches = player();
        // Crutches in both hands stop attacks but not breaking blocks.
        hold(crutches, ExampleMod.CRUTCH.get(), ExampleMod.CRUTCH.get());
        assertTrue(post(new AttackEntityEvent(crutches)));
        assertFalse(post(new PlayerInteractEvent.LeftClickBlock(crutches)));
    }

    @Test
    void amputationNeedsAWeaponALimbAndABleedOfAtLeastFiveHundredths() {
        // A limb bleed of 0.04 is below the 0.05 needed, so the sword use returns 0 ticks and
        // sends no prompt.
        Body light = player(s -> { s.m_128350_("LEFT_ARM_lbd", 0.04f); s.m_128405_("LEFT_ARM_lbt", 1000); });
        hold(light, Main.SWORD, null);
        assertEquals(0, Main.use(light, InteractionHand.MAIN_HAND));
        // A bleed of 0.07 is enough, but a cane is not a weapon, so again nothing happens.
        Body unarmed = player(s -> { s.m_128350_("LEFT_ARM_lbd", 0.07f); s.m_128405_("LEFT_ARM_lbt", 1000); });
        hold(unarmed, ExampleMod.CANE.get(), null);
        assertEquals(0, Main.use(unarmed, InteractionHand.MAIN_HAND));
        assertEquals(List.of(), light.messages);
        assertEquals(List.of(), unarmed.messages);
        // The head is excluded from amputation: two uses and a tick leave it unamputated and the
        // player alive.
        Body head = player(s -> { s.m_128350_("HEAD_lbd", 0.07f); s.m_128405_("HEAD_lbt", 1000); });
        hold(head, Main.SWORD, null);
        Main.use(head, InteractionHand.MAIN_HAND);
        Main.use(head, InteractionHand.MAIN_HAND);
        Main.tick(head);
        assertFalse(state(head).m_128471_("HEAD_amp"));
        assertTrue(head.m_6084_());
    }
}
