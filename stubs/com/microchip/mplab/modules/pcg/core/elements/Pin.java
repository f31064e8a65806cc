// Stands in for the host program's pin: one pin of the device, its mark (pps, or taken by another module) and its state.
package com.microchip.mplab.modules.pcg.core.elements;

public class Pin {
    public static final int OUTPUT = 0, INPUT = 1;
    public final String name;
    public final boolean pps, taken;
    public boolean held;
    int direction;
    boolean digital;

    Pin(String name, String mark) {
        this.name = name;
        pps = mark.equals("pps");
        taken = mark.equals("taken");
    }

    public String getNameInUsingModule() { return name; }

    public void setDirection(int direction) { this.direction = direction; }

    public void setDigital(boolean digital) { this.digital = digital; }
}
