// Stand-in for Minecraft's key binding (class_304): its translation key, the name of the key bound to it
// (null when unbound) and whether it is held, which the start sets.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final String boundKeyName;
    private boolean pressed;

    public class_304(String translationKey, String boundKeyName) {
        this.translationKey = translationKey;
        this.boundKeyName = boundKeyName;
    }

    public String method_1431() {
        return translationKey;
    }

    public class_2561 method_16007() {
        return method_1415() ? class_2561.method_43473() : class_2561.method_43470(boundKeyName);
    }

    public boolean method_1434() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean method_1415() {
        return boundKeyName == null;
    }
}
