/*
 * An item whose use asks the client, through DistExecutor, to open AlloyManualScreen. The same
 * level test gates the screen and is passed along with the stack in the returned holder, so a call
 * where that test is false opens nothing.
 */
package com.teldavo.voidincursion.alloy;

import com.teldavo.voidincursion.alloy.client.AlloyManualScreen;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * The alloy manual: using it opens the manual's book on the client. Nothing is spent.
 */
public final class AlloyManualItem extends Item {

    public AlloyManualItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The held stack goes back as it came, never shrunk or replaced.
        ItemStack held = player.m_21120_(hand);
        // The client-only screen is touched only where Dist.CLIENT runs.
        if (level.m_5776_()) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> AlloyManualScreen::open);
        // The flag given with the stack is the very test that decided whether the screen opened.
        return InteractionResultHolder.m_19092_(held, level.m_5776_());
    }
}
