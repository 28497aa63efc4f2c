package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.RegistryObject;

/**
 * A ship blueprint: lays the keel a ship's hull grows from.
 */
public class ShipBlueprintItem extends Item {

    /**
     * NBT keys on the stack; stacks written under other keys read as blank.
     */
    public static final String SHIP = "Ship";
    public static final String LOOK = "Look";

    public ShipBlueprintItem(Properties properties) {
        super(properties);
    }

    /** A blueprint for {@code kind} wearing cosmetic {@code look}. */
    public static ItemStack of(ShipFleet.Kind kind, int look) {
        var stack = new ItemStack(ShipBlueprints.BLUEPRINT.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(SHIP, kind.id);
        // Negative looks are stored as 0; look() clamps again on read.
        tag.m_128405_(LOOK, Math.max(0, look));
        return stack;
    }

    /** The blueprint for a ship item's kind and look, or empty for anything else. */
    public static ItemStack of(ItemStack ship) {
        if (ship.m_41720_() instanceof ShipItem item) {
            return of(item.kind(), item.variant());
        }
        // Anything but a ShipItem yields the empty stack, never null.
        return ItemStack.f_41583_;
    }

    /** What this blueprint builds, or null when blank. */
    @Nullable
    public static ShipFleet.Kind kind(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? null : ShipFleet.Kind.of(tag.m_128461_(SHIP));
    }

    /** Cosmetic look of the ship this blueprint builds. */
    public static int look(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : Math.max(0, tag.m_128451_(LOOK));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        var kind = kind(stack);
        if (kind == null) {
            return super.m_7626_(stack);
        }
        return Component.m_237110_(
            m_5524_() + ".of", shipName(kind, look(stack)));
    }

    /** The name of the ship's look item, or of its default hull item. */
    public static Component shipName(ShipFleet.Kind kind, int look) {
        List<RegistryObject<Item>> looks = VoidShips.LOOKS.get(kind);
        // A look past the end of the list falls back to the default hull item.
        Item item = looks != null && look < looks.size()
            ? looks.get(look).get() : VoidShips.ITEMS.get(kind).get();
        return item.m_41466_();
    }

    /** Lays a keel, or works a laid one, failing soft. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // FailSoft wraps lay with FAIL as its fallback result.
        return FailSoft.get("Void ships", "laying a ship's keel",
            () -> lay(context), InteractionResult.FAIL);
    }

    private InteractionResult lay(UseOnContext context) {
        ItemStack stack = context.m_43722_();
        ShipFleet.Kind kind = kind(stack);
        if (kind == null) {
            // A blank blueprint passes, so the use goes on to other handlers.
            return InteractionResult.PASS;
        }

        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();

        // Using a blueprint on a laid keel works that keel instead of laying
        // another: raised at once where creative raising applies.
        if (level.m_7702_(clicked) instanceof ShipKeelBlockEntity laidKeel) {
            if (level.f_46443_) {
                return InteractionResult.SUCCESS;
            }
            var player = context.m_43723_();
            if (player != null && level instanceof ServerLevel server) {
                if (ShipCreativeRaise.Rules.raises(
                        player.m_150110_().f_35937_, ShipCreativeRaise.creativeRaise())) {
                    laidKeel.raiseAtOnce(server, player);
                } else {
                    laidKeel.used(server, player);
                }
            }
            // Working a keel never uses up the blueprint.
            return InteractionResult.CONSUME;
        }

        // A replaceable block is laid into; otherwise the keel goes on the
        // clicked face.
        BlockState there = level.m_8055_(clicked);
        BlockPos at = there.m_247087_()
            ? clicked : clicked.m_121945_(context.m_43719_());

        // The way the player faces decides where the prow points.
        Player player = context.m_43723_();
        // Without a player the prow points at heading 0.
        int heading = ShipBlueprintRules.heading(
            player == null ? 0.0F : player.m_146908_());

        // Measuring the room is server work the client need not repeat.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Every block the hull would place is measured before the keel
        // exists, so a crowded space is refused whole.
        ShipKeelBlockEntity.Room room =
            ShipKeelBlockEntity.room(level, at, kind, heading);
        if (!room.clear()) {
            if (player != null) {
                player.m_5661_(room.why(), true);
            }
            return InteractionResult.FAIL;
        }

        // The keel faces the heading; flag 3 notifies neighbours and clients.
        BlockState keel =
            ShipBlueprints.KEEL.get().m_49966_().m_61124_(
                ShipKeelBlock.FACING, Direction.m_122364_(heading));
        // If placement fails nothing is laid and the blueprint is kept.
        if (!level.m_7731_(at, keel, 3)) {
            return InteractionResult.FAIL;
        }

        // Without a player the keel is laid with a null player id.
        if (level.m_7702_(at) instanceof ShipKeelBlockEntity laid) {
            laid.lay(kind, look(stack), heading,
                player == null ? null : player.m_20148_());
        }

        level.m_5594_(null, at, SoundEvents.f_12635_,
            SoundSource.BLOCKS, 1.0F, 0.6F);
        level.m_5594_(null, at, SoundEvents.f_144243_,
            SoundSource.BLOCKS, 1.0F, 0.8F);

        if (player != null) {
            String key = "message.teldavo_void_incursion.keel.";
            ShipKeelBlockEntity.Hull hull =
                ShipKeelBlockEntity.hull(kind, heading);
            // Arguments are the ship name, cell count, layer count and the first layer's need,
            // with counts grouped by thousands.
            player.m_213846_(
                Component.m_237110_(key + "laid",
                    shipName(kind, look(stack)),
                    String.format("%,d", hull.cells().size()),
                    hull.layers().length,
                    String.format("%,d", ShipCreativeRaise.Rules.firstNeed(hull.layers()))));
            // Tell what comes next: a creative raise or the normal way.
            boolean raise = ShipCreativeRaise.Rules.raises(
                player.m_150110_().f_35937_, ShipCreativeRaise.creativeRaise());
            player.m_213846_(
                Component.m_237115_(raise ? key + "next_creative" : key + "next"));
        }

        // The blueprint is kept only when a player is present and has the same f_35937_ flag that
        // raises reads.
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        String key = "tooltip.teldavo_void_incursion.ship_blueprint";
        ShipFleet.Kind kind = kind(stack);
        if (kind == null) {
            tooltip.add(Component.m_237115_(key + ".blank")
                .m_130940_(ChatFormatting.GRAY));
            return;
        }
        // Sized at heading 0, so the tooltip shows the unrotated hull.
        ShipKeelBlockEntity.Hull hull = ShipKeelBlockEntity.hull(kind, 0);
        tooltip.add(Component.m_237110_(key + ".hull",
            String.format("%,d", hull.cells().size()),
            hull.layers().length).m_130940_(ChatFormatting.AQUA));
        // Extents are inclusive: least 0 and most 4 span 5 blocks.
        tooltip.add(Component.m_237110_(key + ".needs",
            hull.most()[0] - hull.least()[0] + 1,
            hull.most()[1] - hull.least()[1] + 1,
            hull.most()[2] - hull.least()[2] + 1)
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(key + ".step_lay")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(key + ".step_fill")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(key + ".step_layers")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(key + ".step_wake")
            .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_(key + ".step_helm")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(key + ".creative")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
