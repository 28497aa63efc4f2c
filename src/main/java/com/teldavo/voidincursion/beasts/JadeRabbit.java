/*
 * Defines a rabbit that cannot breed and that turns one herb from the HERBS tag into a moon elixir
 * when a player uses the herb on it. brew turns away bloodied players and enforces a cooldown that
 * VoidBeastRules judges from the current game time and lastBrew. lastBrew is saved to and loaded
 * from the entity's NBT. bloodied reads the blood mark that JadeRabbits writes into player
 * persistent data, and the avoid goal, brew and the spawner all use it. The rabbit can always be
 * removed when far away.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 捣药兔 —— 不可繁殖。有人捧灵草来,它便捣出一粒月丸;
 * 手上沾了血的玩家,它会远远躲开。
 */
public class JadeRabbit extends Rabbit {

    /** 能捣成月丸的灵草。 */
    public static final TagKey<Item> HERBS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation(
                    "teldavo_void_incursion",
                    "jade_rabbit_herbs"));

    /**
     * Radius in blocks used both for spotting bloodied players to flee from and for looking at
     * players.
     */
    private static final float GLANCE = 10.0f;

    /** 上次捣药的 game time;-1 表示还没捣过。 */
    private long lastBrew = -1L;

    public JadeRabbit(EntityType<? extends Rabbit> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        // One speed serves for panicking and for both the walk and sprint speeds when fleeing.
        double run = 2.0D;
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new PanicGoal(this, run));
        // Flees a player within GLANCE blocks only when bloodied accepts that player.
        this.f_21345_.m_25352_(
                3,
                new AvoidEntityGoal<>(
                        this,
                        Player.class,
                        GLANCE,
                        run,
                        run,
                        JadeRabbit::bloodied));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Player.class, GLANCE));
        this.f_21345_.m_25352_(11, new RandomLookAroundGoal(this));
    }

    /** 玩家持久数据里的血印按当前 game time 判断是否仍然有效。 */
    static boolean bloodied(LivingEntity who) {
        if (!(who instanceof Player player)) {
            return false;
        }
        // m_128454_ yields 0 for a player with no mark, and any failure falls back to false, so
        // the player is then treated as unmarked.
        return FailSoft.get(
                "Void creatures",
                "the Jade Rabbit seeing the blood on a player's hands",
                () -> VoidBeastRules.bloodied(
                        player.m_9236_().m_46467_(),
                        player.getPersistentData().m_128454_(JadeRabbits.BLOOD)),
                false);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Any item that is not a herb gets the normal rabbit interaction.
        if (!held.m_204117_(HERBS)) {
            return super.m_6071_(player, hand);
        }
        if (this.m_9236_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        FailSoft.run("Void creatures", "the Jade Rabbit pounding an elixir",
                () -> brew(player, held));
        return InteractionResult.CONSUME;
    }

    void brew(Player player, ItemStack held) {
        // Checked before the cooldown, so a refused player neither starts the cooldown nor loses a
        // herb.
        if (bloodied(player)) {
            player.m_5661_(
                    Component.m_237115_(
                            "message.teldavo_void_incursion.rabbit.shrinks"),
                    true);
            return;
        }
        long now = this.m_9236_().m_46467_();
        // A lastBrew of -1 means the rabbit has never brewed; brews decides whether enough time
        // has passed between lastBrew and now.
        if (!VoidBeastRules.brews(now, lastBrew)) {
            player.m_5661_(
                    Component.m_237115_(
                            "message.teldavo_void_incursion.rabbit.resting"),
                    true);
            return;
        }
        // Recorded before the herb is spent and the elixir is dropped.
        lastBrew = now;
        // The name is taken before the stack shrinks, because shrinking the last herb empties the
        // stack and it would no longer carry the herb's name.
        Component herb = held.m_41786_();
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }
        // Drops the elixir as an item entity at the rabbit instead of placing it in the player's
        // inventory.
        m_19983_(new ItemStack(VoidBeasts.MOON_ELIXIR.get()));
        player.m_5661_(
                Component.m_237110_(
                        "message.teldavo_void_incursion.rabbit.brews",
                        herb),
                true);
        // With a null player, the sound goes to everyone nearby, including the player who brewed.
        this.m_9236_().m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_144243_,
                SoundSource.NEUTRAL,
                1.0F,
                1.0F);
        if (this.m_9236_() instanceof ServerLevel server) {
            // Ten particles half a block above the rabbit, spread 0.3 on each axis, with speed 0.
            server.m_8767_(
                    ParticleTypes.f_123748_,
                    this.m_20185_(),
                    this.m_20186_() + 0.5D,
                    this.m_20189_(),
                    10,
                    0.3D,
                    0.3D,
                    0.3D,
                    0.0D);
        }
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        // No item counts as food, so the rabbit can never be bred.
        return false;
    }

    @Override
    public Rabbit m_142606_(ServerLevel level, AgeableMob partner) {
        // Returning null means no offspring is produced.
        return null;
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        return true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved so the cooldown is kept when the entity is unloaded and loaded again.
        tag.m_128356_("LastBrew", lastBrew);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // When the key is missing, the field keeps -1, which means the rabbit has never brewed.
        if (tag.m_128441_("LastBrew")) {
            this.lastBrew = tag.m_128454_("LastBrew");
        }
    }
}
