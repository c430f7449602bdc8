// Stand-in for Minecraft's FoodData: a player's food level and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5f;

    /** getFoodLevel */
    public int m_38702_() {
        return foodLevel;
    }

    /** setFoodLevel */
    public void m_38705_(int level) {
        foodLevel = Math.max(0, Math.min(20, level));
    }

    /** setSaturation */
    public void m_38717_(float s) {
        saturation = s;
    }
}
