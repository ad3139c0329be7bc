/*
 * Gives one short test to each job of the mod, from registering items and keys through damage,
 * bleeding, healing, amputation, prostheses, bandaging, movement and saving to the HUD, sound and
 * inventory weight. Each test goes only through the events, ticks, item uses and key presses the
 * game would post, via the Game helpers, and reads back the saved body state, the player's own
 * values or the recorded HUD draws. damagedParts is shared with HurtRulesTest to find which part a
 * hit landed on.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** One short test for each job of the mod, through the events the game posts. */
class JobsTest {

    @Test
    void loadRegistersItemsAndKeyMappings() {
        // All 15 items must be registered under the examplemod namespace.
        for (String name : List.of("wood_prosthetic_arm", "wood_prosthetic_hand", "wood_prosthetic_leg", "wood_prosthetic_foot",
                "iron_prosthetic_arm", "iron_prosthetic_hand", "iron_prosthetic_leg", "iron_prosthetic_foot", "crutch", "cane",
                "bandage", "tourniquet", "splint", "needle_thread", "surgery_kit"))
            assertNotNull(ForgeRegistries.ITEMS.getValue("examplemod:" + name), name);
        // The registry hands back the same instance the mod holds, not a copy.
        assertSame(ExampleMod.BANDAGE.get(), ForgeRegistries.ITEMS.getValue("examplemod:bandage"));
        // Only the bound keys are compared, so G and P have to be among the registered mappings.
        List<Integer> keys = Minecraft.m_91087_().f_91066_.keyMappings.stream().map(k -> k.key).toList();
        assertTrue(keys.containsAll(List.of(GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_P)), keys.toString());
    }

    @Test
    void firstTickGivesEachPartItsShare() {
        CompoundTag s = state(player());
        // At default max health the shares run in body order and sum to 47, indexed here by
        // ordinal.
        int[] expected = {4, 7, 6, 8, 3, 3, 2, 2, 1, 1, 3, 3, 2, 2};
        for (BodyPart part : BodyPart.values())
            assertEquals(expected[part.ordinal()], s.m_128451_(part + "_hp"), part.name());
    }

    @Test
    void fallDamageLandsOnALegOrFoot() {
        Body p = player();
        hurt(p, 5, "fall");
        CompoundTag s = state(p);
        // A 5-point fall costs 4 consciousness.
        assertEquals(96f, s.m_128457_("con"));
        List<BodyPart> hit = damagedParts(p);
        assertEquals(1, hit.size());
        assertTrue(List.of(BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT).contains(hit.get(0)));
    }

    @Test
    void bleedHurtsAndDrainsBloodEveryTwentyTicks() {
        Body p = player(s -> { s.m_128350_("bleed_dmg", 0.04f); s.m_128405_("bleed_ticks", 200); });
        // Nineteen ticks pass without the bleed doing any damage.
        tick(p, 19);
        assertEquals(20f, p.m_21223_());
        // The 20th tick drains 0.5 blood and 0.04 health, the bleed damage set above: 20 − 0.04 =
        // 19.96.
        Main.tick(p);
        assertEquals(99.5f, state(p).m_128457_("blood"));
        assertEquals(19.96f, p.m_21223_(), 1e-6);
    }

    @Test
    void healingAWholeHeadRestoresEyesMouthAndSomeHearing() {
        Body p = player(s -> {
            s.m_128405_("HEAD_hp", 3);
            s.m_128379_("le", true); s.m_128379_("re", true); s.m_128379_("mouth", true);
            s.m_128350_("hearing", 0.5f);
        });
        // A heal of 1 brings the head from 3 to its full share of 4.
        post(new LivingHealEvent(p, 1));
        CompoundTag s = state(p);
        assertEquals(4, s.m_128451_("HEAD_hp"));
        assertFalse(s.m_128471_("le") || s.m_128471_("re") || s.m_128471_("mouth"));
        // Reaching the full share clears both eyes and the mouth and cuts hearing loss from 0.5 to
        // 0.3.
        assertEquals(0.3f, s.m_128457_("hearing"), 1e-6);
    }

