// Stand-in for Minecraft's client (class_310): the one client, in a world, with its options, its text
// renderer and the open screen. Opening a screen lays it out at the scaled window size, 854 x 480, and
// prints "screen TITLE" (or "screen none").
package net.minecraft;

import java.io.PrintStream;

public class class_310 {
    private static class_310 instance;

    public final PrintStream out;
    public class_746 field_1724 = new class_746();
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();

    public class_310(PrintStream out) {
        this.out = out;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        out.println("screen " + (screen == null ? "none" : screen.field_22785.getString()));
        if (screen != null) {
            screen.init(this, 854, 480);
        }
    }
}
