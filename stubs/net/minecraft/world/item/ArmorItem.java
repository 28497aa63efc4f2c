// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** A piece of armor of a material, worn in one slot. */
public class ArmorItem extends Item {
    protected final ArmorItem.Type f_265916_;
    protected final ArmorMaterial f_40377_;

    /**
     * Unlike vanilla, this constructor builds no armor, toughness or knockback-resistance
     * attribute modifiers and registers no dispenser behaviour, so wearing the piece changes no
     * stats.
     */
    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(properties.m_41503_(material.m_266425_(type)));
        this.f_40377_ = material;
        this.f_265916_ = type;
    }

    public ArmorMaterial m_40401_() { return f_40377_; }
    public ArmorItem.Type m_266204_() { return f_265916_; }
    public EquipmentSlot m_40402_() { return f_265916_.m_266308_(); }
    public int m_40404_() { return f_40377_.m_7366_(f_265916_); }
    public float m_40405_() { return f_40377_.m_6651_(); }
    @Override public int m_6473_() { return f_40377_.m_6646_(); }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        public EquipmentSlot m_266308_() { return slot; }
        public String m_266355_() { return name; }
    }
}
