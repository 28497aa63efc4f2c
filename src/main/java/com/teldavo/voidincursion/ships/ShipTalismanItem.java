/*
 * Keeps a ship's binding in a compound on the talisman stack. issue writes the binding id, the
 * ship kind, the ship name and the tier, and the other methods read them back to match ships,
 * carriers and tiers. Use in the air goes through work and a draw goes through drawIn; each asks
 * ShipTalisman.Rules for one outcome and acts on it. The two share the HELD entry: a draw saves
 * the ship's item there and a let-out reads it back. Bound talismans resist leaving the player,
 * and a dropped one is carried back to its ship's deck or held at the world's bottom.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.ships.ShipTalisman.Tier;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * A ship's control talisman: bound to one ship, it can draw that ship into
 * itself and let it out again, and can be raised a tier with spirit stones.
 */
public class ShipTalismanItem extends Item {
    public static final String NAME = "ship_control_talisman";
    /**
     * Built lazily by the registry supplier; the property chain is applied once, when the item is
     * created.
     */
    public static final RegistryObject<Item> ITEM = VoidRegistries.ITEMS.register(
            NAME, () -> new ShipTalismanItem(new Item.Properties()
                    .m_41487_(1).m_41486_().m_41497_(Rarity.RARE)));

    /**
     * Every value the talisman keeps lives in one compound under TAG; the keys below name its
     * entries.
     */
    static final String TAG = "ShipTalisman";
    static final String ID = "Id";
    static final String KIND = "Kind";
    static final String SHIP_NAME = "ShipName";
    static final String TIER = "Tier";
    /** The put-away ship's item, saved under this tag while the talisman
     *  holds it. */
    static final String HELD = "Held";

    /**
     * KEY and TIP prefix translation keys; suffixes such as ".kept" or ".tier." plus a tier id are
     * appended where each message or tooltip line is built.
     */
    static final String KEY = "message.teldavo_void_incursion.ship.talisman";
    static final String TIP = "tooltip.teldavo_void_incursion.talisman";

    public ShipTalismanItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Empty on purpose in effect: calling any static method initialises the class, which runs the
     * ITEM registration above.
     */
    public static void init() {
    }

    /** A fresh talisman bound to {@code ship}, at the lowest tier. */
    static ItemStack issue(UUID id, VoidShip ship) {
        ItemStack stack = new ItemStack(ITEM.get());
        // The compound is created when missing, so a fresh stack can be written straight away.
        CompoundTag t = stack.m_41698_(TAG);
        t.m_128362_(ID, id);
        t.m_128359_(KIND, ship.kind.id);
        t.m_128359_(SHIP_NAME, Component.Serializer.m_130703_(ship.m_5446_()));
        // Stored as an ordinal and read back through Tier.of, so the order of Tier's constants
        // decides what saved talismans mean.
        t.m_128405_(TIER, Tier.LOW.ordinal());
        // The ship's own UUID is kept apart from the binding id; matching elsewhere in this class
        // goes by ID and ship.talisman(), not by this entry.
        t.m_128362_("Ship", ship.m_20148_());
        ShipTalismanWay.keptBy(stack, ship.keeper());
        return stack;
    }

