// Stand-in for Minecraft's util (class_156): the operating system, which here has no browser, so a link
// it opens is printed as "open URL".
package net.minecraft;

import java.net.URI;

public class class_156 {
    private static final OperatingSystem OPERATING_SYSTEM = new OperatingSystem();

    public static OperatingSystem method_668() {
        return OPERATING_SYSTEM;
    }

    public static class OperatingSystem {
        public void method_673(URI uri) {
            class_310.method_1551().out.println("open " + uri);
        }
    }
}
