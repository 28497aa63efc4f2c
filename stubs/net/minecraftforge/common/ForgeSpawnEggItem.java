// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

/** A spawn egg whose entity type is only looked up when needed (the type may be registered later). */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
    private final int backgroundColor;
    private final int highlightColor;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
            Item.Properties props) {
        super(props);
        this.typeSupplier = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public EntityType<?> getType() {
        return typeSupplier.get();
    }

    /** useOn: calls one of its creature up in the clicked block when nothing collides there, else beside the face. */
    @Override
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        if (!(context.m_43725_() instanceof net.minecraft.server.level.ServerLevel level)) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        // Unlike the game's spawn egg, this stub does not set a clicked spawner to the creature,
        // and it does not apply the stack's data or the spawn-egg spawn reason; it only adds the
        // creature.
        net.minecraft.core.BlockPos used = context.m_8083_();
        net.minecraft.core.BlockPos at = level.m_8055_(used).m_60812_(level, used).m_83281_()
                ? used : used.m_121945_(context.m_43719_());
        net.minecraft.world.entity.Entity made = getType().m_20615_(level);
        if (made == null) return net.minecraft.world.InteractionResult.FAIL;
        made.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        level.m_7967_(made);
        var player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    /** The shell colour for layer 0, the spots for layer 1. */
    public int getColor(int layer) {
        return layer == 0 ? backgroundColor : highlightColor;
    }
}
