// Stand-in for colorpickerview ColorEnvelope: a picked ARGB colour and its "AARRGGBB" hex form.
package com.skydoves.colorpickerview;

public class ColorEnvelope {

    private final int color;

    public ColorEnvelope(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getHexCode() {
        return String.format("%08X", color);
    }
}
