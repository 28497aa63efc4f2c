package com.teldavo.voidincursion.combat.client;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.combat.FormationMine;
import com.teldavo.voidincursion.combat.HuntersMark;
import com.teldavo.voidincursion.combat.Mines;
import com.teldavo.voidincursion.combat.Shrapnel;

import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** CO14: the client's renderer registration (posted on the mod bus at client setup) and when a mine is drawn. */
class CombatRenderersTest {

    @Test
    void co14_thrownTalismansShardsHooksAndMinesGetTheirRenderersAndAMineShowsOnlyWhileItGlows() {
        Launcher.boot(false);
        EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
        ShrapnelClient.onShrapnelRenderers(event);
        assertEquals(Set.of(Shrapnel.THROWN.get(), Shrapnel.SHARDS.get(), Shrapnel.HOOK.get(), HuntersMark.THROWN.get(),
                Mines.TYPE.get()), event.entityRenderers().keySet());
        EntityRendererProvider<?> mines = event.entityRenderers().get(Mines.TYPE.get());
        assertNotNull(mines);

        FormationMine mine = Mines.TYPE.get().m_20615_(Launcher.level(Launcher.OVERWORLD));
        assertFalse(MineRenderer.seen(mine), "an unseen mine laid by someone else stays hidden");
        mine.m_146915_(true);
        assertTrue(MineRenderer.seen(mine));
    }
}
