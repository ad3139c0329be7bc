// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: FoodProperties.
package net.minecraft.world.food;

/**
 * Keeps only nutrition, saturation and always-eat, not the game's meat, fast-food or effect data.
 */
public class FoodProperties {
    public final int nutrition;
    public final float saturation;
    public final boolean alwaysEat;

    private FoodProperties(Builder builder) {
        nutrition = builder.nutrition;
        saturation = builder.saturation;
        alwaysEat = builder.alwaysEat;
    }

    public static class Builder {
        private int nutrition;
        private float saturation;
        private boolean alwaysEat;

        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; }
        public Builder m_38758_(float saturation) { this.saturation = saturation; return this; }
        public Builder m_38765_() { alwaysEat = true; return this; }
        public FoodProperties m_38767_() { return new FoodProperties(this); }
    }
}
