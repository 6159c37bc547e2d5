// Stand-in for Minecraft's GUI element (class_364): the input handlers, each false by default, and focus.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    default boolean method_25403(class_11909 click, double dragX, double dragY) {
        return false;
    }

    default boolean method_25406(class_11909 click) {
        return false;
    }

    default boolean method_25404(class_11908 input) {
        return false;
    }

    /** A typed character. */
    default boolean charTyped(char chr) {
        return false;
    }

    default void method_25365(boolean focused) {
    }

    default boolean method_25370() {
        return false;
    }
}
