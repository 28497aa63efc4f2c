// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import org.joml.Quaternionf;

/** The kinds of synced entity values Void Incursion uses. */
public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    /**
     * These serializers only pass values along, unlike Minecraft's, which write each value to a
     * buffer and read it back.
     */
    private static <T> EntityDataSerializer<T> same() { return EntityDataSerializer.of(v -> v); }

    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = same();
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = same();
    public static final EntityDataSerializer<Integer> INT = f_135028_;
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = same();
    public static final EntityDataSerializer<Float> FLOAT = f_135029_;
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = same();
    public static final EntityDataSerializer<String> STRING = f_135030_;
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = same();
    public static final EntityDataSerializer<Boolean> BOOLEAN = f_135035_;
    /** BLOCK_POS */
    public static final EntityDataSerializer<BlockPos> f_135038_ = same();
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = f_135038_;
    /** OPTIONAL_BLOCK_POS */
    public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = same();
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = f_135039_;
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = same();
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = f_135041_;
    /** COMPOUND_TAG: copied on the way in and out so the holder's tag is not shared. */
    public static final EntityDataSerializer<CompoundTag> f_135042_ = EntityDataSerializer.of(CompoundTag::m_6426_);
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = f_135042_;
    /** QUATERNION */
    public static final EntityDataSerializer<Quaternionf> f_268624_ = EntityDataSerializer.of(Quaternionf::new);
    public static final EntityDataSerializer<Quaternionf> QUATERNION = f_268624_;
}
