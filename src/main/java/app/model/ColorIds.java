/*
 * Names colour resource ids from the app's R class; each field aliases the R.color value of the
 * same name, so renaming a colour resource breaks compilation here.
 */
package app.model;

import com.dalvanix.voicerecorder.R;

/**
 * Colour resource ids by meaning.
 */
public final class ColorIds {
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorAccent = R.color.colorAccent;
    /**
     * Several entries come in pairs: colorSelected/colorUnselected,
     * colorAccentStart/colorAccentEnd, activeTint/inactiveTint, counterFull/counterNormal and
     * colorToggleOn/colorToggleOff.
     */
    public static final int colorSelected = R.color.colorSelected;
    public static final int colorUnselected = R.color.colorUnselected;
    public static final int colorAccentStart = R.color.colorAccentStart;
    public static final int colorAccentEnd = R.color.colorAccentEnd;
    public static final int colorWindowBackground = R.color.colorWindowBackground;
    public static final int activeTint = R.color.activeTint;
    public static final int inactiveTint = R.color.inactiveTint;
    public static final int counterFull = R.color.counterFull;
    public static final int counterNormal = R.color.counterNormal;
    /**
     * colorBackground, colorSurface and colorWindowBackground are three separate resources;
     * changing one does not change the others.
     */
    public static final int colorBackground = R.color.colorBackground;
    public static final int colorSurface = R.color.colorSurface;
    public static final int colorMuted = R.color.colorMuted;
    public static final int colorToggleOn = R.color.colorToggleOn;
    public static final int colorToggleOff = R.color.colorToggleOff;
    public static final int divider = R.color.divider;
    public static final int highlightText = R.color.highlightText;
    public static final int normalText = R.color.normalText;
    public static final int titleBarBackground = R.color.titleBarBackground;
}
