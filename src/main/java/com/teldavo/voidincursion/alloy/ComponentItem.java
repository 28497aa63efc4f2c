/*
 * Provides a generic part item per kind that can stand for any alloy. The alloy id sits under the
 * ALLOY key of the stack's tag, and every name, colour, grade, level and tooltip call resolves it
 * through AlloyCodex, falling back to fixed values when it is absent or unknown. of() is how a
 * tagged stack is made. On each inventory tick on the server, a stack tagged with a plain
 * (unsteeped) alloy is swapped for the dedicated part item that AlloyContent returns for that
 * family and kind.
 */
package com.teldavo.voidincursion.alloy;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A part made of an alloy. The alloy is kept as a tag on the stack; a stack
 * without it shows the generic name.
 */
public class ComponentItem extends Item {

    /** The tag key holding the alloy's id. */
    public static final String ALLOY = "alloy";

    /**
     * Part kind; combined with the alloy's family, it finds the dedicated part item in
     * AlloyContent.part.
     */
    private final String kind;
    /**
     * Label handed to FailSoft.run for the conversion below.
     */
    static final String PARTS = "Alloy parts";

    public ComponentItem(String kind, Item.Properties properties) {
        super(properties);
        this.kind = kind;
    }

    public String kind() { return kind; }

    /** The alloy a stack is a part of - null on a stack that names none. */
    @Nullable
    public static AlloyCodex.Alloy alloyOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag or key gives null, and an id the codex does not hold also gives null,
        // through the map lookup.
        if (tag == null || !tag.m_128441_(ALLOY)) return null;
        return AlloyCodex.get().alloys.get(tag.m_128461_(ALLOY));
    }

    public ItemStack of(AlloyCodex.Alloy alloy, int count) {
        ItemStack stack = new ItemStack(this, count);
        stack.m_41784_().m_128359_(ALLOY, alloy.id());
        return stack;
    }

    public static int grade(ItemStack stack) {
        var a = alloyOf(stack);
        // Returns -2 for a stack with no known alloy, and level() returns 0 in the same case.
        return a == null ? -2 : a.grade();
    }

    public static int level(ItemStack stack) {
        var a = alloyOf(stack);
        return a == null ? 0 : a.level();
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        var a = alloyOf(stack);
        // Untagged stacks use the item's own description key; tagged ones use that key plus ".of",
        // with the alloy's bare name as the argument.
        if (a == null) return Component.m_237115_(m_5524_());
        return Component.m_237110_(m_5524_() + ".of", CodexItem.bareName(a));
    }

    public static int colour(ItemStack stack) {
        var a = alloyOf(stack);
        return a == null ? 0xA0A0A0 : a.colour();
    }

    /**
     * On the server, replaces a player's part of a plain alloy with that
     * alloy's own part item, keeping the count.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity,
                        int slot, boolean selected) {
        // The conversion runs only on the server side and only for players.
        if (level.f_46443_ || !(entity instanceof Player player)) {
            return;
        }
        FailSoft.run(PARTS, "making an old part of a plain alloy its own item", () -> {
            var a = alloyOf(stack);
            // Steeped alloys, and families with no dedicated part of this kind, are left as they
            // are.
            if (a == null || a.steeped()) return;
            Item own = AlloyContent.part(a.family(), kind);
            if (own == null) return;

            Inventory inventory = player.m_150109_();
            // Finds the slot by reference equality with the ticked stack, so only this exact stack
            // is replaced. The new stack keeps the count but carries no alloy tag, and the loop
            // stops at the first match.
            for (int i = 0; i < inventory.m_6643_(); i++) {
                if (inventory.m_8020_(i) == stack) {
                    inventory.m_6836_(i, new ItemStack(own, stack.m_41613_()));
                    return;
                }
            }
        });
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        var a = alloyOf(stack);
        String id = "teldavo_void_incursion";

        // An untagged stack shows this single line and nothing else.
        if (a == null) {
            tooltip.add(Component.m_237115_("tooltip." + id + ".component.none").m_130940_(ChatFormatting.GRAY));
            return;
        }

        AlloyCodex codex = AlloyCodex.get();

        if (a.steeped()) {
            tooltip.add(Component.m_237110_("tooltip." + id + ".alloy.grade",
                Component.m_237115_(AlloyCodex.gradeKey(codex.gradeName(a.grade()))),
                Component.m_237115_(AlloyCodex.levelKey(a.level()))).m_130940_(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.m_237115_("tooltip." + id + ".alloy.plain").m_130940_(ChatFormatting.GRAY));
        }

        // Adds the same shared alloy lines as CodexItem, expanded only while shift is held on the
        // client.
        AlloyLines.add(tooltip, codex, a, CodexItem.shiftDown());

        tooltip.add(Component.m_237115_("tooltip." + id + ".component.none").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
