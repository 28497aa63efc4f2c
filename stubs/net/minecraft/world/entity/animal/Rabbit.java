// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A rabbit; its young is one of its own kind. */
public class Rabbit extends Animal {
    public Rabbit(EntityType<? extends Rabbit> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_29717_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0).m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 3.0);
    }
    public static AttributeSupplier.Builder createAttributes() { return m_29717_(); }

    @Override
    public Rabbit m_142606_(ServerLevel level, AgeableMob partner) {
        // The young gets no variant here, unlike the game, which copies a parent's variant or
        // picks one at random.
        return m_6095_().m_20615_(level) instanceof Rabbit young ? young : null;
    }
}
