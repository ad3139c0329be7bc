/*
 * Checks the rules a hit follows: how max health is shared among the parts, what a hit costs in
 * consciousness and pain, which part a damage type or an attacker's height picks, and what bleeds,
 * breaks, senses, adrenaline and infection follow. Rules that rest on chance are either retried
 * over fresh players through firstToHear and loops, or asserted only as ranges and one-of sets.
 */
package com.example.examplemod;

import static com.example.examplemod.BodyPart.*;
import static com.example.examplemod.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** The rules a hit rests on (onHurt). */
class HurtRulesTest {

    @Test
    void partSharesFollowMaxHealthAndNeverFallBelowOne() {
        // Doubled max health gives shares summing to 100, against 47 on a normal first tick, so
        // the shares are not simply doubled.
        assertEquals(List.of(9, 15, 12, 16, 7, 7, 4, 4, 3, 3, 6, 6, 4, 4), partMaxes(1.0));
        // Max health cut by 80% still leaves every part at least 1.
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), partMaxes(-0.8));
    }

    private static List<Integer> partMaxes(double maxHealthFactor) {
        // A fresh Body is used instead of player() so the modifier is in place before the first
        // tick hands out the shares.
        Body p = new Body();
        p.m_21051_(Attributes.f_22276_).m_22118_(new AttributeModifier(UUID.randomUUID(), "test", maxHealthFactor,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
        Main.tick(p);
        return java.util.Arrays.stream(BodyPart.values()).map(b -> hp(p, b)).toList();
    }

    @Test
    void consciousnessFallsByRawDamageAndPainRisesByArmoredDamage() {
        // Each row is raw damage, consciousness after, pain after; pain is twice the damage up to
        // 10 (20), but 16 gives 30 rather than 32.
        float[][] cases = {{1, 99, 2}, {3, 96, 6}, {6, 90, 12}, {10, 80, 20}, {16, 65, 30}};
        for (float[] c : cases) {
            Body p = player();
            hurt(p, c[0], "starve");
            assertEquals(c[1], state(p).m_128457_("con"), "con after " + c[0]);
            assertEquals(c[2], state(p).m_128457_("pain"), "pain after " + c[0]);
        }
        // Drowning for 2 costs 12 consciousness, far more than a 3-point starve hit costs.
        Body drowned = player();
        hurt(drowned, 2, "drown");
        assertEquals(88f, state(drowned).m_128457_("con"));
        // Armor 10 takes 8 damage down to 6.08; consciousness still counts the raw 8.
        Body armored = player();
        armored.armor = 10;
        hurt(armored, 8, "starve");
        assertEquals(90f, state(armored).m_128457_("con"));
        // Pain 12.16 is twice the 6.08 that gets through the armor, matching the 6-to-12 row
        // above.
        assertEquals(12.16f, state(armored).m_128457_("pain"), 1e-4);
    }

    /**
     * Each line gives a damage type, or a mob's height above the player, and the pool of parts its
     * hit may land on.
     */
    @Test
    void theDamageTypeOrTheAttackersHeightPicksThePart() {
        assertHits("explosion", null, CHEST, TORSO, LEFT_RIB, RIGHT_RIB);
        assertHits("inFire", null, LEFT_ARM, RIGHT_ARM, TORSO);
        assertHits("mob", 2.0, HEAD, SPINE, LEFT_RIB, RIGHT_RIB);
        assertHits("mob", 1.0, CHEST, HEAD, LEFT_ARM, RIGHT_ARM);
        assertHits("mob", -1.0, LEFT_FOOT, RIGHT_FOOT, LEFT_LEG, RIGHT_LEG);
        assertHits("mob", -0.5, LEFT_LEG, RIGHT_LEG, TORSO);
    }

    /**
     * Twelve fresh players take a 1-point hit each, since a single hit may pick any part from its
     * pool.
     */
    private static void assertHits(String source, Double height, BodyPart... pool) {
        for (int i = 0; i < 12; i++) {
            Body p = player();
            if (height == null) hurt(p, 1, source); else mobHit(p, 1, height);
            List<BodyPart> hit = JobsTest.damagedParts(p);
            // A 1-point hit lowers exactly one part, so the part it picked can be read off.
            assertEquals(1, hit.size());
            assertTrue(List.of(pool).contains(hit.get(0)), source + " " + height + " hit " + hit);
        }
    }

    @Test
    void aBleedReplacesOnlyOneNoStrongerAndKeepsTheLongerTime() {
        // Amputating starts a general bleed of 0.04 for 300 ticks.
        assertBleedAfterAmputation(0.05f, 100, 0.05f, 100);
        // Equal strength is replaced: the bleed stays at 0.04 and takes the longer 300 ticks. A
        // weaker 0.03 becomes 0.04 but keeps its longer 500 ticks.
        assertBleedAfterAmputation(0.04f, 100, 0.04f, 300);
        assertBleedAfterAmputation(0.03f, 500, 0.04f, 500);
    }

    private static void assertBleedAfterAmputation(float dmg, int ticks, float dmgAfter, int ticksAfter) {
        // The left arm's 0.05 bleed makes it eligible for amputation, and the general bleed to
        // compare is set beside it.
        Body p = player(s -> {
            s.m_128350_("bleed_dmg", dmg); s.m_128405_("bleed_ticks", ticks);
            s.m_128350_("LEFT_ARM_lbd", 0.05f); s.m_128405_("LEFT_ARM_lbt", 1000);
        });
        hold(p, Main.SWORD, null);
        // The first use only prompts; the second amputates.
        Main.use(p, InteractionHand.MAIN_HAND);
        Main.use(p, InteractionHand.MAIN_HAND);
        CompoundTag s = state(p);
        assertTrue(s.m_128471_("LEFT_ARM_amp"));
        assertEquals(dmgAfter, s.m_128457_("bleed_dmg"));
        assertEquals(ticksAfter, s.m_128451_("bleed_ticks"));
    }

    @Test
    void aHeavyMobHitStartsAHeavyBleed() {
        // A heavy bleed is a chance branch, so up to 100 players each take a 10-point hit at head
        // height zero until one hears the warning.
        Body p = firstToHear("You are bleeding heavily!", q -> mobHit(q, 10, 0));
        CompoundTag s = state(p);
        assertEquals(0.07f, s.m_128457_("bleed_dmg"));
        // The duration is random but always falls within 1200 to 2580 ticks.
        assertTrue(s.m_128451_("bleed_ticks") >= 1200 && s.m_128451_("bleed_ticks") <= 2580);
        // The 10-point mob hit leaves consciousness at 75.
        assertEquals(75f, s.m_128457_("con"));
    }

    @Test
    void aHardMobHitCanBleedTheHitPartGravely() {
        Body p = firstToHear("is bleeding gravely!", q -> mobHit(q, 12, 0));
        String message = p.messages.stream().filter(m -> m.endsWith("is bleeding gravely!")).findFirst().orElseThrow();
        // For example "§4Your Left Arm is bleeding gravely!" yields "LEFT_ARM", the prefix of that
        // part's state keys.
        String part = message.substring("§4Your ".length(), message.indexOf(" is")).toUpperCase().replace(' ', '_');
        CompoundTag s = state(p);
        assertEquals(0.07f, s.m_128457_(part + "_lbd"));
        // The limb bleed runs 800 to 1980 ticks, a shorter range than the general heavy bleed.
        assertTrue(s.m_128451_(part + "_lbt") >= 800 && s.m_128451_(part + "_lbt") <= 1980);
    }

    @Test
    void aPartBreaksOnlyOnTheHitThatEmptiesIt() {
        // A 1-point fall never empties a leg or foot, whose shares are at least 2, so nothing
        // breaks.
        for (int i = 0; i < 20; i++) {
            Body p = player();
            hurt(p, 1, "fall");
            for (BodyPart b : BodyPart.values()) assertFalse(state(p).m_128471_(b + "_br"));
        }
        // A leg or foot emptied by 3 breaks a quarter of the time, for 30 more pain.
        for (int i = 0; i < 100; i++) {
            Body p = player();
            hurt(p, 3, "fall");
            // Stops at the first player whose hit part broke.
            if (JobsTest.damagedParts(p).stream().anyMatch(b -> state(p).m_128471_(b + "_br"))) {
                // 36 is the 6 pain of a 3-point hit plus the 30 from the break.
                assertEquals(36f, state(p).m_128457_("pain"));
                return;
            }
        }
        // Reached only if none of the 100 falls broke a part.
        fail("no part broke");
    }

    @Test
    void headHitsCostOneEyeAtATimeAndCanBreakTheMouthAndHearing() {
        Body p = player();
        int eyes = 0;
        for (int i = 0; i < 300; i++) {
            // Health is reset to 20 before each hit so the player survives all 300 head hits.
            p.m_21153_(20);
            // A mob 2 blocks above aims at the head pool.
            mobHit(p, 1, 2);
            CompoundTag s = state(p);
            int now = (s.m_128471_("le") ? 1 : 0) + (s.m_128471_("re") ? 1 : 0);
            // Each hit costs at most one eye more than before.
            assertTrue(now - eyes <= 1);
            eyes = now;
        }
        // After 300 hits both eyes are gone and the mouth and hearing are damaged as well.
        assertEquals(2, eyes);
        assertTrue(state(p).m_128471_("mouth"));
        assertTrue(state(p).m_128457_("hearing") > 0f);
    }

    @Test
    void aBlastCostsHearingAndAHitOverEightGivesAdrenaline() {
        Body p = player();
        hurt(p, 12, "explosion");
        float hearing = state(p).m_128457_("hearing");
        // A 12-point blast leaves a hearing loss from 0.3 up to, but not including, 0.9.
        assertTrue(hearing >= 0.3f - 1e-6 && hearing < 0.9f, "hearing " + hearing);
        assertTrue(p.heard("Ears ringing") || p.heard("The blast was deafening!"));
        // The hit of 12 is over 8 and gives 400 ticks of adrenaline.
        assertEquals(400, state(p).m_128451_("adr"));
        Body light = player();
        // A hit of exactly 8 gives none, so the threshold is strictly above 8.
        hurt(light, 8, "starve");
        assertEquals(0, state(light).m_128451_("adr"));
    }

    @Test
    void aHardFallCanBleedInternallyAndABleedInTheRainCanInfect() {
        // Internal bleeding is a chance branch of a 13-point fall, so fresh players are tried
        // until one hears it.
        Body p = firstToHear("(Internal Bleeding)", q -> hurt(q, 13, "fall"));
        assertTrue(state(p).m_128471_("int_bleed"));

        Body bleeding = player(s -> { s.m_128350_("bleed_dmg", 0.04f); s.m_128405_("bleed_ticks", 1000); });
        // Twenty small hits out of the rain never start an infection while bleeding.
        for (int i = 0; i < 20; i++) hurt(bleeding, 0.1f, "starve");
        assertEquals(0f, state(bleeding).m_128457_("inf"));
        // In water or rain the same hits can infect; they are repeated until the infection message
        // appears, and the infection then starts at 0.05.
        bleeding.inWaterOrRain = true;
        for (int i = 0; i < 100 && !bleeding.heard("(Infection started)"); i++) hurt(bleeding, 0.1f, "starve");
        assertEquals(0.05f, state(bleeding).m_128457_("inf"));
    }
}