    @Test
    void anUnconsciousBodyCanDoNothing() {
        // At consciousness 0, every interaction event listed below comes back cancelled.
        Body p = player(s -> s.m_128350_("con", 0f));
        assertTrue(post(new AttackEntityEvent(p)));
        assertTrue(post(new PlayerInteractEvent.LeftClickBlock(p)));
        assertTrue(post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND)));
        assertTrue(post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND)));
        assertTrue(post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)));
    }

    @Test
    void aWeaponRightClickedTwiceAmputatesAGravelyBleedingLimb() {
        Body p = player(s -> { s.m_128350_("LEFT_ARM_lbd", 0.07f); s.m_128405_("LEFT_ARM_lbt", 1000); });
        hold(p, Main.SWORD, null);
        // The first use returns −1 and only asks for confirmation.
        assertEquals(-1, Main.use(p, InteractionHand.MAIN_HAND));
        assertTrue(p.heard("Right-click again to AMPUTATE Left Arm"));
        Main.use(p, InteractionHand.MAIN_HAND);
        assertTrue(p.heard("You have amputated your Left Arm"));
        CompoundTag s = state(p);
        assertTrue(s.m_128471_("LEFT_ARM_amp"));
        // Amputating also ends that limb's bleed.
        assertEquals(0, s.m_128451_("LEFT_ARM_lbt"));
    }

    @Test
    void anIronProstheticIsFittedToABrokenLeg() {
        Body p = player(s -> s.m_128379_("LEFT_LEG_br", true));
        hold(p, ExampleMod.IRON_PROSTHETIC_LEG.get(), null);
        // A fitting fails 5% of the time and keeps the prosthetic, so it is tried again.
        for (int i = 0; i < 30 && !p.heard("Prosthetic attached successfully."); i++) Main.use(p, InteractionHand.MAIN_HAND);
        CompoundTag s = state(p);
        assertTrue(s.m_128471_("LEFT_LEG_pr") && s.m_128471_("LEFT_LEG_iron"));
        assertFalse(s.m_128471_("LEFT_LEG_br"));
        // The fitted leg is at 3, its full share, and the prosthetic is used up from the main
        // hand.
        assertEquals(3, s.m_128451_("LEFT_LEG_hp"));
        assertTrue(p.m_21205_().m_41619_());
    }

    @Test
    void aBandageStopsTheWorstLimbBleedOnly() {
        // Two limb bleeds of 0.05 and 0.07 plus a general bleed, so the bandage's choice can be
        // seen.
        Body p = player(s -> {
            s.m_128350_("RIGHT_ARM_lbd", 0.05f); s.m_128405_("RIGHT_ARM_lbt", 500);
            s.m_128350_("LEFT_LEG_lbd", 0.07f); s.m_128405_("LEFT_LEG_lbt", 500);
            s.m_128350_("bleed_dmg", 0.04f); s.m_128405_("bleed_ticks", 500);
        });
        hold(p, ExampleMod.BANDAGE.get(), null);
        // Bandaging takes 32 ticks and picks the left leg, whose 0.07 bleed is the worst.
        assertEquals(32, Main.use(p, InteractionHand.MAIN_HAND));
        assertTrue(p.heard("You finished bandaging your Left Leg"));
        CompoundTag s = state(p);
        assertEquals(0, s.m_128451_("LEFT_LEG_lbt"));
        // The weaker limb bleed and the general bleed both keep running.
        assertTrue(s.m_128451_("RIGHT_ARM_lbt") > 0 && s.m_128451_("bleed_ticks") > 0);
    }

    @Test
    @Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aBrokenMouthMakesEatingTakeLongerButItStillEnds() {
        // The timeout runs in a separate thread, so eating that never ended would fail the test
        // rather than hang it.
        Body p = player(s -> s.m_128379_("mouth", true));
        hold(p, Items.f_42436_, null);
        int ticks = Main.use(p, InteractionHand.MAIN_HAND);
        // With a broken mouth, eating takes 60 to 66 ticks, against the 32 of the other eating
        // tests.
        assertTrue(ticks >= 60 && ticks <= 66, "took " + ticks);
        assertTrue(p.heard("Wounds disinfected"));
    }

    @Test
    void bothLegsBrokenMeansNoJumpAndCrawling() {
        Body p = player(s -> { s.m_128379_("LEFT_LEG_br", true); s.m_128379_("RIGHT_LEG_br", true); });
        // A tick puts a body with both legs broken into the swimming pose, which is how it crawls.
        Main.tick(p);
        assertEquals(Pose.SWIMMING, p.pose);
        assertTrue(p.swimming);
        // The jump event zeroes an upward speed of 0.42.
        p.m_20334_(0, 0.42, 0);
        post(new LivingEvent.LivingJumpEvent(p));
        assertEquals(0.0, p.m_20184_().y);
    }

    @Test
    void bodyStateIsSavedLoadedBackAndResetByDeath() {
        Body p = player(s -> {
            s.m_128379_("LEFT_ARM_br", true); s.m_128350_("blood", 55f);
            s.m_128379_("int_bleed", true); s.m_128379_("RIGHT_LEG_tourn", true);
        });
        // Saves once first, so the persistent data holds the edited state.
        state(p);
        // A clone that is not a death leaves the body's saved blood at 55.
        post(new PlayerEvent.Clone(new Body(p.m_20148_()), false));
        assertEquals(55f, state(p).m_128457_("blood"));
        Body respawned = new Body(p.m_20148_());
        // A clone after death gives the respawned body a fresh state: no breaks, bleeds or
        // tourniquets and full blood.
        post(new PlayerEvent.Clone(respawned, true));
        CompoundTag reset = state(respawned);
        assertFalse(reset.m_128471_("LEFT_ARM_br") || reset.m_128471_("int_bleed") || reset.m_128471_("RIGHT_LEG_tourn"));
        assertEquals(100f, reset.m_128457_("blood"));

        Body rejoined = new Body(p.m_20148_());
        // A new body with the same UUID loads the saved data, and LoadFromFile restores every flag
        // and the blood of 55.
        rejoined.load(p.getPersistentData());
        post(new PlayerEvent.LoadFromFile(rejoined));
        CompoundTag loaded = state(rejoined);
        assertTrue(loaded.m_128471_("LEFT_ARM_br") && loaded.m_128471_("int_bleed") && loaded.m_128471_("RIGHT_LEG_tourn"));
        assertEquals(55f, loaded.m_128457_("blood"));
    }

    @Test
    void pTogglesTheDetailsPanel() {
        Body p = player();
        Minecraft.m_91087_().f_91074_ = p;
        // Each P press flips the panel; the header appears after the first and is gone after the
        // second.
        Main.key(GLFW.GLFW_KEY_P);
        assertTrue(hud(p).contains("#FFFFFFFF §e=== BODY STATUS ==="));
        Main.key(GLFW.GLFW_KEY_P);
        assertFalse(hud(p).contains("#FFFFFFFF §e=== BODY STATUS ==="));
    }

    @Test
    void theHudListsEachPartWithMindAndBlood() {
        List<String> drawn = hud(player());
        // A healthy body draws 17 lines: the 14 parts, then Mind at 14 and Blood at 15, with one
        // more line after them.
        assertEquals(17, drawn.size(), drawn.toString());
        assertEquals("#FF00FF00 Head  : 4/4", drawn.get(0));
        assertEquals("#FF00FF00 R.Foot: 2/2", drawn.get(13));
        assertEquals("#FF00FFFF Mind:100%", drawn.get(14));
        assertEquals("#FFFF4466 Blood:100%", drawn.get(15));
    }

    @Test
    void hearingLossLowersTheMasterVolume() {
        Body p = player(s -> s.m_128350_("hearing", 0.25f));
        Minecraft.m_91087_().f_91074_ = p;
        // Hearing loss of 0.25 sets the master volume to 0.75 while this body is the client's
        // player.
        Main.tick(p);
        assertEquals(0.75f, Minecraft.m_91087_().m_91106_().getVolume(SoundSource.MASTER), 1e-6);
        // With no client player, the next tick puts the volume back to 1.
        Minecraft.m_91087_().f_91074_ = null;
        Main.tick(p);
        assertEquals(1f, Minecraft.m_91087_().m_91106_().getVolume(SoundSource.MASTER));
    }

    @Test
    void aFullInventorySlowsThePlayer() {
        Body p = player();
        // Fills all 36 main slots with bandages, 16 to a stack.
        for (int i = 0; i < 36; i++) p.m_150109_().f_35974_.set(i, new ItemStack(ExampleMod.BANDAGE.get(), 16));
        Main.tick(p);
        // 0.064 is a base speed of 0.1 scaled by 1 − 0.36, the cut for a full weight of 36, so
        // each stack of 16 bandages counts as a full stack.
        assertEquals(0.064, p.m_21133_(Attributes.f_22279_), 1e-6);
    }

    /** The parts below their share of max health, in body order. */
    static List<BodyPart> damagedParts(Body p) {
        CompoundTag s = state(p);
        // These are the default first-tick shares, so the helper is only right for bodies at
        // default max health.
        int[] max = {4, 7, 6, 8, 3, 3, 2, 2, 1, 1, 3, 3, 2, 2};
        return java.util.Arrays.stream(BodyPart.values()).filter(b -> s.m_128451_(b + "_hp") < max[b.ordinal()]).toList();
    }
}
