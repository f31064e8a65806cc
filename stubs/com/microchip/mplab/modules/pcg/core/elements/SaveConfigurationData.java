// Stands in for the host program's saved configuration of a module, written as a java.util.Properties file.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

public class SaveConfigurationData {
    private final List<Initializer> initializers;
    private final Properties properties = new Properties();

    public SaveConfigurationData(List<Initializer> initializers) { this.initializers = initializers; }

    public void setSaveProperty(String key, String value) { properties.setProperty("save." + key, value); }

    public void addSetting(String key, String value) { properties.setProperty("setting." + key, value); }

    public void store(Path file) throws IOException {
        Properties all = new Properties();
        all.putAll(properties);
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            String prefix = "init." + i + ".";
            all.setProperty(prefix + "name", initializer.getName());
            all.setProperty(prefix + "comment", initializer.getComment());
            initializer.getOptions().forEach((setting, option) -> all.setProperty(prefix + "option." + setting, option));
            initializer.getAdditionalSettings().forEach((key, value) -> all.setProperty(prefix + "additional." + key, value));
        }
        try (Writer writer = Files.newBufferedWriter(file)) {
            all.store(writer, "op-amp module configuration");
        }
    }
}
