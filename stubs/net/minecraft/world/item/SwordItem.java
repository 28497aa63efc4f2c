// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

/** A sword of a tier, with its attack damage and speed. */
public class SwordItem extends Item {
    private final Tier tier;
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int damage, float speed, Item.Properties properties) {
        super(properties.m_41503_(tier.m_6609_()));
        this.tier = tier;
        this.attackDamage = damage + tier.m_6631_();
        // The speed is only stored here; Minecraft also builds attack damage and speed attribute
        // modifiers from these values.
        this.attackSpeed = speed;
    }

    public Tier m_43314_() { return tier; }
    public float m_43299_() { return attackDamage; }
    public float attackSpeed() { return attackSpeed; }
    @Override public int m_6473_() { return tier.m_6601_(); }
}
