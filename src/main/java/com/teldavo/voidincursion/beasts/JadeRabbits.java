/*
 * Spawns Jade Rabbits near players on the Spirit Moon and marks players who kill non-hostile
 * creatures. At the end of each server level tick whose game time is a multiple of 200, every
 * living non-spectator player for whom glade holds gets a chance roll for a rabbit nearby. The
 * mark is stored under BLOOD and read back by JadeRabbit.bloodied, which blocks spawns near the
 * killer and makes rabbits flee from them.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 捣药兔在灵月上的出现,以及玩家手上血印的记录。
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class JadeRabbits {

    /** 玩家持久数据里记录血印的 key,值为 long。 */
    public static final String BLOOD = "teldavo_void_incursion:blood";

    private JadeRabbits() {
    }

    /** 玩家是否在灵月上,且虚空生物已启用、对应的游戏规则已开启。 */
    static boolean glade(ServerLevel level, ServerPlayer player) {
        // bodyAt may return null when the player is not at any body, and the id must equal
        // spirit_moon exactly.
        SolarSystem.Body body = VoidSpaceWorlds.bodyAt(
                level,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_());
        return body != null
                && "spirit_moon".equals(body.id())
                && VoidBeastSettings.enabled()
                && level.m_46469_().m_46207_(GameRules.f_46134_);
    }

    @SubscribeEvent
    public static void onJadeRabbitLook(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Client levels are skipped. Game-time multiples of 200 mean one pass every 200 ticks,
        // which is 10 seconds at 20 ticks per second.
        if (!(event.level instanceof ServerLevel level) || level.m_46467_() % 200L != 0L) {
            return;
        }
        FailSoft.run("Void creatures", "looking for the Jade Rabbit round the players on the Spirit Moon",
                () -> {
                    // Loops over a copy of the player list instead of the level's live list.
                    for (ServerPlayer player : List.copyOf(level.m_6907_())) {
                        if (!player.m_5833_() && player.m_6084_() && glade(level, player)) {
                            rabbitNear(level, player);
                        }
                    }
                });
    }

    /** 按概率在玩家周围的露天地面上放一只捣药兔;附近已有活着的捣药兔时不放。 */
    static void rabbitNear(ServerLevel level, ServerPlayer player) {
        // Rolls 0..999 against the configured rabbit chance before doing any world lookups.
        if (!VoidBeastRules.rolls(level.f_46441_.m_188503_(1000), VoidBeastSettings.rabbitChance())) {
            return;
        }
        // 不在手上沾血的玩家附近出现
        if (JadeRabbit.bloodied(player)) {
            return;
        }
        AABB round = player.m_20191_().m_82400_(100.0D);
        // Allows at most one living rabbit in the box grown 100 blocks around the player; a dead
        // rabbit does not stop a new spawn.
        if (!level.m_6443_(JadeRabbit.class, round, LivingEntity::m_6084_).isEmpty()) {
            return;
        }
        // The distance comes from rabbitFrom and the angle is uniform. For a player at x 10.3, z
        // 0, with distance 40 and angle 0, the spot is x floor(50.3) = 50 and z 0.
        double from = VoidBeastRules.rabbitFrom(level.f_46441_.m_188500_());
        double yaw = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        int x = Mth.m_14107_(player.m_20185_() + Math.cos(yaw) * from);
        int z = Mth.m_14107_(player.m_20189_() + Math.sin(yaw) * from);
        // Skips the spot when its chunk column is not loaded.
        if (!level.m_46749_(new BlockPos(x, level.m_141937_(), z))) {
            return;
        }
        // The heightmap gives the first free block above the highest motion-blocking block,
        // ignoring leaves.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos at = new BlockPos(x, y, z);
        // Rejects a column with no blocks, a spot that is not air, or a block underneath that
        // fails the solidity check.
        if (y <= level.m_141937_() || !level.m_8055_(at).m_60795_()
                || !level.m_8055_(at.m_7495_()).m_280296_()) {
            return;
        }
        // Places the rabbit at the centre of the block.
        VoidBeasts.bringIn(
                level,
                VoidBeasts.JADE_RABBIT.get(),
                x + 0.5D,
                y,
                z + 0.5D);
    }

    /**
     * 玩家杀死非敌对生物时,在其持久数据上记下血印。
     */
    @SubscribeEvent
    public static void onBloodOnHands(LivingDeathEvent event) {
        // Only deaths whose damage source credits a server player as its entity leave a mark.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) {
            return;
        }
        FailSoft.run("Void creatures", "marking the blood on a player's hands",
                () -> {
                    // Killing a creature that implements Enemy leaves no mark.
                    if (event.getEntity() instanceof Enemy) {
                        return;
                    }
                    // Replaces any earlier mark with the value bloodMark computes from the current
                    // game time.
                    killer.getPersistentData().m_128356_(
                            BLOOD,
                            VoidBeastRules.bloodMark(killer.m_9236_().m_46467_()));
                });
    }
}
