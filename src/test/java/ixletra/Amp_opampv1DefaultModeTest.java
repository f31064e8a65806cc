/*
 * Drives the op-amp mode through the host's start sequence, then through ViewerEvents or real
 * clicks on its screen. Each test checks the results in the mode's public state: the alerts map
 * keyed by id, the onGenerateList flag, requestedModules, interruptSources and each Pin's held
 * flag. Each test calls open first. A second open replaces module and mode with new ones and reads
 * the data file again, so pins and model start fresh, while the temporary folder's files remain.
 * The alert ids seen here are 0 for OA1OUT, 1 for OA1INA and 4 for OA1IND.
 */
package ixletra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGHost;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tests of the op-amp mode, started as the host's stand-in starts it. */
class Amp_opampv1DefaultModeTest {

    /**
     * JUnit injects a new empty folder for each test, and generated sources and saved
     * configurations go there.
     */
    @TempDir
    Path dir;

    private Module module;
    private Amp_opampv1DefaultMode mode;

    /**
     * The reload comes before enableMode, as in the host's main. A null path skips it, so the mode
     * starts from its defaults.
     */
    private void open(String dataFile, Path configuration) throws Exception {
        module = new Module(new ModuleData(Path.of("stubs", dataFile)));
        mode = new Amp_opampv1DefaultMode(module);
        if (configuration != null) {
            mode.reloadConfiguration(new ReloadModuleData(configuration));
        }
        mode.enableMode();
        mode.additionalActions();
    }

    private Pin pin(String name) {
        // Matches the full pin name, unlike the manager's lookup by suffix. A missing name makes
        // get throw NoSuchElementException.
        return mode.getModuleData().pins.stream().filter(p -> p.name.equals(name)).findFirst().get();
    }

    private Amp_opampv1DefaultConfiguration model() {
        return (Amp_opampv1DefaultConfiguration) mode.getDataModel();
    }

    private Amp_opampv1DefaultModeViewer viewer() {
        return (Amp_opampv1DefaultModeViewer) mode.getViewer();
    }

    private void send(String type, String property, Object value) {
        // Hands the event straight to the mode, bypassing the viewer's controls and its displaying
        // check. Tests that must pass through a control's listener click or set the control
        // instead.
        mode.viewerChanged(new ViewerEvent(type, property, value));
    }

    @Test
    void enableModeBuildsTheDefaultInitializerClaimsFreePinsAndShowsTheDevicesOptions() throws Exception {
        open("opa1.txt", null);
        Initializer selected = model().getSelectedInitializer();
        assertEquals("InitializerDefault", selected.getName());
        assertEquals("disabled", selected.getOption("AMPEN"));
        assertEquals("OA1INA", selected.getOption("PINSEL"));
        // OA1IND stays free, so exactly these four pins are expected held after enabling.
        for (String name : List.of("OA1OUT", "OA1INA", "OA1INB", "OA1INC")) {
            assertTrue(pin(name).held, name);
        }
        assertFalse(pin("OA1IND").held);
        assertTrue(mode.alerts.isEmpty());
        assertTrue(mode.onGenerateList);
        assertEquals(3, viewer().intpolCombo.getItemCount());
        assertTrue(viewer().compModeBox.isVisible());

        // On the second device the polarity combo has no options and the comparator box is hidden,
        // and OA2IND is claimed as well.
        open("opa2.txt", null);
        assertEquals(0, viewer().intpolCombo.getItemCount());
        assertFalse(viewer().compModeBox.isVisible());
        assertTrue(pin("OA2IND").held);
    }

    @Test
    void enableModeAlertsOnlyForAPinTheSelectionUsesAndCannotGet() throws Exception {
        ModuleData data = new ModuleData(Path.of("stubs", "opa1.txt"));
        module = new Module(data);
        // open is not used here, because OA1INA must be held between loading the data and creating
        // the mode. That makes the pin unavailable when enableMode claims pins.
        PCGManager.getManager().requestPin("OA1INA", module);
        mode = new Amp_opampv1DefaultMode(module);
        mode.enableMode();
        // The only alert must be id 1, so pins the selection does not use raise nothing. alerts is
        // a TreeMap, so its keys come out in ascending order.
        assertEquals(List.of(1), List.copyOf(mode.alerts.keySet()));
    }

