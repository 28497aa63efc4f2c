// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.effect.MobEffectInstance;

/** What eating an item gives. */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean meat;
    private final boolean canAlwaysEat;
    private final boolean fastFood;
    private final List<Pair<Supplier<MobEffectInstance>, Float>> effects;

    FoodProperties(int nutrition, float saturationModifier, boolean meat, boolean canAlwaysEat, boolean fastFood,
            List<Pair<Supplier<MobEffectInstance>, Float>> effects) {
        this.effects = List.copyOf(effects);
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.meat = meat;
        this.canAlwaysEat = canAlwaysEat;
        this.fastFood = fastFood;
    }

    public int m_38744_() { return nutrition; }
    public int getNutrition() { return nutrition; }
    public float m_38745_() { return saturationModifier; }
    public float getSaturationModifier() { return saturationModifier; }
    public boolean m_38746_() { return meat; }
    public boolean isMeat() { return meat; }
    public boolean m_38747_() { return canAlwaysEat; }
    public boolean canAlwaysEat() { return canAlwaysEat; }
    public boolean m_38748_() { return fastFood; }
    public boolean isFastFood() { return fastFood; }

    /** The effects eating gives, each made fresh, with its chance. */
    public List<Pair<MobEffectInstance, Float>> m_38749_() {
        List<Pair<MobEffectInstance, Float>> out = new ArrayList<>();
        for (Pair<Supplier<MobEffectInstance>, Float> e : effects) out.add(Pair.of(e.getFirst().get(), e.getSecond()));
        return out;
    }
    public List<Pair<MobEffectInstance, Float>> getEffects() { return m_38749_(); }

    /** Collects a food's settings. */
    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean meat;
        private boolean canAlwaysEat;
        private boolean fastFood;
        private final List<Pair<Supplier<MobEffectInstance>, Float>> effects = new ArrayList<>();

        /** Forge: an effect made when eaten, with a chance. */
        public Builder effect(Supplier<MobEffectInstance> effect, float chance) {
            effects.add(Pair.of(effect, chance));
            return this;
        }
        public Builder m_38762_(MobEffectInstance effect, float chance) { return effect(() -> effect, chance); }

        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }
        public Builder nutrition(int nutrition) { return m_38760_(nutrition); }
        public Builder m_38758_(float modifier) {
            this.saturationModifier = modifier;
            return this;
        }
        public Builder saturationMod(float modifier) { return m_38758_(modifier); }
        public Builder m_38757_() {
            this.meat = true;
            return this;
        }
        public Builder meat() { return m_38757_(); }
        public Builder m_38765_() {
            this.canAlwaysEat = true;
            return this;
        }
        public Builder alwaysEat() { return m_38765_(); }
        public Builder m_38766_() {
            this.fastFood = true;
            return this;
        }
        public Builder fast() { return m_38766_(); }
        public FoodProperties m_38767_() {
            return new FoodProperties(nutrition, saturationModifier, meat, canAlwaysEat, fastFood, effects);
        }
        public FoodProperties build() { return m_38767_(); }
    }
}
