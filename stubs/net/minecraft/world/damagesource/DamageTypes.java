// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla damage types (SRG and Mojang names are the same keys), with their message ids. */
public final class DamageTypes {
    private DamageTypes() {}

    /**
     * This key-to-type map and its lookup exist only here; the real game reads damage types from
     * the level's registry, which data packs can extend.
     */
    private static final Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();

    public static final ResourceKey<DamageType> f_268631_ = key("in_fire", "inFire");
    public static final ResourceKey<DamageType> f_268468_ = key("on_fire", "onFire");
    public static final ResourceKey<DamageType> f_268546_ = key("lava", "lava");
    public static final ResourceKey<DamageType> f_268434_ = key("hot_floor", "hotFloor");
    public static final ResourceKey<DamageType> f_268612_ = key("in_wall", "inWall");
    public static final ResourceKey<DamageType> f_268722_ = key("drown", "drown");
    public static final ResourceKey<DamageType> f_268671_ = key("fall", "fall");
    public static final ResourceKey<DamageType> f_268724_ = key("fell_out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill", "genericKill");
    public static final ResourceKey<DamageType> f_268515_ = key("generic", "generic");
    public static final ResourceKey<DamageType> f_268464_ = key("mob_attack", "mob");
    public static final ResourceKey<DamageType> f_268566_ = key("player_attack", "player");
    public static final ResourceKey<DamageType> f_268511_ = key("mob_attack_no_aggro", "mob");
    public static final ResourceKey<DamageType> f_268739_ = key("fly_into_wall", "flyIntoWall");
    public static final ResourceKey<DamageType> f_268493_ = key("magic", "magic");
    public static final ResourceKey<DamageType> f_268532_ = key("indirect_magic", "indirectMagic");
    public static final ResourceKey<DamageType> f_268556_ = key("thrown", "thrown");
    public static final ResourceKey<DamageType> f_268565_ = key("mob_projectile", "mob");
    public static final ResourceKey<DamageType> f_268450_ = key("arrow", "arrow");
    public static final ResourceKey<DamageType> f_268415_ = key("explosion", "explosion");
    public static final ResourceKey<DamageType> f_268440_ = key("starve", "starve");
    public static final ResourceKey<DamageType> f_268526_ = key("cramming", "cramming");

    public static final ResourceKey<DamageType> IN_FIRE = f_268631_;
    public static final ResourceKey<DamageType> ON_FIRE = f_268468_;
    public static final ResourceKey<DamageType> LAVA = f_268546_;
    public static final ResourceKey<DamageType> HOT_FLOOR = f_268434_;
    public static final ResourceKey<DamageType> IN_WALL = f_268612_;
    public static final ResourceKey<DamageType> DROWN = f_268722_;
    public static final ResourceKey<DamageType> FALL = f_268671_;
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = f_268724_;
    public static final ResourceKey<DamageType> GENERIC_KILL = f_286979_;
    public static final ResourceKey<DamageType> GENERIC = f_268515_;
    public static final ResourceKey<DamageType> MOB_ATTACK = f_268464_;
    public static final ResourceKey<DamageType> PLAYER_ATTACK = f_268566_;
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = f_268511_;
    public static final ResourceKey<DamageType> FLY_INTO_WALL = f_268739_;
    public static final ResourceKey<DamageType> MAGIC = f_268493_;
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = f_268532_;
    public static final ResourceKey<DamageType> THROWN = f_268556_;
    public static final ResourceKey<DamageType> MOB_PROJECTILE = f_268565_;
    public static final ResourceKey<DamageType> ARROW = f_268450_;
    public static final ResourceKey<DamageType> EXPLOSION = f_268415_;
    public static final ResourceKey<DamageType> STARVE = f_268440_;
    public static final ResourceKey<DamageType> CRAMMING = f_268526_;

    private static ResourceKey<DamageType> key(String path, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
        // Every type costs 0.1 hunger here, while several vanilla types, such as starve, drown,
        // generic and magic, cost none.
        TYPES.put(key, new DamageType(msgId));
        return key;
    }

    /** The vanilla type behind a key, or null for a key that is not vanilla. */
    public static DamageType type(ResourceKey<DamageType> key) { return TYPES.get(key); }
}
