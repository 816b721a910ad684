// Stand-in for Minecraft (the host program): the team colours a colony can have.
package net.minecraft;

public enum ChatFormatting {
    BLUE(0x5555FF), RED(0xFF5555), GOLD(0xFFAA00);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The RGB colour. */
    public Integer getColor() {
        return color;
    }
}
