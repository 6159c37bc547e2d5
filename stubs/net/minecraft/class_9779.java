// Stand-in for Minecraft's render tick counter (class_9779): a plain type that the HUD's render takes.
package net.minecraft;

public class class_9779 {
}
