/*
 * Turns a ship item into a placed VoidShip entity: at the clicked point when used on a block,
 * ahead of the player when used in the air, or through setOut when other code calls it. Both use
 * paths first ask fromBlueprint, which refuses a non-creative player whose stack has no kept ship
 * data or was taken up in creative. place then spawns the entity, restores the kept NBT or starts
 * it with new-ship qi, and uses up one item unless the player is in creative. The tooltip reads
 * the same KEPT tag to show the stored or default hull, qi and hold.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * 舰船物品：使用即放下该型飞舟。
 *
 * <p>物品带有 {@link #KEPT} 标签时，放下的舰船读取其中保存的数据；否则按该型新舰的灵气开局。</p>
 */
public class ShipItem extends Item {
    /** 物品上保存的舰船 NBT 键。 */
    public static final String KEPT = "VoidShip";
    /** 创造模式下收起的标记键。 */
    public static final String CREATIVE = "TakenUpInCreative";

    /**
     * Chooses the entity type from VoidShips.TYPES, the box size used to find a clear spot ahead,
     * and the default figures shown in the tooltip.
     */
    private final ShipFleet.Kind kind;
    /**
     * Passed to setKindLook on every ship this item places; the two-argument constructor uses 0.
     */
    private final int variant;

    public ShipItem(ShipFleet.Kind kind, Item.Properties props) {
        this(kind, 0, props);
    }

    public ShipItem(ShipFleet.Kind kind, int variant, Item.Properties props) {
        super(props);
        this.kind = kind;
        this.variant = variant;
    }

    public ShipFleet.Kind kind() {
        return kind;
    }

    public int variant() {
        return variant;
    }

