/*
 * Holds three colour strings, built through CFThemeBuilder. A payment's theme is copied into
 * CFPersistence, and the verification bottom sheet parses the button colour to colour its Cancel
 * text. Nothing here checks the strings.
 */
package com.cashfree.pg.core.api;

/**
 * Colours for the SDK's screens, as strings Color.parseColor accepts.
 */
public final class CFTheme {

    private final String navigationBarBackgroundColor;
    private final String navigationBarTextColor;
    private final String buttonBackgroundColor;

    private CFTheme(String navigationBarBackgroundColor, String navigationBarTextColor, String buttonBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        this.navigationBarTextColor = navigationBarTextColor;
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getNavigationBarTextColor() {
        return navigationBarTextColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    /**
     * Unset colours stay white bars with black text and buttons.
     */
    public static final class CFThemeBuilder {
        /**
         * A setter replaces its default with whatever it is given, null included; the default is
         * not restored.
         */
        private String navigationBarBackgroundColor = "#FFFFFF";
        private String navigationBarTextColor = "#000000";
        private String buttonBackgroundColor = "#000000";

        /**
         * A string Color.parseColor cannot read is accepted here and only fails when a screen
         * parses it, where parseColor throws IllegalArgumentException.
         */
        public CFThemeBuilder setNavigationBarBackgroundColor(String color) {
            this.navigationBarBackgroundColor = color;
            return this;
        }

        public CFThemeBuilder setNavigationBarTextColor(String color) {
            this.navigationBarTextColor = color;
            return this;
        }

        public CFThemeBuilder setButtonBackgroundColor(String color) {
            this.buttonBackgroundColor = color;
            return this;
        }

        /**
         * Each build takes the builder's current values, so a builder can be reused, and later
         * setter calls do not change themes already built.
         */
        public CFTheme build() {
            return new CFTheme(navigationBarBackgroundColor, navigationBarTextColor, buttonBackgroundColor);
        }
    }
}
