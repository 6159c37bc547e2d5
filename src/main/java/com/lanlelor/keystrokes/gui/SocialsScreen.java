/*
 * Builds a four-tab settings panel whose fourth tab lists icon buttons that open external web
 * pages. method_25426 sizes a centred container from the screen dimensions, stores its bounds in
 * the four container fields, and adds the tab and link widgets. method_25394 later reads those
 * fields to draw the panel, the title and the section headings, so it depends on method_25426
 * having run first. The other three tabs swap in editor screens, and the inner widget draws its
 * own background, icon and centred label and runs a Runnable when clicked.
 */
package com.lanlelor.keystrokes.gui;

import java.net.URI;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_6382;

public class SocialsScreen extends class_437 {
    /**
     * This is passed unchanged to each editor screen the tabs open, so every tab shares this one
     * parent rather than this screen.
     */
    private final class_437 parent;

    /**
     * These bounds are set in method_25426 and read in method_25394; they stay zero until
     * method_25426 runs.
     */
    private int containerX;
    private int containerY;
    private int containerWidth;
    private int containerHeight;

    public SocialsScreen(class_437 parent) {
        super(class_2561.method_43470("alexdev's Keystrokes"));
        this.parent = parent;
    }

    protected void method_25426() {
        int centerX = this.field_22789 / 2;

        // Container dimensions
        int containerH = (int) (this.field_22790 * 0.65);
        int containerW = (containerH * 5) / 4;

        // On narrow screens the width is capped to leave 20 px per side and the height is
        // recomputed to keep 5:4. A 200x300 screen gives 243, capped to 160 with height 128.
        if (containerW > this.field_22789 - 40) {
            containerW = this.field_22789 - 40;
            containerH = (containerW * 4) / 5;
        }

        this.containerWidth = containerW;
        this.containerHeight = containerH;
        this.containerX = (this.field_22789 - containerW) / 2;
        this.containerY = (this.field_22790 - containerH) / 2;

        // Tabs
        int tabHeight = 20;
        int tabSpacing = 4;
        // There are three 4 px gaps between the four tabs, and integer division can leave a few
        // pixels unused at the right. A width of 195 gives (195-12)/4 = 45 per tab, covering 192
        // px.
        int singleTabW = (containerW - (tabSpacing * 3)) / 4; // 4 tabs
        int tabY = containerY;

        // Each tab acts only when field_22787 is non-null, and it passes this.parent rather than
        // this to the new screen.
        method_37063(new FlatButtonWidget(containerX, tabY, singleTabW, tabHeight,
                class_2561.method_43470("Position"), () -> {
                    if (this.field_22787 != null)
                        this.field_22787.method_1507(new HudEditorScreen(this.parent));
                }));
        method_37063(new FlatButtonWidget(containerX + singleTabW + tabSpacing, tabY, singleTabW, tabHeight,
                class_2561.method_43470("Layout"), () -> {
                    if (this.field_22787 != null)
                        this.field_22787.method_1507(new LayoutEditorScreen(this.parent));
                }));
        method_37063(
                new FlatButtonWidget(containerX + (singleTabW + tabSpacing) * 2, tabY, singleTabW, tabHeight,
                        class_2561.method_43470("Style"), () -> {
                            if (this.field_22787 != null)
                                this.field_22787.method_1507(new StyleEditorScreen(this.parent));
                        }));
        FlatButtonWidget socialsTab = new FlatButtonWidget(containerX + (singleTabW + tabSpacing) * 3, tabY, singleTabW,
                tabHeight,
                class_2561.method_43470("Socials"), () -> {
                });
        socialsTab.field_22763 = false; // Disable current tab
        method_37063(socialsTab);

        // Content area
        int panelY = containerY + tabHeight + tabSpacing;

        // Social buttons
        int contentY = panelY + 20;
        // These offsets, 20 below the panel top and then 15 more, are repeated in method_25394 to
        // place the headings, so change both together.
        int gridY = contentY + 15;

        int buttonHeight = 24;
        int spacing = 8;
        // This gives two columns with a 30 px margin each side and one 8 px gap; a container width
        // of 195 gives (195-68)/2 = 63 px per button.
        int btnWidth = (containerWidth - 60 - spacing) / 2;
        int gridX = containerX + 30;

        // Row 1
        method_37063(new IconFlatButtonWidget(gridX, gridY, btnWidth, buttonHeight,
                class_2561.method_43470("YouTube"), "youtube_icon.png",
                () -> openUrl("https://www.youtube.com/@alexdev")));
        method_37063(new IconFlatButtonWidget(gridX + btnWidth + spacing, gridY, btnWidth, buttonHeight,
                class_2561.method_43470("Twitter"), "twitter_icon.png",
                () -> openUrl("https://x.com/alexdev")));

        // Row 2
        method_37063(new IconFlatButtonWidget(gridX, gridY + buttonHeight + spacing, btnWidth, buttonHeight,
                class_2561.method_43470("Modrinth"), "modrinth.png",
                () -> openUrl("https://modrinth.com/user/alexdev")));
        method_37063(
                new IconFlatButtonWidget(gridX + btnWidth + spacing, gridY + buttonHeight + spacing, btnWidth,
                        buttonHeight,
                        class_2561.method_43470("CurseForge"), "curseforge.png",
                        () -> openUrl("https://www.curseforge.com/members/alexdev/")));

        // Support Section
        int supportHeadingY = gridY + (buttonHeight * 2) + (spacing * 2) + 10;
        int stackY = supportHeadingY + 15;
        int stackWidth = containerWidth - 60;
        int stackX = containerX + 30;

        method_37063(new IconFlatButtonWidget(stackX, stackY, stackWidth, buttonHeight,
                class_2561.method_43470("Suggest a feature"), "Lightbulb_icon.png",
                () -> openUrl("https://github.com/alexdev/alexdevs-Keystrokes/issues/new/choose")));

        method_37063(new IconFlatButtonWidget(stackX, stackY + buttonHeight + spacing, stackWidth, buttonHeight,
                class_2561.method_43470("Report a bug"), "Bug_report.png",
                () -> openUrl("https://github.com/alexdev/alexdevs-Keystrokes/issues/new/choose")));
    }

