// Stand-in for Minecraft's narration message builder (class_6382): a plain type that widgets are handed.
package net.minecraft;

public class class_6382 {
}
