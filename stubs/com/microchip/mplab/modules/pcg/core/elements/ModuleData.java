// Stands in for the host program's module data, read from a small text file; see README.md.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModuleData {
    private String moduleName;
    private final List<Register> registers = new ArrayList<>();
    private final List<String> interrupts = new ArrayList<>();
    public final List<Pin> pins = new ArrayList<>();

    public ModuleData(Path file) throws IOException {
        for (String line : Files.readAllLines(file)) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "module": moduleName = words[1]; break;
                case "register": registers.add(new Register(words[1], words[2])); break;
                case "setting": registers.get(registers.size() - 1).settings.add(new Setting(words)); break;
                case "interrupt": interrupts.add(words[1]); break;
                case "pin": pins.add(new Pin(words[1], words.length > 2 ? words[2] : "")); break;
                default:
            }
        }
    }

    public String getModuleName() { return moduleName; }

    public Iterator<Register> getRegistersIterator() { return registers.iterator(); }

    private Setting find(String key, boolean byAlias) {
        for (Register register : registers) {
            Setting setting = register.find(key, byAlias);
            if (setting != null) {
                return setting;
            }
        }
        return null;
    }

    public boolean containsSetting(String name) { return find(name, false) != null; }

    public boolean containsSettingByAlias(String alias) { return find(alias, true) != null; }

    public Setting getSetting(String name) { return find(name, false); }

    public Register getRegisterByAlias(String alias) {
        for (Register register : registers) {
            if (register.alias.equals(alias)) {
                return register;
            }
        }
        return null;
    }

    public String getInterrupt(String alias) { return interrupts.contains(alias) ? alias : null; }
}
