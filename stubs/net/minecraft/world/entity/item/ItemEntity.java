// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A stack lying in the world. It falls, ages out after five minutes (unless its lifetime was
 * extended), and a player touching it picks it up once its pickup delay is over.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int NO_DELAY = 32767;
    private int age;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146867_();
        m_32045_(stack);
        m_146922_((float) (Math.random() * 360.0));
        m_20334_(Math.random() * 0.2 - 0.1, 0.2, Math.random() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(level, x, y, z, stack);
        m_20334_(dx, dy, dz);
    }

    private ItemStack stack = ItemStack.f_41583_;

    public ItemStack m_32055_() { return stack; }
    public ItemStack getItem() { return stack; }
    public void m_32045_(ItemStack stack) { this.stack = stack == null ? ItemStack.f_41583_ : stack; }
    public void setItem(ItemStack stack) { m_32045_(stack); }

    public void m_32010_(int ticks) { pickupDelay = ticks; }
    public void setPickUpDelay(int ticks) { m_32010_(ticks); }
    public void m_32061_() { pickupDelay = 0; }
    public void setNoPickUpDelay() { m_32061_(); }
    public void m_32062_() { pickupDelay = NO_DELAY; }
    public void setNeverPickUp() { m_32062_(); }
    public void m_32060_() { age = -LIFETIME; }
    public void setExtendedLifetime() { m_32060_(); }
    public void m_32064_() { age = -32768; }
    public void setUnlimitedLifetime() { m_32064_(); }
    public boolean m_32063_() { return pickupDelay > 0; }
    public boolean hasPickUpDelay() { return m_32063_(); }
    public int m_32059_() { return age; }
    public int getAge() { return age; }
    public void m_32052_(UUID thrower) { this.thrower = thrower; }
    public void setThrower(UUID thrower) { m_32052_(thrower); }
    public UUID m_32057_() { return thrower; }
    public void m_266426_(UUID target) { this.target = target; }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (stack.m_41619_()) {
            m_146870_();
            return;
        }
        // Forge asks the item first; true skips the rest of this tick.
        if (stack.m_41720_().onEntityItemUpdate(stack, this)) return;
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != NO_DELAY) pickupDelay--;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        // Ground drag is fixed at 0.588 (0.6 × 0.98) here, unlike the game, which takes it from
        // the friction of the block below.
        double f = m_20096_() ? 0.588 : 0.98;
        Vec3 now = m_20184_();
        m_20334_(now.f_82479_ * f, now.f_82480_ * 0.98, now.f_82481_ * f);
        if (age != -32768) age++;
        // No Forge expire event is posted here, unlike Forge, whose listeners may extend the
        // lifespan instead of letting the stack vanish.
        if (m_9236_() != null && !m_9236_().f_46443_ && age >= stack.m_41720_().getEntityLifespan(stack, m_9236_())) m_146870_();
    }

    @Override
    public void playerTouch(Player player) {
        if (m_9236_() == null || m_9236_().f_46443_ || pickupDelay != 0) return;
        if (target != null && !target.equals(player.m_20148_())) return;
        int had = stack.m_41613_();
        if (player.m_150109_().m_36054_(stack) || stack.m_41613_() < had) {
            if (stack.m_41619_()) m_146870_();
        }
    }

    @Override
    public boolean m_6097_() { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // No health or owner (target) is saved here, unlike the game, so a stack meant for one
        // player can be picked up by anyone after a reload.
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!stack.m_41619_()) tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (stack.m_41619_()) m_146870_();
    }
}
