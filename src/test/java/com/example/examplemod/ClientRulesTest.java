/*
 * Checks the rules a player sees and hears: chat garbled by a broken mouth, the G key for giving
 * up, master volume lowered by hearing loss, and the HUD's part list and screen overlays. Each
 * test sets the test player as the client's own, then reads back the posted chat event, the sound
 * volume, or the draw calls that Game.hud records as text.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;

/** The rules of chat, keys, sound and the HUD. */
class ClientRulesTest {

    @Test
    void aBrokenMouthGarblesChatButKeepsWhitespaceAndLength() {
        // A long line of words and spaces gives many characters for the garbling to change.
        String text = "the quick brown fox jumps over the lazy dog again and again";
        ServerChatEvent chat = new ServerChatEvent(player(s -> s.m_128379_("mouth", true)), Component.m_237113_(text));
        post(chat);
        String out = chat.getMessage().getString();
        // The garbled line keeps the original length yet differs from it somewhere.
        assertEquals(text.length(), out.length());
        assertNotEquals(text, out);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i), o = out.charAt(i);
            // Whitespace is always kept as is; any other character either stays or becomes one of
            // a fixed set of replacement characters.
            assertTrue(Character.isWhitespace(c) ? o == c : o == c || "@#$%!?_~*12xz".indexOf(o) >= 0, out);
        }
        // Without a broken mouth, the same text passes through unchanged.
        ServerChatEvent clear = new ServerChatEvent(player(), Component.m_237113_(text));
        post(clear);
        assertEquals(text, clear.getMessage().getString());
    }

    @Test
    void gGivesUpOnlyWhileUnconscious() {
        Body p = player();
        // Key presses and ticks act on the client's player, so this body is made that player
        // first.
        Minecraft.m_91087_().f_91074_ = p;
        // Pressing G while conscious does nothing, as the body is still alive after the later
        // tick.
        Main.key(GLFW.GLFW_KEY_G);
        // A 17-point drowning hit drops consciousness to 0 without killing.
        hurt(p, 17, "drown");
        Main.tick(p);
        assertEquals(0f, state(p).m_128457_("con"));
        assertTrue(p.m_6084_());
        // Once unconscious, G followed by a tick kills the player.
        Main.key(GLFW.GLFW_KEY_G);
        Main.tick(p);
        assertFalse(p.m_6084_());
    }

    @Test
    void theVolumeIsScaledFromTheOriginalAndComesBackWhenTheHeadHeals() {
        // Hearing loss of 0.1 and a head at 3, one below its share of 4.
        Body p = player(s -> { s.m_128350_("hearing", 0.1f); s.m_128405_("HEAD_hp", 3); });
        Minecraft.m_91087_().f_91074_ = p;
        // After two ticks the volume is 0.9 rather than 0.81, so the loss is applied to the
        // original volume each time and not compounded.
        tick(p, 2);
        assertEquals(0.9f, Minecraft.m_91087_().m_91106_().getVolume(SoundSource.MASTER), 1e-6);
        // Healing the head back to 4 restores the volume to 1.
        post(new LivingHealEvent(p, 1));
        Main.tick(p);
        assertEquals(1f, Minecraft.m_91087_().m_91106_().getVolume(SoundSource.MASTER));
    }

    @Test
    void thePartListColoursAmputatedThenBrokenThenProstheticThenEmptyThenLow() {
        // Each part gets a different condition, so the colour and tag chosen for each case can be
        // checked in one draw.
        List<String> drawn = hud(player(s -> {
            s.m_128379_("HEAD_br", true); s.m_128379_("HEAD_amp", true);
            s.m_128379_("CHEST_br", true);
            s.m_128379_("TORSO_br", true); s.m_128379_("TORSO_pr", true);
            s.m_128405_("SPINE_hp", 0);
            s.m_128405_("LEFT_RIB_hp", 1);
            s.m_128350_("LEFT_ARM_lbd", 0.05f); s.m_128405_("LEFT_ARM_lbt", 100);
        }));
        // The head is both broken and amputated and is drawn grey as AMPUTATED; the torso is
        // broken with a prosthetic and is drawn blue as 6/6; an empty spine is red, a rib at 1/3
        // orange, and full parts green, even the bleeding left arm tagged [BLD].
        assertEquals(List.of("#FF888888 Head  [AMP]: AMPUTATED", "#FFFF00FF Chest [B]: BROKEN", "#FF88AAFF Torso [P]: 6/6",
                "#FFFF0000 Spine : 0/8", "#FFFFAA00 L.Rib : 1/3", "#FF00FF00 R.Rib : 3/3", "#FF00FF00 L.Arm [BLD]: 2/2"),
                drawn.subList(0, 7));
    }

    @Test
    void theHudBlacksOutUnconsciousAndDimsForEyesMindAndBlood() {
        // At consciousness 0, the whole 640 by 360 screen is filled black and the give-up text is
        // the only other draw.
        assertEquals(List.of("fill 0 0 640 360 #FF000000", "#FFFFFFFF §cUnconscious... Press G to give up"),
                hud(player(s -> s.m_128350_("con", 0f))));
        // One eye lost, consciousness 25 and blood 20 give three fills, all stopping at height 338
        // except the last; the first covers x 0 to 320, half of the 640 width.
        List<String> drawn = hud(player(s -> { s.m_128379_("le", true); s.m_128350_("con", 25f); s.m_128350_("blood", 20f); }));
        assertEquals(List.of("fill 0 0 320 338 #CC000000", "fill 0 0 640 338 #3C000000", "fill 0 0 106 360 #FF000000"), drawn.subList(0, 3));
        // With both eyes lost, the first fill covers the full width down to 338, leaving the
        // bottom 22 rows of 360 uncovered.
        assertEquals("fill 0 0 640 338 #FF000000", hud(player(s -> { s.m_128379_("le", true); s.m_128379_("re", true); })).get(0));
    }
}
