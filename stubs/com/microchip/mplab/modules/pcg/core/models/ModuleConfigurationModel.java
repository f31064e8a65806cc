// Stands in for the host program's base of a mode's data model: it keeps the interrupts the mode uses.
package com.microchip.mplab.modules.pcg.core.models;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModuleConfigurationModel {
    private final Set<String> usedInterrupts = new LinkedHashSet<>();

    public void addUsedInterrupt(String interrupt) { usedInterrupts.add(interrupt); }

    public boolean usesInterrupt(String alias) { return usedInterrupts.contains(alias); }

    public boolean getUseInterrupt() { return !usedInterrupts.isEmpty(); }

    public void removeUsedInterrupts() { usedInterrupts.clear(); }
}