    /** Within the same slot, re-equip only when the binding, the tier or the
     *  held ship changes. */
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // A slot change or a failed first comparison always re-equips; otherwise only binding,
        // tier and held ship count, so other tag updates leave the hand still.
        if (slotChanged || !ItemStack.m_41656_(oldStack, newStack)) return true;
        return !Objects.equals(id(oldStack), id(newStack))
                || tier(oldStack) != tier(newStack)
                || ShipTalismanWay.held(oldStack) != ShipTalismanWay.held(newStack);
    }

    @Nullable
    public static UUID id(ItemStack stack) {
        CompoundTag t = stack.m_41737_(TAG);
        // A missing compound or missing ID gives null, which the callers here treat as unbound.
        return t != null && t.m_128403_(ID) ? t.m_128342_(ID) : null;
    }

    public static Tier tier(ItemStack stack) {
        CompoundTag t = stack.m_41737_(TAG);
        // No compound reads as ordinal 0 and goes through Tier.of like a stored value.
        return Tier.of(t == null ? 0 : t.m_128451_(TIER));
    }

    /**
     * Whether the player has the talisman with this id in their main
     * inventory, their off hand or on the cursor.
     */
    public static boolean carries(Player player, UUID id) {
        // A null id matches nothing, so unbound talismans are never counted as carried.
        if (id == null) return false;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof ShipTalismanItem && id.equals(id(s))) return true;
        }
        for (ItemStack s : player.m_150109_().f_35976_) {
            if (s.m_41720_() instanceof ShipTalismanItem && id.equals(id(s))) return true;
        }
        // When player.f_36096_ is null the empty stack is tested, which fails the instanceof
        // check.
        ItemStack carried = player.f_36096_ == null
                ? ItemStack.f_41583_ : player.f_36096_.m_142621_();
        return carried.m_41720_() instanceof ShipTalismanItem && id.equals(id(carried));
    }

    /**
     * Removes and returns the first talisman with this id from the player's
     * main inventory or off hand. Empty when they have none.
     */
    static ItemStack takeFrom(Player player, UUID id) {
        if (id == null) return ItemStack.f_41583_;
        // Only the main inventory and off hand are searched, unlike carries, so a talisman on the
        // cursor is never taken.
        List<List<ItemStack>> mainAndOffhand = List.of(
                player.m_150109_().f_35974_, player.m_150109_().f_35976_);
        for (List<ItemStack> part : mainAndOffhand) {
            for (int i = 0; i < part.size(); i++) {
                ItemStack s = part.get(i);
                if (!(s.m_41720_() instanceof ShipTalismanItem) || !id.equals(id(s))) continue;
                // The slot is emptied in place and the original stack object returned, so the
                // caller holds the only reference and the inventory is marked changed.
                part.set(i, ItemStack.f_41583_);
                player.m_150109_().m_6596_();
                return s;
            }
        }
        return ItemStack.f_41583_;
    }

    /** The loaded ship bound to this talisman id within {@code reach} of
     *  {@code at}, if any. */
    @Nullable
    static VoidShip shipOf(Level level, Vec3 at, UUID id, double reach) {
        if (id == null) return null;
        // A box grown from the single point at is searched; the first ship whose talisman() equals
        // id is returned, in the order the level lists them.
        for (VoidShip ship : level.m_45976_(VoidShip.class,
                new AABB(at, at).m_82400_(reach))) {
            if (id.equals(ship.talisman())) return ship;
        }
        return null;
    }

    /** A bound talisman cannot be dropped. */
    @Override
    public boolean onDroppedByPlayer(ItemStack stack, Player player) {
        // Unbound talismans drop normally; a bound one is refused, with the message sent only when
        // f_46443_ is false.
        if (id(stack) == null) return true;
        if (!player.m_9236_().f_46443_) {
            player.m_5661_(
                    Component.m_237115_(KEY + ".kept"), true);
        }
        return false;
    }

    /** The dropped talisman takes no damage. */
    @Override
    public boolean m_41386_(DamageSource source) {
        return false;
    }

    /** The dropped talisman never despawns. */
    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        return Integer.MAX_VALUE;
    }

    /**
     * Once a second, or at once when it has fallen out of the world, a
     * dropped talisman near enough to its ship is put back on the ship's
     * deck; otherwise one that has fallen out floats at the world's bottom.
     */
    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        Level level = entity.m_9236_();
        // Client copies never act; the server moves the entity.
        if (level.f_46443_) return false;
        boolean below = ShipTalisman.fallenOut(entity.m_20186_(), level.m_141937_(),
                VoidSpaceWorlds.isSpace(level));
        // Unless the talisman has fallen out, the check runs only when f_19797_ is a multiple of
        // 20, e.g. at 0, 20, 40.
        if (!below && entity.f_19797_ % 20 != 0) return false;
        FailSoft.run("Void ships", "bringing a ship's talisman home", () -> {
            // Ships up to 300 away are found first; goesHome then decides from the actual distance
            // and whether the talisman fell out.
            VoidShip home = shipOf(level, entity.m_20182_(), id(stack), 300);
            if (home != null && ShipTalisman.goesHome(
                    home.m_20270_(entity), below)) {
                // The point 0.5 above the kind's box height is passed through toWorldOffset and
                // added to the ship's position, which places the talisman on the deck.
                double[] deck = home.toWorldOffset(0, home.kind.boxHeight() + 0.5, 0);
                entity.m_6034_(home.m_20185_() + deck[0], home.m_20186_() + deck[1],
                        home.m_20189_() + deck[2]);
                // Motion is cleared and m_20242_ is given false here, while the fallen-out branch
                // below passes true to hold the talisman at the bottom height.
                entity.m_20256_(Vec3.f_82478_);
                entity.m_20242_(false);
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(),
                        entity.m_20189_(), SoundEvents.f_11852_, SoundSource.NEUTRAL,
                        0.5F, 1.4F);
            } else if (below) {
                entity.m_6034_(entity.m_20185_(), level.m_141937_(), entity.m_20189_());
                entity.m_20256_(Vec3.f_82478_);
                entity.m_20242_(true);
            }
        });
        // Returning false lets the normal item-entity update go on after this hook.
        return false;
    }

    /**
     * Cancels the throw of a bound talisman, putting a copy back into the
     * thrower's inventory when there is room.
     */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
    public static final class Kept {
        private Kept() {}

        @SubscribeEvent
        public static void onTalismanThrown(ItemTossEvent event) {
            // The trailing false is the result used if the body fails, so a failure lets the throw
            // proceed.
            boolean kept = FailSoft.get("Void ships", "keeping a ship's talisman in hand", () -> {
                ItemStack stack = event.getEntity().m_32055_();
                Player player = event.getPlayer();
                if (!(stack.m_41720_() instanceof ShipTalismanItem)
                        || id(stack) == null || player.m_9236_().f_46443_) return false;
                // A copy goes into the inventory first; when there is no room the throw proceeds
                // and the item entity falls under onEntityItemUpdate's homing instead.
                if (!player.m_150109_().m_36054_(stack.m_41777_())) return false;
                player.m_5661_(Component.m_237115_(KEY + ".kept"), true);
                return true;
            }, false);
            // Cancelling only after the copy is in place means the talisman is never lost between
            // entity and inventory.
            if (kept) event.setCanceled(true);
        }
    }

    /**
     * Used in the air: raises the talisman a tier with spirit stones in the
     * other hand, lets out a held ship, or tells the player what to do.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns at once; the server does the work inside FailSoft and answers with
        // the other result either way.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        FailSoft.run("Void ships", "using a ship's talisman", () -> work(level, player, hand, stack));
        return InteractionResultHolder.m_19096_(stack);
    }

    private static void work(Level level, Player player, InteractionHand hand, ItemStack stack) {
        UUID id = id(stack);
        if (id == null) {
            player.m_5661_(Component.m_237115_(KEY + ".unbound"), true);
            return;
        }
        CompoundTag t = stack.m_41698_(TAG);
        Tier tier = tier(stack);
        // raisedBy gives the stone grade that raises this tier, or null when none does, which
        // makes stones false.
        String grade = ShipTalisman.raisedBy(tier);
        // Stones are looked for in the hand that does not hold the talisman.
        ItemStack other = player.m_21120_(hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        boolean stones = grade != null
                && other.m_204117_(VoidShips.stonesOf(grade))
                && other.m_41613_() >= 10;
        // One outcome comes back from stones, tier, whether a ship is held and the setting; cases
        // without a branch fall to default and do nothing.
        switch (ShipTalisman.Rules.inTheAir(stones, tier, t.m_128441_(HELD),
                ShipTalismanSettings.plainKeepsOwn())) {
            case RAISE -> {
                // Ten stones are spent unless player.m_150110_().f_35937_ is set.
                if (!player.m_150110_().f_35937_) other.m_41774_(10);
                Tier raised = ShipTalisman.next(tier);
                t.m_128405_(TIER, raised.ordinal());
                level.m_6263_(null, player.m_20185_(), player.m_20186_(),
                        player.m_20189_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1, 1);
                player.m_5661_(Component.m_237110_(KEY + ".raised",
                        Component.m_237115_(TIP + ".tier." + raised.id())), true);
            }
            case LET_OUT -> {
                // The held ship is rebuilt from its saved compound; HELD is removed only after
                // setOut succeeds, so a failed let-out keeps the ship inside.
                ItemStack ship = ItemStack.m_41712_(t.m_128469_(HELD));
                if (ship.m_41720_() instanceof ShipItem item
                        && item.setOut(level, player, ship.m_41777_())) {
                    t.m_128473_(HELD);
                    // Escort count and time come from the item's VoidShip compound, or from null
                    // when the item has no tag; a count above zero picks the escort message.
                    long[] watch = ShipEscorts.carried(ship.m_41783_() == null
                            ? null : ship.m_41783_().m_128469_("VoidShip"));
                    player.m_5661_(watch[0] > 0
                            ? Component.m_237110_(KEY + ".released_escorts", ship.m_41786_(),
                                    watch[0], ShipEscorts.left(watch[1]))
                            : Component.m_237110_(KEY + ".released", ship.m_41786_()), true);
                }
            }
            case RAISE_IDLE -> player.m_5661_(
                    Component.m_237115_(KEY + ".raise_idle"), true);
            case TELL_RAISE -> player.m_5661_(
                    Component.m_237110_(KEY + ".weak", 10), true);
            case TELL -> {
                // When the player rides or walks on the bound ship, the crowded message replaces
                // the draw hint.
                if (aboardOwn(level, player, id)) {
                    player.m_5661_(Component.m_237115_(KEY + ".crowded"), true);
                    return;
                }
                player.m_5661_(Component.m_237115_(KEY + ".draw_hint"), true);
            }
            default -> {
            }
        }
    }

    /**
     * Draws the ship into its talisman when the rules allow it, storing the
     * ship's item in the talisman and removing the ship; otherwise tells
     * the player why not.
     */
    static void drawIn(Player player, ItemStack stack, VoidShip ship) {
        FailSoft.run("Void ships", "drawing a ship into its talisman", () -> {
            UUID id = id(stack);
            CompoundTag kept = stack.m_41737_(TAG);
            Tier tier = tier(stack);
            // The rules see binding, match, held ship, people aboard, motion, tier, seats and
            // setting; only DRAWN changes anything.
            switch (ShipTalisman.Rules.draw(
                    id != null, id != null && id.equals(ship.talisman()),
                    kept != null && kept.m_128441_(HELD),
                    anyoneAboard(ship), underWay(ship), tier, ship.kind.seats,
                    ShipTalismanSettings.plainKeepsOwn())) {
                case UNBOUND -> player.m_5661_(Component.m_237115_(KEY + ".unbound"), true);
                case NOT_THIS -> player.m_5661_(Component.m_237115_(KEY + ".not_this"), true);
                case HOLDS_ONE -> player.m_5661_(Component.m_237115_(KEY + ".holds_one"), true);
                case ABOARD -> player.m_5661_(Component.m_237115_(KEY + ".crowded"), true);
                case UNDER_WAY -> player.m_5661_(Component.m_237115_(KEY + ".under_way"), true);
                case WEAK -> player.m_5661_(
                        Component.m_237110_(KEY + ".weak", 10), true);
                case TOO_BIG -> player.m_5661_(
                        Component.m_237110_(KEY + ".too_big", 20), true);
                case DRAWN -> {
                    // Escorts are taken in and the ship put away before its item is built, and the
                    // item is saved into HELD before m_146870_ is called on the ship, so the
                    // stored item carries the ship's last state.
                    ShipEscorts.takeIn(ship);
                    ShipReturn.putAway(ship);
                    CompoundTag t = stack.m_41698_(TAG);
                    ItemStack held = ship.asItem();
                    t.m_128365_(HELD, held.m_41739_(new CompoundTag()));
                    ship.m_9236_().m_6263_(null, ship.m_20185_(), ship.m_20186_(),
                            ship.m_20189_(), SoundEvents.f_11852_, SoundSource.NEUTRAL, 1, 0.8F);
                    ship.m_146870_();
                    // The escort figures are read from the ship object after m_146870_ has been
                    // called on it.
                    player.m_5661_(ship.escortCarriedPlaces > 0
                            ? Component.m_237110_(KEY + ".stored_escorts", held.m_41786_(),
                                    ship.escortCarriedPlaces, ShipEscorts.left(ship.escortCarried))
                            : Component.m_237110_(KEY + ".stored", held.m_41786_()), true);
                }
                default -> {
                }
            }
        });
    }

    /** Whether the ship has passengers or any non-spectator player aboard. */
    static boolean anyoneAboard(VoidShip ship) {
        // Passengers are checked first; then each player in the level is tested with ship.aboard,
        // with spectators skipped.
        if (!ship.m_20197_().isEmpty()) return true;
        for (Player p : ship.m_9236_().m_6907_()) {
            if (!p.m_5833_() && ship.aboard(p)) return true;
        }
        return false;
    }

    /** Whether the ship is on course, docking, docked, started or moving. */
    static boolean underWay(VoidShip ship) {
        // Speed is the length of the motion vector; ShipFleet.Rules.atRest decides whether it
        // counts as still.
        return ShipTalisman.Rules.underWay(ship.onCourse(), ship.docking(),
                ship.docked(), ship.started(),
                ShipFleet.Rules.atRest(ship.m_20184_().m_82553_()));
    }

    /** Whether the ship the player rides or walks on is the one bound to
     *  this talisman id. */
    static boolean aboardOwn(Level level, Player player, UUID id) {
        // A ridden VoidShip is used first; otherwise DeckWalkers gives the entity id of the ship
        // walked on, negative for none.
        Entity under = player.m_20202_();
        if (!(under instanceof VoidShip)) {
            int walked = DeckWalkers.shipOf(player);
            under = walked < 0 ? null : level.m_6815_(walked);
        }
        return under instanceof VoidShip ship && id.equals(ship.talisman());
    }

    /** Glints at the high tier or while it holds a ship. */
    public boolean m_5812_(ItemStack stack) {
        return tier(stack) == Tier.HIGH
                || stack.m_41737_(TAG) != null
                        && stack.m_41737_(TAG).m_128441_(HELD);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag t = stack.m_41737_(TAG);
        // An unbound stack shows one grey line and nothing else.
        if (t == null || !t.m_128403_(ID)) {
            tooltip.add(Component.m_237115_(TIP + ".unbound")
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }
        Tier tier = tier(stack);
        // A name that fails to parse shows as "?".
        Component ship = Component.Serializer.m_130701_(t.m_128461_(SHIP_NAME));
        tooltip.add(Component.m_237110_(TIP + ".ship",
                ship == null ? Component.m_237113_("?") : ship)
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237110_(TIP + ".tier",
                Component.m_237115_(TIP + ".tier." + tier.id()))
                .m_130940_(ChatFormatting.AQUA));
        if (t.m_128441_(HELD)) {
            tooltip.add(Component.m_237115_(TIP + ".within")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        // The last-seen position is looked up only while no ship is held.
        ShipTalismanWay.Seen seen = t.m_128441_(HELD) ? null : ShipTalismanWay.seen(stack);
        if (seen != null) {
            tooltip.add(Component.m_237110_(TIP + ".seen",
                            ShipTalismanWay.worldName(seen.world()),
                            ShipTalismanWay.Rules.blocks(seen.x()),
                            ShipTalismanWay.Rules.blocks(seen.y()),
                            ShipTalismanWay.Rules.blocks(seen.z()))
                    .m_130940_(ChatFormatting.BLUE));
        }
        tooltip.add(Component.m_237115_(TIP + ".helm")
                .m_130940_(ChatFormatting.GRAY));
        // The closing usage line follows the setting, read on each tooltip build; with it off the
        // line depends on the tier and cites ten stones.
        if (ShipTalismanSettings.plainKeepsOwn()) {
            tooltip.add(Component.m_237115_(TIP + ".use_keeps")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.m_237110_(TIP + ".use_" + tier.id(),
                            10)
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