    @Test
    void pinNotificationsRaiseAndClearTheAlertsOfSelectedPins() throws Exception {
        open("opa1.txt", null);
        // OA1INA is still held, so the notification alone raises alert 1: the mode reacts to the
        // event, not to the flag.
        mode.pinDeallocated(pin("OA1INA"));
        assertTrue(mode.alerts.containsKey(1));
        mode.pinAllocated(pin("OA1INA"));
        assertFalse(mode.alerts.containsKey(1));
        // The selected initializer does not use OA1IND, so losing it raises no alert.
        mode.pinDeallocated(pin("OA1IND"));
        assertFalse(mode.alerts.containsKey(4));
        pin("OA1OUT").held = false;
        mode.pinDeallocated(pin("OA1OUT"));
        assertTrue(mode.alerts.containsKey(0));
        // The box starts unticked, so this click sends "enabled", which claims OA1OUT again and
        // clears alert 0.
        viewer().enableBox.doClick();
        assertTrue(pin("OA1OUT").held);
        assertFalse(mode.alerts.containsKey(0));
    }

    @Test
    void screenActionsAddSelectRenameCommentAndRemoveInitializers() throws Exception {
        open("opa1.txt", null);
        // The first add gets the base name InitializeNew, and the second must get a different one.
        send("action", "addInitializer", null);
        send("action", "addInitializer", null);
        List<Initializer> inits = model().getInitializers();
        assertEquals("InitializeNew", inits.get(1).getName());
        assertEquals(3, inits.size());
        assertFalse(inits.get(2).getName().equals("InitializeNew"));
        // Adding selects the new initializer, so after two adds the selection is index 2.
        assertEquals(2, model().getSelectedInitializerIndex());

        send("action", "initializerChanged", 1);
        // Goes through the text field's own listener, which also rebuilds the combo; the check on
        // the combo's selected item covers that refresh.
        viewer().nameField.setText("Start");
        viewer().nameField.postActionEvent();
        send("action", "initializerComment", "at reset");
        assertEquals("Start", inits.get(1).getName());
        assertEquals("at reset", inits.get(1).getComment());
        assertEquals("Start", viewer().initializerCombo.getSelectedItem());

        // Removing index 1 of three leaves two. The selection stays at min(1, 1) = 1, which is now
        // the initializer that was third.
        send("action", "removeInit", null);
        assertEquals(2, inits.size());
        assertEquals(inits.get(1), model().getSelectedInitializer());
    }

    @Test
    void interruptBoxAddsAndRemovesAmpi() throws Exception {
        open("opa1.txt", null);
        // Each click toggles the box and sends the setting. AMPI must appear and vanish both in
        // the mode's sources and in the model's used interrupts.
        viewer().interruptBox.doClick();
        assertTrue(mode.interruptSources.contains("AMPI"));
        assertTrue(model().usesInterrupt("AMPI"));
        viewer().interruptBox.doClick();
        assertFalse(mode.interruptSources.contains("AMPI"));
        assertFalse(model().usesInterrupt("AMPI"));
        assertFalse(viewer().interruptBox.isSelected());
    }

    @Test
    void enableBoxClaimsAndReleasesTheOutputPin() throws Exception {
        open("opa1.txt", null);
        // Starting unticked, two clicks end on "disabled": OA1OUT is released and alert 0 raised.
        // The third click returns to "enabled", reclaiming the pin and clearing the alert.
        viewer().enableBox.doClick();
        viewer().enableBox.doClick();
        assertFalse(pin("OA1OUT").held);
        assertTrue(mode.alerts.containsKey(0));
        viewer().enableBox.doClick();
        assertTrue(pin("OA1OUT").held);
        assertFalse(mode.alerts.containsKey(0));
        assertEquals("enabled", model().getSelectedInitializer().getOption("AMPEN"));
    }

    @Test
    void nonInvertingInputSwapsPinsAndSharesTheDac() throws Exception {
        open("opa1.txt", null);
        // Both initializers now select DAC1, yet requestedModules, a list that would keep a
        // duplicate, holds one entry, so the module was requested once.
        send("setting", "PINSEL", "DAC1");
        send("action", "addInitializer", null);
        send("setting", "PINSEL", "DAC1");
        assertEquals(List.of("DAC1"), mode.requestedModules);
        // Initializer 1 leaves DAC1, but initializer 0 still uses it, so DAC1 stays requested. The
        // list empties only after initializer 0 leaves as well.
        send("setting", "PINSEL", "OA1INA");
        assertEquals(List.of("DAC1"), mode.requestedModules);
        send("action", "initializerChanged", 0);
        send("setting", "PINSEL", "OA1INA");
        assertTrue(mode.requestedModules.isEmpty());

        // OA1INA is lost and alert 1 raised. Choosing OA1INC must then clear that alert without
        // claiming OA1INA back.
        pin("OA1INA").held = false;
        mode.pinDeallocated(pin("OA1INA"));
        send("setting", "PINSEL", "OA1INC");
        assertFalse(mode.alerts.containsKey(1));
        assertFalse(pin("OA1INA").held);
    }

