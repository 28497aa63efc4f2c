/*
 * Defines an item whose m_8120_ answers true for every stack. Its tooltip gets two translated
 * lines: an aqua main line and a gray slot line below it.
 */
package com.teldavo.voidincursion.ships;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The artifact spirit: an always enchantable item with a two-line tooltip.
 */
public class ArtifactSpiritItem extends Item {
  public ArtifactSpiritItem(final Properties properties) {
    super(properties);
  }

  @Override public boolean m_8120_(final ItemStack stack) { return true; }

  @Override
  public void m_7373_(final ItemStack stack, @Nullable final Level level,
      final List<Component> lines, final TooltipFlag flag) {
    lines.add(Component.m_237115_("tooltip.teldavo_void_incursion.artifact_spirit")
        .m_130940_(ChatFormatting.AQUA));
    // Its key is the main line's key plus ".slot", and adding it second keeps it beneath the main
    // line.
    lines.add(Component.m_237115_("tooltip.teldavo_void_incursion.artifact_spirit.slot")
        .m_130940_(ChatFormatting.GRAY));
  }
}
