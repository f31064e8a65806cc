// Stands in for the host program's listener of module and PCGManager events.
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {
    void moduleChanged(ModuleEvent me);

    void pcgSettingChanged(PCGEvent evt);
}