    @Test
    void invertingInputOnATakenPinReleasesTheOtherAndKeepsItsAlert() throws Exception {
        open("opa1.txt", null);
        // setSelectedItem fires the combo's listener, so this counts as a user edit. OA1IND cannot
        // be claimed and alert 4 stays, yet the option is stored and OA1INB, held since open, is
        // freed.
        viewer().ninselCombo.setSelectedItem("OA1IND");
        assertFalse(pin("OA1INB").held);
        assertTrue(mode.alerts.containsKey(4));
        assertEquals("OA1IND", model().getSelectedInitializer().getOption("NINSEL"));
    }

    @Test
    void otherSettingsGoToTheSelectedInitializerAndARegenerationIsAsked() throws Exception {
        open("opa1.txt", null);
        send("action", "addInitializer", null);
        // Going off the generate list first shows that selecting another initializer does not put
        // the mode back on it, while a setting change does.
        mode.codeGenerationSuccessful();
        send("action", "initializerChanged", 0);
        assertFalse(mode.onGenerateList);
        send("setting", "SPDSEL", "high_speed");
        // Only the selected initializer 0 changes; initializer 1 keeps low_power.
        assertEquals("high_speed", model().getInitializers().get(0).getOption("SPDSEL"));
        assertEquals("low_power", model().getInitializers().get(1).getOption("SPDSEL"));
        assertTrue(mode.onGenerateList);
    }

    @Test
    void generateWritesEachInitializersRegisterValue() throws Exception {
        open("opa1.txt", null);
        send("setting", "AMPEN", "enabled");
        send("setting", "PINSEL", "DAC1");
        send("action", "addInitializer", null);
        // The files are named after the lowercased module name. String.matches needs the whole
        // text to match, so the patterns begin and end with .*, and (?s) lets the dot cross lines.
        PCGHost.generate(mode, dir);
        String c = Files.readString(dir.resolve("opa1.c"));
        String h = Files.readString(dir.resolve("opa1.h"));
        assertTrue(h.contains("void OPA1_InitializerDefault(void);"));
        assertTrue(h.contains("void OPA1_InitializeNew(void);"));
        // The register literals differ because initializer 0 had AMPEN and PINSEL changed, while
        // the added initializer kept its defaults.
        assertTrue(c.matches("(?s).*OPA1_InitializerDefault\\(void\\)\\s*\\{\\s*AMP1CON = 0x8002;.*"));
        assertTrue(c.matches("(?s).*OPA1_InitializeNew\\(void\\)\\s*\\{\\s*AMP1CON = 0x0000;.*"));
        // A successful generation takes the mode off the generate list.
        assertFalse(mode.onGenerateList);
    }

    @Test
    void savedConfigurationReopensWithItsInitializersAndInterrupt() throws Exception {
        open("opa1.txt", null);
        send("setting", "SPDSEL", "high_speed");
        send("action", "initializerComment", "fast");
        send("action", "addInitializer", null);
        send("setting", "NINSEL", "VSS");
        viewer().interruptBox.doClick();
        Path file = dir.resolve("opa1.cfg");
        // The second open below reads this file back.
        mode.getSaveConfiguration().store(file);

        open("opa1.txt", file);
        List<Initializer> inits = model().getInitializers();
        assertEquals(2, inits.size());
        assertEquals("high_speed", inits.get(0).getOption("SPDSEL"));
        assertEquals("fast", inits.get(0).getComment());
        assertEquals("InitializeNew", inits.get(1).getName());
        assertEquals("VSS", inits.get(1).getOption("NINSEL"));
        assertTrue(viewer().interruptBox.isSelected());
        assertTrue(mode.interruptSources.contains("AMPI"));

        // Were that text absent, replace would change nothing and the checks below would fail, so
        // the test also shows the saved file holds that exact line. With the value yes, the
        // interrupt is not restored.
        Files.writeString(file, Files.readString(file).replace("setting.AMPI=true", "setting.AMPI=yes"));
        open("opa1.txt", file);
        assertFalse(viewer().interruptBox.isSelected());
        assertTrue(mode.interruptSources.isEmpty());
    }

    @Test
    void cleanUpReleasesPinsAndLeavesTheGenerateListAndInterrupts() throws Exception {
        open("opa1.txt", null);
        viewer().interruptBox.doClick();
        // Even after AMPI was added, cleanUp must release every pin of the module data and empty
        // both the generate list flag and the interrupt sources.
        mode.cleanUp();
        assertFalse(mode.onGenerateList);
        assertTrue(mode.interruptSources.isEmpty());
        assertTrue(mode.getModuleData().pins.stream().noneMatch(p -> p.held));
    }
}