    /** 对方块使用：在点击处放下舰船。 */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // The blueprint check runs before any placement, so a refused stack never creates an
        // entity.
        if (fromBlueprint(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43722_()))
            return InteractionResult.FAIL;
        Vec3 at = ctx.m_43720_();
        // The position is taken before the lambda runs; FAIL is the fallback value handed to
        // FailSoft.get.
        return FailSoft.get("Void ships", "setting a ship down",
                () -> place(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43722_(), at), InteractionResult.FAIL);
    }

    /** 空气右键：在玩家前方放下舰船。 */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (fromBlueprint(level, player, stack)) return InteractionResultHolder.m_19100_(stack);
        // The ship's centre is set half its length plus one block ahead, plus half its side. For
        // example, with boxLength 10 and boxSide 4 that is 5 + 1 + 2 = 8 blocks along a look
        // vector built from yaw only, so the ship stays at the player's height.
        double ahead = kind.boxLength() / 2D + 1D;
        Vec3 look = Vec3.m_82498_(0f, player.m_146908_());
        Vec3 at = player.m_20182_().m_82549_(look.m_82490_(ahead + kind.boxSide() / 2D));
        InteractionResult r = FailSoft.get("Void ships", "setting a ship out ahead",
                () -> place(level, player, stack, at), InteractionResult.FAIL);
        // The same stack is returned whatever the result, wrapped with that result.
        return new InteractionResultHolder<>(r, stack);
    }

    /**
     * 非创造玩家手中的物品若没有保存的舰船数据（或是在创造模式下收起的），
     * 不能直接放下，须经龙骨蓝图建造；此时返回 true。
     */
    private static boolean fromBlueprint(Level level, @Nullable Player player, ItemStack stack) {
        // With no player, placement is allowed and the check is skipped; creative players also
        // skip it.
        if (player == null || player.m_150110_().f_35937_) return false;
        CompoundTag tag = stack.m_41783_();
        // A stack counts as kept only when its KEPT compound is non-empty and the CREATIVE flag is
        // not set, so a ship taken up in creative cannot be set down by a survival player.
        boolean keptBefore = tag != null && !tag.m_128469_(KEPT).m_128456_()
                && !tag.m_128471_(CREATIVE);
        if (keptBefore) return false;
        // The message is sent only on the server, but true is returned on both sides so the client
        // refuses too.
        if (!level.f_46443_)
            player.m_5661_(Component.m_237115_(
                    "message.teldavo_void_incursion.ship.from_blueprint"), true);
        return true;
    }

    /** 在玩家前方放下舰船，成功则消耗物品。 */
    public boolean setOut(Level level, Player player, ItemStack stack) {
        // Uses the same offset as the air use. Returns true only for CONSUME, which place gives
        // only on the server after spawning, so on the client this is false.
        double ahead = kind.boxLength() / 2D + 1D;
        Vec3 look = Vec3.m_82498_(0f, player.m_146908_());
        Vec3 at = player.m_20182_().m_82549_(look.m_82490_(ahead + kind.boxSide() / 2D));
        return place(level, player, stack, at) == InteractionResult.CONSUME;
    }

    /**
     * 在 {@code at} 处放下舰船。
     *
     * @param player 可为 null，此时朝向取 0
     */
    private InteractionResult place(Level level, @Nullable Player player, ItemStack stack, Vec3 at) {
        // A null entity from the type gives FAIL before anything else is touched.
        VoidShip ship = VoidShips.TYPES.get(kind).get().m_20615_(level);
        if (ship == null) return InteractionResult.FAIL;
        float yaw = player == null ? 0f : player.m_146908_();
        ship.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, 0f);
        // The ship is positioned first so the room check uses its real bounding box at that spot.
        if (!level.m_45756_(ship, ship.m_20191_())) {
            if (player != null && !level.f_46443_)
                player.m_5661_(Component.m_237115_(
                        "message.teldavo_void_incursion.ship.no_room"), true);
            return InteractionResult.FAIL;
        }
        if (level.f_46443_) return InteractionResult.SUCCESS; // 客户端只返回成功
        // Saved data takes priority; without it the ship starts with the rules' new-ship qi. The
        // variant look is applied afterwards in both cases.
        CompoundTag kept = stack.m_41783_() == null ? null : stack.m_41783_().m_128469_(KEPT);
        if (kept != null && !kept.m_128456_()) ship.m_7378_(kept);
        else ship.setQi(ShipFleet.Rules.newQi(kind));
        ship.setKindLook(variant);
        if (stack.m_41788_()) ship.m_6593_(stack.m_41786_());
        level.m_7967_(ship);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                SoundEvents.f_12635_, SoundSource.NEUTRAL, 1f, 0.8f);
        level.m_220400_(player, GameEvent.f_157810_, at);
        // The first-use hint goes only to a player, and only when the new ship has no talisman.
        if (player != null && ship.talisman() == null) ShipBoarding.tellFirst(player);
        // A null player also uses up an item; only a creative player keeps the stack.
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }

    /**
     * Hull comes from the kept "Hull" entry when present, otherwise from kind.hull. Qi comes from
     * kept "Qi", which reads as 0 when the key is absent, otherwise from the new-ship rules. A qi
     * above 0 switches the usage line to the ready key.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        String k = "tooltip.teldavo_void_incursion.ship";
        CompoundTag kept = stack.m_41783_() == null ? null : stack.m_41783_().m_128469_(KEPT);
        boolean has = kept != null && !kept.m_128456_();
        int hull = has && kept.m_128441_("Hull") ? kept.m_128451_("Hull") : kind.hull;
        int qi = has ? kept.m_128451_("Qi") : ShipFleet.Rules.newQi(kind);
        tips.add(Component.m_237110_(k + ".seats", kind.seats).m_130940_(ChatFormatting.GRAY));
        // The pace figures follow the level's side; with no level, the loader's distribution
        // decides.
        ShipVoidPace.Figures pace = ShipVoidPace.figures(level != null
                ? level.f_46443_ : FMLEnvironment.dist == Dist.CLIENT);
        tips.add(Component.m_237110_(k + ".pace",
                (int) ShipVoidPace.base(kind, true, false, pace),
                (int) ShipFleet.Rules.airPace(kind, true)).m_130940_(ChatFormatting.AQUA));
        ShipThemes.Theme theme = ShipThemes.of(kind);
        if (theme != ShipThemes.Theme.NONE)
            tips.add(Component.m_237115_(ShipThemes.key(theme)).m_130940_(ChatFormatting.LIGHT_PURPLE));
        EscapeBoats.Way esc = EscapeBoats.way(kind);
        if (esc != null)
            tips.add(Component.m_237115_(k + ".escape." + esc.name().toLowerCase(Locale.ROOT)).m_130940_(ChatFormatting.GOLD));
        tips.add(Component.m_237110_(k + ".hull", hull, ShipSystems.keptHullMost(kind, has ? kept : null))
                .m_130940_(ChatFormatting.GRAY));
        tips.add(Component.m_237110_(k + ".qi", qi,
                ShipSystems.keptCoreMost(kind, has ? kept : null)).m_130940_(ChatFormatting.GREEN));
        // The hold line appears only for kinds with hold capacity; HoldShip.used is given kept
        // even when it is null or empty.
        if (kind.hold > 0)
            tips.add(Component.m_237110_(k + ".hold", HoldShip.used(kept), kind.hold)
                    .m_130940_(ChatFormatting.GRAY));
        if (ShipFleet.Rules.bornCharged(kind))
            tips.add(Component.m_237115_(k + ".charged").m_130940_(ChatFormatting.GOLD));
        tips.add(Component.m_237115_(qi > 0 ? k + ".use.ready" : k + ".use")
                .m_130940_(ChatFormatting.DARK_GRAY));
        // Control lines are listed only on the client distribution; the server side always falls
        // to the hint line.
        if (FMLEnvironment.dist == Dist.CLIENT && Screen.m_96638_()) {
            for (String c : CONTROLS)
                tips.add(Component.m_237115_(k + ".controls." + c).m_130940_(ChatFormatting.AQUA));
        } else {
            // 未按住 Shift 时提示可查看操控说明
            tips.add(Component.m_237115_(k + ".shift").m_130940_(ChatFormatting.DARK_AQUA));
        }
    }

    /**
     * Order of the control lines in the tooltip; each entry is appended to the ".controls." key.
     */
    static final String[] CONTROLS = {"fly", "rise", "seat", "off", "power"};
}
