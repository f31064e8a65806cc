// Stands in for the host program's base of a mode's screen: a panel that sends ViewerEvents to its listeners.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

public class ModeContainer extends JPanel {
    private final List<ViewerEventListener> listeners = new ArrayList<>();

    public void addViewerListener(ViewerEventListener listener) { listeners.add(listener); }

    public void removeViewerListener(ViewerEventListener listener) { listeners.remove(listener); }

    protected void fireViewerEvent(String type, String property, Object value) {
        for (ViewerEventListener listener : new ArrayList<>(listeners)) {
            listener.viewerChanged(new ViewerEvent(type, property, value));
        }
    }
}
