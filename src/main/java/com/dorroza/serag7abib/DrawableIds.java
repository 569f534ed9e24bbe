package com.dorroza.serag7abib;

public abstract class DrawableIds{

    /**
     * Plain static ints, not final, so they are not compile-time constants: they can be reassigned
     * at runtime and cannot be used as switch case labels.
     */
    public static int   drawableId01 = 2131165235,
                        drawableId02 = 2131165237,
                        drawableId03 = 2131165240,
                        drawableId04 = 2131165242,
                        drawableId05 = 2131165244,
                        drawableId06 = 2131165247,
                        drawableId07 = 2131165250,
                        drawableId08 = 2131165253,
                        drawableId09 = 2131165397,
                        drawableId10 = 2131165443,
                        drawableId11 = 2131165444,
                        drawableId12 = 2131165445,
                        drawableId13 = 2131165446,
                        drawableId14 = 2131165488,
                        drawableId15 = 2131165505,
                        drawableId16 = 2131165506,
                        drawableId17 = 2131165544,
                        drawableId18 = 2131165545,
                        drawableId19 = 2131165546,
                        drawableId20 = 2131165548,
                        drawableId21 = 2131165587,
                        drawableId22 = 2131165588,
                        drawableId23 = 2131165655;
}
