// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: the stand-in game that loads the mod and turns typed player actions into the game's events.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

import com.example.examplemod.ExampleMod;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod as Forge does, makes a single-player world with one player, and reads one command
 * a line from standard input (see the README), turning each into the game's events.
 */
public class Main {
    /** The server level; the one player serves server and client, as in single-player. */
    public static final Level LEVEL = new Level(false);
    // The same in every run, as an offline player's is, so a saved file loads in the next run.
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("player".getBytes());
    private static final Item STONE = new Item(new Item.Properties());
    /** A plain item whose main-hand modifiers hold ATTACK_DAMAGE, as a sword's do. */
    public static final Item SWORD = new Item(new Item.Properties().m_41487_(1)) {
        @Override
        public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
            return ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(UUID.nameUUIDFromBytes("sword".getBytes()),
                    "sword", 5, AttributeModifier.Operation.ADDITION));
        }
    };
    private static boolean loaded;
    private static Player player;

    /**
     * Unlike the game's Main.main, which reads launch options from args and starts the client,
     * this one ignores args and runs one command per line of standard input until it ends.
     */
    public static void main(String[] args) throws Exception {
        load();
        join(new Player(LEVEL, PLAYER_ID));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                run(line.trim().split("\\s+"));
            } catch (Exception e) {
                System.out.println("? can't read: " + line.trim());
            }
        }
    }

    /** Builds the mod with its loading context and fires registration and key mappings on its bus. */
    public static void load() {
        if (loaded) return;
        loaded = true;
        IEventBus modBus = new IEventBus();
        new ExampleMod(new FMLJavaModLoadingContext(modBus));
        // The game posts a RegisterEvent for each registry; here a single one is posted.
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_.keyMappings));
    }

    private static void join(Player p) {
        player = p;
        Minecraft.m_91087_().f_91074_ = p;
    }

    private static boolean post(Event event) { return MinecraftForge.EVENT_BUS.post(event); }

    /** One game tick for the player: its tick events around its own tick, then the client's. */
    public static void tick(Player p) {
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
        p.tick();
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        // In the game a client tick's START event comes before the level ticks its players and its
        // END after; here both follow the player's tick.
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * A right-click with the item in that hand. Food is then used over game ticks, from 32
     * remaining down to 0, and finished. Gives the ticks the use took, or -1 when the click was
     * cancelled.
     */
    public static int use(Player p, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        if (stack.m_41619_()) return 0;
        // Unlike the game, no LivingEntityUseItemEvent.Start is posted when the use begins, so
        // nothing can cancel it there.
        if (post(new PlayerInteractEvent.RightClickItem(p, hand))) return -1;
        stack.m_41720_().m_7203_(p.m_9236_(), p, hand);
        if (!stack.m_41720_().isEdible()) return 0;
        int remaining = 32, ticks = 0;
        while (remaining > 0) {
            tick(p);
            ticks++;
            LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(p, stack, remaining);
            post(event);
            remaining = event.getDuration() - 1;
        }
        // The game finishes the item, shrinking the stack, before posting Finish; here Finish sees
        // the stack whole and it shrinks afterwards.
        post(new LivingEntityUseItemEvent.Finish(p, stack));
        stack.m_41774_(1);
        return ticks;
    }

    /** Presses the key mapped to that key code, posts the key event and lets it go; false if none is. */
    public static boolean key(int code) {
        for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.keyMappings) {
            if (mapping.key != code) continue;
            mapping.setDown(true);
            // The game posts one key event on press and another on release; here a single event is
            // posted while the mapping is held down.
            post(new InputEvent.Key(code));
            mapping.setDown(false);
            return true;
        }
        return false;
    }

    private static Item item(String name) {
        return switch (name) {
            case "golden_apple" -> Items.f_42436_;
            case "enchanted_golden_apple" -> Items.f_42437_;
            case "sword" -> SWORD;
            case "stone" -> STONE;
            case "empty" -> null;
            default -> {
                Item item = ForgeRegistries.ITEMS.getValue("examplemod:" + name);
                if (item == null) throw new IllegalArgumentException("no item " + name);
                yield item;
            }
        };
    }

    private static void run(String[] a) throws Exception {
        switch (a[0]) {
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick(player);
                System.out.println("ticked " + n);
            }
            case "hurt" -> {
                LivingEntity mob = null;
                if (a.length > 3) {
                    mob = new LivingEntity(LEVEL, UUID.randomUUID());
                    mob.setPos(player.m_20185_() + 1, player.m_20186_() + Double.parseDouble(a[3]), player.m_20189_());
                }
                player.m_6469_(new DamageSource(a[2], mob), Float.parseFloat(a[1]));
                System.out.printf("health %.1f/%.1f%n", player.m_21223_(), player.m_21233_());
            }
            case "heal" -> {
                LivingHealEvent event = new LivingHealEvent(player, Float.parseFloat(a[1]));
                // The game's heal also skips a zero or negative amount left by the event; here
                // such an amount is still added to health.
                if (!post(event)) player.m_21153_(player.m_21223_() + event.getAmount());
                System.out.printf("health %.1f/%.1f%n", player.m_21223_(), player.m_21233_());
            }
            case "hold" -> {
                Item item = item(a[2]);
                ItemStack stack = item == null ? ItemStack.EMPTY : new ItemStack(item, 1);
                if (a[1].equals("off")) player.m_150109_().offhand = stack;
                else if (a[1].equals("main")) player.m_150109_().f_35974_.set(player.m_150109_().f_35977_, stack);
                else throw new IllegalArgumentException(a[1]);
                System.out.println("holding " + a[2] + " in " + a[1] + " hand");
            }
            case "give" -> {
                Item item = java.util.Objects.requireNonNull(item(a[1]));
                int left = Integer.parseInt(a[2]), max = item.getMaxStackSize();
                var slots = player.m_150109_().f_35974_;
                for (int i = 0; i < slots.size() && left > 0; i++) {
                    if (!slots.get(i).m_41619_()) continue;
                    slots.set(i, new ItemStack(item, Math.min(max, left)));
                    left -= Math.min(max, left);
                }
                System.out.println("given, " + left + " did not fit");
            }
            case "use" -> {
                boolean off = a.length > 1 && a[1].equals("off");
                int ticks = use(player, off ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
                System.out.println(ticks < 0 ? "use cancelled" : ticks > 0 ? "used in " + ticks + " ticks" : "used");
            }
            case "attack" -> allowed(post(new AttackEntityEvent(player)));
            case "mine" -> allowed(post(new PlayerInteractEvent.LeftClickBlock(player)));
            case "place" -> allowed(post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND)));
            case "interact" -> allowed(post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND)));
            case "jump" -> {
                var motion = player.m_20184_();
                player.m_20334_(motion.f_82479_, 0.42, motion.f_82481_);
                post(new LivingEvent.LivingJumpEvent(player));
                System.out.println("vertical motion " + player.m_20184_().y);
            }
            case "chat" -> {
                ServerChatEvent event = new ServerChatEvent(player, Component.m_237113_(String.join(" ", java.util.Arrays.copyOfRange(a, 1, a.length))));
                post(event);
                System.out.println("<Player> " + event.getMessage().getString());
            }
            case "key" -> {
                if (a[1].length() != 1 || !key(Character.toUpperCase(a[1].charAt(0)))) throw new IllegalArgumentException(a[1]);
                System.out.println("pressed " + a[1]);
            }
            case "hud" -> post(new RenderGuiOverlayEvent.Post(new GuiGraphics()));
            case "set" -> {
                switch (a[1]) {
                    case "armor" -> player.armor = Integer.parseInt(a[2]);
                    case "rain" -> player.inWaterOrRain = on(a[2]);
                    case "sleeping" -> player.sleeping = on(a[2]);
                    default -> throw new IllegalArgumentException(a[1]);
                }
                System.out.println(a[1] + " set to " + a[2]);
            }
            case "save" -> {
                post(new PlayerEvent.SaveToFile(player));
                try (var out = new ObjectOutputStream(new FileOutputStream(a[1]))) {
                    out.writeObject(player.getPersistentData());
                }
                System.out.println("saved to " + a[1]);
            }
            case "load" -> {
                Player p = new Player(LEVEL, PLAYER_ID);
                try (var in = new ObjectInputStream(new FileInputStream(a[1]))) {
                    p.load((CompoundTag) in.readObject());
                }
                join(p);
                post(new PlayerEvent.LoadFromFile(p));
                System.out.println("loaded from " + a[1]);
            }
            case "respawn" -> {
                if (player.m_6084_()) {
                    System.out.println("the player is alive");
                    return;
                }
                join(new Player(LEVEL, PLAYER_ID));
                post(new PlayerEvent.Clone(player, true));
                System.out.println("respawned");
            }
            case "status" -> status();
            default -> throw new IllegalArgumentException(a[0]);
        }
    }

    private static boolean on(String value) {
        if (!value.equals("on") && !value.equals("off")) throw new IllegalArgumentException(value);
        return value.equals("on");
    }

    private static void allowed(boolean cancelled) { System.out.println(cancelled ? "cancelled" : "allowed"); }

    private static void status() {
        System.out.printf("health %.1f/%.1f, speed %.4f, attack %.3f%s%n", player.m_21223_(), player.m_21233_(),
                player.m_21133_(Attributes.f_22279_), player.m_21133_(Attributes.f_22281_), player.m_6084_() ? "" : ", dead");
        for (MobEffectInstance e : player.getActiveEffects())
            System.out.printf("effect %s %d, %d ticks left%n", e.getEffect().name, e.getAmplifier(), e.getDuration());
        System.out.printf("pose %s, swimming %s, slot %d, container %s, master volume %.2f%n", player.pose, player.swimming,
                player.m_150109_().f_35977_, player.f_36096_ != player.f_36095_ ? "open" : "closed",
                Minecraft.m_91087_().m_91106_().getVolume(SoundSource.MASTER));
    }
}
