// Stands in for the host program's base of a module's mode: alerts, the generate list, other modules and interrupts.
// Each action prints one line, as the host's notification window would show it.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class ModuleMode {
    protected final Module moduleBase;
    private final String modeName;
    public final Map<Integer, String> alerts = new TreeMap<>();
    public boolean onGenerateList;
    public final List<String> requestedModules = new ArrayList<>();
    public final Set<String> interruptSources = new LinkedHashSet<>();

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    private void tell(String message) { System.out.println(getModuleName() + ": " + message); }

    public ModuleData getModuleData() { return moduleBase.data; }

    public String getModuleName() { return moduleBase.getModuleName(); }

    public String getModeName() { return modeName; }

    public void reportAlert(int id, String message) {
        if (alerts.put(id, message) == null) {
            tell("alert " + id + ": " + message);
        }
    }

    public void removeAlert(int id) {
        if (alerts.remove(id) != null) {
            tell("alert " + id + " cleared");
        }
    }

    public void addToGenerateList() {
        onGenerateList = true;
        tell("on the generate list");
    }

    public void removeFromGenerateList() {
        onGenerateList = false;
        tell("off the generate list");
    }

    public void needsFocus() { tell("needs focus"); }

    public void addToIntSrcList(String alias, String display, String function) {
        interruptSources.add(alias);
        getDataModel().addUsedInterrupt(getModuleData().getInterrupt(alias));
        tell("interrupt source " + alias + " (" + display + ", " + function + ")");
    }

    public void removeAllInterrupts() {
        interruptSources.clear();
        getDataModel().removeUsedInterrupts();
        tell("interrupts removed");
    }

    public void requestModule(String moduleName, String modeName, String settings) {
        requestedModules.add(moduleName);
        tell("requests " + moduleName);
    }

    public void releaseModule(String moduleName, ModuleMode mode) {
        requestedModules.remove(moduleName);
        tell("releases " + moduleName);
    }

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);
}
