package com.teldavo.voidincursion.alloy;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A part of one kind, registered for the one variety it was worked in. The
 * variety is read off the part's name and its colour.
 */
public class AlloyPartItem extends Item {
    private final String kind;
    private final String alloy;

    public AlloyPartItem(String kind, String alloy, Properties properties) {
        super(properties);
        this.kind = kind;
        this.alloy = alloy;
    }

    public String kind() {
        return kind;
    }

    /** The id of the variety this part was worked in. */
    public String alloyId() {
        return alloy;
    }

    /** The variety itself, looked up in the codex. */
    public AlloyCodex.Alloy alloy() {
        // The variety is looked up afresh on each call, so name, colour and tooltip follow the
        // codex currently loaded. The id has to be present in it.
        return AlloyCodex.get().alloys.get(alloy);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The stack's name and the item's own name both come from name(), so nothing stored on the
        // stack changes it.
        return name();
    }

    @Override
    public Component m_41466_() {
        return name();
    }

    /** The part's name: its kind, of its variety. */
    public MutableComponent name() {
        return Component.m_237110_("item.teldavo_void_incursion.alloy_" + kind + ".of",
                CodexItem.bareName(alloy()));
    }

    /** The variety's own colour. */
    public int colour() {
        return alloy().colour();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String ns = "teldavo_void_incursion";
        AlloyCodex.Alloy a = alloy();
        // Tooltip order: the plain line, then the alloy's lines (fuller while shift is held), then
        // the variety the part was pressed from.
        tooltip.add(Component.m_237115_("tooltip." + ns + ".alloy.plain").m_130940_(ChatFormatting.GRAY));
        AlloyLines.add(tooltip, AlloyCodex.get(), a, CodexItem.shiftDown());
        tooltip.add(Component.m_237110_("tooltip." + ns + ".alloy_part.pressed",
                        CodexItem.bareName(a))
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
