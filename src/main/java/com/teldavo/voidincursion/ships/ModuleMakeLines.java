/*
 * Builds the tooltip lines that show how a module was made, all from the record that ModuleMake.of
 * reads back. The first line names the alloy of each part. For graded kinds, a second line gives
 * the factor as a percentage. When the record is empty, a graded module gets a single "none" line
 * and an ungraded one gets nothing.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.alloy.AlloyCodex;
import com.teldavo.voidincursion.alloy.CodexItem;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/** What a module remembers of its making: the alloy of each part, and the factor —
 *  both read from the same record. */
public final class ModuleMakeLines {
    private ModuleMakeLines() {}

    static void add(List<Component> out, ItemStack stack, ShipModules.Kind kind) {
        String key = "tooltip.teldavo_void_incursion.ship_module.make";
        Map<String, String> make = ModuleMake.of(stack);
        if (make.isEmpty()) {
            if (kind.graded) out.add(Component.m_237115_(key + ".none").m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        AlloyCodex codex = AlloyCodex.get();
        MutableComponent parts = Component.m_237119_();
        int n = 0;
        for (Map.Entry<String, String> e : make.entrySet()) {
            AlloyCodex.Alloy alloy = codex.alloys.get(e.getValue());
            // Alloy ids the codex no longer knows are skipped, so n counts only named parts; if
            // none resolve, the parts line is dropped.
            if (alloy == null) continue;
            // Because n++ is tested before the increment, the separator goes before every part
            // except the first.
            if (n++ > 0) parts.m_130946_(", ");
            parts.m_7220_(Component.m_237110_("item.teldavo_void_incursion.alloy_" + e.getKey() + ".of",
                    CodexItem.bareName(alloy)));
        }
        if (n > 0) out.add(Component.m_237110_(key, parts).m_130940_(ChatFormatting.DARK_AQUA));
        // the factor is shown in percent
        if (kind.graded) out.add(Component.m_237110_(key + ".factor", Math.round(ModuleMake.factor(stack) / 10.0))
                .m_130940_(ChatFormatting.GOLD));
    }
}
