/*
 * Keeps a per-player count of clinging leeches in the player's persistent data under CLINGING and
 * acts on it through two event handlers. cling raises the count through VoidBeastRules.latched and
 * tells the player. The player-tick handler, at the END phase on every twentieth counter value,
 * spawns particles and then either sheds all leeches on landing outside space or adds a pull
 * toward the nearest SolarSystem body inside space. The right-click handler lowers the count
 * through VoidBeastRules.burned when the held item is hot and off cooldown, then cancels the
 * click. set never stores a count of zero or below, so both handlers first test only whether
 * CLINGING is present.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.SpaceLanding;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gravity leeches clinging to a player. In space they drag their host toward
 * the nearest world; outside space any landing sheds the lot. A hot blade
 * (tagged, or enchanted with fire aspect) used while they cling burns some off.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class Leeches {

    /**
     * Player persistent-data counter of clinging leeches:
     * CLINGING = leeches clamped on.
     */
    public static final String CLINGING = "teldavo_void_incursion:leeches";

    /**
     * No instances; every member is static.
     */
    private Leeches() {
    }

    // ---- Accessors (track the CLINGING data format) ----

    public static int on(ServerPlayer player) {
        // set never leaves zero or a negative value behind, so a missing key is the only no-leech
        // state this reads.
        return player.getPersistentData().m_128451_(CLINGING);
    }

    private static void set(ServerPlayer player, int count) {
        // Removing the key rather than writing 0 keeps the m_128441_ presence checks in both
        // handlers accurate.
        if (count <= 0) {
            player.getPersistentData().m_128473_(CLINGING);
        } else {
            player.getPersistentData().m_128405_(CLINGING, count);
        }
    }

    static boolean cling(ServerPlayer player) {
        int before = on(player);
        // When VoidBeastRules.latched leaves the count unchanged, false is returned with no
        // message or sound, so callers can tell whether a leech actually clung.
        int after = VoidBeastRules.latched(before);
        if (after == before) {
            return false;
        }
        set(player, after);
        player.m_5661_(Component.m_237110_(
                        "message.teldavo_void_incursion.leech.cling", new Object[]{after}), true);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12388_, SoundSource.HOSTILE, 1.0F, 0.6F);
        return true;
    }

    // ---- The drag toward the nearest world ----

    @SubscribeEvent
    public static void onLeechDrag(TickEvent.PlayerTickEvent event) {
        // Only the END phase of a server player is handled, so the drag runs once per matching
        // counter value.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // The drag is applied once every twenty ticks.
        if (player.f_19797_ % 20 != 0) {
            return;
        }
        // A key check before FailSoft and drag skips the work for players without leeches.
        if (!player.getPersistentData().m_128441_(CLINGING)) {
            return;
        }
        FailSoft.run("Void creatures", "the drag of the gravity leeches on their host",
                () -> drag(player));
    }

    private static void drag(ServerPlayer player) {
        int count = on(player);
        if (count <= 0) {
            return;
        }
        ServerLevel level = player.m_284548_();
        // The particles appear whether or not the player is in space.
        level.m_8767_(ParticleTypes.f_123765_,
                player.m_20185_(), player.m_20186_() + player.m_20206_() / 2.0D, player.m_20189_(),
                10, 0.3D, 0.5D, 0.3D, 0.0D);

        if (!VoidSpaceWorlds.isSpace(level)) {
            // Outside space the landing mark is cleared, and the leeches
            // let go on any landing.
            if (SpaceLanding.marked(player)) {
                // Outside space the landing tag is removed whenever SpaceLanding.marked reports
                // it, even while leeches still cling.
                player.m_20137_("teldavo_void_incursion.landing");
            }
            if (player.m_20096_() || player.m_20069_()) {
                set(player, 0);
                player.m_5661_(Component.m_237115_(
                        "message.teldavo_void_incursion.leech.landed"), true);
            }
            return;
        }
        // Players for whom m_7500_() or m_5833_() holds are not pulled.
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }
        // Nearest world attracts.
        SolarSystem.Body world = VoidBeastRules.nearestWorld(
                player.m_20185_(), player.m_20186_(), player.m_20189_());
        if (world == null) {
            return;
        }
        // SolarSystem.place gives the body's anchor as an x, y, z array, and the pull points from
        // the player toward it.
        double[] anchor = SolarSystem.place(world.id());
        Vec3 toward = new Vec3(
                anchor[0] - player.m_20185_(),
                anchor[1] - player.m_20186_(),
                anchor[2] - player.m_20189_());
        // A vector this short (within 0.01 of the anchor) has no usable direction, so no pull is
        // added.
        if (toward.m_82556_() < 1.0E-4D) {
            return;
        }
        // The direction is scaled to VoidBeastRules.drag(count) and added to the current motion,
        // so each pull builds on the player's own movement rather than replacing it.
        Vec3 pull = toward.m_82541_().m_82490_(VoidBeastRules.drag(count));
        player.m_20256_(player.m_20184_().m_82549_(pull));
        player.f_19864_ = true;
    }

    // ---- Burning the leeches off ----

    @SubscribeEvent
    public static void onLeechBurn(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!player.getPersistentData().m_128441_(CLINGING)) {
            return;
        }
        ItemStack held = event.getItemStack();
        // A failure falls back to false, leaving the click to go ahead normally.
        boolean burned = FailSoft.get("Void creatures", "burning a gravity leech off",
                () -> burnOff(player, held), false);
        if (burned) {
            // Cancelling with SUCCESS stops the item's own use from also running on a click that
            // burned leeches.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    private static boolean burnOff(ServerPlayer player, ItemStack held) {
        int count = on(player);
        if (count <= 0 || !hot(held)) {
            return false;
        }
        // A short cooldown on the item keeps it from burning every tick.
        if (player.m_36335_().m_41519_(held.m_41720_())) {
            return false;
        }
        // VoidBeastRules.burned gives what remains; set removes the key if that is 0 or less.
        int after = VoidBeastRules.burned(count);
        set(player, after);
        // The cooldown of 10 is placed on the item, not the stack, and the check above makes any
        // click during it return false so the item acts as usual.
        player.m_36335_().m_41524_(held.m_41720_(), 10);
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 1.0F);
        level.m_8767_(ParticleTypes.f_123744_,
                player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(),
                10, 0.3D, 0.4D, 0.3D, 0.0D);
        // A remaining count is reported with its number; reaching zero sends the freed message
        // instead.
        if (after > 0) {
            player.m_5661_(Component.m_237110_(
                            "message.teldavo_void_incursion.leech.burned", new Object[]{Integer.valueOf(after)}), true);
        } else {
            player.m_5661_(Component.m_237115_(
                            "message.teldavo_void_incursion.leech.free"), true);
        }
        return true;
    }

    /**
     * What counts as hot enough to burn a leech off: an item in the
     * hot blades tag, or one carrying the fire aspect enchantment.
     */
    static boolean hot(ItemStack held) {
        return !held.m_41619_() && (held.m_204117_(HOT_BLADES)
                || EnchantmentHelper.m_44843_(Enchantments.f_44981_, held) > 0);
    }

    /**
     * Path of the item tag in the mod's namespace; HOT_BLADES below builds its TagKey from it.
     */
    public static final String HOT_BLADES_LIST = "hot_blades";

    /**
     * Built when the class initializes, before any handler can reach hot, even though it is
     * declared after that method.
     */
    public static final TagKey<Item> HOT_BLADES = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("teldavo_void_incursion", HOT_BLADES_LIST));
}