    /**
     * URI.create throws IllegalArgumentException for a malformed string before anything is opened.
     */
    private void openUrl(String url) {
        class_156.method_668().method_673(URI.create(url));
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // method_57734 is called first so the full-screen fill is layered over what it draws.
        this.method_57734(context);
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Everything drawn after this call, including the panel fill, title and headings, lands in
        // a later layer than what the super call draws.
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;
        int tabHeight = 20;
        int tabSpacing = 4;
        int panelY = containerY + tabHeight + tabSpacing;
        // These constants mirror method_25426. panelH is the container height minus the tab strip,
        // for example 156 - 24 = 132.
        int panelH = containerHeight - tabHeight - tabSpacing;

        // This draws field_22785 centred on the screen, 14 px above the container's top edge.
        context.method_27534(this.field_22793, this.field_22785, centerX, this.containerY - 14, 0xFFFFFFFF);

        // Draw Panel
        context.method_25294(containerX, panelY, containerX + containerWidth, panelY + panelH, 0x4D000000);

        // Title
        int contentY = panelY + 20;
        context.method_25300(this.field_22793, "Socials", centerX, contentY, 0xFFFFFFFF);

        // Support Heading logic
        int spacing = 8;
        int buttonHeight = 24;
        int gridY = contentY + 15;
        // This must equal supportHeadingY in method_25426, or the heading drifts away from the
        // buttons beneath it.
        int supportHeadingY = gridY + (buttonHeight * 2) + (spacing * 2) + 10;
        context.method_25300(this.field_22793, "Support", centerX, supportHeadingY, 0xFFFFFFFF);
    }

    public boolean method_25421() {
        return true;
    }

    // Inner Class for Social Buttons with Icon + Text + Flat Style
    private class IconFlatButtonWidget extends class_339 {
        private final class_2960 icon;
        private final Runnable onPress;

        public IconFlatButtonWidget(int x, int y, int width, int height, class_2561 message, String iconName,
                Runnable onPress) {
            super(x, y, width, height, message);
            // The icon name is lowercased before the path is built, so Lightbulb_icon.png resolves
            // to textures/gui/lightbulb_icon.png.
            this.icon = class_2960.method_60655("alexdevs_keystrokes", "textures/gui/" + iconName.toLowerCase());
            this.onPress = onPress;
        }

        public void method_25348(class_11909 click, boolean doubled) {
            // This runs on every click that reaches it; the doubled flag is ignored.
            this.onPress.run();
        }

        protected void method_47399(class_6382 builder) {
            this.method_37021(builder);
        }

        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            int bg = method_49606() ? 0xD0000000 : 0x7A000000;
            int textColor = 0xFFFFFFFF;

            context.method_25294(method_46426(), method_46427(), method_46426() + field_22758,
                    method_46427() + field_22759, bg);

            class_310 client = class_310.method_1551();
            int textWidth = client.field_1772.method_27525(method_25369());
            int iconSize = 16;
            int spacing = 4;
            // The icon, gap and label are centred as one block. A width of 63 and a 30 px label
            // give totalWidth 50 and a 6 px left offset. If totalWidth exceeds the width, the
            // offset turns negative.
            int totalWidth = iconSize + spacing + textWidth;

            int startX = method_46426() + (field_22758 - totalWidth) / 2;
            int iconY = method_46427() + (field_22759 - iconSize) / 2;

            context.method_25291(class_10799.field_56883, this.icon, startX, iconY, 0.0f, 0.0f, iconSize, iconSize,
                    iconSize, iconSize, 0xFFFFFFFF);

            // method_27534 centres text on the given x, so adding half the text width puts the
            // label's left edge at startX + 20. The y offset assumes text 8 px tall.
            context.method_27534(client.field_1772, method_25369(), startX + iconSize + spacing
                    + (textWidth / 2), method_46427() + (field_22759 - 8) / 2, textColor);
        }
    }
}
