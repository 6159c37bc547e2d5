// Stand-in for Minecraft's key input (class_11908): the key's GLFW code.
package net.minecraft;

public record class_11908(int comp_4795) {
}
