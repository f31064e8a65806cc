// Stands in for the host program's event that a module changed.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {
}
