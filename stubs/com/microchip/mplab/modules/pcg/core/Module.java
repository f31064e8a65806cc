// Stands in for the host program's module: one peripheral instance, such as OPA1, with its module data.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

public class Module {
    final ModuleData data;

    public Module(ModuleData data) { this.data = data; }

    public String getModuleName() { return data.getModuleName(); }
}
