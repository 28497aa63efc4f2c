/*
 * Runs a fuel-fired alloying machine on the server. Each tick it looks up a matching
 * AlloyingRecipe from input slots 0 to 3, and burns an item from slot 4 when CrucibleRules.light
 * allows it. It then moves heat toward the grade's ceiling and adds the grade's speed to progress
 * until the recipe's needed time is reached, at which point the result goes into slot 5. A dirty
 * flag, raised by every container change and by finishing, makes the next tick repeat the recipe
 * lookup. The anonymous ContainerData computes the gauge values for the menu on each read.
 */
package com.teldavo.voidincursion.alloy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;

/**
 * Fuel-fired crucible: four input slots, one fuel slot and one result slot.
 */
public class AlloyCrucibleBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    // Indices into the synced container data.
    public static final int DATA_HEAT = 0;
    public static final int DATA_MAX_HEAT = 1;
    public static final int DATA_PROGRESS = 2;
    public static final int DATA_FUEL = 3;
    public static final int DATA_GRADE = 4;
    public static final int DATA_NEED_HEAT = 5;
    public static final int DATA_NEED_GRADE = 6;
    /**
     * Length of the synced data, one value for each of the indices 0 to 6 above.
     */
    public static final int DATA_COUNT = 7;

    /**
     * Scale for the progress and fuel gauges, where 1000 means full.
     */
    public static final int PER_MILLE = 1000;

    /**
     * Slot sets per face: UP sees inputs 0 to 3, DOWN sees result slot 5, and every other face
     * sees fuel slot 4, as m_7071_ chooses.
     */
    private static final int[] TOP = {0, 1, 2, 3};

    private static final int[] SIDE = {4};
    private static final int[] BOTTOM = {5};

    /**
     * Slots 0 to 3 are inputs, 4 is fuel and 5 is the result; m_6643_ reports the same count of
     * six.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(6, ItemStack.f_41583_);

    private int heat;
    /**
     * burnLeft counts down once per burning tick, while burnTotal keeps the full time of the last
     * fuel so the fuel gauge can show the fraction left.
     */
    private int burnLeft;
    private int burnTotal;
    private int progress;
    /**
     * Starts true so that the first tick searches for a recipe.
     */
    private boolean dirty = true;
    /**
     * Cached match, not saved; find rebuilds it after load.
     */
    private AlloyingRecipe recipe;

    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case DATA_HEAT -> heat;
                case DATA_MAX_HEAT -> maxHeat();
                // Thousandths of the needed time, capped at 1000. For example, progress 250 of a
                // needed 1000 gives 250. The long cast keeps progress × 1000 from overflowing int.
                case DATA_PROGRESS -> recipe == null
                        ? 0
                        : (int) Math.min(PER_MILLE, progress * (long) PER_MILLE / CrucibleRules.needed(recipe.time()));
                // Fraction of the current fuel left: burnLeft 400 of burnTotal 1600 gives 250. It
                // reads zero before any fuel has burned.
                case DATA_FUEL -> burnTotal <= 0 ? 0 : (int) (burnLeft * (long) PER_MILLE / burnTotal);
                case DATA_GRADE -> grade();
                case DATA_NEED_HEAT -> recipe == null ? 0 : recipe.heat();
                // Uses -1 to mark no recipe, unlike the 0 used for the heat need.
                case DATA_NEED_GRADE -> recipe == null ? -1 : recipe.grade();
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Read-only; values come from the block entity.
        }

        public int m_6499_() {
            return DATA_COUNT;
        }
    };

    public AlloyCrucibleBlockEntity(BlockPos pos, BlockState state) {
        super(AlloyContent.CRUCIBLE_ENTITY.get(), pos, state);
    }

    /**
     * The grade is not stored here: it is the grade of an AlloyCrucibleBlock, or 0 for any other
     * block.
     */
    public int grade() {
        return m_58900_().m_60734_() instanceof AlloyCrucibleBlock block ? block.grade() : 0;
    }

    /**
     * The codex grades must hold an entry for every grade this crucible can report.
     */
    public int maxHeat() {
        return AlloyCodex.get().grades.get(grade()).heat();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AlloyCrucibleBlockEntity be) {
        be.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // The lookup runs only after a change. A different result, including null, resets progress
        // so that work on one recipe never carries into another.
        if (dirty) {
            AlloyingRecipe found = find(level);
            if (found != recipe) {
                progress = 0;
            }
            recipe = found;
            dirty = false;
        }
        int grade = grade();
        // canWork needs a known recipe, a recipe grade within this crucible's grade, and a result
        // that can join slot 5.
        boolean canWork = recipe != null
                && recipe.grade() <= grade
                && resultFits(recipe.m_8043_(level.m_9598_()));
        boolean burning = burnLeft > 0;
        // New fuel is taken only when CrucibleRules.light agrees, given the burn state and recipe
        // state; the fuel's burn time then decides whether anything is consumed.
        if (CrucibleRules.light(burning, recipe != null, recipe != null && recipe.grade() <= grade, canWork)) {
            ItemStack fuel = items.get(4);
            int time = fuel.m_41619_() ? 0 : ForgeHooks.getBurnTime(fuel, RecipeType.f_44108_);
            if (time > 0) {
                burnTotal = time;
                burnLeft = time;
                // Setting burning here lets this same tick already count down the new fuel.
                burning = true;
                // A stack of one with a crafting remainder is swapped for that remainder; any
                // other stack gets m_41774_(1).
                if (fuel.hasCraftingRemainingItem() && fuel.m_41613_() == 1) {
                    items.set(4, fuel.getCraftingRemainingItem());
                } else {
                    fuel.m_41774_(1);
                }
                m_6596_();
            }
        }
        if (burning) {
            burnLeft--;
        }
        // Heat is recomputed every tick from its old value, the burn state, the grade and
        // maxHeat().
        heat = CrucibleRules.nextHeat(heat, burning, grade, maxHeat());
        // When canWork holds but CrucibleRules.works refuses the current heat, progress is kept
        // rather than reset.
        if (canWork && CrucibleRules.works(grade, heat, recipe.grade(), recipe.heat())) {
            progress += AlloyCodex.get().grades.get(grade).speed();
            // With speed 5 and needed 200, the recipe finishes on the 40th working tick.
            if (progress >= CrucibleRules.needed(recipe.time())) {
                finish(level, recipe);
                progress = 0;
            }
            // m_6596_ also raises dirty, so each working tick repeats find, which re-checks the
            // cached recipe first.
            m_6596_();
        } else if (!canWork && progress != 0) {
            progress = 0;
        }
        // LIT follows the burn left after this tick's decrement, and the block state is written
        // only when it differs.
        boolean lit = burnLeft > 0;
        if (state.m_61143_(AlloyCrucibleBlock.LIT) != lit) {
            level.m_7731_(pos, state.m_61124_(AlloyCrucibleBlock.LIT, lit), 3);
        }
    }

    private AlloyingRecipe find(Level level) {
        // Trying the cached recipe first lets a working crucible skip scanning the recipe list.
        if (recipe != null && recipe.m_5818_(this, level)) {
            return recipe;
        }
        boolean empty = true;
        for (int s = 0; s < 4; s++) {
            if (!items.get(s).m_41619_()) {
                empty = false;
            }
        }
        // When all four inputs pass m_41619_, null is returned without scanning the list.
        if (empty) {
            return null;
        }
        List<AlloyingRecipe> all = level.m_7465_().m_44013_(AlloyContent.ALLOYING.get());
        // The first matching recipe in list order wins.
        for (AlloyingRecipe r : all) {
            if (r.m_5818_(this, level)) {
                return r;
            }
        }
        return null;
    }

    private boolean resultFits(ItemStack result) {
        ItemStack out = items.get(5);
        if (out.m_41619_()) {
            return true;
        }
        // The result fits when slot 5 is empty, or when m_150942_ accepts the pair and there is
        // room. For example, 60 plus 4 under a limit of 64 fits, but 61 plus 4 does not.
        return ItemStack.m_150942_(out, result) && out.m_41613_() + result.m_41613_() <= out.m_41741_();
    }

    private void finish(Level level, AlloyingRecipe r) {
        // assign gives, for each recipe part p, the slot to draw from. If it returns null, nothing
        // is taken and nothing is produced.
        int[] pick = r.assign(this);
        if (pick == null) {
            return;
        }
        for (int p = 0; p < pick.length; p++) {
            // Slot pick[p] gives up r.count(p) items.
            items.get(pick[p]).m_41774_(r.count(p));
        }
        ItemStack result = r.m_5874_(this, level.m_9598_());
        ItemStack out = items.get(5);
        if (out.m_41619_()) {
            items.set(5, result);
        } else {
            out.m_41769_(result.m_41613_());
        }
        // The inputs have changed, so the next tick looks the recipe up again.
        dirty = true;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The slots are cleared before reading so that the stored contents replace the current
        // ones.
        items.clear();
        ContainerHelper.m_18980_(tag, items);
        heat = tag.m_128451_("Heat");
        burnLeft = tag.m_128451_("BurnLeft");
        burnTotal = tag.m_128451_("BurnTotal");
        progress = tag.m_128451_("Progress");
        // The recipe is not stored, so the next tick rebuilds it.
        dirty = true;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        tag.m_128405_("Heat", heat);
        tag.m_128405_("BurnLeft", burnLeft);
        tag.m_128405_("BurnTotal", burnTotal);
        // These keys match the ones read on load; recipe and dirty are not written.
        tag.m_128405_("Progress", progress);
    }

    @Override
    protected Component m_6820_() {
        return Component.m_237115_("container.teldavo_void_incursion.alloy_crucible");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) {
        // The menu gets the live data object, so its gauges read this block entity's fields.
        return new AlloyCrucibleMenu(id, inventory, this, data);
    }

    public int m_6643_() {
        return 6;
    }

    public boolean m_7983_() {
        for (ItemStack s : items) {
            if (!s.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    public ItemStack m_7407_(int slot, int count) {
        ItemStack out = ContainerHelper.m_18969_(items, slot, count);
        if (!out.m_41619_()) {
            changed(slot);
        }
        return out;
    }

    public ItemStack m_8016_(int slot) {
        ItemStack out = ContainerHelper.m_18966_(items, slot);
        changed(slot);
        return out;
    }

    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The count is capped at m_6893_ after the stack is placed.
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        changed(slot);
    }

    private void changed(int slot) {
        if (slot < 4) {
            dirty = true;
        }
        m_6596_();
    }

    public void m_6596_() {
        // Every change, whether from any slot or from tick, raises dirty.
        dirty = true;
        super.m_6596_();
    }

    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    public void m_6211_() {
        items.clear();
        dirty = true;
    }

    public boolean m_7013_(int slot, ItemStack stack) {
        // Slot 5 accepts nothing, slot 4 accepts only items whose burn time is above zero, and
        // slots 0 to 3 accept anything.
        if (slot == 5) {
            return false;
        }
        if (slot == 4) {
            return ForgeHooks.getBurnTime(stack, RecipeType.f_44108_) > 0;
        }
        return true;
    }

    public int[] m_7071_(Direction side) {
        return side == Direction.UP ? TOP : side == Direction.DOWN ? BOTTOM : SIDE;
    }

    public boolean m_7155_(int slot, ItemStack stack, Direction side) {
        // Insertion from any face follows m_7013_; the face only limits which slots m_7071_
        // offers.
        return m_7013_(slot, stack);
    }

    public boolean m_7157_(int slot, ItemStack stack, Direction side) {
        // Extraction is allowed from slot 5 only, from any face.
        return slot == 5;
    }
}
