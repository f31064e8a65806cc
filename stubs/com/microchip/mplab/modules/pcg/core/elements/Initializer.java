// Stands in for the host program's initializer: a named set of registers whose options one generated function writes.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {
    private String name, comment = "";
    private final List<Register> registers = new ArrayList<>();
    private final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) { this.name = name; }

    public void add(Register register) { registers.add(register); }

    private String option(String key, boolean byAlias) {
        for (Register register : registers) {
            Setting setting = register.find(key, byAlias);
            if (setting != null) {
                return register.options.get(setting);
            }
        }
        return null;
    }

    private void putOption(String key, boolean byAlias, String option) {
        for (Register register : registers) {
            Setting setting = register.find(key, byAlias);
            if (setting != null) {
                register.options.put(setting, option);
            }
        }
    }

    public String getOption(String settingName) { return option(settingName, false); }

    public String getOptionByAlias(String alias) { return option(alias, true); }

    public void setOption(String settingName, String option) { putOption(settingName, false, option); }

    public void setOptionByAlias(String alias, String option) { putOption(alias, true, option); }

    /** Every setting's option by setting name. */
    public Map<String, String> getOptions() {
        Map<String, String> options = new LinkedHashMap<>();
        for (Register register : registers) {
            register.options.forEach((setting, option) -> options.put(setting.name, option));
        }
        return options;
    }

    public List<Register> getRegisters() { return registers; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getComment() { return comment; }

    public void setComment(String comment) { this.comment = comment; }

    public Map<String, String> getAdditionalSettings() { return additionalSettings; }

    public void setAdditionalSetting(String key, String value) { additionalSettings.put(key, value); }

    /** The name itself when no initializer bears it, else the name followed by the first free number. */
    public static String getInitializerUniqueName(String name, List<?> initializers) {
        List<String> names = new ArrayList<>();
        for (Object initializer : initializers) {
            names.add(((Initializer) initializer).getName());
        }
        String unique = name;
        for (int i = 1; names.contains(unique); i++) {
            unique = name + i;
        }
        return unique;
    }
}
