// Stands in for the host program's manager: its listeners and the pins of a module's data, found by full name or tag.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import java.util.LinkedHashSet;
import java.util.Set;

public class PCGManager {
    private static final PCGManager MANAGER = new PCGManager();
    private final Set<ModuleEventListener> listeners = new LinkedHashSet<>();

    public static PCGManager getManager() { return MANAGER; }

    public void addPCGListener(ModuleEventListener listener) { listeners.add(listener); }

    public void removePCGListener(ModuleEventListener listener) { listeners.remove(listener); }

    private Pin find(String name, Module module) {
        for (Pin pin : module.data.pins) {
            if (pin.name.endsWith(name)) {
                return pin;
            }
        }
        return null;
    }

    public boolean isPinAvailable(String name, Module module) {
        Pin pin = find(name, module);
        return pin != null && !pin.taken && !pin.held;
    }

    public Pin requestPin(String name, Module module) {
        Pin pin = find(name, module);
        pin.held = true;
        return pin;
    }

    public void releasePin(Pin pin) { pin.held = false; }

    public boolean isPPSFunction(String name, Module module) {
        Pin pin = find(name, module);
        return pin != null && pin.pps;
    }
}
