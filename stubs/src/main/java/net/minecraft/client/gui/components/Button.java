// Stand-in for Minecraft (the host program): a button that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {

    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    private Button(int x, int y, int width, int height, OnPress onPress) {
        super(x, y, width, height);
        this.onPress = onPress;
    }

    /**
     * The message is dropped, unlike Minecraft's builder, which keeps it as the label.
     */
    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    public static class Builder {
        private final OnPress onPress;
        private int x;
        private int y;
        private int width;
        private int height;

        private Builder(OnPress onPress) {
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, onPress);
        }
    }
}
