// Stands in for the host program's listener of a mode's screen.
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {
    void viewerChanged(ViewerEvent ve);
}
