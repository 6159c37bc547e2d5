// Stand-in for Minecraft's game options (class_315): the movement bindings by name and every binding in
// field_1839, with a few more that the game has and one left unbound.
package net.minecraft;

public class class_315 {
    public final class_304 field_1894 = new class_304("key.forward", "W");
    public final class_304 field_1913 = new class_304("key.left", "A");
    public final class_304 field_1881 = new class_304("key.back", "S");
    public final class_304 field_1849 = new class_304("key.right", "D");
    public final class_304 field_1903 = new class_304("key.jump", "Space");
    public final class_304 field_1832 = new class_304("key.sneak", "Left Shift");
    public final class_304 field_1867 = new class_304("key.sprint", "Left Control");

    public final class_304[] field_1839 = {
        new class_304("key.attack", "Left Button"),
        new class_304("key.use", "Right Button"),
        field_1894, field_1913, field_1881, field_1849, field_1903, field_1832, field_1867,
        new class_304("key.inventory", "E"),
        new class_304("key.drop", "Q"),
        new class_304("key.chat", "T"),
        new class_304("key.smoothCamera", null),
    };
}
