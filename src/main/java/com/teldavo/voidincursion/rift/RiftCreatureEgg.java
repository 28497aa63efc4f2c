/*
 * Item that summons a creature of its egg's rift stage at a clicked block and lists that stage's
 * creatures in its tooltip. On the server, use picks the clicked block if it has an empty
 * collision shape, otherwise the neighbour on the clicked face. It then asks
 * VoidRifts.callCreature for a mob, and a null mob fails without using up the egg. On success one
 * egg is used unless the player is in creative mode, and a game event is emitted at the spot.
 */
package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.content.EggRules;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

/**
 * An egg that calls up a creature of its rift stage where it is used.
 */
public class RiftCreatureEgg extends Item {
    /**
     * This egg's rules: its rift stage and tint colours.
     */
    private final EggRules.Egg egg;

    public RiftCreatureEgg(EggRules.Egg egg, Properties properties) {
        super(properties);
        this.egg = egg;
    }

    public EggRules.Egg egg() {
        return egg;
    }

    /** The egg's tint for the given layer. */
    public int colour(int layer) {
        return egg.colour(layer);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (!(context.m_43725_() instanceof ServerLevel server)) {
            // The client just reports success; summoning happens only on the server.
            return InteractionResult.SUCCESS;
        }

        // FAIL is passed to FailSoft.get as the fallback result.
        return FailSoft.get("Void rifts", "calling up a rift's creature from its egg", () -> call(server, context),
                InteractionResult.FAIL);
    }

    private InteractionResult call(ServerLevel level, UseOnContext context) {
        // In the clicked block if nothing collides there, else beside the
        // clicked face.
        BlockPos used = context.m_8083_();
        // Example: clicking tall grass, which has no collision, summons in its place; clicking the
        // top face of stone summons one block above it.
        BlockPos at = level.m_8055_(used).m_60812_(level, used).m_83281_()
                ? used : used.m_121945_(context.m_43719_());

        Mob mob = VoidRifts.callCreature(level, egg.stage(), Vec3.m_82539_(at));
        if (mob == null) {
            return InteractionResult.FAIL;
        }

        Player player = context.m_43723_();
        // With no player the egg is always used up.
        if (player == null || !player.m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        // The event carries the player, which may be null.
        level.m_142346_(player, GameEvent.f_157810_, at);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String key = "tooltip.teldavo_void_incursion.rift_egg";
        tooltip.add(Component.m_237110_(key,
                Component.m_237115_("message.teldavo_void_incursion.rift.stage."
                        + RiftRules.stageName(egg.stage()))).m_130940_(ChatFormatting.LIGHT_PURPLE));
        // What this one calls up: the creatures tagged for its stage, named.
        MutableComponent kinds = null;
        // The index is the RiftRules stage minus one, so stage 1 reads the list's first tag.
        TagKey<EntityType<?>> tag = VoidRifts.STAGE_CREATURES.get(RiftRules.stage(egg.stage()) - 1);
        for (Holder<EntityType<?>> h : BuiltInRegistries.f_256780_.m_206058_(tag)) {
            Component name = h.m_203334_().m_20676_();
            // The first name is copied so it can be appended to; each later name follows a comma,
            // giving "A, B, C".
            kinds = kinds == null ? name.m_6881_() : kinds.m_130946_(", ").m_7220_(name);
        }
        // A stage tag with no creatures adds no line.
        if (kinds != null) {
            tooltip.add(kinds.m_130940_(ChatFormatting.GRAY));
        }
        // A fixed closing line, shown on every egg.
        tooltip.add(Component.m_237115_(key + ".might").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
