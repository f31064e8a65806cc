/*
 * Builds the Swing form for one op-amp mode and turns each user edit into a ViewerEvent through
 * send, which fires only while the displaying flag is false. The display methods raise that flag
 * around every change made in code, because refilling or reselecting a JComboBox fires action
 * events that would otherwise reach the mode as edits. Events of type "action" manage initializers
 * (add, remove, select by index, rename, comment). Events of type "setting" carry a property key
 * and the new option, which is "enabled" or "disabled" for the boxes. The initializer list is only
 * read here, to fill the combo's names and the name and comment fields.
 */
package ixletra;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Screen of the op-amp module's default mode: the initializers, each with a name and a comment,
 * and the settings of the selected one. Every change the user makes is sent to the mode as a
 * ViewerEvent; showing what the mode displays sends nothing.
 */
public class Amp_opampv1DefaultModeViewer extends ModeContainer {

    /**
     * Only read here: the combo entries and the name and comment fields are rebuilt from it on
     * each redisplay, so they show whatever the list holds at that moment.
     */
    private final List<Initializer> initializers;
    /**
     * True while the screen is being filled in code, and send drops every event raised meanwhile.
     * It starts false, so the listeners wired during construction report user input from the
     * start.
     */
    private boolean displaying;

    final JComboBox<String> initializerCombo = new JComboBox<>();
    final JTextField nameField = new JTextField(16);
    final JTextField commentField = new JTextField(24);
    /**
     * These field initializers run before the constructor body and wire each box's listener
     * through checkBox at once. Each box starts unticked until a display call sets it.
     */
    final JCheckBox enableBox = checkBox("Op-amp enabled", Amp_opampv1DefaultMode.OPAMP_ENABLE);
    final JCheckBox compModeBox = checkBox("Comparator mode", Amp_opampv1DefaultMode.OPAMP_MODE);
    final JCheckBox outputBox = checkBox("Output pin enabled", Amp_opampv1DefaultMode.OPAMP_OUT_PIN_ENABLE);
    final JCheckBox interruptBox = checkBox("Interrupt enabled", Amp_opampv1DefaultMode.OPAMP_INTERRUPT);
    /**
     * Assigned in the constructor rather than here because their options come from the Setting
     * arguments.
     */
    final JComboBox<String> intpolCombo, ninselCombo, pinselCombo, spdselCombo;

