// Stands in for the host program's setting of a register: its name, alias, lowest bit and options with their values.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Setting {
    final String name, alias;
    final int bit;
    final Map<String, Integer> values = new LinkedHashMap<>();

    /** Reads a module-data line: setting NAME ALIAS BIT option=value ..., the first option being the reset value. */
    Setting(String[] words) {
        name = words[1];
        alias = words[2];
        bit = Integer.parseInt(words[3]);
        for (int i = 4; i < words.length; i++) {
            String[] option = words[i].split("=");
            values.put(option[0], Integer.decode(option[1]));
        }
    }

    public List<String> getOptionNames() { return new ArrayList<>(values.keySet()); }
}
