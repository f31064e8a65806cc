// Stands in for the host program's register: its settings and, in a copy held by an initializer, their options.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Register {
    final String name, alias;
    final List<Setting> settings = new ArrayList<>();
    final Map<Setting, String> options = new LinkedHashMap<>();

    Register(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    /** A fresh copy with every setting at its reset option. */
    public Register getRegisterInterface() {
        Register copy = new Register(name, alias);
        copy.settings.addAll(settings);
        for (Setting setting : settings) {
            copy.options.put(setting, setting.getOptionNames().get(0));
        }
        return copy;
    }

    Setting find(String key, boolean byAlias) {
        for (Setting setting : settings) {
            if (key.equals(byAlias ? setting.alias : setting.name)) {
                return setting;
            }
        }
        return null;
    }

    public String getName() { return name; }

    /** The register's value as its options give it, for the templates. */
    public String getValue() {
        int value = 0;
        for (Map.Entry<Setting, String> option : options.entrySet()) {
            value |= option.getKey().values.get(option.getValue()) << option.getKey().bit;
        }
        return String.format("0x%04X", value);
    }
}
