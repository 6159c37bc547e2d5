// Stand-in for Minecraft's text (class_2561): literal or translatable text that can be appended to. No
// language is loaded, so translatable text reads as its key.
package net.minecraft;

public class class_2561 {
    private final StringBuilder content;

    private class_2561(String content) {
        this.content = new StringBuilder(content);
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key);
    }

    public static class_2561 method_43473() {
        return new class_2561("");
    }

    public String getString() {
        return content.toString();
    }

    public class_2561 method_10852(class_2561 text) {
        content.append(text.getString());
        return this;
    }

    public class_2561 method_27693(String literal) {
        content.append(literal);
        return this;
    }
}
