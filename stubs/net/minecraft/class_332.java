// Stand-in for Minecraft's draw context (class_332), in place of the renderer: each call is recorded as a
// line, at positions moved by the matrix stack: "fill X1 Y1 X2 Y2 AARRGGBB", "text "S" X Y AARRGGBB" (X
// where the text starts) and "texture NS:PATH X Y W H", with " missing" where the game would show its
// missing-texture pattern because assets/NS/PATH is not on the classpath.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    public final List<String> lines = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    private String at(float x, float y) {
        Vector2f p = matrices.transformPosition(new Vector2f(x, y));
        return Math.round(p.x) + " " + Math.round(p.y);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %s %s %08X", at(x1, y1), at(x2, y2), color));
    }

    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        lines.add(String.format("text \"%s\" %s %08X", text, at(x, y), color));
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        method_25303(textRenderer, text.getString(), x, y, color);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    public void method_25290(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int width,
            int height, int textureWidth, int textureHeight) {
        String asset = "/assets/" + texture.namespace + "/" + texture.path;
        Vector2f size = matrices.transformDirection(new Vector2f(width, height));
        lines.add("texture " + texture + " " + at(x, y) + " " + Math.round(size.x) + " " + Math.round(size.y)
                + (class_332.class.getResource(asset) == null ? " missing" : ""));
    }

    public void method_25291(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int width,
            int height, int textureWidth, int textureHeight, int color) {
        method_25290(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }
}
