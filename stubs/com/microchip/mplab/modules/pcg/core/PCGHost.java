// Stands in for the host program: its start. It loads one module's data, creates the op-amp mode,
// shows its screen with a Generate button, and saves the configuration and cleans up on close.
// Arguments: module-data file, configuration file, output folder.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import freemarker.template.Configuration;
import ixletra.Amp_opampv1DefaultMode;
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class PCGHost {
    public static void main(String[] args) throws Exception {
        Module module = new Module(new ModuleData(Path.of(args[0])));
        Path configuration = Path.of(args[1]), output = Path.of(args[2]);
        Amp_opampv1DefaultMode mode = new Amp_opampv1DefaultMode(module);
        if (Files.exists(configuration)) {
            mode.reloadConfiguration(new ReloadModuleData(configuration));
        }
        mode.enableMode();
        mode.additionalActions();
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(module.getModuleName());
            JButton generate = new JButton("Generate");
            generate.addActionListener(e -> generate(mode, output));
            frame.add(mode.getViewer());
            frame.add(generate, BorderLayout.SOUTH);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    try {
                        mode.getSaveConfiguration().store(configuration);
                        System.out.println("saved " + configuration);
                    } catch (Exception ex) {
                        System.out.println("not saved: " + ex);
                    }
                    mode.cleanUp();
                }
            });
            frame.pack();
            frame.setVisible(true);
        });
    }

    /** Renders the mode's C and header templates from its data model into the output folder. */
    public static void generate(Amp_opampv1DefaultMode mode, Path output) {
        try {
            Configuration freemarker = new Configuration(Configuration.VERSION_2_3_34);
            freemarker.setClassForTemplateLoading(mode.getClass(), "/");
            Files.createDirectories(output);
            String name = mode.getModuleName().toLowerCase();
            for (String[] template : new String[][] {{mode.getCTemplate(), ".c"}, {mode.getHTemplate(), ".h"}}) {
                Path file = output.resolve(name + template[1]);
                try (Writer writer = Files.newBufferedWriter(file)) {
                    freemarker.getTemplate(template[0]).process(mode.getDataModel(), writer);
                }
                System.out.println("wrote " + file);
            }
            mode.codeGenerationSuccessful();
        } catch (Exception e) {
            System.out.println("generation failed: " + e);
            mode.codeGenerationFailed();
        }
    }
}
