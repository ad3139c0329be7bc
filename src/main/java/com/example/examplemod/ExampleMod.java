/*
 * Simulates injuries to individual body parts for players, on top of ordinary health. Each player
 * UUID gets hit points and broken, prosthetic and amputated flags per BodyPart, plus bleeding,
 * blood, pain, consciousness, infection, sense damage and adrenaline, all held in static maps
 * keyed by UUID. onHurt turns each incoming hit into part damage, bleeds and status changes, while
 * onTick runs at the END phase of each player tick to advance timers, apply effects and rebuild
 * attribute modifiers when the state hash changes. Healing, treatment items, interaction checks
 * and chat read and write the same maps; onSave and onLoad copy them to and from the player's
 * persistent "firstaid" tag, and onDeath resets them through init. Client-only handlers register
 * keys, scale master volume from hearing loss and draw the HUD from these maps.
 */
package com.example.examplemod;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("examplemod")
public class ExampleMod {

    /**
     * Registers the item DeferredRegister on the mod bus so the RegistryObject fields resolve,
     * calls InventoryWeight.register, and subscribes the gameplay handlers to the Forge event bus.
     * All handlers share the static per-UUID maps, so subscribing them here is what makes the
     * injury system run at all.
     */
    public ExampleMod(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();
        ITEMS.register(modBus);
        InventoryWeight.register();

        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onTick);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onHurt);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onHeal);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onDeath);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onSave);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onLoad);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onAttack);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onLeftClickBlock);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onRightClickItem);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onRightClickBlock);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onEntityInteract);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onJump);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onUseItemTick);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onItemFinish);
        MinecraftForge.EVENT_BUS.addListener(ExampleMod::onChat);

        // The key, HUD and client tick handlers use Minecraft client classes, so they are added
        // only when FMLEnvironment.dist is CLIENT. registerKeys goes on the mod bus because
        // RegisterKeyMappingsEvent is posted there.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(ExampleMod::registerKeys);
            MinecraftForge.EVENT_BUS.addListener(ExampleMod::onKeyInput);
            MinecraftForge.EVENT_BUS.addListener(ExampleMod::onHUD);
            MinecraftForge.EVENT_BUS.addListener(ExampleMod::onClientTick);
        }
    }

    /**
     * Creates both KeyMapping objects and registers them with the event; GIVE_UP_KEY and INFO_KEY
     * stay null until this event has fired.
     */
    private static void registerKeys(RegisterKeyMappingsEvent event) {
        GIVE_UP_KEY = new KeyMapping("key.examplemod.giveup", GLFW.GLFW_KEY_G, "key.categories.gameplay");
        INFO_KEY = new KeyMapping("key.examplemod.info", GLFW.GLFW_KEY_P, "key.categories.gameplay");
        event.register(GIVE_UP_KEY);
        event.register(INFO_KEY);
    }

    /**
     * Flips INFO_OPEN, which onHUD uses to pick the compact list or the detail panel, and sets
     * GIVE_UP_FLAG for the local player only when CONSCIOUSNESS for that UUID is at or below 0. A
     * missing entry reads as 100, so a player with no tracked state cannot give up. Any exception
     * is printed and swallowed.
     */
    private static void onKeyInput(InputEvent.Key event) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            UUID id = mc.f_91074_.m_20148_();
            if (INFO_KEY.m_90859_()) INFO_OPEN = !INFO_OPEN;
            // The flag is read by the unconscious branch of onTick, which clears it and calls
            // m_6469_ with Float.MAX_VALUE.
            if (GIVE_UP_KEY.m_90857_() && CONSCIOUSNESS.getOrDefault(id, 100f) <= 0f)
                GIVE_UP_FLAG.put(id, true);
        } catch (Exception e) {
            System.err.println("[FA] key: " + e.getMessage());
        }
    }

    /**
     * Scales master volume by HEARING_LOSS at the end of each client tick. cachedMasterVolume
     * holds the option value from before any scaling, and -1 means nothing is cached. Keeping that
     * original lets the exact setting be pushed back once loss returns to 0 or f_91074_ becomes
     * null. Example: cached 0.8 and loss 0.25 give 0.8 * 0.75 = 0.6.
     */
    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            // With no f_91074_ there is nothing to scale, so a cached value is pushed back and the
            // cache cleared, ready for the next player to start from the real setting.
            if (mc.f_91074_ == null) {
                if (cachedMasterVolume >= 0) {
                    mc.m_91106_().m_120358_(SoundSource.MASTER, cachedMasterVolume);
                    cachedMasterVolume = -1;
                }
                return;
            }
            UUID id = mc.f_91074_.m_20148_();
            float loss = HEARING_LOSS.getOrDefault(id, 0f);
            if (loss > 0f) {
                // The option is read only when loss first appears and is reused afterwards, so
                // every scaled value is computed from the same base rather than from a previous
                // result.
                if (cachedMasterVolume < 0) {
                    cachedMasterVolume = mc.f_91066_.m_92147_(SoundSource.MASTER);
                }
                mc.m_91106_().m_120358_(SoundSource.MASTER, Math.max(0f, (float) (cachedMasterVolume * (1.0 - loss))));
            } else if (cachedMasterVolume >= 0) {
                mc.m_91106_().m_120358_(SoundSource.MASTER, cachedMasterVolume);
                cachedMasterVolume = -1;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared random source for all chance rolls in this class: hit locations, bleeds, breaks, head
     * injuries, prosthetic failure, random pushes and chat garbling.
     */
    private static final Random RNG = new Random();
    private static final String MODID = "examplemod";
    /**
     * Items are added to this deferred register. The RegistryObject fields only resolve after
     * registration, which is why every item comparison below calls get() at use time.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    /**
     * The eight prosthetic variants share ProstheticItem. prostheticTargetPart maps the arm, hand,
     * leg and foot items to parts, and isIronProsthetic tells iron from wood, so a new variant has
     * to be listed in both.
     */
    public static final RegistryObject<Item> WOOD_PROSTHETIC_ARM = ITEMS.register("wood_prosthetic_arm", ProstheticItem::new);
    public static final RegistryObject<Item> WOOD_PROSTHETIC_HAND = ITEMS.register("wood_prosthetic_hand", ProstheticItem::new);
    public static final RegistryObject<Item> WOOD_PROSTHETIC_LEG = ITEMS.register("wood_prosthetic_leg", ProstheticItem::new);
    public static final RegistryObject<Item> WOOD_PROSTHETIC_FOOT = ITEMS.register("wood_prosthetic_foot", ProstheticItem::new);
    public static final RegistryObject<Item> IRON_PROSTHETIC_ARM = ITEMS.register("iron_prosthetic_arm", ProstheticItem::new);
    public static final RegistryObject<Item> IRON_PROSTHETIC_HAND = ITEMS.register("iron_prosthetic_hand", ProstheticItem::new);
    public static final RegistryObject<Item> IRON_PROSTHETIC_LEG = ITEMS.register("iron_prosthetic_leg", ProstheticItem::new);
    public static final RegistryObject<Item> IRON_PROSTHETIC_FOOT = ITEMS.register("iron_prosthetic_foot", ProstheticItem::new);
    /**
     * Crutches and canes have no behaviour of their own. applyAttributeModifiers, onAttack and the
     * state hash in onTick check whether they are in the main hand or off hand.
     */
    public static final RegistryObject<Item> CRUTCH = ITEMS.register("crutch", () -> new Item(new Item.Properties().m_41487_(2)));
    public static final RegistryObject<Item> CANE = ITEMS.register("cane", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * The treatment items carry FoodProperties so that using them runs a use cycle ending in
     * LivingEntityUseItemEvent.Finish, where onItemFinish applies each item's effect.
     */
    public static final RegistryObject<Item> BANDAGE = ITEMS.register("bandage", () -> new Item(new Item.Properties().m_41487_(16).m_41489_(new FoodProperties.Builder().m_38765_().m_38760_(0).m_38758_(0f).m_38767_())));
    public static final RegistryObject<Item> TOURNIQUET = ITEMS.register("tourniquet", () -> new Item(new Item.Properties().m_41487_(4).m_41489_(new FoodProperties.Builder().m_38765_().m_38760_(0).m_38758_(0f).m_38767_())));
    public static final RegistryObject<Item> SPLINT = ITEMS.register("splint", () -> new Item(new Item.Properties().m_41487_(4).m_41489_(new FoodProperties.Builder().m_38765_().m_38760_(0).m_38758_(0f).m_38767_())));
    public static final RegistryObject<Item> NEEDLE_THREAD = ITEMS.register("needle_thread", () -> new Item(new Item.Properties().m_41487_(1).m_41489_(new FoodProperties.Builder().m_38765_().m_38760_(0).m_38758_(0f).m_38767_())));
    public static final RegistryObject<Item> SURGERY_KIT = ITEMS.register("surgery_kit", () -> new Item(new Item.Properties().m_41487_(1).m_41489_(new FoodProperties.Builder().m_38765_().m_38760_(0).m_38758_(0f).m_38767_())));

    /**
     * Item that fits a prosthetic onto the broken part chosen by prostheticTargetPart.
     */
    public static class ProstheticItem extends Item {
        public ProstheticItem() { super(new Item.Properties().m_41487_(1)); }
        /**
         * Returns early when m_5776_ is true or the player has no HP_MAP entry, then requires the
         * target part to be broken and free of a prosthetic. A 5% roll fails the procedure: it
         * starts a 0.05 general bleed for 200 ticks and returns m_19090_ without shrinking the
         * stack. On success it records the prosthetic and its material, sets part HP to 1.2 times
         * the part maximum, clears the broken flag and calls m_41774_(1) on the stack.
         */
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            if (level.m_5776_()) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
            UUID id = player.m_20148_();
            if (!HP_MAP.containsKey(id)) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
            ItemStack stack = player.m_21120_(hand);
            BodyPart target = prostheticTargetPart(stack, id);
            if (target == null) return InteractionResultHolder.m_19098_(stack);
            // br comes from getBr, so this also creates an empty broken map if the player lacks
            // one.
            var br = getBr(id);
            if (!br.getOrDefault(target, false)) {
                player.m_213846_(Component.m_237113_("§eThis limb is not broken."));
                return InteractionResultHolder.m_19098_(stack);
            }
            // getOrDefault with a fresh EnumMap reads the flag without inserting a prosthetic map
            // for the player.
            if (PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(target, false)) {
                player.m_213846_(Component.m_237113_("§eAlready has a prosthetic."));
                return InteractionResultHolder.m_19098_(stack);
            }
            if (RNG.nextFloat() < 0.05f) {
                player.m_213846_(Component.m_237113_("§4The procedure failed! You are bleeding."));
                startBleed(id, 0.05f, 200);
                return InteractionResultHolder.m_19090_(stack);
            }
            PROSTHETIC_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(target, true);
            PROSTHETIC_IRON.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(target, isIronProsthetic(stack));
            // Example with a max of 40: a leg's partMax is 6 and (int)(6 * 1.2) = 7. With a max of
            // 20 the leg max is 3, and 3 * 1.2 truncates back to 3, so small maxima gain nothing
            // over full HP.
            int maxHp = Math.round(player.m_21233_());
            getHp(id).put(target, (int)(partMax(target, maxHp) * 1.2f));
            // Once the prosthetic flag is set, bothArmsBroken, leftArmBroken and bothLegsBroken
            // count the part as working whatever the broken flag says; clearing it here also stops
            // the HUD and attribute code from treating the part as broken.
            br.put(target, false);
            player.m_213846_(Component.m_237113_("§aProsthetic attached successfully."));
            stack.m_41774_(1);
            return InteractionResultHolder.m_19090_(stack);
        }
    }

    /**
     * Picks the side a held prosthetic applies to: the left part if broken, else the right part if
     * broken, else the left part anyway, which the caller then rejects as "not broken".
     * Non-prosthetic items give null. Example: a leg item with the left leg healthy and the right
     * leg broken gives RIGHT_LEG. Calling getBr creates an empty broken map for an unknown player.
     */
    private static BodyPart prostheticTargetPart(ItemStack stack, UUID id) {
        Item item = stack.m_41720_();
        var br = getBr(id);
        if (item == WOOD_PROSTHETIC_ARM.get() || item == IRON_PROSTHETIC_ARM.get()) {
            if (br.getOrDefault(BodyPart.LEFT_ARM, false)) return BodyPart.LEFT_ARM;
            if (br.getOrDefault(BodyPart.RIGHT_ARM, false)) return BodyPart.RIGHT_ARM;
            return BodyPart.LEFT_ARM;
        }
        if (item == WOOD_PROSTHETIC_HAND.get() || item == IRON_PROSTHETIC_HAND.get()) {
            if (br.getOrDefault(BodyPart.LEFT_HAND, false)) return BodyPart.LEFT_HAND;
            if (br.getOrDefault(BodyPart.RIGHT_HAND, false)) return BodyPart.RIGHT_HAND;
            return BodyPart.LEFT_HAND;
        }
        if (item == WOOD_PROSTHETIC_LEG.get() || item == IRON_PROSTHETIC_LEG.get()) {
            if (br.getOrDefault(BodyPart.LEFT_LEG, false)) return BodyPart.LEFT_LEG;
            if (br.getOrDefault(BodyPart.RIGHT_LEG, false)) return BodyPart.RIGHT_LEG;
            return BodyPart.LEFT_LEG;
        }
        if (item == WOOD_PROSTHETIC_FOOT.get() || item == IRON_PROSTHETIC_FOOT.get()) {
            if (br.getOrDefault(BodyPart.LEFT_FOOT, false)) return BodyPart.LEFT_FOOT;
            if (br.getOrDefault(BodyPart.RIGHT_FOOT, false)) return BodyPart.RIGHT_FOOT;
            return BodyPart.LEFT_FOOT;
        }
        return null;
    }

    /**
     * True only for the four iron items. The result is stored in PROSTHETIC_IRON, where it halves
     * the attribute penalty: -0.10 for iron against -0.20 for wood.
     */
    private static boolean isIronProsthetic(ItemStack stack) {
        Item item = stack.m_41720_();
        return item == IRON_PROSTHETIC_ARM.get() || item == IRON_PROSTHETIC_HAND.get()
                || item == IRON_PROSTHETIC_LEG.get() || item == IRON_PROSTHETIC_FOOT.get();
    }

    /**
     * Hit-location pools. pickPart draws one entry uniformly, so repeated entries weight the draw.
     * In this generic pool of 19 entries CHEST has 3 chances, TORSO 2, each rib 2, and every other
     * part 1.
     */
    private static final BodyPart[] POOL_GENERIC      = {BodyPart.CHEST,BodyPart.CHEST,BodyPart.CHEST,BodyPart.TORSO,BodyPart.TORSO,BodyPart.LEFT_ARM,BodyPart.RIGHT_ARM,BodyPart.LEFT_LEG,BodyPart.RIGHT_LEG,BodyPart.HEAD,BodyPart.LEFT_HAND,BodyPart.RIGHT_HAND,BodyPart.LEFT_FOOT,BodyPart.RIGHT_FOOT,BodyPart.LEFT_RIB,BodyPart.RIGHT_RIB,BodyPart.LEFT_RIB,BodyPart.RIGHT_RIB,BodyPart.SPINE};
    private static final BodyPart[] POOL_FALL         = {BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT};
    private static final BodyPart[] POOL_EXPLOSION    = {BodyPart.CHEST, BodyPart.TORSO, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB};
    private static final BodyPart[] POOL_FIRE         = {BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM, BodyPart.TORSO};
    /**
     * HEAD appears twice, so an attacker well above the victim hits the head 2 times in 5; the
     * upper-body pool doubles CHEST and the waist pool doubles TORSO in the same way.
     */
    private static final BodyPart[] POOL_HIGH_GROUND  = {BodyPart.HEAD, BodyPart.HEAD, BodyPart.SPINE, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB};
    private static final BodyPart[] POOL_UPPER_BODY   = {BodyPart.CHEST, BodyPart.CHEST, BodyPart.HEAD, BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM};
    private static final BodyPart[] POOL_LOW_GROUND   = {BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT, BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG};
    private static final BodyPart[] POOL_WAIST        = {BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.TORSO, BodyPart.TORSO};

    /**
     * HP_MAP presence marks a player as initialised. onTick calls init when the entry is missing,
     * and most handlers return early without it. The other maps hold their values in memory until
     * init replaces them; onSave and onLoad copy a subset of them.
     */
    private static final Map<UUID, EnumMap<BodyPart, Integer>> HP_MAP            = new HashMap<>();
    /**
     * True marks a broken part. Tourniquets also set it, and any broken part is skipped by onHeal
     * until a splint clears it.
     */
    private static final Map<UUID, EnumMap<BodyPart, Boolean>> BROKEN_MAP        = new HashMap<>();
    private static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_MAP    = new HashMap<>();
    private static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_IRON   = new HashMap<>();
    /**
     * An amputated part takes no HP damage in onHurt, has its limb bleed stopped in onTick and is
     * skipped by onHeal.
     */
    private static final Map<UUID, EnumMap<BodyPart, Boolean>> AMPUTATED_MAP     = new HashMap<>();
    private static final Map<UUID, Boolean> LEFT_EYE            = new HashMap<>();
    private static final Map<UUID, Boolean> RIGHT_EYE           = new HashMap<>();
    private static final Map<UUID, Boolean> MOUTH               = new HashMap<>();
    /**
     * Fraction from 0 to 1; onClientTick multiplies master volume by 1 minus this value.
     */
    private static final Map<UUID, Float>   HEARING_LOSS        = new HashMap<>();
    /**
     * Range 0 to 100, with 100 as the default; 0 or below counts as unconscious in isUnconscious,
     * onTick, onKeyInput and onHUD.
     */
    private static final Map<UUID, Float>   CONSCIOUSNESS       = new HashMap<>();
    /**
     * Ticks since the last hit counted by onHurt; consciousness only starts recovering once this
     * reaches 2400.
     */
    private static final Map<UUID, Integer> NO_DAMAGE_TICKS     = new HashMap<>();
    private static final Map<UUID, Integer> UNCONSCIOUS_TICKS   = new HashMap<>();
    /**
     * General bleed: damage per pulse, ticks remaining and a counter that fires a pulse every 20
     * ticks. startBleed sets the first two and resets the counter.
     */
    private static final Map<UUID, Float>   BLEED_DMG           = new HashMap<>();
    private static final Map<UUID, Integer> BLEED_TICKS         = new HashMap<>();
    private static final Map<UUID, Integer> BLEED_TIMER         = new HashMap<>();
    /**
     * Per-part bleeds from grave wounds in onHurt. They have the same rate, duration and counter
     * roles as the general bleed but drain more blood per pulse; bandage, tourniquet and
     * amputation stop them.
     */
    private static final Map<UUID, EnumMap<BodyPart, Float>>   LIMB_BLEED_DMG   = new HashMap<>();
    private static final Map<UUID, EnumMap<BodyPart, Integer>> LIMB_BLEED_TICKS = new HashMap<>();
    private static final Map<UUID, EnumMap<BodyPart, Integer>> LIMB_BLEED_TIMER = new HashMap<>();
    /**
     * Range 0 to 100. Reaching 0 triggers the Float.MAX_VALUE m_6469_ call in onTick, and values
     * below 100 add the blood modifier on ha in applyAttributeModifiers.
     */
    private static final Map<UUID, Float>   BLOOD_LEVEL         = new HashMap<>();
    private static final Map<UUID, Integer> BLOOD_REGEN_TIMER   = new HashMap<>();
    /**
     * Range 0 to 100. Pain falls by 1 every 20 ticks, and onTick applies effects above 20, 40, 60
     * and 80.
     */
    private static final Map<UUID, Float>   PAIN_LEVEL          = new HashMap<>();
    private static final Map<UUID, Integer> PAIN_TIMER          = new HashMap<>();
    /**
     * The limb waiting for a confirming second right-click, and the countdown after which onTick
     * cancels it.
     */
    private static final Map<UUID, BodyPart> AMPUTATE_PENDING   = new HashMap<>();
    private static final Map<UUID, Integer>  AMPUTATE_TIMER     = new HashMap<>();
    // Players currently taking bleed damage; onHurt ignores these hits
    private static final Set<UUID>           BLEEDING_NOW       = new HashSet<>();
    /**
     * Set by onKeyInput and consumed by onTick while the player is unconscious.
     */
    private static final Map<UUID, Boolean>  GIVE_UP_FLAG       = new HashMap<>();
    /**
     * Rises by 0.05 per dirty wound in onHurt and by 0.01 every 100 ticks in onTick once above 0;
     * the two items checked in onItemFinish reset it to 0.
     */
    private static final Map<UUID, Float>   INFECTION_LEVEL = new HashMap<>();
    /**
     * Countdown set to 400 by hits above 8 after armor. While it is above 0 the pain effects are
     * held off; when it runs out, consciousness drops to 0 and pain to 100.
     */
    private static final Map<UUID, Integer> ADRENALINE_TICKS = new HashMap<>();
    private static final Map<UUID, Boolean> SHOCK_CRASHED = new HashMap<>();
    /**
     * Last state hash for which applyAttributeModifiers ran; removing the entry forces a rebuild
     * on the next tick.
     */
    private static final Map<UUID, Integer> ATTR_STATE_HASH     = new HashMap<>();
    /**
     * While true, onTick drains 0.5 blood and adds 1 pain every 20 ticks; only a surgery kit
     * clears it.
     */
    private static final Map<UUID, Boolean> INTERNAL_BLEEDING = new HashMap<>();
    /**
     * Parts with a tourniquet on; onHeal skips them.
     */
    private static final Map<UUID, EnumMap<BodyPart, Boolean>> TOURNIQUET_APPLIED = new HashMap<>();
    /**
     * One modifier UUID per part and attribute, plus one for blood. nameUUIDFromBytes derives the
     * same UUID from the same text each time, so applyAttributeModifiers can remove a modifier
     * added earlier by UUID before adding a fresh one.
     */
    private static final Map<BodyPart, UUID> SPEED_MOD_UUID  = new EnumMap<>(BodyPart.class);
    private static final Map<BodyPart, UUID> ATTACK_MOD_UUID = new EnumMap<>(BodyPart.class);
    private static final Map<BodyPart, UUID> HEALTH_MOD_UUID = new EnumMap<>(BodyPart.class);
    private static final UUID BLOOD_HP_MOD_UUID = UUID.nameUUIDFromBytes("fa_blood_hp".getBytes());
    static {
        for (BodyPart p : BodyPart.values()) {
            SPEED_MOD_UUID.put(p,  UUID.nameUUIDFromBytes(("fa_spd_" + p.name()).getBytes()));
            ATTACK_MOD_UUID.put(p, UUID.nameUUIDFromBytes(("fa_atk_" + p.name()).getBytes()));
            HEALTH_MOD_UUID.put(p, UUID.nameUUIDFromBytes(("fa_hp_"  + p.name()).getBytes()));
        }
    }

    private static KeyMapping GIVE_UP_KEY;
    private static KeyMapping INFO_KEY;
    /**
     * Client-side view toggle flipped by INFO_KEY: false shows the compact list, true the detail
     * panel.
     */
    private static boolean INFO_OPEN = false;

    private static float cachedMasterVolume = -1f;
    /**
     * These getters create an empty EnumMap on first access. Calling getHp for an unknown player
     * adds an HP_MAP entry, which the containsKey checks elsewhere take as an initialised player,
     * so those checks must come before it. Code that must not create state reads the raw maps with
     * getOrDefault instead.
     */
    private static EnumMap<BodyPart, Integer> getHp(UUID id) { return HP_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)); }
    private static EnumMap<BodyPart, Boolean> getBr(UUID id) { return BROKEN_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)); }
    private static EnumMap<BodyPart, Float> getLimbBleedDmg(UUID id) { return LIMB_BLEED_DMG.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)); }
    private static EnumMap<BodyPart, Integer> getLimbBleedTicks(UUID id) { return LIMB_BLEED_TICKS.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)); }
    private static EnumMap<BodyPart, Integer> getLimbBleedTimer(UUID id) { return LIMB_BLEED_TIMER.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)); }
    private static EnumMap<BodyPart, Boolean> getAmputated(UUID id) { return AMPUTATED_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)); }

    /**
     * Puts a player into a healthy default state. Each part is set to partMax HP and unbroken; the
     * prosthetic, amputation, limb-bleed and tourniquet maps are replaced with empty ones;
     * consciousness and blood go to 100, and pain, bleeding, infection and adrenaline to 0.
     * Removing the pending amputation and the stored attribute hash makes the next onTick rebuild
     * modifiers from this fresh state.
     */
    private static void init(UUID id, int maxHp) {
        EnumMap<BodyPart, Integer> hp = getHp(id);
        EnumMap<BodyPart, Boolean> br = getBr(id);
        for (BodyPart p : BodyPart.values()) {
            hp.put(p, partMax(p, maxHp));
            br.put(p, false);
        }
        PROSTHETIC_MAP.put(id, new EnumMap<>(BodyPart.class));
        PROSTHETIC_IRON.put(id, new EnumMap<>(BodyPart.class));
        AMPUTATED_MAP.put(id, new EnumMap<>(BodyPart.class));
        LIMB_BLEED_DMG.put(id, new EnumMap<>(BodyPart.class));
        LIMB_BLEED_TICKS.put(id, new EnumMap<>(BodyPart.class));
        LIMB_BLEED_TIMER.put(id, new EnumMap<>(BodyPart.class));
        LEFT_EYE.put(id, false);         RIGHT_EYE.put(id, false);
        MOUTH.put(id, false);            HEARING_LOSS.put(id, 0f);
        CONSCIOUSNESS.put(id, 100f);     NO_DAMAGE_TICKS.put(id, 0);
        UNCONSCIOUS_TICKS.put(id, 0);    BLEED_DMG.put(id, 0f);
        BLEED_TICKS.put(id, 0);          BLEED_TIMER.put(id, 0);
        BLOOD_LEVEL.put(id, 100f);       BLOOD_REGEN_TIMER.put(id, 0);
        PAIN_LEVEL.put(id, 0f);          PAIN_TIMER.put(id, 0);
        GIVE_UP_FLAG.put(id, false);
        AMPUTATE_PENDING.remove(id);     AMPUTATE_TIMER.remove(id);
        ATTR_STATE_HASH.remove(id);
        INTERNAL_BLEEDING.put(id, false);
        TOURNIQUET_APPLIED.put(id, new EnumMap<>(BodyPart.class));
        INFECTION_LEVEL.put(id, 0f);
        ADRENALINE_TICKS.put(id, 0);
        SHOCK_CRASHED.put(id, false);
    }

    /**
     * Gives a part's HP maximum as a fixed share of the player's max health, truncated. With a max
     * of 20: head 4, chest 7, torso 6, spine 8, each rib 3, arm 2, hand 1, leg 3, foot 2. The
     * shares add up to about 2.56, so part HP is a separate pool, not a split of the health bar.
     */
    private static int partMax(BodyPart p, int maxHp) {
        float pct = switch (p) {
            case HEAD       -> 0.225f;
            case CHEST      -> 0.375f;
            case TORSO      -> 0.30f;
            case SPINE      -> 0.40f;
            case LEFT_RIB, RIGHT_RIB -> 0.18f;
            case LEFT_ARM,   RIGHT_ARM       -> 0.12f;
            case LEFT_HAND,  RIGHT_HAND      -> 0.075f;
            case LEFT_LEG,   RIGHT_LEG       -> 0.15f;
            case LEFT_FOOT,  RIGHT_FOOT      -> 0.105f;
        };
        // Math.max(1, ...) keeps every part at 1 HP or more even at small maxima; with a max of
        // 10, a hand would otherwise get (int)0.75 = 0.
        return Math.max(1, (int)(maxHp * pct));
    }

    /**
     * Estimates the damage left after armor, toughness and the prot value from EnchantmentHelper
     * for this source; the event's own amount is not changed. Example: armor 10, toughness 0,
     * damage 10 gives max(10/5, 10 - 10/2) = 5, so 10 * (1 - 5/25) = 8; prot 4 then gives 8 * (1 -
     * 4/25) = 6.72. Any exception returns the raw damage.
     */
    private static float applyArmor(Player player, DamageSource source, float damage) {
        try {
            int armor = player.m_21230_();
            float toughness = (float) player.m_21133_(Attributes.f_22285_);
            float reduced = damage * (1f - Math.min(20f, Math.max(armor / 5f, armor - damage / (2f + toughness / 4f))) / 25f);
            int prot = EnchantmentHelper.m_44856_(player.m_6168_(), source);
            if (prot > 0) reduced *= (1f - Math.min(20, prot) / 25f);
            return Math.max(0f, reduced);
        } catch (Exception e) { return damage; }
    }

    /**
     * Each flag is true while that arm or hand still works, meaning it is unbroken or carries a
     * prosthetic. The result is true only when all four are out of action. Example: both arms
     * broken but one hand fine returns false.
     */
    private static boolean bothArmsBroken(UUID id) {
        var br = getBr(id);
        var pr = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
        boolean la = !br.getOrDefault(BodyPart.LEFT_ARM,false)   || pr.getOrDefault(BodyPart.LEFT_ARM,false);
        boolean ra = !br.getOrDefault(BodyPart.RIGHT_ARM,false)  || pr.getOrDefault(BodyPart.RIGHT_ARM,false);
        boolean lh = !br.getOrDefault(BodyPart.LEFT_HAND,false)  || pr.getOrDefault(BodyPart.LEFT_HAND,false);
        boolean rh = !br.getOrDefault(BodyPart.RIGHT_HAND,false) || pr.getOrDefault(BodyPart.RIGHT_HAND,false);
        return !la && !ra && !lh && !rh;
    }

    /**
     * True when the left arm or the left hand is broken without a prosthetic; onRightClickItem
     * uses it to block off-hand use.
     */
    private static boolean leftArmBroken(UUID id) {
        var br = getBr(id);
        var pr = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
        boolean la = !br.getOrDefault(BodyPart.LEFT_ARM,false)  || pr.getOrDefault(BodyPart.LEFT_ARM,false);
        boolean lh = !br.getOrDefault(BodyPart.LEFT_HAND,false) || pr.getOrDefault(BodyPart.LEFT_HAND,false);
        return !la || !lh;
    }

    /**
     * Damage whose lowercase type string contains one of these words still changes consciousness,
     * pain and bleeds in onHurt, but skips hit location and part damage.
     */
    private static boolean skipBodyParts(String t) {
        return t.contains("starve")||t.contains("poison")||
               t.contains("cactus")||t.contains("drown")||t.contains("berry");
    }

    /**
     * True when m_7639_ of the source is a LivingEntity and its lowercase m_19385_ string contains
     * none of the listed environmental words. It gates the mob bleed roll and grave limb wounds in
     * onHurt. Any exception counts as false.
     */
    private static boolean isLivingMobSource(DamageSource source) {
        try {
            if (!(source.m_7639_() instanceof LivingEntity)) return false;
            String t = source.m_19385_().toLowerCase();
            return !(t.contains("starve")||t.contains("drown")||t.contains("lava")||
                     t.contains("onfire")||t.contains("inwall")||t.contains("cramming")||
                     t.contains("magic")||t.contains("poison")||t.contains("cactus")||
                     t.contains("berry"));
        } catch (Exception e) { return false; }
    }

    private static boolean isUnconscious(UUID id) {
        return CONSCIOUSNESS.getOrDefault(id, 100f) <= 0f;
    }

    /**
     * Replaces the general bleed only when the new rate is at least the current one, so weaker
     * bleeds are ignored, not stacked. The duration keeps the longer of old and new, and the pulse
     * counter restarts. Example: 0.05 with 300 ticks left, then 0.07 for 200, gives 0.07 for 300
     * ticks; a later 0.04 changes nothing.
     */
    private static void startBleed(UUID id, float dmgPerSec, int ticks) {
        if (dmgPerSec >= BLEED_DMG.getOrDefault(id, 0f)) {
            BLEED_DMG.put(id, dmgPerSec);
            BLEED_TICKS.put(id, Math.max(BLEED_TICKS.getOrDefault(id, 0), ticks));
            BLEED_TIMER.put(id, 0);
        }
    }

    /** An arm, hand, leg or foot, matched by enum name. */
    private static boolean isLimb(BodyPart p) {
        return p.name().contains("ARM") || p.name().contains("LEG") || p.name().contains("FOOT") || p.name().contains("HAND");
    }

    /**
     * Treats the main-hand item as a weapon when its default modifiers for EquipmentSlot.MAINHAND
     * contain Attributes.f_22281_. An empty stack or any exception gives false.
     */
    private static boolean isHoldingWeapon(Player player) {
        try {
            ItemStack main = player.m_21205_();
            if (main.m_41619_()) return false;
            var mods = main.m_41720_().m_7167_(EquipmentSlot.MAINHAND);
            return mods.containsKey(Attributes.f_22281_);
        } catch (Exception e) { return false; }
    }

    /**
     * Returns the part with the highest limb-bleed rate among those with ticks left, or null if
     * none has any. Only a strictly greater rate replaces the current pick, so ties keep the
     * earlier part in BodyPart.values() order. Any part can come back, not only limbs, which is
     * why callers that need a limb also check isLimb.
     */
    private static BodyPart getWorstBleedingLimb(UUID id) {
        EnumMap<BodyPart, Float> dmgMap  = getLimbBleedDmg(id);
        EnumMap<BodyPart, Integer> tickMap = getLimbBleedTicks(id);
        BodyPart worst = null;
        float worstDmg = 0f;
        for (BodyPart p : BodyPart.values()) {
            float d = dmgMap.getOrDefault(p, 0f);
            int   t = tickMap.getOrDefault(p, 0);
            if (t > 0 && d > worstDmg) { worstDmg = d; worst = p; }
        }
        return worst;
    }

    /**
     * Rebuilds the injury modifiers from scratch. It first removes every part's speed, attack and
     * health modifier and the blood modifier by UUID, then adds fresh MULTIPLY_TOTAL modifiers for
     * the current state, then caps current health. Removing first lets the fixed UUIDs be reused
     * without clashing with a modifier already present. Each part runs in its own try, so one
     * failing attribute does not stop the rest.
     */
    private static void applyAttributeModifiers(Player player) {
        UUID id = player.m_20148_();
        var hp   = getHp(id);
        var br   = getBr(id);
        var pr   = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
        var iron = PROSTHETIC_IRON.getOrDefault(id, new EnumMap<>(BodyPart.class));
        int maxHp = Math.round(player.m_21233_());
        // Crutches count only when both hands hold one, while a cane in either hand is enough.
        boolean holdingCrutches = player.m_21205_().m_150930_(CRUTCH.get())
                && player.m_21206_().m_150930_(CRUTCH.get());
        boolean holdingCane = player.m_21205_().m_150930_(CANE.get())
                || player.m_21206_().m_150930_(CANE.get());
        for (BodyPart p : BodyPart.values()) {
            try {
                var sa = player.m_21051_(Attributes.f_22279_);
                var aa = player.m_21051_(Attributes.f_22281_);
                var ha = player.m_21051_(Attributes.f_22276_);
                if (sa != null) sa.m_22120_(SPEED_MOD_UUID.get(p));
                if (aa != null) aa.m_22120_(ATTACK_MOD_UUID.get(p));
                if (ha != null) ha.m_22120_(HEALTH_MOD_UUID.get(p));
            } catch (Exception ignored) {}
        }
        try {
            var ha = player.m_21051_(Attributes.f_22276_);
            if (ha != null) ha.m_22120_(BLOOD_HP_MOD_UUID);
        } catch (Exception ignored) {}
        for (BodyPart p : BodyPart.values()) {
            boolean broken   = br.getOrDefault(p, false);
            boolean hasPros  = pr.getOrDefault(p, false);
            boolean isIron   = iron.getOrDefault(p, false);
            // A missing entry makes partDead false (default 1) and partHp the full maximum, so an
            // absent part counts as healthy.
            boolean partDead = hp.getOrDefault(p, 1) == 0;
            int partHp  = hp.getOrDefault(p, partMax(p, maxHp));
            int pMax    = partMax(p, maxHp);
            // hpRatio scales the graded penalties for damaged but working parts; pMax is at least
            // 1 because partMax guarantees it.
            float hpRatio = pMax > 0 ? (float)partHp / pMax : 1f;
            try {
                var sa = player.m_21051_(Attributes.f_22279_);
                var aa = player.m_21051_(Attributes.f_22281_);
                var ha = player.m_21051_(Attributes.f_22276_);
                switch (p) {
                    // Head, chest and torso lower ha by 10, 12 and 12 percent when broken or at 0
                    // HP. MULTIPLY_TOTAL modifiers each multiply separately, so several together
                    // compound: two -0.12 modifiers leave 0.88 * 0.88, about 77 percent.
                    case HEAD -> {
                        if (ha != null && (broken || partDead))
                            ha.m_22118_(new AttributeModifier(
                                HEALTH_MOD_UUID.get(p), "fa_hp_head", -0.10f,
                                AttributeModifier.Operation.MULTIPLY_TOTAL));
                    }
                    case CHEST, TORSO -> {
                        if (ha != null && (broken || partDead))
                            ha.m_22118_(new AttributeModifier(
                                HEALTH_MOD_UUID.get(p), "fa_hp_"+p.name(), -0.12f,
                                AttributeModifier.Operation.MULTIPLY_TOTAL));
                    }
                    // A -1.00 MULTIPLY_TOTAL factor multiplies the sa value by 0, and a broken
                    // spine also costs 15 percent of ha. A spine that is only at 0 HP adds nothing
                    // here.
                    case SPINE -> {
                        if (broken) {
                            if (sa != null)
                                sa.m_22118_(new AttributeModifier(
                                    SPEED_MOD_UUID.get(p), "fa_speed_spine", -1.00D,
                                    AttributeModifier.Operation.MULTIPLY_TOTAL));
                            if (ha != null)
                                ha.m_22118_(new AttributeModifier(
                                    HEALTH_MOD_UUID.get(p), "fa_hp_spine", -0.15f,
                                    AttributeModifier.Operation.MULTIPLY_TOTAL));
                        }
                    }
                    // Broken ribs cost 8 percent and ribs only at 0 HP cost 4 percent; the else-if
                    // keeps the two from both applying to one rib.
                    case LEFT_RIB, RIGHT_RIB -> {
                        if (ha == null) break;
                        if (broken) {
                            ha.m_22118_(new AttributeModifier(
                                HEALTH_MOD_UUID.get(p), "fa_hp_"+p.name(), -0.08f,
                                AttributeModifier.Operation.MULTIPLY_TOTAL));
                        } else if (partDead) {
                            ha.m_22118_(new AttributeModifier(
                                HEALTH_MOD_UUID.get(p), "fa_hp_"+p.name(), -0.04f,
                                AttributeModifier.Operation.MULTIPLY_TOTAL));
                        }
                    }
                    // Priority order: broken without prosthetic -0.40; any prosthetic -0.10 for
                    // iron or -0.20 for wood; 0 HP -0.25; otherwise a graded penalty of up to
                    // -0.15. Example: an arm at 1 of 2 HP gives -(1 - 0.5) * 0.15 = -0.075. A part
                    // at full HP still gets a modifier, of 0.
                    case LEFT_ARM, RIGHT_ARM, LEFT_HAND, RIGHT_HAND -> {
                        if (aa == null) break;
                        float penalty;
                        if (broken && !hasPros) {
                            penalty = -0.40f;
                        } else if (hasPros) {
                            penalty = isIron ? -0.10f : -0.20f;
                        } else if (partDead) {
                            penalty = -0.25f;
                        } else {
                            penalty = -(1.0f - hpRatio) * 0.15f;
                        }
                        aa.m_22118_(new AttributeModifier(
                            ATTACK_MOD_UUID.get(p), "fa_atk_"+p.name(), penalty,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
                    }
                    // Same priority order for legs and feet, on sa. A broken leg or foot costs
                    // -0.45, or -0.70 when both legs are broken; two crutches replace this with
                    // -0.10, and a cane halves it. Example: one broken leg with a cane gives
                    // -0.225. A leg at 1 of 3 HP gives about -0.133, halved by a cane.
                    case LEFT_LEG, RIGHT_LEG, LEFT_FOOT, RIGHT_FOOT -> {
                        if (sa == null) break;
                        float penalty;
                        if (broken && !hasPros) {
                            boolean bothLegs = br.getOrDefault(BodyPart.LEFT_LEG, false)
                                            && br.getOrDefault(BodyPart.RIGHT_LEG, false);
                            float base = bothLegs ? -0.70f : -0.45f;
                            if (holdingCrutches)     penalty = -0.10f;
                            else if (holdingCane)    penalty = base * 0.5f;
                            else                     penalty = base;
                        } else if (hasPros) {
                            penalty = isIron ? -0.10f : -0.20f;
                        } else if (partDead) {
                            float base = -0.30f;
                            penalty = holdingCrutches ? -0.05f : holdingCane ? base * 0.5f : base;
                        } else {
                            float base = -(1.0f - hpRatio) * 0.20f;
                            penalty = holdingCane ? base * 0.5f : base;
                        }
                        sa.m_22118_(new AttributeModifier(
                            SPEED_MOD_UUID.get(p), "fa_speed_"+p.name(), penalty,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
                    }
                }
            } catch (Exception e) {
                System.err.println("[FA] attr: " + e.getMessage());
            }
        }
        // Blood below 100 adds a penalty on ha of up to 30 percent. Example: blood 70 gives -(1 -
        // 0.7) * 0.3 = -0.09.
        try {
            float blood = BLOOD_LEVEL.getOrDefault(id, 100f);
            if (blood < 100f) {
                var ha = player.m_21051_(Attributes.f_22276_);
                if (ha != null) {
                    float penalty = -(1.0f - blood / 100f) * 0.30f;
                    ha.m_22118_(new AttributeModifier(
                        BLOOD_HP_MOD_UUID, "fa_blood_hp", penalty,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
            }
        } catch (Exception ignored) {}
        // The maximum is read again after the modifiers change, and the value from m_21223_ is set
        // down to it through m_21153_ when it is higher.
        try {
            float newMax = player.m_21233_();
            if (player.m_21223_() > newMax) player.m_21153_(newMax);
        } catch (Exception ignored) {}
    }

    /**
     * Runs the injury simulation at the END phase of each player tick and skips levels where
     * m_5776_ is true. The first tick for an unknown player only runs init. After that the steps
     * run in this order: adrenaline, infection, internal bleeding, general and limb bleeds, blood
     * regeneration and the zero-blood check, pain and its effects, consciousness, spine and leg
     * effects, attribute rebuild, arm weakness, the head and chest check, and the amputation
     * countdown. Early returns skip the later steps for that tick.
     */
    private static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        Player player = event.player;
        UUID id = player.m_20148_();
        int maxHp = Math.round(player.m_21233_());
        if (maxHp <= 0) return;
        // Initialising takes the whole tick, and the simulation starts on the next one.
        if (!HP_MAP.containsKey(id)) { init(id, maxHp); return; }
        var hp = getHp(id);
        var br = getBr(id);
        int adTicks = ADRENALINE_TICKS.getOrDefault(id, 0);
        boolean hasAdrenaline = adTicks > 0;
        // The countdown loses one per tick. The message and shock fire on the tick the value goes
        // from 1 to 0, 400 ticks after the last big hit, because onHurt resets it to 400.
        if (hasAdrenaline) {
            ADRENALINE_TICKS.put(id, adTicks - 1);
            if (adTicks == 1) {
                player.m_213846_(Component.m_237113_(
                    "§5The adrenaline wears off... You are going into shock!"));
                CONSCIOUSNESS.put(id, 0f);
                PAIN_LEVEL.put(id, 100f);
            }
        }
        float inf = INFECTION_LEVEL.getOrDefault(id, 0f);
        // Growth is 0.01 per 100 ticks, so a new 0.05 infection takes about 3500 ticks to pass
        // 0.4, where f_19604_ begins, and about 6500 to pass 0.7, where f_19615_ begins.
        if (inf > 0f) {
            if (player.f_19797_ % 100 == 0) {
                INFECTION_LEVEL.put(id, inf + 0.01f);
            }
            if (inf > 0.4f) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
            }
            if (inf > 0.7f) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 0));
            }
        }
        // Every 20 ticks of f_19797_, internal bleeding drains 0.5 blood, adds 1 pain and has a 5%
        // chance of dropping consciousness straight to 0.
        if (INTERNAL_BLEEDING.getOrDefault(id, false) && player.f_19797_ % 20 == 0) {
            BLOOD_LEVEL.put(id, Math.max(0f, BLOOD_LEVEL.getOrDefault(id, 100f) - 0.5f));
            PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 1.0f));
            if (RNG.nextFloat() < 0.05f) CONSCIOUSNESS.put(id, 0f);
        }
        int bleedLeft = BLEED_TICKS.getOrDefault(id, 0);
        // Either bleed type spawns a particle every 10 ticks, but only while the horizontal
        // reading m_165925_ of m_20184_ is above 0.001.
        if (bleedLeft > 0 || getLimbBleedTicks(id).values().stream().anyMatch(t -> t > 0)) {
            if (player.f_19797_ % 10 == 0 && player.m_20184_().m_165925_() > 0.001) {
                player.m_9236_().m_7106_(ParticleTypes.f_123798_, player.m_20185_(),
                        player.m_20186_() + 0.1, player.m_20189_(), 0, 0, 0);
            }
        }
        // General bleed: one tick comes off the duration each tick, and a pulse lands every 20
        // ticks. The BLEEDING_NOW add and remove must stay paired around the m_6469_ call;
        // otherwise each pulse would itself reset NO_DAMAGE_TICKS, cost consciousness and roll new
        // wounds in onHurt. Drain per pulse is 2.0 at 0.07 and up, 1.0 at 0.05 and up, else 0.5.
        // Example: 0.05 for 600 ticks is 30 pulses draining 30 blood.
        if (bleedLeft > 0) {
            BLEED_TICKS.put(id, bleedLeft - 1);
            int timer = BLEED_TIMER.getOrDefault(id, 0) + 1;
            BLEED_TIMER.put(id, timer);
            if (timer >= 20) {
                BLEED_TIMER.put(id, 0);
                float dmg = BLEED_DMG.getOrDefault(id, 0f);
                if (dmg > 0) {
                    BLEEDING_NOW.add(id);
                    player.m_6469_(player.m_269291_().m_269264_(), dmg);
                    BLEEDING_NOW.remove(id);
                    float bloodDrain = dmg >= 0.07f ? 2.0f : dmg >= 0.05f ? 1.0f : 0.5f;
                    BLOOD_LEVEL.put(id, Math.max(0f, BLOOD_LEVEL.getOrDefault(id, 100f) - bloodDrain));
                }
            }
        } else {
            // Once the duration is used up, the rate and counter are cleared, so the next
            // startBleed can set any rate.
            BLEED_DMG.put(id, 0f); BLEED_TIMER.put(id, 0);
        }

        var lbDmg = getLimbBleedDmg(id);
        var lbTicks = getLimbBleedTicks(id);
        var lbTimer = getLimbBleedTimer(id);
        var amputated = getAmputated(id);

        for (BodyPart p : BodyPart.values()) {
            int tLeft = lbTicks.getOrDefault(p, 0);
            if (tLeft <= 0) continue;
            // Amputated parts lose their limb bleed at once, without a pulse.
            if (amputated.getOrDefault(p, false)) { lbTicks.put(p, 0); continue; }
            // Heavy limb bleeds of 0.07 and up add an extra particle every 5 ticks while moving.
            if (lbDmg.getOrDefault(p, 0f) >= 0.07f && player.f_19797_ % 5 == 0 && player.m_20184_().m_165925_() > 0.001) {
                player.m_9236_().m_7106_(ParticleTypes.f_123766_, player.m_20185_(),
                        player.m_20186_() + 0.1, player.m_20189_(), 0, 0, 0);
            }
            lbTicks.put(p, tLeft - 1);
            int t = lbTimer.getOrDefault(p, 0) + 1;
            lbTimer.put(p, t);
            // Each bleeding limb pulses on its own counter, so drains from several limbs add up.
            // Limb pulses drain 2.5, 1.5 or 0.8 blood. Example: a grave 0.07 bleed for 1200 ticks
            // is 60 pulses, or 150 blood, more than a full pool without regeneration or treatment.
            if (t >= 20) {
                lbTimer.put(p, 0);
                float dmg = lbDmg.getOrDefault(p, 0f);
                if (dmg > 0) {
                    BLEEDING_NOW.add(id);
                    player.m_6469_(player.m_269291_().m_269264_(), dmg);
                    BLEEDING_NOW.remove(id);
                    float bloodDrain = dmg >= 0.07f ? 2.5f : dmg >= 0.05f ? 1.5f : 0.8f;
                    BLOOD_LEVEL.put(id, Math.max(0f, BLOOD_LEVEL.getOrDefault(id, 100f) - bloodDrain));
                }
            }
        }
        float blood = BLOOD_LEVEL.getOrDefault(id, 100f);
        // Regeneration adds 0.5 per 20 ticks when m_5803_ is true and 0.2 otherwise, up to 100.
        // Example: refilling from 50 blood at 0.2 takes 250 pulses, 5000 ticks.
        if (blood < 100f) {
            int bt = BLOOD_REGEN_TIMER.getOrDefault(id, 0) + 1;
            BLOOD_REGEN_TIMER.put(id, bt);
            if (bt >= 20) {
                BLOOD_REGEN_TIMER.put(id, 0);
                float regen = player.m_5803_() ? 0.5f : 0.2f;
                BLOOD_LEVEL.put(id, Math.min(100f, blood + regen));
            }
        }
        // At 0 blood, while m_6084_ is true, this sends the message and calls m_6469_ with
        // Float.MAX_VALUE; the return skips the remaining steps for this tick.
        if (BLOOD_LEVEL.getOrDefault(id, 100f) <= 0f && player.m_6084_()) {
            player.m_213846_(Component.m_237113_(
                    "§4You have lost too much blood!"));
            player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);
            return;
        }
        // Pain falls by 1 per 20 ticks but rises by 0.025 each tick while any bleed is active, 0.5
        // per 20 ticks, so a bleeding player's pain still falls, at half speed.
        float pain = PAIN_LEVEL.getOrDefault(id, 0f);
        if (pain > 0) {
            int pt = PAIN_TIMER.getOrDefault(id, 0) + 1;
            PAIN_TIMER.put(id, pt);
            if (pt >= 20) { PAIN_TIMER.put(id, 0); pain = Math.max(0f, pain - 1f); PAIN_LEVEL.put(id, pain); }
        }
        if (BLEED_TICKS.getOrDefault(id, 0) > 0
                || getLimbBleedTicks(id).values().stream().anyMatch(t -> t > 0)) {
            pain = Math.min(100f, pain + 0.025f); PAIN_LEVEL.put(id, pain);
        }
        // Pain effects stack by threshold, and all are held off while adrenaline lasts. Above 20
        // comes f_19599_ with amplifier 0, 1 above 40 or 2 above 60. Above 40 comes f_19612_,
        // amplifier 2 above 70. Above 60 there is a 1 in 100 chance per tick of a random push of
        // up to 0.15 on x and z. Above 80 comes f_19604_.
        if (pain > 20f && !hasAdrenaline)
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 30, pain>60f?2:pain>40f?1:0, false, false));
        if (pain > 40f && !hasAdrenaline)
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 30, pain>70f?2:0, false, false));
        if (pain > 60f && !hasAdrenaline && RNG.nextInt(100) == 0) {
            double dx=(RNG.nextDouble()-0.5)*0.3, dz=(RNG.nextDouble()-0.5)*0.3;
            player.m_20256_(player.m_20184_().m_82520_(dx,0,dz));
        }
        if (pain > 80f && !hasAdrenaline)
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, pain>90f?1:0, false, false));
        // Consciousness regains 1 per 20 ticks only after 2400 ticks without a counted hit.
        // Example: from 40 it reaches 100 about 1200 ticks after that wait. A player at 0 also
        // qualifies, so unconsciousness ends after about 2400 quiet ticks if nothing else ends it
        // first.
        float con = CONSCIOUSNESS.getOrDefault(id, 100f);
        int noDmgTicks = NO_DAMAGE_TICKS.getOrDefault(id, 0) + 1;
        NO_DAMAGE_TICKS.put(id, noDmgTicks);
        if (noDmgTicks >= 2400 && con < 100f && noDmgTicks % 20 == 0) {
            con = Math.min(100f, con + 1f);
            CONSCIOUSNESS.put(id, con);
        }
        boolean unconscious = con <= 0f;
        // While unconscious, each tick reapplies f_19597_ at amplifier 10 and f_19591_, calls
        // m_6915_ when f_36096_ differs from f_36095_, and checks the give-up flag. After 4800
        // ticks unconscious, consciousness is set to 10, which puts the player straight into the
        // below-25 effects.
        if (unconscious) {
            if (!player.m_6084_()) return;
            int uncTicks = UNCONSCIOUS_TICKS.getOrDefault(id, 0) + 1;
            UNCONSCIOUS_TICKS.put(id, uncTicks);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 30, 0, false, false));
            if (player.f_36096_ != player.f_36095_) {
                player.m_6915_();
            }
            if (GIVE_UP_FLAG.getOrDefault(id, false)) {
                GIVE_UP_FLAG.put(id, false);
                player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);
                return;
            }
            if (uncTicks >= 4800) {
                CONSCIOUSNESS.put(id, 10f);
                UNCONSCIOUS_TICKS.put(id, 0);
            }
        } else {
            // Awake but below 75 gives f_216964_ with amplifier 1, rising to 2 below 50 and 3
            // below 25. Below 50 there are random per-tick calls to m_20260_(true) and random
            // values 0 to 8 written to f_35977_ of m_150109_(); below 25 a second, more frequent
            // set of rolls is added on top, together with f_19604_.
            UNCONSCIOUS_TICKS.put(id, 0);
            if (con < 75f)
                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_,60,con<25f?3:con<50f?2:1,false,false));
            if (con < 50f) {
                if (RNG.nextInt(200)==0) player.m_20260_(true);
                if (RNG.nextInt(300)==0) player.m_150109_().f_35977_ = RNG.nextInt(9);
            }
            if (con < 25f) {
                if (RNG.nextInt(100)==0) player.m_20260_(true);
                if (RNG.nextInt(150)==0) player.m_150109_().f_35977_ = RNG.nextInt(9);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_,60,0,false,false));
            }
        }
        // A broken spine reapplies the same two effects as unconsciousness every tick, on top of
        // the sa modifier from applyAttributeModifiers.
        if (br.getOrDefault(BodyPart.SPINE, false)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 30, 0, false, false));
        }
        // Legs count as broken here only without a prosthetic; m_20282_(true) and Pose.SWIMMING
        // are set again every tick while both are.
        if (bothLegsBroken(id)) {
            player.m_20282_(true);
            player.m_20124_(Pose.SWIMMING);
        }
        // Attribute modifiers are only rebuilt when the body state or the crutches and cane in
        // hand change
        int stateHash = computeStateHash(id, maxHp) * 31
                + (player.m_21205_().m_150930_(CRUTCH.get()) ? 1 : 0) + (player.m_21206_().m_150930_(CRUTCH.get()) ? 2 : 0)
                + (player.m_21205_().m_150930_(CANE.get()) ? 4 : 0) + (player.m_21206_().m_150930_(CANE.get()) ? 8 : 0);
        // ~stateHash differs from stateHash for every int, so a player with no stored hash, as
        // after init or onLoad, always triggers a rebuild.
        if (stateHash != ATTR_STATE_HASH.getOrDefault(id, ~stateHash)) {
            applyAttributeModifiers(player);
            ATTR_STATE_HASH.put(id, stateHash);
        }
        // Either arm below half its maximum applies f_19599_, with amplifier 3 when bothArmsBroken
        // and 1 otherwise. Integer halving matters: with a max of 20 an arm's max is 2 and half is
        // 1, so only 0 HP counts. Hands are not part of this check.
        boolean armsDamaged = hp.getOrDefault(BodyPart.LEFT_ARM,  partMax(BodyPart.LEFT_ARM,  maxHp))
                              < partMax(BodyPart.LEFT_ARM, maxHp)/2
                           || hp.getOrDefault(BodyPart.RIGHT_ARM, partMax(BodyPart.RIGHT_ARM, maxHp))
                              < partMax(BodyPart.RIGHT_ARM, maxHp)/2;
        if (armsDamaged)
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_,30,bothArmsBroken(id)?3:1,false,false));
        // Head or chest at 0 HP leads to the same Float.MAX_VALUE call on every tick while m_6084_
        // is true.
        if ((hp.getOrDefault(BodyPart.HEAD, 1)==0 || hp.getOrDefault(BodyPart.CHEST, 1)==0)
                && player.m_6084_())
            player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);
        // onRightClickItem sets the countdown to 100 and each tick subtracts 1, so the pending
        // amputation is cancelled with a message on the 100th tick after the first click.
        if (AMPUTATE_PENDING.containsKey(id)) {
            int at = AMPUTATE_TIMER.getOrDefault(id, 0) - 1;
            if (at <= 0) {
                AMPUTATE_PENDING.remove(id); AMPUTATE_TIMER.remove(id);
                player.m_213846_(Component.m_237113_("§7Amputation cancelled."));
            } else {
                AMPUTATE_TIMER.put(id, at);
            }
        }
    }

    /**
     * Writes the in-memory state into a CompoundTag stored under "firstaid" in getPersistentData.
     * Per-part keys are the enum name plus a suffix, so renaming a BodyPart constant leaves its
     * saved values unread. Timers, the pending amputation, the give-up flag and the attribute hash
     * are not written, so they start from init's defaults after loading.
     */
    private static void onSave(PlayerEvent.SaveToFile event) {
        try {
            Player player = event.getEntity();
            UUID id = player.m_20148_();
            if (!HP_MAP.containsKey(id)) return;
            CompoundTag tag = new CompoundTag();
            var hp   = getHp(id);
            var br   = getBr(id);
            var pr   = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
            var iron = PROSTHETIC_IRON.getOrDefault(id, new EnumMap<>(BodyPart.class));
            var amp  = getAmputated(id);
            var lbd  = getLimbBleedDmg(id);
            var lbt  = getLimbBleedTicks(id);
            for (BodyPart p : BodyPart.values()) {
                String n = p.name();
                // partMax(p, 20) is only a fallback for a missing entry and assumes a max of 20,
                // not the player's own.
                tag.m_128405_(n+"_hp", hp.getOrDefault(p, partMax(p, 20)));
                tag.m_128379_(n+"_br", br.getOrDefault(p, false));
                tag.m_128379_(n+"_pr", pr.getOrDefault(p, false));
                tag.m_128379_(n+"_iron", iron.getOrDefault(p, false));
                tag.m_128379_(n+"_amp", amp.getOrDefault(p, false));
                tag.m_128350_(n+"_lbd", lbd.getOrDefault(p, 0f));
                tag.m_128405_(n+"_lbt", lbt.getOrDefault(p, 0));
            }
            tag.m_128379_("le", LEFT_EYE.getOrDefault(id, false));
            tag.m_128379_("re", RIGHT_EYE.getOrDefault(id, false));
            tag.m_128379_("mouth", MOUTH.getOrDefault(id, false));
            tag.m_128350_("hearing", HEARING_LOSS.getOrDefault(id, 0f));
            tag.m_128350_("con", CONSCIOUSNESS.getOrDefault(id, 100f));
            tag.m_128350_("blood", BLOOD_LEVEL.getOrDefault(id, 100f));
            tag.m_128350_("pain", PAIN_LEVEL.getOrDefault(id, 0f));
            tag.m_128350_("bleed_dmg", BLEED_DMG.getOrDefault(id, 0f));
            tag.m_128405_("bleed_ticks", BLEED_TICKS.getOrDefault(id, 0));
            tag.m_128350_("inf", INFECTION_LEVEL.getOrDefault(id, 0f));
            tag.m_128405_("adr", ADRENALINE_TICKS.getOrDefault(id, 0));
            player.getPersistentData().m_128365_("firstaid", tag);
            tag.m_128379_("int_bleed", INTERNAL_BLEEDING.getOrDefault(id, false));
            var tourns = TOURNIQUET_APPLIED.getOrDefault(id, new EnumMap<>(BodyPart.class));
            for (BodyPart p : BodyPart.values())
                tag.m_128379_(
                    p.name()+"_tourn", tourns.getOrDefault(p, false));
        } catch (Exception e) {
            System.err.println("[FA] save: " + e.getMessage());
        }
    }

    /**
     * Restores state only when a "firstaid" tag exists; without one, onTick initialises the player
     * on its first tick. init runs first so every map exists with defaults, then only keys present
     * in the tag overwrite them, so a tag missing some keys loads with defaults for those.
     * Removing the attribute hash makes onTick rebuild modifiers from the loaded state.
     */
    private static void onLoad(PlayerEvent.LoadFromFile event) {
        try {
            Player player = event.getEntity();
            UUID id = player.m_20148_();
            CompoundTag root = player.getPersistentData();
            if (!root.m_128441_("firstaid")) return;
            CompoundTag tag = root.m_128469_("firstaid");
            int maxHp = Math.round(player.m_21233_());
            // Falls back to a max of 20 when the player's max is not yet positive during loading.
            if (maxHp <= 0) maxHp = 20;
            init(id, maxHp);
            var hp   = getHp(id);
            var br   = getBr(id);
            // Plain get returns a value here because init has just put fresh maps for these two.
            var pr   = PROSTHETIC_MAP.get(id);
            var iron = PROSTHETIC_IRON.get(id);
            var amp  = getAmputated(id);
            var lbd  = getLimbBleedDmg(id);
            var lbt  = getLimbBleedTicks(id);
            for (BodyPart p : BodyPart.values()) {
                String n = p.name();
                if (tag.m_128441_(n+"_hp")) hp.put(p, tag.m_128451_(n+"_hp"));
                if (tag.m_128441_(n+"_br")) br.put(p, tag.m_128471_(n+"_br"));
                if (tag.m_128441_(n+"_pr")) pr.put(p, tag.m_128471_(n+"_pr"));
                if (tag.m_128441_(n+"_iron")) iron.put(p, tag.m_128471_(n+"_iron"));
                if (tag.m_128441_(n+"_amp")) amp.put(p, tag.m_128471_(n+"_amp"));
                if (tag.m_128441_(n+"_lbd")) lbd.put(p, tag.m_128457_(n+"_lbd"));
                if (tag.m_128441_(n+"_lbt")) lbt.put(p, tag.m_128451_(n+"_lbt"));
            }
            if (tag.m_128441_("le"))      LEFT_EYE.put(id, tag.m_128471_("le"));
            if (tag.m_128441_("re"))      RIGHT_EYE.put(id, tag.m_128471_("re"));
            if (tag.m_128441_("mouth"))   MOUTH.put(id, tag.m_128471_("mouth"));
            if (tag.m_128441_("hearing")) HEARING_LOSS.put(id, tag.m_128457_("hearing"));
            if (tag.m_128441_("con"))     CONSCIOUSNESS.put(id, tag.m_128457_("con"));
            if (tag.m_128441_("blood"))   BLOOD_LEVEL.put(id, tag.m_128457_("blood"));
            if (tag.m_128441_("pain"))    PAIN_LEVEL.put(id, tag.m_128457_("pain"));
            if (tag.m_128441_("bleed_dmg"))   BLEED_DMG.put(id, tag.m_128457_("bleed_dmg"));
            if (tag.m_128441_("bleed_ticks")) BLEED_TICKS.put(id, tag.m_128451_("bleed_ticks"));
            if (tag.m_128441_("inf")) INFECTION_LEVEL.put(id, tag.m_128457_("inf"));
            if (tag.m_128441_("adr")) ADRENALINE_TICKS.put(id, tag.m_128451_("adr"));
            ATTR_STATE_HASH.remove(id);
            if (tag.m_128441_("int_bleed")) INTERNAL_BLEEDING.put(id, tag.m_128471_("int_bleed"));
            var tourns = TOURNIQUET_APPLIED.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class));
            for (BodyPart p : BodyPart.values())
                if (tag.m_128441_(p.name()+"_tourn"))
                    tourns.put(p, tag.m_128471_(p.name()+"_tourn"));
        } catch (Exception e) {
            System.err.println("[FA] load: " + e.getMessage());
        }
    }

    /**
     * When the clone comes from a death, the new body starts fully healthy through init; clones
     * for other reasons keep the in-memory state under the same UUID.
     */
    private static void onDeath(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) return;
        UUID id = event.getEntity().m_20148_();
        int maxHp = Math.round(event.getEntity().m_21233_());
        if (maxHp <= 0) maxHp = 20;
        init(id, maxHp);
    }

    /**
     * Turns a hit on a player into injuries. Most rolls use dmg, the armor-reduced estimate, but
     * consciousness loss uses the raw amount, and the event's amount is never changed.
     * Consciousness, pain, explosion hearing, adrenaline, infection and mob bleeds run for every
     * hit that passes the BLEEDING_NOW check. Skipped damage types and zero dmg then return before
     * a hit location is chosen and part HP, breaks, grave bleeds and head injuries are applied.
     */
    private static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        try {
            UUID id = player.m_20148_();
            if (BLEEDING_NOW.contains(id)) return;
            int maxHp = Math.round(player.m_21233_());
            if (maxHp <= 0) return;
            // Initialising here lets the very first hit be tracked even if onTick has not yet run
            // for this player.
            if (!HP_MAP.containsKey(id)) init(id, maxHp);
            // Any counted hit restarts the 2400-tick wait before consciousness recovers.
            NO_DAMAGE_TICKS.put(id, 0);
            float rawDmg = event.getAmount();
            float dmg = applyArmor(player, event.getSource(), rawDmg);
            String t = "";
            try { t = event.getSource().m_19385_().toLowerCase(); } catch (Exception ignored) {}
            // Consciousness loss uses bands of raw damage, except drowning, which scales: raw 2
            // drowning damage costs 12. Example: a raw 7 hit from a mob costs 10.
            float conLoss = t.contains("drown")    ? rawDmg * 6f  :
                            rawDmg >= 15f          ? 35f           :
                            rawDmg >= 10f          ? 20f           :
                            rawDmg >= 6f           ? 10f           :
                            rawDmg >= 3f           ? 4f            : 1f;
            CONSCIOUSNESS.put(id, Math.max(0f,
                CONSCIOUSNESS.getOrDefault(id, 100f) - conLoss));
            // Pain gain is twice the reduced damage, capped at 30 per hit.
            float painGain = Math.min(30f, dmg * 2.0f);
            PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + painGain));
            if (t.contains("explosion")) {
                // Explosion hearing loss is dmg/20 times a random 0.5 to 1.5, so dmg 12 adds 0.3
                // to 0.9. A gain above 0.7 adds 40 pain and has a 50% roll for internal bleeding;
                // above 0.2 only a message is sent.
                float totalGain = dmg / 20f * (0.5f + RNG.nextFloat());
                HEARING_LOSS.put(id, Math.min(1.0f, HEARING_LOSS.getOrDefault(id, 0f) + totalGain));
                if (totalGain > 0.7f) {
                    player.m_213846_(Component.m_237113_(
                        "§8*The blast was deafening! Your ears are bleeding...*"));
                    PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 40f));
                    if (RNG.nextFloat() < 0.5f) INTERNAL_BLEEDING.put(id, true);
                } else if (totalGain > 0.2f) {
                    player.m_213846_(Component.m_237113_(
                        "§7*Ears ringing...*"));
                }
            }
            // Each hit above 8 restarts the 400-tick adrenaline timer, so repeated big hits put
            // off the shock.
            if (dmg > 8f) {
                ADRENALINE_TICKS.put(id, 400);
                player.m_213846_(Component.m_237113_(
                    "§dADRENALINE RUSH: You feel no pain!"));
            }
            // Infection can start only while a general bleed is active and m_20070_ is true, with
            // a 30% chance per hit, adding 0.05 each time.
            if (BLEED_TICKS.getOrDefault(id, 0) > 0 && player.m_20070_() && RNG.nextFloat() < 0.3f) {
                INFECTION_LEVEL.put(id, INFECTION_LEVEL.getOrDefault(id, 0f) + 0.05f);
                player.m_213846_(Component.m_237113_(
                    "§2Your wounds feel dirty... (Infection started)"));
            }
            // Bleed chance from living mobs depends on armor: 40% with none, 25% above 0, 15%
            // above 8, 5% above 15. Damage of 10 or more starts 0.07 for 1200 to 2580 ticks and
            // costs 5 consciousness; 5 or more starts 0.05 for 400 to 1180 ticks and costs 2;
            // anything lower starts 0.04 for 200 to 580 ticks.
            if (dmg > 0f && isLivingMobSource(event.getSource())) {
                int armor = player.m_21230_();
                float bleedChance = armor > 15 ? 0.05f : armor > 8  ? 0.15f
                                  : armor > 0  ? 0.25f : 0.40f;
                if (RNG.nextFloat() < bleedChance) {
                    float con = CONSCIOUSNESS.getOrDefault(id, 100f);
                    float newDmg; int newTicks;
                    if (dmg >= 10f) {
                        newDmg = 0.07f; newTicks = (60+RNG.nextInt(70))*20;
                        CONSCIOUSNESS.put(id, Math.max(0f, con-5f));
                    } else if (dmg >= 5f) {
                        newDmg = 0.05f; newTicks = (20+RNG.nextInt(40))*20;
                        CONSCIOUSNESS.put(id, Math.max(0f, con-2f));
                    } else {
                        newDmg = 0.04f; newTicks = (10+RNG.nextInt(20))*20;
                    }
                    startBleed(id, newDmg, newTicks);
                    player.m_213846_(Component.m_237113_(
                        dmg>=10f ? "§4You are bleeding heavily!" :
                        dmg>=5f  ? "§cYou are bleeding!" : "§eYou have a light wound."));
                }
            }
            // Damage types matched by skipBodyParts, and hits reduced to 0 by armor, stop here
            // after their consciousness and pain effects.
            if (skipBodyParts(t) || dmg <= 0f) return;
            var hp  = getHp(id);
            var br  = getBr(id);
            BodyPart part = pickPart(t, player, event.getSource());

            // Hits above 12 to the torso or chest, or any fall above 12, have a 40% chance of
            // internal bleeding.
            if (dmg > 12f && (part == BodyPart.TORSO || part == BodyPart.CHEST || t.contains("fall")) && RNG.nextFloat() < 0.4f) {
                INTERNAL_BLEEDING.put(id, true);
                player.m_213846_(Component.m_237113_("§4You feel a sharp, cold pain in your chest... (Internal Bleeding)"));
            }

            // A hit on an amputated part stops here, so it causes no HP loss, break, grave bleed
            // or head injury.
            if (getAmputated(id).getOrDefault(part, false)) return;
            int cur  = hp.getOrDefault(part, partMax(part, maxHp));
            // Each hit removes at least 1 HP, with the rest truncated: 0.3 removes 1 and 4.7
            // removes 4.
            int next = Math.max(0, cur - (int)Math.max(1f, dmg));
            hp.put(part, next);
            // This break roll fires only on the hit that takes the part from above 0 down to 0, at
            // 25%, or 5% for the spine; a part already at 0 cannot break this way.
            if (cur > 0 && next == 0) {
                float breakChance = (part==BodyPart.SPINE ? 0.05f : 0.25f);
                if (RNG.nextFloat() < breakChance) {
                    br.put(part, true);
                    PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id,0f)+30f));
                    if (part == BodyPart.SPINE)
                        player.m_213846_(Component.m_237113_("§4Your spine has been broken! You cannot move."));
                }
            }
            // Heavy hits can break a part that still has HP left. dmg must be at least twice the
            // part maximum, and the chance is (ratio - 1) * 0.35, capped at 0.95. Example: leg max
            // 3 and dmg 9 give ratio 3 and a 70% chance; the lowest qualifying ratio, 2, gives
            // 35%. The spine is excluded.
            if (!br.getOrDefault(part,false) && part != BodyPart.SPINE) {
                int partMaxHp = partMax(part, maxHp);
                if (dmg >= partMaxHp * 2f) {
                    float ratio = dmg / partMaxHp;
                    float breakChance = Math.min(0.95f, (ratio - 1.0f) * 0.35f);
                    if (RNG.nextFloat() < breakChance) {
                        br.put(part, true);
                        PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id,0f)+30f));
                        player.m_213846_(Component.m_237113_("§4The impact broke your " + partFullName(part) + "!"));
                    }
                }
            }

            // Grave limb bleeds come only from living mob sources at 6 damage or more: 10% chance,
            // 20% from 8 and 35% from 12. The rate is 0.07 from 12 up, else 0.05, for 800 to 1980
            // ticks. As in startBleed, a weaker bleed does not replace a stronger one already on
            // that part.
            if (isLivingMobSource(event.getSource()) && dmg >= 6f) {
                float graveChance = dmg>=12f ? 0.35f : dmg>=8f ? 0.20f : 0.10f;
                if (RNG.nextFloat() < graveChance) {
                    var lbd  = getLimbBleedDmg(id);
                    var lbt  = getLimbBleedTicks(id);
                    float grDmg   = dmg>=12f ? 0.07f : 0.05f;
                    int   grTicks = (40+RNG.nextInt(60))*20;
                    if (grDmg >= lbd.getOrDefault(part, 0f)) {
                        lbd.put(part, grDmg);
                        lbt.put(part, Math.max(lbt.getOrDefault(part,0), grTicks));
                        getLimbBleedTimer(id).put(part, 0);
                        player.m_213846_(Component.m_237113_(
                            "§4Your " + partFullName(part) + " is bleeding gravely!"));
                    }
                }
            }
            // Head hits roll separately. 20% damages one eye: a random one when both are fine,
            // otherwise the one still fine. 15% breaks the mouth. 25% adds 0.1 to 0.4 hearing
            // loss, capped at 1.
            if (part == BodyPart.HEAD) {
                if (RNG.nextFloat()<0.20f) {
                    boolean le=LEFT_EYE.getOrDefault(id,false), re=RIGHT_EYE.getOrDefault(id,false);
                    if (!le&&!re) { if(RNG.nextBoolean()) LEFT_EYE.put(id,true); else RIGHT_EYE.put(id,true); }
                    else if (!le) LEFT_EYE.put(id,true); else if (!re) RIGHT_EYE.put(id,true);
                }
                if (!MOUTH.getOrDefault(id,false) && RNG.nextFloat()<0.15f) MOUTH.put(id,true);
                if (RNG.nextFloat()<0.25f) {
                    float loss = HEARING_LOSS.getOrDefault(id,0f);
                    HEARING_LOSS.put(id, Math.min(1f, loss+0.1f+RNG.nextFloat()*0.3f));
                }
            }
        } catch (Exception e) {
            System.err.println("[FA] hurt: " + e.getMessage());
        }
    }

    /**
     * Spreads each heal over the parts in proportion to their share of max health, giving at least
     * 1 HP per eligible part and never going above the part maximum. Broken, prosthetic, amputated
     * and tourniqueted parts are skipped. Example: max 20 and a heal of 1 gives each part (int)(1
     * * partMax/20) = 0, raised to 1, so a single point of healing restores one HP to every
     * eligible part.
     */
    private static void onHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        try {
            UUID id = player.m_20148_();
            int maxHp = Math.round(player.m_21233_());
            if (maxHp <= 0) return;
            if (!HP_MAP.containsKey(id)) return;
            var hp  = getHp(id);
            var br  = getBr(id);
            var pr  = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
            var amp = getAmputated(id);
            float amount = event.getAmount();
            for (BodyPart p : BodyPart.values()) {
                if (br.getOrDefault(p,false)||pr.getOrDefault(p,false)||amp.getOrDefault(p,false)) continue;
                if (TOURNIQUET_APPLIED.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(p, false)) continue;
                float ratio = (float)partMax(p, maxHp) / maxHp;
                int gain = Math.max(1, (int)(amount * ratio));
                int max  = partMax(p, maxHp);
                hp.put(p, Math.min(max, hp.getOrDefault(p, max) + gain));
            }
            // A full, unbroken head restores both eyes and the mouth and lowers hearing loss by
            // 0.2 on each heal event.
            if (!br.getOrDefault(BodyPart.HEAD,false) && hp.getOrDefault(BodyPart.HEAD,0)>=partMax(BodyPart.HEAD,maxHp)) {
                LEFT_EYE.put(id,false); RIGHT_EYE.put(id,false); MOUTH.put(id,false);
                HEARING_LOSS.put(id, Math.max(0f, HEARING_LOSS.getOrDefault(id,0f)-0.2f));
            }
        } catch (Exception e) {
            System.err.println("[FA] heal: " + e.getMessage());
        }
    }

    /**
     * Cancels attacks by an unconscious player or one with all four arm and hand parts out of
     * action; a player holding a crutch in each hand cannot attack either.
     */
    private static void onAttack(AttackEntityEvent event) {
        try {
            UUID id = event.getEntity().m_20148_();
            if (!HP_MAP.containsKey(id)) return;
            if (!bothArmsBroken(id) && !isUnconscious(id)) {
                Player p = event.getEntity();
                if (p.m_21205_().m_150930_(CRUTCH.get()) && p.m_21206_().m_150930_(CRUTCH.get())) {
                    event.setCanceled(true);
                    return;
                }
            } else {
                event.setCanceled(true);
            }
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    /**
     * Block hits are cancelled under the same arm or consciousness conditions as attacks, but
     * crutches do not matter here.
     */
    private static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        try {
            UUID id = event.getEntity().m_20148_();
            if (HP_MAP.containsKey(id) && (bothArmsBroken(id)||isUnconscious(id)))
                event.setCanceled(true);
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    /**
     * Checks run in order: unconscious, off-hand use with a broken left arm or hand, then all arms
     * and hands out of action. Any of these cancels the event and returns before the amputation
     * logic.
     */
    private static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        try {
            Player player = event.getEntity();
            UUID id = player.m_20148_();
            if (!HP_MAP.containsKey(id)) return;

            if (isUnconscious(id)) { event.setCanceled(true); return; }

            if (event.getHand() == InteractionHand.OFF_HAND && leftArmBroken(id)) {
                event.setCanceled(true);
                return;
            }
            if (bothArmsBroken(id)) { event.setCanceled(true); return; }

            // Amputation runs only on the server, with a weapon in the main hand, and only when the
            // worst bleed is on an arm, hand, leg or foot, bleeding at 0.05 or more.
            if (isHoldingWeapon(player) && !player.m_9236_().m_5776_()) {
                // getWorstBleedingLimb can return any part, so isLimb drops the head and trunk;
                // when the worst bleed is on one of those, no amputation is offered even if a limb
                // is also bleeding.
                BodyPart worst = getWorstBleedingLimb(id);
                if (worst == null || !isLimb(worst)) return;

                float wDmg = getLimbBleedDmg(id).getOrDefault(worst, 0f);
                if (wDmg < 0.05f) return;

                // Amputation needs a second right-click on the same limb while pending
                if (AMPUTATE_PENDING.get(id) == worst) {
                    // Amputation zeroes the limb's bleed and HP and clears its broken flag. At 0
                    // HP the attribute code applies its 0 HP penalty. The new general bleed of
                    // 0.04 for 300 ticks goes through startBleed, so a stronger existing bleed
                    // stays.
                    getAmputated(id).put(worst, true);
                    getLimbBleedDmg(id).put(worst, 0f);
                    getLimbBleedTicks(id).put(worst, 0);
                    getBr(id).put(worst, false);
                    getHp(id).put(worst, 0);
                    AMPUTATE_PENDING.remove(id); AMPUTATE_TIMER.remove(id);
                    PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id,0f)+60f));
                    startBleed(id, 0.04f, 300);
                    player.m_213846_(Component.m_237113_(
                        "§4You have amputated your " + partFullName(worst)));
                } else {
                    // A first click, or a click whose worst limb differs from the pending one,
                    // starts a new 100-tick confirmation window on the current worst limb.
                    AMPUTATE_PENDING.put(id, worst);
                    AMPUTATE_TIMER.put(id, 100);
                    player.m_213846_(Component.m_237113_(
                        "§6Right-click again to AMPUTATE " + partFullName(worst)));
                }
                // The event is cancelled for both clicks, so the weapon's own use does not also
                // run.
                event.setCanceled(true);
            }
        } catch (Exception e) {
            System.err.println("[FA] " + e.getMessage());
        }
    }

    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        try {
            UUID id = event.getEntity().m_20148_();
            // Unconscious players cannot use blocks; onEntityInteract applies the same rule to
            // entities.
            if (HP_MAP.containsKey(id) && isUnconscious(id)) event.setCanceled(true);
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    private static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        try {
            UUID id = event.getEntity().m_20148_();
            if (HP_MAP.containsKey(id) && isUnconscious(id)) event.setCanceled(true);
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    /**
     * Cancels the upward part of a jump by keeping the f_82479_ and f_82481_ parts of m_20184_ and
     * passing 0.0 between them, whenever bothLegsBroken holds.
     */
    private static void onJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        UUID id = player.m_20148_();
        if (HP_MAP.containsKey(id) && bothLegsBroken(id)) {
            player.m_20334_(player.m_20184_().f_82479_, 0.0, player.m_20184_().f_82481_);
        }
    }

    /**
     * True only when both legs are broken and neither has a prosthetic; feet are not considered.
     */
    private static boolean bothLegsBroken(UUID id) {
        var br = getBr(id);
        var pr = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
        boolean ll = br.getOrDefault(BodyPart.LEFT_LEG, false)  && !pr.getOrDefault(BodyPart.LEFT_LEG, false);
        boolean rl = br.getOrDefault(BodyPart.RIGHT_LEG, false) && !pr.getOrDefault(BodyPart.RIGHT_LEG, false);
        return ll && rl;
    }

    // A broken mouth makes using items (eating, drinking) take longer
    private static void onUseItemTick(LivingEntityUseItemEvent.Tick event) {
        if (!(event.getEntity() instanceof Player player)) return;
        try {
            UUID id = player.m_20148_();
            if (!MOUTH.getOrDefault(id, false)) return;
            int dur = event.getDuration();
            // While the mouth is broken, every other game tick of use is given back, so eating
            // takes about twice as long.
            if (dur > 0 && player.f_19797_ % 2 == 0) event.setDuration(dur + 1);
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    /**
     * Applies treatments when a use finishes; each item has its own independent check. f_42437_
     * cuts pain by 80 and f_42436_ by 50, and both reset infection to 0.
     */
    private static void onItemFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;
        try {
            UUID id = player.m_20148_();
            Item item = event.getItem().m_41720_();
            if (item == Items.f_42436_ || item == Items.f_42437_) {
                float painReduce = (item == Items.f_42437_) ? 80f : 50f;
                PAIN_LEVEL.put(id, Math.max(0f, PAIN_LEVEL.getOrDefault(id, 0f) - painReduce));
                INFECTION_LEVEL.put(id, 0f);
                player.m_213846_(Component.m_237113_(
                    "§aWounds disinfected and pain relieved."));
            }
            // The bandage stops the worst limb bleed on any part, head and trunk included, and
            // does nothing when no limb bleed is active.
            if (item == BANDAGE.get()) {
                BodyPart worst = getWorstBleedingLimb(id);
                if (worst != null) {
                    getLimbBleedDmg(id).put(worst, 0f); getLimbBleedTicks(id).put(worst, 0);
                    player.m_213846_(Component.m_237113_(
                        "§aYou finished bandaging your " + partFullName(worst)));
                }
            }
            // Needle and thread stitches the general bleed in BLEED_TICKS closed.
            if (item == NEEDLE_THREAD.get() && BLEED_TICKS.getOrDefault(id, 0) > 0) {
                BLEED_TICKS.put(id, 0); BLEED_DMG.put(id, 0f);
                player.m_213846_(Component.m_237113_("§aYou stitched the wound closed."));
            }
            // A tourniquet works only on arms, hands, legs and feet. It stops the bleed but marks
            // the limb broken, and its TOURNIQUET_APPLIED entry keeps onHeal off the part even
            // after a splint clears the broken flag.
            if (item == TOURNIQUET.get()) {
                BodyPart worst = getWorstBleedingLimb(id);
                if (worst != null && isLimb(worst)) {
                    getLimbBleedDmg(id).put(worst, 0f);
                    getLimbBleedTicks(id).put(worst, 0);
                    getBr(id).put(worst, true);
                    TOURNIQUET_APPLIED.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(worst, true);
                    player.m_213846_(Component.m_237113_("§cTourniquet secured on " + partFullName(worst)));
                }
            }
            // A splint fixes only the first broken part in BodyPart.values() order, sets its HP to
            // 1 and stops, so each further broken part needs another splint. It also clears a
            // broken flag that was set by a tourniquet.
            if (item == SPLINT.get()) {
                for (BodyPart p : BodyPart.values()) {
                    if (getBr(id).getOrDefault(p, false)) {
                        getBr(id).put(p, false);
                        getHp(id).put(p, 1);
                        player.m_213846_(Component.m_237113_("§aSplint applied to " + partFullName(p)));
                        break;
                    }
                }
            }
            // Surgery acts only while internal bleeding is active; it trades the bleed for pain at
            // 100 and consciousness at 5, which leaves the player awake.
            if (item == SURGERY_KIT.get() && INTERNAL_BLEEDING.getOrDefault(id, false)) {
                INTERNAL_BLEEDING.put(id, false);
                PAIN_LEVEL.put(id, 100f);
                CONSCIOUSNESS.put(id, 5f);
                player.m_213846_(Component.m_237113_("§4Surgery complete. Internal bleeding stopped."));
            }
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    /**
     * Replaces chat from a player with a broken mouth with a garbled plain literal built from the
     * message's string, so any styling in the original Component is dropped.
     */
    private static void onChat(ServerChatEvent event) {
        try {
            UUID id = event.getPlayer().m_20148_();
            if (!MOUTH.getOrDefault(id, false)) return;
            event.setMessage(Component.m_237113_(garble(event.getMessage().getString())));
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    /**
     * Replacement characters that garble picks from at random.
     */
    private static final char[] GARBLE = {'@','#','$','%','!','?','_','~','*','1','2','x','z'};

    /**
     * Keeps whitespace so word breaks survive, and swaps each other character for a random GARBLE
     * entry with a 45% chance. Example: "hi" keeps both letters with a chance of 0.55 * 0.55,
     * about 30%.
     */
    private static String garble(String input) {
        StringBuilder sb = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (Character.isWhitespace(c)) { sb.append(c); continue; }
            if (RNG.nextFloat() < 0.45f) sb.append(GARBLE[RNG.nextInt(GARBLE.length)]);
            else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Draws the injury HUD for the local player on each RenderGuiOverlayEvent.Post, reading the
     * same static maps that the gameplay handlers update. It returns early when f_92062_ is set,
     * when m_7500_ or m_5833_ is true, or when the player is not tracked. Unconsciousness replaces
     * everything with a full-screen fill and the give-up prompt. Otherwise it draws the eye,
     * consciousness and blood overlays, then either the compact list or the detail panel, as
     * INFO_OPEN selects.
     */
    private static void onHUD(RenderGuiOverlayEvent.Post event) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
            if (mc.f_91074_.m_7500_() || mc.f_91074_.m_5833_()) return;
            UUID id = mc.f_91074_.m_20148_();
            if (!HP_MAP.containsKey(id)) return;
            int maxHp = Math.round(mc.f_91074_.m_21233_());
            var hp    = getHp(id);
            var br    = getBr(id);
            var pr    = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
            var amp   = getAmputated(id);
            var lbt   = getLimbBleedTicks(id);
            int sw = mc.m_91268_().m_85445_();
            int sh = mc.m_91268_().m_85446_();
            float con   = CONSCIOUSNESS.getOrDefault(id, 100f);
            float blood = BLOOD_LEVEL.getOrDefault(id, 100f);
            float pain  = PAIN_LEVEL.getOrDefault(id, 0f);
            if (con <= 0f) {
                event.getGuiGraphics().m_280509_(0, 0, sw, sh, 0xFF000000);
                event.getGuiGraphics().m_280137_(mc.f_91062_, "§cUnconscious... Press G to give up", sw / 2, sh / 2,
                        0xFFFFFFFF);
                return;
            }
            boolean le = LEFT_EYE.getOrDefault(id,false), re = RIGHT_EYE.getOrDefault(id,false);
            // hudGap keeps the bottom 22 pixels clear of the eye and consciousness overlays, while
            // the blood vignette still covers the full height.
            int hudGap = 22;
            if (le && re) event.getGuiGraphics().m_280509_(0,0,sw,sh-hudGap,0xFF000000);
            else {
                if (le) event.getGuiGraphics().m_280509_(0,0,sw/2,sh-hudGap,0xCC000000);
                if (re) event.getGuiGraphics().m_280509_(sw/2,0,sw,sh-hudGap,0xCC000000);
            }
            if (con < 50f) {
                // The alpha is shifted into the top byte of the color. Example: con 25 gives (1 -
                // 0.5) * 120 = 60.
                int alpha = (int)((1f-con/50f)*120f);
                event.getGuiGraphics().m_280509_(0,0,sw,sh-hudGap,alpha<<24);
            }

            if (blood < 40f) {
                // Blood under 40 draws side bars whose width grows linearly as blood falls, plus
                // top and bottom bars half as tall. Example: blood 20 on a 300-wide screen gives
                // (1 - 0.5) * 100 = 50-pixel sides and 25-pixel top and bottom bars.
                int thickness = (int) ((1f - blood / 40f) * (sw / 3));
                event.getGuiGraphics().m_280509_(0, 0, thickness, sh, 0xFF000000);
                event.getGuiGraphics().m_280509_(sw - thickness, 0, sw, sh, 0xFF000000);
                event.getGuiGraphics().m_280509_(thickness, 0, sw - thickness, thickness / 2, 0xFF000000);
                event.getGuiGraphics().m_280509_(thickness, sh - thickness / 2, sw - thickness, sh, 0xFF000000);
            }

            if (!INFO_OPEN) {
                int x=5, y=5;
                for (BodyPart p : BodyPart.values()) {
                    // HP defaults to 0 here, unlike onTick, where a missing entry defaults to the
                    // maximum.
                    int cur=hp.getOrDefault(p,0), max=partMax(p,maxHp);
                    boolean brk=br.getOrDefault(p,false), pros=pr.getOrDefault(p,false),
                            ampu=amp.getOrDefault(p,false);
                    boolean limbBleed = lbt.getOrDefault(p, 0) > 0;
                    // Color and tag follow the same priority: amputated, broken without
                    // prosthetic, prosthetic, 0 HP, under half, healthy. The [BLD] tag shows only
                    // when none of the higher tags apply.
                    int color = ampu ? 0xFF888888 : brk&&!pros ? 0xFFFF00FF :
                                pros ? 0xFF88AAFF : cur==0 ? 0xFFFF0000 :
                                cur<max*0.5f ? 0xFFFFAA00 : 0xFF00FF00;
                    String tag = ampu?"[AMP]" : pros?"[P]" : brk?"[B]" : limbBleed?"[BLD]" : "";
                    String label = partShortName(p)+tag+": "+(ampu?"AMPUTATED":brk&&!pros?"BROKEN":cur+"/"+max);
                    event.getGuiGraphics().m_280488_(mc.f_91062_,label,x,y,color);
                    y+=9;
                }
                int conColor   = con>50f ? 0xFF00FFFF : con>25f ? 0xFFFFAA00 : 0xFFFF0000;
                int bloodColor = blood>60f ? 0xFFFF4466 : blood>30f ? 0xFFFF0000 : 0xFF880000;
                int painColor  = pain<40f ? 0xFFFFFFAA : pain<70f ? 0xFFFFAA00 : 0xFFFF4400;
                event.getGuiGraphics().m_280488_(mc.f_91062_, String.format("Mind:%.0f%%",con),x,y,conColor); y+=9;
                event.getGuiGraphics().m_280488_(mc.f_91062_, String.format("Blood:%.0f%%",blood),x,y,bloodColor); y+=9;
                if (pain>10f) event.getGuiGraphics().m_280488_(mc.f_91062_, String.format("Pain: %.0f%%",pain),x,y,painColor);
                // y moves on whether or not the pain line is drawn, which keeps the rows below it
                // at fixed positions.
                y+=9;
                if (BLEED_TICKS.getOrDefault(id,0)>0)
                    event.getGuiGraphics().m_280488_(mc.f_91062_, "BLEEDING",x,y,0xFFFF2222);
                event.getGuiGraphics().m_280488_(mc.f_91062_,"§7[P] Details",x,y+9,0xFFAAAAAA);
            }
            if (INFO_OPEN) {
                // The panel is 264 pixels wide and roughly centred; its background is filled
                // before any text is drawn, so the text lands on top.
                int px=sw/2-130, py=15;
                event.getGuiGraphics().m_280509_(px-4,py-4,px+264,py+290,0xCC000000);
                event.getGuiGraphics().m_280488_(mc.f_91062_,"§e=== BODY STATUS ===",px,py,0xFFFFFFFF);
                py+=12;
                for (BodyPart p : BodyPart.values()) {
                    int cur=hp.getOrDefault(p,0), max=partMax(p,maxHp);
                    boolean brk=br.getOrDefault(p,false), pros=pr.getOrDefault(p,false),
                            ampu=amp.getOrDefault(p,false);
                    boolean isIronPros = PROSTHETIC_IRON.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(p, false);
                    boolean limbBleed = lbt.getOrDefault(p, 0) > 0;
                    // pct is HP as a percentage of the part maximum; the status bands switch at 30
                    // and 60 percent.
                    float pct = max>0?(float)cur/max*100f:0;
                    String bleedTag = limbBleed ? " §4[BLEEDING]" : "";
                    String status = ampu ? "§8AMPUTATED" :
                                    brk&&!pros ? "§cBROKEN" :
                                    pros ? (isIronPros ? "§9[IRON PROS]" : "§7[WOOD PROS]") : cur==0 ? "§4DESTROYED" :
                                    cur<max*0.3f ? "§cCritical" :
                                    cur<max*0.6f ? "§6Damaged" : "§aHealthy";
                    event.getGuiGraphics().m_280488_(mc.f_91062_,
                            String.format("%-12s %3.0f%% %s%s",partFullName(p),pct,status,bleedTag),
                            px,py,0xFFFFFFFF);
                    py+=10;
                }
                py+=4;
                event.getGuiGraphics().m_280488_(mc.f_91062_,"§e--- Status ---",px,py,0xFFFFFFFF); py+=10;
                String eyeStr = le&&re?"§4Both" : le?"§cLeft" : re?"§cRight" : "§aOK";
                event.getGuiGraphics().m_280488_(mc.f_91062_,"Eyes:    "+eyeStr,px,py,0xFFFFFFFF); py+=10;
                event.getGuiGraphics().m_280488_(mc.f_91062_,"Mouth:   "+(MOUTH.getOrDefault(id,false)?"§cBroken":"§aOK"),px,py,0xFFFFFFFF); py+=10;
                float hearing = HEARING_LOSS.getOrDefault(id,0f);
                // Hearing bands: 0 is OK, any loss under 0.3 is light, under 0.7 moderate, and the
                // rest near deaf.
                String hearStr = hearing<=0f?"§aOK" : hearing<0.3f?"§eLight" : hearing<0.7f?"§cModerate" : "§4Near deaf";
                event.getGuiGraphics().m_280488_(mc.f_91062_,"Hearing: "+hearStr,px,py,0xFFFFFFFF); py+=10;
                int cc = con>50f?0xFF00FFFF : con>25f?0xFFFFAA00 : 0xFFFF0000;
                event.getGuiGraphics().m_280488_(mc.f_91062_, String.format("Mind:    §r%.0f%%",con),px,py,cc); py+=10;
                int bc = blood>60f?0xFFFF4466 : blood>30f?0xFFFF0000 : 0xFF880000;
                event.getGuiGraphics().m_280488_(mc.f_91062_, String.format("Blood:   §r%.0f%%",blood),px,py,bc); py+=10;
                int pc = pain<40f?0xFFFFFFAA : pain<70f?0xFFFFAA00 : 0xFFFF4400;
                event.getGuiGraphics().m_280488_(mc.f_91062_, String.format("Pain:    §r%.0f%%",pain),px,py,pc); py+=10;
                int bleedLeft=BLEED_TICKS.getOrDefault(id,0);
                if (bleedLeft>0) {
                    float ds=BLEED_DMG.getOrDefault(id,0f);
                    // Remaining bleed time is shown in seconds at 20 ticks each, with the same
                    // rate bands as the blood drain in onTick.
                    String bs = ds>=0.07f?"§4Heavy" : ds>=0.05f?"§cMedium" : "§eLight";
                    event.getGuiGraphics().m_280488_(mc.f_91062_,
                            String.format("Bleeding:%s (%.0fs)",bs,bleedLeft/20f),px,py,0xFFFF4444);
                } else {
                    event.getGuiGraphics().m_280488_(mc.f_91062_,"Bleeding: §aNone",px,py,0xFFFFFFFF);
                }
                py+=14;
                event.getGuiGraphics().m_280488_(mc.f_91062_,
                        "§7[P] Close | Bandage=right-click bandage item | Amputate=right-click with sword on grave bleed",
                        px,py,0xFF888888);
            }
        } catch (Exception e) { System.err.println("[FA] HUD: " + e.getMessage()); }
    }

    /**
     * Six-character labels padded with spaces so the values in the compact list line up.
     */
    private static String partShortName(BodyPart p) {
        return switch (p) {
            case HEAD->"Head  "; case CHEST->"Chest "; case TORSO->"Torso ";
            case SPINE->"Spine "; case LEFT_RIB->"L.Rib "; case RIGHT_RIB->"R.Rib ";
            case LEFT_ARM->"L.Arm "; case RIGHT_ARM->"R.Arm "; case LEFT_HAND->"L.Hand";
            case RIGHT_HAND->"R.Hand"; case LEFT_LEG->"L.Leg "; case RIGHT_LEG->"R.Leg ";
            case LEFT_FOOT->"L.Foot"; case RIGHT_FOOT->"R.Foot";
        };
    }
    /**
     * Display names for messages and the detail panel, where %-12s pads them to 12 columns.
     */
    private static String partFullName(BodyPart p) {
        return switch (p) {
            case HEAD->"Head"; case CHEST->"Chest"; case TORSO->"Torso";
            case SPINE->"Spine"; case LEFT_RIB->"Left Rib"; case RIGHT_RIB->"Right Rib";
            case LEFT_ARM->"Left Arm"; case RIGHT_ARM->"Right Arm";
            case LEFT_HAND->"Left Hand"; case RIGHT_HAND->"Right Hand";
            case LEFT_LEG->"Left Leg"; case RIGHT_LEG->"Right Leg";
            case LEFT_FOOT->"Left Foot"; case RIGHT_FOOT->"Right Foot";
        };
    }
    /**
     * Chooses the hit part from the lowercase damage type t first: fall, then explosion, then fire
     * or lava. Otherwise, when m_7639_ is a LivingEntity, the difference in m_20186_ picks a pool:
     * above 1.25 high ground, above 0.45 upper body, below -0.80 low ground, below -0.20 waist.
     * Example: an attacker 0.6 higher hits the chest 2 times in 5. Differences from -0.20 to 0.45,
     * and sources without a living attacker, use the generic pool.
     */
    private static BodyPart pickPart(String t, Player victim, DamageSource source) {
        if (t.contains("fall"))      return POOL_FALL[RNG.nextInt(POOL_FALL.length)];
        if (t.contains("explosion")) return POOL_EXPLOSION[RNG.nextInt(POOL_EXPLOSION.length)];
        if (t.contains("fire")||t.contains("lava")) return POOL_FIRE[RNG.nextInt(POOL_FIRE.length)];
        // The attacker's height relative to the victim decides which body region is hit
        if (source.m_7639_() instanceof LivingEntity attacker) {
            double diff = attacker.m_20186_() - victim.m_20186_();
            if (diff>1.25) return POOL_HIGH_GROUND[RNG.nextInt(POOL_HIGH_GROUND.length)];
            if (diff>0.45) return POOL_UPPER_BODY[RNG.nextInt(POOL_UPPER_BODY.length)];
            if (diff<-0.80) return POOL_LOW_GROUND[RNG.nextInt(POOL_LOW_GROUND.length)];
            if (diff<-0.20) return POOL_WAIST[RNG.nextInt(POOL_WAIST.length)];
        }
        return POOL_GENERIC[RNG.nextInt(POOL_GENERIC.length)];
    }

    /**
     * Folds max health, blood and each part's HP, broken flag and prosthetic flag into one int.
     * Prosthetic material, crutch or cane holding, amputation and tourniquet flags are not part of
     * it; onTick folds the crutches and cane in hand in itself. Overflow simply wraps, which is
     * fine for a change check.
     */
    private static int computeStateHash(UUID id, int maxHp) {
        var hp   = getHp(id);
        var br   = getBr(id);
        var pr   = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
        float blood = BLOOD_LEVEL.getOrDefault(id, 100f);
        // Blood enters in tenths, so any change of 0.1 or more alters the hash; while blood is
        // below 100, every regeneration pulse of 0.2 therefore triggers a rebuild.
        int hash = maxHp * 31 + (int)(blood * 10);
        for (BodyPart p : BodyPart.values()) {
            // Missing entries hash as 0 HP and false flags.
            hash = hash * 31 + hp.getOrDefault(p, 0);
            hash = hash * 31 + (br.getOrDefault(p, false)  ? 1 : 0);
            hash = hash * 31 + (pr.getOrDefault(p, false)  ? 1 : 0);
        }
        return hash;
    }
}
