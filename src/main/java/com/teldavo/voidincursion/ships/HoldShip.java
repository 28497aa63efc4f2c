/*
 * Defines a ship whose SimpleContainer hold acts as its cargo and supplies its fuel one stack per
 * call. When the ship is killed, the hold spills its contents. The hold is written to and read
 * from the ship's tag under "Hold". The hold's size is fixed when the ship is built, and save and
 * load both walk that many slots.
 */
package com.teldavo.voidincursion.ships;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A ship with a hold: the hold is its cargo, feeds the ship's fuel, drops its
 * contents when the ship is killed and is saved under "Hold".
 */
public class HoldShip extends VoidShip {

  /**
   * The size is kind.hold with a floor of 10: a hold of 4 gives 10 slots, and 27 gives 27.
   */
  private final SimpleContainer hold = new SimpleContainer(Math.max(10, kind.hold));

  public HoldShip(final EntityType<? extends VoidShip> type, final Level level) { super(type, level); }

  public SimpleContainer hold() { return hold; }

  @Override protected Container cargo() { return hold; }

  @Override
  protected void feedFromHold() {
    // Nothing is fed unless the module rules say the core wants fuel at its current qi.
    if (!ShipModules.Rules.wantsFuel(coreMost(), qi())) return;
    for (int i = 0; i < hold.m_6643_(); i++) {
      final ItemStack stack = hold.m_8020_(i);
      // Slots are scanned in order, and the first stack that has qi and is accepted by feed is
      // used. The hold is then marked changed and the scan stops, so each call feeds at most one
      // stack.
      if (qiOf(stack) > 0L && feed(stack, true)) { hold.m_6596_(); return; }
    }
  }

  @Override
  public void m_142687_(final Entity.RemovalReason reason) {
    // Contents drop only for a KILLED removal on the side where f_46443_ is false, so other
    // removals do not spill the hold.
    if (!m_9236_().f_46443_ && reason == Entity.RemovalReason.KILLED) {
      // Each slot is emptied by m_8016_ as its stack is dropped, so the same items cannot drop
      // twice.
      for (int i = 0; i < hold.m_6643_(); i++) m_19983_(hold.m_8016_(i));
    }
    super.m_142687_(reason);
  }

  @Override
  protected void m_7380_(final CompoundTag tag) {
    super.m_7380_(tag);
    final NonNullList<ItemStack> items = NonNullList.m_122780_(hold.m_6643_(), ItemStack.f_41583_);
    for (int i = 0; i < items.size(); i++) items.set(i, hold.m_8020_(i));
    final CompoundTag held = new CompoundTag();
    ContainerHelper.m_18973_(held, items);
    tag.m_128365_("Hold", held);
  }

  @Override
  protected void m_7378_(final CompoundTag tag) {
    super.m_7378_(tag);
    // A tag without "Hold" leaves the current contents untouched.
    if (!tag.m_128441_("Hold")) return;
    // The list starts as empty stacks, so slots missing from the saved tag overwrite their hold
    // slots with empty ones.
    final NonNullList<ItemStack> items = NonNullList.m_122780_(hold.m_6643_(), ItemStack.f_41583_);
    ContainerHelper.m_18980_(tag.m_128469_("Hold"), items);
    for (int i = 0; i < items.size(); i++) hold.m_6836_(i, items.get(i));
  }

  /** The number of stacks saved in a hold's tag, or 0 without one. */
  public static int used(final CompoundTag kept) {
    // Counts the entries of the "Items" list saved inside "Hold", which is 0 for a null tag or a
    // tag without "Hold".
    return kept != null && kept.m_128441_("Hold")
        ? kept.m_128469_("Hold").m_128437_("Items", 10).size() : 0;
  }
}
