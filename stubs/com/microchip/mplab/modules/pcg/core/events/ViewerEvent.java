// Stands in for the host program's event from a mode's screen: its type ("action" or "setting"), property and value.
package com.microchip.mplab.modules.pcg.core.events;

public class ViewerEvent {
    private final String type, property;
    private final Object value;

    public ViewerEvent(String type, String property, Object value) {
        this.type = type;
        this.property = property;
        this.value = value;
    }

    public String getType() { return type; }

    public String getProperty() { return property; }

    public Object getValue() { return value; }
}