    /**
     * Each Setting supplies the options of one combo. A null Setting leaves that combo empty, as
     * the four-argument overload does for the polarity combo.
     */
    public Amp_opampv1DefaultModeViewer(List<Initializer> initializers, Setting intSelect, Setting invertInput,
            Setting nonInvertInput, Setting speed) {
        this.initializers = initializers;
        intpolCombo = comboBox(intSelect, Amp_opampv1DefaultMode.OPAMP_INT_SELECT);
        ninselCombo = comboBox(invertInput, Amp_opampv1DefaultMode.OPAMP_INVERT_PIN_SELECT);
        pinselCombo = comboBox(nonInvertInput, Amp_opampv1DefaultMode.OPAMP_NONINVERT_PIN_SELECT);
        spdselCombo = comboBox(speed, Amp_opampv1DefaultMode.OPAMP_SPEED_POWER_SELECT);

        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> send("action", "addInitializer", null));
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> send("action", "removeInit", null));
        // Tells the mode the position in the list. Rebuilding the combo in showInitializers fires
        // this listener on each removal and addition, which is why that method raises the
        // displaying flag.
        initializerCombo.addActionListener(e -> send("action", "initializerChanged", initializerCombo.getSelectedIndex()));
        // Fires on Enter. Afterwards the combo is rebuilt from the list at the same index, so the
        // new name appears there once the listener has renamed the initializer while handling the
        // event.
        nameField.addActionListener(e -> {
            send("action", "initializerNameChanged", nameField.getText());
            showInitializers(initializerCombo.getSelectedIndex());
        });
        // Also sent only on Enter. No rebuild follows, because the combo shows names, not
        // comments.
        commentField.addActionListener(e -> send("action", "initializerComment", commentField.getText()));

        // One column, so every row panel added below gets the same height. The interrupt row holds
        // the box, the Polarity label and the polarity combo, which lets the display method hide
        // all three at once.
        setLayout(new GridLayout(0, 1));
        add(row("Initializer", initializerCombo, addButton, removeButton));
        add(row("Name", nameField));
        add(row("Comment", commentField));
        add(row("", enableBox, compModeBox, outputBox));
        add(row("", interruptBox, new JLabel("Polarity"), intpolCombo));
        add(row("Inverting input", ninselCombo));
        add(row("Non-inverting input", pinselCombo));
        add(row("Speed", spdselCombo));
    }

    public Amp_opampv1DefaultModeViewer(List<Initializer> initializers, Setting invertInput, Setting nonInvertInput,
            Setting speed) {
        // Passes null for the polarity Setting, so the polarity combo gets no options.
        this(initializers, null, invertInput, nonInvertInput, speed);
    }

    private JPanel row(String label, JComponent... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel(label));
        for (JComponent component : components) {
            row.add(component);
        }
        return row;
    }

    private JCheckBox checkBox(String label, String property) {
        JCheckBox box = new JCheckBox(label);
        // Sends the state after the toggle as "enabled" or "disabled" under the given property.
        box.addActionListener(e -> send("setting", property, box.isSelected() ? "enabled" : "disabled"));
        return box;
    }

    private JComboBox<String> comboBox(Setting setting, String property) {
        JComboBox<String> combo = new JComboBox<>();
        if (setting != null) {
            // Options are added before the listener is attached. Adding the first item selects it
            // and fires an action event, which would otherwise be sent as a setting change while
            // the screen is built.
            setting.getOptionNames().forEach(combo::addItem);
        }
        combo.addActionListener(e -> send("setting", property, combo.getSelectedItem()));
        return combo;
    }

    private void send(String type, String property, Object value) {
        if (!displaying) {
            fireViewerEvent(type, property, value);
        }
    }

    /**
     * Clearing and refilling the combo fire its action listener, and the flag keeps those events
     * from reaching the mode. The flag is lowered on return, so a caller that goes on changing
     * controls must raise it again. JComboBox throws IllegalArgumentException for an index at or
     * past the item count, and -1 clears the selection.
     */
    private void showInitializers(int selectedIndex) {
        displaying = true;
        initializerCombo.removeAllItems();
        for (Initializer init : initializers) {
            initializerCombo.addItem(init.getName());
        }
        initializerCombo.setSelectedIndex(selectedIndex);
        displaying = false;
    }

    /**
     * Example: with two initializers and selectedIndex 1, the combo is rebuilt with both names,
     * entry 1 is selected, and the fields show the second initializer's name and comment.
     * selectedIndex must be a valid index into the list.
     */
    public void displayCurrentInitializerSettings(int selectedIndex, String enable, String intSelect,
            String invertInput, String nonInvertInput, String speed, String compMode,
            boolean intEnableOptionPresent, boolean compModeOptionPresent, boolean opampOutputOptionPresent) {
        showInitializers(selectedIndex);
        // Raised again because showInitializers has just lowered it; otherwise the combo
        // selections below would fire setting events.
        displaying = true;
        Initializer selected = initializers.get(selectedIndex);
        nameField.setText(selected.getName());
        commentField.setText(selected.getComment());
        // Any value other than "enabled", null included, leaves the box unticked.
        enableBox.setSelected("enabled".equals(enable));
        // On a non-editable combo, setSelectedItem ignores a value that is not among the options
        // and keeps the previous choice, while null clears the selection.
        intpolCombo.setSelectedItem(intSelect);
        ninselCombo.setSelectedItem(invertInput);
        pinselCombo.setSelectedItem(nonInvertInput);
        spdselCombo.setSelectedItem(speed);
        compModeBox.setSelected("enabled".equals(compMode));
        // Read from the selected initializer by alias, not taken from a parameter.
        outputBox.setSelected("enabled".equals(selected.getOptionByAlias(Amp_opampv1DefaultMode.OPAMP_OUT_PIN_ENABLE)));
        // Hides the whole row panel, so the polarity label and combo vanish together with the
        // interrupt box.
        interruptBox.getParent().setVisible(intEnableOptionPresent);
        compModeBox.setVisible(compModeOptionPresent);
        outputBox.setVisible(opampOutputOptionPresent);
        displaying = false;
    }

    public void displayCurrentInitializerSettings(int selectedIndex, String enable, String invertInput,
            String nonInvertInput, String speed, boolean intEnableOptionPresent, boolean compModeOptionPresent,
            boolean opampOutputOptionPresent) {
        // Passes null for the polarity and comparator-mode values, which clears the polarity
        // selection and unticks the comparator box.
        displayCurrentInitializerSettings(selectedIndex, enable, null, invertInput, nonInvertInput, speed, null,
                intEnableOptionPresent, compModeOptionPresent, opampOutputOptionPresent);
    }

    /** Ticks or clears the interrupt box; a box sends its event only when the user clicks it. */
    public void setOPAIE(boolean enabled) {
        interruptBox.setSelected(enabled);
    }

    /** The module is being removed: the controls go, so the screen sends nothing more. */
    public void cleanUp() {
        removeAll();
    }
}
