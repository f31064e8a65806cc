// Stands in for the host program's reloaded configuration of a module, read from the file SaveConfigurationData writes.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ReloadModuleData {
    private final Properties properties = new Properties();

    public ReloadModuleData(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        List<ReloadedInitializer> initializers = new ArrayList<>();
        for (int i = 0; properties.containsKey("init." + i + ".name"); i++) {
            initializers.add(new ReloadedInitializer("init." + i + "."));
        }
        return initializers.iterator();
    }

    public String getOtherSettingOption(String key) { return properties.getProperty("setting." + key); }

    private Iterator<String> keys(String prefix) {
        List<String> keys = new ArrayList<>();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                keys.add(key.substring(prefix.length()));
            }
        }
        return keys.iterator();
    }

    public class ReloadedInitializer {
        private final String prefix;

        ReloadedInitializer(String prefix) { this.prefix = prefix; }

        public String getName() { return properties.getProperty(prefix + "name"); }

        public String getComment() { return properties.getProperty(prefix + "comment"); }

        public Iterator<String> getSettings() { return keys(prefix + "option."); }

        public String getOption(String setting) { return properties.getProperty(prefix + "option." + setting); }

        public Iterator<String> getAdditionalSettings() { return keys(prefix + "additional."); }

        public String getAdditionalSetting(String key) { return properties.getProperty(prefix + "additional." + key); }
    }
}
