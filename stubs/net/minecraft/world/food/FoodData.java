// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.food;

/** A player's hunger: food level and saturation (no starving here). */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int m_38702_() { return foodLevel; }
    public int getFoodLevel() { return foodLevel; }
    public void m_38705_(int level) { foodLevel = level; }
    public void setFoodLevel(int level) { m_38705_(level); }
    public float m_38722_() { return saturationLevel; }
    public float getSaturationLevel() { return saturationLevel; }
    public void m_38717_(float saturation) { saturationLevel = saturation; }
    public void setSaturation(float saturation) { m_38717_(saturation); }
    public boolean m_38721_() { return foodLevel < 20; }
    public boolean needsFood() { return m_38721_(); }
    /**
     * Exhaustion only accumulates in this stub; nothing spends it on saturation or food as
     * Minecraft's tick does.
     */
    public void m_38703_(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }
    public void addExhaustion(float exhaustion) { m_38703_(exhaustion); }

    public void m_38707_(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel);
    }
    public void eat(int food, float saturationModifier) { m_38707_(food, saturationModifier); }
    public void eat(FoodProperties food) { m_38707_(food.m_38744_(), food.m_38745_()); }
}
