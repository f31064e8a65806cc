/*
 * Configures one op-amp peripheral instance. It keeps a model of initializers (named sets of
 * register options), shows them in a viewer, and turns viewer edits into option updates, pin
 * claims and releases, dependent ADC/DAC module requests, and alerts for required pins that are
 * missing. The constructor builds the model and enableMode builds the viewer, so every method that
 * refreshes the display depends on enableMode having run first. pinAllocated, pinDeallocated and
 * the viewer handlers share five Pin fields, each paired with an alert id. That pairing keeps the
 * alert list consistent with which pins are held, and cleanUp releases everything that was taken.
 */
package ixletra;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Iterator;

/**
 * Receives events from the viewer and the PCG manager as a listener on both, and drives the base
 * mode's alert, interrupt and generate-list services.
 */
public class Amp_opampv1DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {
    
    /**
     * ON and OFF are passed to the viewer's interrupt-enable control and used as the interrupt
     * flag inside viewerChanged.
     */
    public static final boolean ON = true, OFF = false, SET = true, RESET = false;
    
    /**
     * Setting aliases, used with getOptionByAlias and containsSettingByAlias to read options and
     * to test whether the device's module data defines a setting at all.
     */
    public static final String OPAMP_ENABLE = "AMPEN";
    public static final String OPAMP_INT_SELECT = "INTPOL";
    public static final String OPAMP_MODE = "CMPSEL";
    public static final String OPAMP_SPEED_POWER_SELECT = "SPDSEL";
    public static final String OPAMP_OUT_PIN_ENABLE = "AMPOE";
    public static final String OPAMP_INVERT_PIN_SELECT = "NINSEL";    
    public static final String OPAMP_NONINVERT_PIN_SELECT = "PINSEL";    
    public static final String OPAMP_COMP_OUTPIN_STATUS = "CMOUT";    
    /**
     * One name serves as the interrupt name given to the interrupt list, the viewer property that
     * toggles it, and the key under which getSaveConfiguration stores whether it is used.
     */
    public static final String OPAMP_INTERRUPT = "AMPI";
    /**
     * The function and display strings passed with the interrupt name whenever it is added to the
     * interrupt source list.
     */
    public static final String OPAMP_INTERRUPT_FUNCTION = "Input";
    public static final String OPAMP_INTERRUPT_DISPLAY = "Signal Input";
   
    
    /**
     * A name fragment, not a full pin name. pinAllocated and pinDeallocated test whether the pin's
     * name contains it, and viewerChanged builds the full name as "OA" + instance number + this
     * fragment. Each pin group below follows the same shape: a fragment, a Pin field that is null
     * while unheld, an alert id and its message.
     */
    private final String OPAMP_OUTPUT_PIN = "OUT";
    private Pin outputPin = null;
    /**
     * Alert ids 0 to 4 are distinct, so reportAlert and removeAlert for one pin never affect
     * another pin's alert.
     */
    private final int ALERT_ID_NO_OPAMP_OUTPUT_PIN = 0;
    private final String ALERT_MESSAGE_NO_OPAMP_OUTPUT_PIN = "The OPAMP output pin is not allocated to this module";

    /**
     * Inputs A and C are the alternatives for the non-inverting selection, and B and D are the
     * alternatives for the inverting one. The viewer handlers hold at most one pin of each pair.
     */
    private final String OPAMP_INPUT_A = "INA";
    private Pin inputPinA = null;
    private final int ALERT_ID_NO_OPAMP_INPUT_A = 1;
    private final String ALERT_MESSAGE_NO_OPAMP_INPUT_A = "The OPAMP input pin A is not allocated to this module";

    private final String OPAMP_INPUT_B = "INB";
    private Pin inputPinB = null;
    private final int ALERT_ID_NO_OPAMP_INPUT_B = 2;
    private final String ALERT_MESSAGE_NO_OPAMP_INPUT_B = "The OPAMP input pin B is not allocated to this module";
    
    private final String OPAMP_INPUT_C = "INC";
    private Pin inputPinC = null;
    private final int ALERT_ID_NO_OPAMP_INPUT_C = 3;
    private final String ALERT_MESSAGE_NO_OPAMP_INPUT_C = "The OPAMP input pin C is not allocated to this module";
    
    private final String OPAMP_INPUT_D = "IND";
    private Pin inputPinD = null;
    private final int ALERT_ID_NO_OPAMP_INPUT_D = 4;
    private final String ALERT_MESSAGE_NO_OPAMP_INPUT_D = "The OPAMP input pin D is not allocated to this module";
    
    /**
     * Set in enableMode from the module data. Three of these flags are handed to the viewer on
     * every display refresh, so the viewer can show only the options this device has.
     */
    private boolean compOutputOptionPresent = false;
    private boolean intEnableOptionPresent = false;
    private boolean compModeOptionPresent = false;
    private boolean opampOutputOptionPresent = false;
    
    /**
     * Digits left after stripping letters from the module name. It is passed to the configuration
     * model, which hands it back via getInstanceNumber when full pin names are built.
     */
    String instanceNumber;
    private Amp_opampv1DefaultModeViewer viewer;
    private Amp_opampv1DefaultConfiguration model;
    /**
     * Becomes true after a successful generation. The next viewer change clears it and puts the
     * module back on the generate list, so edits made after generating are regenerated.
     */
    private boolean codeGenerated;

    /**
     * Constructor. Derives the instance number from the module name
     * and creates the configuration model.
     * @param moduleBase
     */
    public Amp_opampv1DefaultMode(Module moduleBase) {
        super(moduleBase, "");
        // The class [aA-zZ] covers 'a', the range 'A' to 'z', and 'Z'. It therefore strips every
        // ASCII letter and also the characters [ \ ] ^ _ ` that lie between 'Z' and 'a', while
        // digits remain. For example, "OPA2" gives "2".
        instanceNumber = moduleBase.getModuleName().replaceAll("[aA-zZ]", "");
        // Created eagerly. enableMode and reloadConfiguration create a model only if this one is
        // null, so initializers added by a reload survive into enableMode.
        model = new Amp_opampv1DefaultConfiguration(instanceNumber);
    }
    
    /**
     * Called when the pin manager hands this module a pin. Each fragment is tested independently,
     * so a name containing two fragments sets both fields. The setter also fixes the pin's
     * direction, and the matching alert is cleared. It always returns null.
     */
    public String pinAllocated(Pin pin) {
        
        if(pin.getNameInUsingModule().contains(OPAMP_OUTPUT_PIN)) {
            setOpampOutputPin(pin);
            removeAlert(ALERT_ID_NO_OPAMP_OUTPUT_PIN);
        }
      
        if(pin.getNameInUsingModule().contains(OPAMP_INPUT_A)) {
            setOpampInputPinA(pin);
            removeAlert(ALERT_ID_NO_OPAMP_INPUT_A);
        }           
        if(pin.getNameInUsingModule().contains(OPAMP_INPUT_B)) {
            setOpampInputPinB(pin);
            removeAlert(ALERT_ID_NO_OPAMP_INPUT_B);
        }
         if(pin.getNameInUsingModule().contains(OPAMP_INPUT_C)) {
            setOpampInputPinC(pin);
            removeAlert(ALERT_ID_NO_OPAMP_INPUT_C);
        }
         if(pin.getNameInUsingModule().contains(OPAMP_INPUT_D)) {
            setOpampInputPinD(pin);
            removeAlert(ALERT_ID_NO_OPAMP_INPUT_D);
        }
        
        return null;
    }

    public void pinDeallocated(Pin pin) {
        // Both channel selections are read up front because they decide whether a lost input pin
        // matters. An input's alert is raised only if the current selection still refers to that
        // input.
        String channelNonInv = model.getSelectedInitializer().getOptionByAlias(OPAMP_NONINVERT_PIN_SELECT);
        String channelInv = model.getSelectedInitializer().getOptionByAlias(OPAMP_INVERT_PIN_SELECT);
        
        
        // Losing the output pin always raises its alert, whatever the current selections are.
        if(pin.getNameInUsingModule().contains(OPAMP_OUTPUT_PIN)) {
                outputPin = null;
                reportAlert(ALERT_ID_NO_OPAMP_OUTPUT_PIN, ALERT_MESSAGE_NO_OPAMP_OUTPUT_PIN);
        }
        
        // A and C are checked against the non-inverting selection, and B and D against the
        // inverting one. For example, if the non-inverting selection contains "INC" and the pin
        // losing allocation contains "INA", inputPinA is cleared but no alert is raised.
        if(pin.getNameInUsingModule().contains(OPAMP_INPUT_A)) {
                inputPinA = null;
                if(channelNonInv.contains(OPAMP_INPUT_A))
                    reportAlert(ALERT_ID_NO_OPAMP_INPUT_A, ALERT_MESSAGE_NO_OPAMP_INPUT_A);
        }
        
        if(pin.getNameInUsingModule().contains(OPAMP_INPUT_B)) {
                inputPinB = null;
                if(channelInv.contains(OPAMP_INPUT_B))
                    reportAlert(ALERT_ID_NO_OPAMP_INPUT_B, ALERT_MESSAGE_NO_OPAMP_INPUT_B);
        }
        
        if(pin.getNameInUsingModule().contains(OPAMP_INPUT_C)) {
                inputPinC = null;
                if(channelNonInv.contains(OPAMP_INPUT_C))
                    reportAlert(ALERT_ID_NO_OPAMP_INPUT_C, ALERT_MESSAGE_NO_OPAMP_INPUT_C);
        }
        
        if(pin.getNameInUsingModule().contains(OPAMP_INPUT_D)) {
                inputPinD = null;
                if(channelInv.contains(OPAMP_INPUT_D))
                    reportAlert(ALERT_ID_NO_OPAMP_INPUT_D, ALERT_MESSAGE_NO_OPAMP_INPUT_D);
        }
        
        
    }

    /**
     * Builds an initializer holding the interface of every register in the module data, appends it
     * and selects it. For example, with two initializers already present the new one lands at
     * index 2 and index 2 becomes selected.
     */
    private void addNewInitializer(String name) {
        Initializer init = new Initializer(name);

        ModuleData moduleData = super.getModuleData();
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();

        while (registersIterator.hasNext()) {
            init.add(registersIterator.next().getRegisterInterface());
        }
        model.addInitializer(init);
        model.setSelectedInitializer(model.getInitializers().size() - 1);
    }

    /**
     * Pushes the selected initializer's options and the option-present flags to the viewer. It
     * needs a viewer, so it may only run after enableMode has created one.
     */
    private void displayCurrentInitializerSettings() {
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getInitializers().get(selectedInitializerIndex);
        // The viewer has two display overloads. The longer one also carries the interrupt-polarity
        // and mode options, and it is chosen only when the module data has the mode setting. This
        // matches the same test enableMode uses to pick the viewer constructor.
        if (super.getModuleData().containsSettingByAlias(OPAMP_MODE))
            viewer.displayCurrentInitializerSettings(selectedInitializerIndex,
                    initializer.getOptionByAlias(OPAMP_ENABLE),
                    initializer.getOptionByAlias(OPAMP_INT_SELECT),
                    initializer.getOptionByAlias(OPAMP_INVERT_PIN_SELECT),
                    initializer.getOptionByAlias(OPAMP_NONINVERT_PIN_SELECT),
                    initializer.getOptionByAlias(OPAMP_SPEED_POWER_SELECT),
                    initializer.getOptionByAlias(OPAMP_MODE),
                    intEnableOptionPresent,
                    compModeOptionPresent,
                    opampOutputOptionPresent);
        else
            viewer.displayCurrentInitializerSettings(selectedInitializerIndex,
                    initializer.getOptionByAlias(OPAMP_ENABLE),
                    initializer.getOptionByAlias(OPAMP_INVERT_PIN_SELECT),
                    initializer.getOptionByAlias(OPAMP_NONINVERT_PIN_SELECT),
                    initializer.getOptionByAlias(OPAMP_SPEED_POWER_SELECT),
                    intEnableOptionPresent,
                    compModeOptionPresent,
                    opampOutputOptionPresent);
    }

    /**
     * Returns null until enableMode has built the viewer.
     */
    public ModeContainer getViewer() {
        return viewer;
    }

    /**
     * Prepares the mode for use: model, default initializer, viewer, option flags, first display,
     * pin requests and interrupt state, in that order.
     */
    public void enableMode() {
        ModuleData data = super.getModuleData();
        
        // Normally already set by the constructor. The model is rebuilt only if it has gone
        // missing, so reloaded initializers are kept.
        if(model == null) {
            model = new Amp_opampv1DefaultConfiguration(instanceNumber);
        }
        
        //If we have not already added an initialiser do so now
        if(model.getInitializers().isEmpty())
            addNewInitializer("InitializerDefault");
        
        // The interrupt-polarity setting is passed to the viewer only when the mode setting
        // exists. Otherwise the shorter constructor receives just the two pin selections and the
        // speed setting.
        if (data.containsSettingByAlias(OPAMP_MODE))
            viewer = new Amp_opampv1DefaultModeViewer(model.getInitializers(),
            					data.getSetting(OPAMP_INT_SELECT),
            					data.getSetting(OPAMP_INVERT_PIN_SELECT), 
                                      				data.getSetting(OPAMP_NONINVERT_PIN_SELECT),
                                      				data.getSetting(OPAMP_SPEED_POWER_SELECT));
        else
            viewer = new Amp_opampv1DefaultModeViewer(model.getInitializers(),
                    					data.getSetting(OPAMP_INVERT_PIN_SELECT), 
                                      				data.getSetting(OPAMP_NONINVERT_PIN_SELECT),
                                      				data.getSetting(OPAMP_SPEED_POWER_SELECT));
        viewer.setName(getModuleName());
        // Without this registration, viewerChanged would never receive the viewer's edits.
        viewer.addViewerListener(this);
        
        // These flags must be computed before the display call below, because
        // displayCurrentInitializerSettings passes three of them to the viewer.
        compOutputOptionPresent = data.containsSettingByAlias(OPAMP_COMP_OUTPIN_STATUS);
        intEnableOptionPresent = data.containsSettingByAlias(OPAMP_INT_SELECT);
        compModeOptionPresent = data.containsSettingByAlias(OPAMP_MODE);
        opampOutputOptionPresent = data.containsSettingByAlias(OPAMP_OUT_PIN_ENABLE);
            
        displayCurrentInitializerSettings();
        PCGManager.getManager().addPCGListener(this);
        
        // Read from the selected initializer, which the block above guarantees exists. They decide
        // which missing inputs deserve an alert.
        String channelNonInvertInput = model.getSelectedInitializer().getOptionByAlias(OPAMP_NONINVERT_PIN_SELECT);
        String channelInvertInput = model.getSelectedInitializer().getOptionByAlias(OPAMP_INVERT_PIN_SELECT);
        
//Allocate pins           
        if(outputPin == null) {
            // The output pin is requested here by the bare fragment name, whereas viewerChanged
            // requests it by the instance-qualified name. A pin that is unavailable always raises
            // the output alert.
            if(PCGManager.getManager().isPinAvailable(OPAMP_OUTPUT_PIN,
                                                  moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(OPAMP_OUTPUT_PIN,
                                                             moduleBase);
                setOpampOutputPin(pin);
            } else {
                reportAlert(ALERT_ID_NO_OPAMP_OUTPUT_PIN,
                            ALERT_MESSAGE_NO_OPAMP_OUTPUT_PIN);
            }
        }    

        if(inputPinA == null) {
            if(PCGManager.getManager().isPinAvailable(OPAMP_INPUT_A,
                                                  moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(OPAMP_INPUT_A,
                                                             moduleBase);
                setOpampInputPinA(pin);
            } else {
                // An unavailable input A raises an alert only if the non-inverting selection uses
                // it. The alert for C is then cleared, since only one of the pair can be selected.
                // For example, a selection containing "INA" with A unavailable leaves A's alert
                // and removes C's.
                if(channelNonInvertInput.contains(OPAMP_INPUT_A)) {
                    reportAlert(ALERT_ID_NO_OPAMP_INPUT_A,
                            ALERT_MESSAGE_NO_OPAMP_INPUT_A);
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_C);
                }
            }
        }

       if(inputPinB == null) {
            if(PCGManager.getManager().isPinAvailable(OPAMP_INPUT_B,
                                                  moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(OPAMP_INPUT_B,
                                                             moduleBase);
                setOpampInputPinB(pin);
            } else {
                // The same rule as for A and C, applied to the inverting pair: a missing B is
                // flagged only if selected, and D's alert is cleared.
                if(channelInvertInput.contains(OPAMP_INPUT_B)) {
                    reportAlert(ALERT_ID_NO_OPAMP_INPUT_B,
                            ALERT_MESSAGE_NO_OPAMP_INPUT_B);
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_D);
                }        
            }
        }
        
       if(inputPinC == null) {
            if(PCGManager.getManager().isPinAvailable(OPAMP_INPUT_C,
                                                  moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(OPAMP_INPUT_C,
                                                             moduleBase);
                setOpampInputPinC(pin);
            } else {
                // When C is the selected non-inverting input, its alert replaces any alert for A.
                if(channelNonInvertInput.contains(OPAMP_INPUT_C)) {
                    reportAlert(ALERT_ID_NO_OPAMP_INPUT_C,
                            ALERT_MESSAGE_NO_OPAMP_INPUT_C);
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_A);
                }
            }
        }
        
       if(inputPinD == null) {
            if(PCGManager.getManager().isPinAvailable(OPAMP_INPUT_D,
                                                  moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(OPAMP_INPUT_D,
                                                             moduleBase);
                setOpampInputPinD(pin);
            } else {
                // When D is the selected inverting input, its alert replaces any alert for B.
                if(channelInvertInput.contains(OPAMP_INPUT_D)) {
                    reportAlert(ALERT_ID_NO_OPAMP_INPUT_D,
                            ALERT_MESSAGE_NO_OPAMP_INPUT_D);
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_B);
                }
            }
        }

       //Restore the AMPI interrupt selection
        boolean state = model.getUseInterrupt();
        
        // The viewer control is forced off first, then switched on only when the model's flag is
        // set and the model records the interrupt as used. Then the interrupt is also re-added to
        // the source list, so the display matches the reloaded state.
        viewer.setOPAIE(OFF);
        if(state){
            if(model.usesInterrupt(OPAMP_INTERRUPT)){
                addToIntSrcList(OPAMP_INTERRUPT,OPAMP_INTERRUPT_DISPLAY,OPAMP_INTERRUPT_FUNCTION);  
                viewer.setOPAIE(ON);
            }    
        }
    }
    
    /**
     * Registers for PCG events, queues the module for code generation and asks for focus.
     */
    public void additionalActions() {
        PCGManager.getManager().addPCGListener(this);
        addToGenerateList();
        needsFocus();
    }
    
    /**
     * Detaches from the viewer and the model first, then returns every held pin to the manager.
     * Each field is nulled so a later enableMode sees the pin as unheld and requests it again.
     * Finally it leaves the PCG listeners, the generate list and the interrupt list.
     */
    public void cleanUp() {

        if(viewer != null) {
            viewer.removeViewerListener(this);
            viewer.cleanUp();
        }

        if(model != null) {
            model.cleanUp();
        }
        
        PCGManager manager = PCGManager.getManager();
        
        if(outputPin != null) {
            manager.releasePin(outputPin);
            outputPin = null;
        }
       
        if(inputPinA != null) {
            manager.releasePin(inputPinA);
            inputPinA = null;
        }

       if(inputPinB != null) {
            manager.releasePin(inputPinB);
            inputPinB = null;
        }
       
       if(inputPinC != null) {
            manager.releasePin(inputPinC);
            inputPinC = null;
        }
       
       if(inputPinD != null) {
            manager.releasePin(inputPinD);
            inputPinD = null;
        }

        manager.removePCGListener(this);
       
        removeFromGenerateList();    
        removeAllInterrupts();
    }

    /**
     * Saves every initializer, a pin save property and the interrupt flag as "true" or "false".
     * reloadConfiguration reads that flag back under the same key.
     */
    public SaveConfigurationData getSaveConfiguration() {
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());
        retVal.setSaveProperty("mcc.save.pin",      "auto"); 
        retVal.addSetting(OPAMP_INTERRUPT,Boolean.toString(model.usesInterrupt(OPAMP_INTERRUPT)));
        return retVal; 
    }

    public String getConfigurationDescription() {
        return getModeName();
    }

    /**
     * Takes the module off the generate list and records success, so viewerChanged knows to
     * re-queue it on the next edit.
     */
    public void codeGenerationSuccessful() {
        removeFromGenerateList();
        codeGenerated = true;
    }

    public void codeGenerationFailed() {
    }

    /**
     * 
     * @return The ConfigurationModel.
     */
    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    /**
     * Restores a saved configuration by rebuilding the initializers
     * and the interrupt selection.
     * @param data
     * @return 
     */
    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        
        // Each saved initializer is rebuilt and appended to the model. The selected index is not
        // changed here, and because the list is no longer empty, enableMode will skip adding its
        // default initializer.
        if(model == null) {
            model = new Amp_opampv1DefaultConfiguration(instanceNumber);
        }
        
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        
        ModuleData moduleData = super.getModuleData();
        
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            Initializer init = new Initializer(next.getName());
            init.setComment(next.getComment());

                // Only the register with alias AMPCON is attached here, unlike addNewInitializer,
                // which attaches every register in the module data.
                Register ampcon = moduleData.getRegisterByAlias("AMPCON");
                init.add(ampcon.getRegisterInterface());

            // Saved options are applied by setting name, then additional settings are copied
            // across unchanged. The comment was copied before either.
            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }
            
            Iterator<String> additionalSettings = next.getAdditionalSettings();
            while (additionalSettings.hasNext()) {
                String settingName = additionalSettings.next();
                init.setAdditionalSetting(settingName, next.getAdditionalSetting(settingName));
            }

            model.addInitializer(init);
        }
        // Absent keys give null. Boolean.parseBoolean is true only for "true", ignoring case, so
        // any other saved text leaves the interrupt unused.
        String savedInterrupt = data.getOtherSettingOption(OPAMP_INTERRUPT);
        if(savedInterrupt != null && Boolean.parseBoolean(savedInterrupt))
            model.addUsedInterrupt(getModuleData().getInterrupt(OPAMP_INTERRUPT));

        return null;
    }
    
    /**
     * Classpath resource paths of the C source and header templates used for generation.
     */
    public String getCTemplate() {
        return "/ixletra/templates/template_c.c";
    }

    public String getHTemplate() {
        return "/ixletra/templates/template_h.h";
    }
    
    /**
     * Only events whose source is the PCG manager itself are forwarded. Events from any other
     * source are ignored.
     */
    public void pcgSettingChanged(PCGEvent evt) {
        Object source = evt.getSource();
        
        if(source instanceof PCGManager) {
            pcgManagerActionPerformed(evt);
        }
    }
    /**
     * The ModeViewerListener interface will use this method
     * to notify this mode that a change has occurred.
     * Sets values for the model and the viewer.
     * @param ve
     */
    public void viewerChanged(ViewerEvent ve) {
        // The property is read before dispatching because the generate-list check at the end also
        // uses it, for both action and setting events.
        final String property = ve.getProperty().toString();
        String type = ve.getType();
        if (type.equals("action")) {
            viewerAction(ve);
        } else if (type.equals("setting")) {
            // An "enabled" value adds the interrupt to the source list; any other value removes
            // every interrupt this mode has added. In both cases the viewer control is set to
            // match.
            if(property.equals(OPAMP_INTERRUPT)) {
		boolean use = OFF;
                if(ve.getValue().equals("enabled")){
                    addToIntSrcList(OPAMP_INTERRUPT,OPAMP_INTERRUPT_DISPLAY,OPAMP_INTERRUPT_FUNCTION);   
                    use = ON;
                }else{
                    removeAllInterrupts();
                }
                viewer.setOPAIE(use);
            } else if(property.equals(OPAMP_ENABLE)){
                // On enable with no output pin, the alert is raised first and cleared only if the
                // pin "OA" + instance + "OUT" (for example "OA1OUT") is available and not a PPS
                // function. An unavailable or PPS pin leaves the alert standing. Disabling
                // releases any held output pin and always raises the alert.
                String val = ve.getValue().toString();
                if(val.equalsIgnoreCase("ENABLED")) {
                    if(outputPin == null) {
                        reportAlert(ALERT_ID_NO_OPAMP_OUTPUT_PIN, ALERT_MESSAGE_NO_OPAMP_OUTPUT_PIN);
                        String outputPinName = "OA" + model.getInstanceNumber() + OPAMP_OUTPUT_PIN;
                        if(PCGManager.getManager().isPinAvailable(outputPinName, moduleBase)) {
                            if(!PCGManager.getManager().isPPSFunction(outputPinName, moduleBase)) {
                                Pin pin = PCGManager.getManager().requestPin(outputPinName, moduleBase);
                                setOpampOutputPin(pin);
                                removeAlert(ALERT_ID_NO_OPAMP_OUTPUT_PIN);
                            }
                            else
                                reportAlert(ALERT_ID_NO_OPAMP_OUTPUT_PIN, ALERT_MESSAGE_NO_OPAMP_OUTPUT_PIN);  
                        }
                    }
                    else
                    {
                         removeAlert(ALERT_ID_NO_OPAMP_OUTPUT_PIN);     
                    }
                    
                }
                else{
                    if(outputPin != null) {
                        PCGManager.getManager().releasePin(outputPin);
                        outputPin = null;
                    } 
                    reportAlert(ALERT_ID_NO_OPAMP_OUTPUT_PIN, ALERT_MESSAGE_NO_OPAMP_OUTPUT_PIN);
                }
                
                // The model is updated after the pin work, and the display is refreshed so the
                // viewer reflects the stored value.
                model.updateSelectedInitializer(property, ve.getValue().toString());
                displayCurrentInitializerSettings();
            } else if(property.equals(OPAMP_NONINVERT_PIN_SELECT)) {
                String val = ve.getValue().toString();
                // The old value must be read before the model is updated further down. Otherwise
                // the module it referred to could not be released.
                String oldVal = model.getSelectedInitializer().getOption(OPAMP_NONINVERT_PIN_SELECT);
                if (oldVal.contains("ADC")) {
                    // A module referenced by the old value is released only if no other
                    // initializer uses it. For example, if initializer 0 leaves a DAC option that
                    // initializer 1 still selects, the DAC stays claimed.
                    if(!model.anyInitializerExceptSelectedUses(OPAMP_NONINVERT_PIN_SELECT, oldVal)) {
                        super.releaseModule(oldVal, this);
                    }                
                } else if (oldVal.contains("DAC")) {                
                    if(!model.anyInitializerExceptSelectedUses(OPAMP_NONINVERT_PIN_SELECT, oldVal)) {
                        super.releaseModule(oldVal, this);
                    }
                }
                
                // A module is requested only when no other initializer already selects it, since
                // in that case it is already held for that initializer.
                if (val.contains("ADC")) {
                    //Turn the ADC on
                    if(!model.anyInitializerExceptSelectedUses(OPAMP_NONINVERT_PIN_SELECT, val)) {
                        super.requestModule(val, null, null);
                    }
                } else if (val.contains("DAC")) {
                    //Turn the DAC on
                    if(!model.anyInitializerExceptSelectedUses(OPAMP_NONINVERT_PIN_SELECT, val)) {
                        super.requestModule(val, null, null);
                    }
                }
                
                // The value "INA" is tested before "INC", so a value containing both takes the A
                // branch. Choosing A tries to claim A and always releases C and clears C's alert,
                // keeping at most one of the pair held.
                if(val.contains(OPAMP_INPUT_A)) {
                    if(inputPinA == null) {
                        reportAlert(ALERT_ID_NO_OPAMP_INPUT_A, ALERT_MESSAGE_NO_OPAMP_INPUT_A);
                        String inputPinName = "OA" + model.getInstanceNumber() + OPAMP_INPUT_A; 
                        if(PCGManager.getManager().isPinAvailable(inputPinName, moduleBase)) {
                            if(!PCGManager.getManager().isPPSFunction(inputPinName, moduleBase)) {
                                Pin pin = PCGManager.getManager().requestPin(inputPinName, moduleBase);
                                setOpampInputPinA(pin);
                                removeAlert(ALERT_ID_NO_OPAMP_INPUT_A);
                            }
                            else
                                reportAlert(ALERT_ID_NO_OPAMP_INPUT_A, ALERT_MESSAGE_NO_OPAMP_INPUT_A);
                        }
                    }
                    else
                    {
                         removeAlert(ALERT_ID_NO_OPAMP_INPUT_A);     
                    }
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_C);
                    if(inputPinC != null) {
                        PCGManager.getManager().releasePin(inputPinC);
                        inputPinC = null;
                    }
                }
                else if(val.contains(OPAMP_INPUT_C)) {
                    if(inputPinC == null) {
                        reportAlert(ALERT_ID_NO_OPAMP_INPUT_C, ALERT_MESSAGE_NO_OPAMP_INPUT_C);
                        String inputPinName = "OA" + model.getInstanceNumber() + OPAMP_INPUT_C; 
                        if(PCGManager.getManager().isPinAvailable(inputPinName, moduleBase)) {
                            if(!PCGManager.getManager().isPPSFunction(inputPinName, moduleBase)) {
                                Pin pin = PCGManager.getManager().requestPin(inputPinName, moduleBase);
                                setOpampInputPinC(pin);
                                removeAlert(ALERT_ID_NO_OPAMP_INPUT_C);
                            }
                            else
                                reportAlert(ALERT_ID_NO_OPAMP_INPUT_C, ALERT_MESSAGE_NO_OPAMP_INPUT_C);
                        }
                    }
                    else
                    {
                        removeAlert(ALERT_ID_NO_OPAMP_INPUT_C);       
                    }
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_A);
                    if(inputPinA != null) {
                        PCGManager.getManager().releasePin(inputPinA);
                        inputPinA = null;
                    }
                }
                else
                {
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_A);
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_C);
                    if(inputPinA != null) {
                        PCGManager.getManager().releasePin(inputPinA);
                        inputPinA = null;
                    }
                    if(inputPinC != null) {
                        PCGManager.getManager().releasePin(inputPinC);
                        inputPinC = null;
                    }
                }
                model.updateSelectedInitializer(property, ve.getValue().toString());
                displayCurrentInitializerSettings();
            } else if(property.equals(OPAMP_INVERT_PIN_SELECT)) {
               String val = ve.getValue().toString();
               // The inverting selection follows the same pattern with the B and D pair, but
               // unlike the non-inverting selection it never requests or releases ADC or DAC
               // modules.
               if(val.contains(OPAMP_INPUT_B)) {
                   if(inputPinB == null) {
                        reportAlert(ALERT_ID_NO_OPAMP_INPUT_B, ALERT_MESSAGE_NO_OPAMP_INPUT_B);
                        String inputPinName = "OA" + model.getInstanceNumber() + OPAMP_INPUT_B; 
                        if(PCGManager.getManager().isPinAvailable(inputPinName, moduleBase)) {
                            if(!PCGManager.getManager().isPPSFunction(inputPinName, moduleBase)) {
                                Pin pin = PCGManager.getManager().requestPin(inputPinName, moduleBase);
                                setOpampInputPinB(pin);
                                removeAlert(ALERT_ID_NO_OPAMP_INPUT_B);
                            }
                            else
                                reportAlert(ALERT_ID_NO_OPAMP_INPUT_B, ALERT_MESSAGE_NO_OPAMP_INPUT_B);
                        }
                    }
                    else
                    {
                         removeAlert(ALERT_ID_NO_OPAMP_INPUT_B);
                    }
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_D);
                    if(inputPinD != null) {
                        PCGManager.getManager().releasePin(inputPinD);
                        inputPinD = null;
                    }
                }
                else if(val.contains(OPAMP_INPUT_D)) {
                    if(inputPinD == null) {
                        reportAlert(ALERT_ID_NO_OPAMP_INPUT_D, ALERT_MESSAGE_NO_OPAMP_INPUT_D);
                        String inputPinName = "OA" + model.getInstanceNumber() + OPAMP_INPUT_D; 
                        if(PCGManager.getManager().isPinAvailable(inputPinName, moduleBase)) {
                            if(!PCGManager.getManager().isPPSFunction(inputPinName, moduleBase)) {
                                Pin pin = PCGManager.getManager().requestPin(inputPinName, moduleBase);
                                setOpampInputPinD(pin);
                                removeAlert(ALERT_ID_NO_OPAMP_INPUT_D);
                            }
                            else
                                reportAlert(ALERT_ID_NO_OPAMP_INPUT_D, ALERT_MESSAGE_NO_OPAMP_INPUT_D);
                        }
                    }
                    else
                    {
                        removeAlert(ALERT_ID_NO_OPAMP_INPUT_D);    
                    }
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_B);
                    if(inputPinB != null) {
                        PCGManager.getManager().releasePin(inputPinB);
                        inputPinB = null;
                    }
                }
                else
                {
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_B);
                    removeAlert(ALERT_ID_NO_OPAMP_INPUT_D);
                    if(inputPinB != null) {
                        PCGManager.getManager().releasePin(inputPinB);
                        inputPinB = null;
                    }
                    if(inputPinD != null) {
                        PCGManager.getManager().releasePin(inputPinD);
                        inputPinD = null;
                    }
                }
                model.updateSelectedInitializer(property, ve.getValue().toString());
                displayCurrentInitializerSettings();
            } else {
                // Any other property is stored by its full setting name if the module data knows
                // that name; otherwise it is treated as an alias.
                if (super.getModuleData().containsSetting(property)) {
                    model.updateSelectedInitializer(property, ve.getValue().toString());
                } else {
                    model.updateSelectedInitializerByAlias(property, ve.getValue().toString());
                }
                displayCurrentInitializerSettings();
            }
        }
        // "initializerChanged" arrives as an action and only switches the selection without
        // changing any option, so it does not re-queue generation.
        if (codeGenerated && !property.equals("initializerChanged")) {
            codeGenerated = false;
            addToGenerateList();
        }
    }

    /**
     * Handles initializer list actions. Each branch that changes the selection refreshes the
     * viewer, while the rename and comment branches only update the model.
     */
    private void viewerAction(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        if (property.equals("addInitializer")) {
            // The unique name is derived from "InitializeNew" against the existing names.
            // addNewInitializer then appends and selects it, so the display shows the new one.
            addNewInitializer(Initializer.getInitializerUniqueName("InitializeNew", model.getInitializers()));
            displayCurrentInitializerSettings();
        } else if (property.equals("removeInit")) {
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerChanged")) {
            // The event value must be an Integer. Any other type makes this cast throw a
            // ClassCastException.
            int selectedInitializerIndex = (Integer) ve.getValue();
            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());
        } else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }
    }

    /**
     * Writes a viewer value into the selected initializer by setting name only, with no pin,
     * alert, module or display handling.
     */
    private void viewerSetting(ViewerEvent ve) {
        String property = ve.getProperty();
        String option = ve.getValue().toString();
        model.updateSelectedInitializer(property, option);
    }

    public void moduleChanged(ModuleEvent me) {
        
    }

    /**
     * The pin must not be null, since it is dereferenced right after being stored. Every setter
     * marks the pin as digital, the inputs as well as the output, and sets its direction.
     */
    private void setOpampOutputPin(Pin pin) {
        this.outputPin = pin;
        this.outputPin.setDirection(Pin.OUTPUT);
        this.outputPin.setDigital(true);
    }

    private void setOpampInputPinA(Pin pin) {
        this.inputPinA = pin;
        this.inputPinA.setDirection(Pin.INPUT);
        this.inputPinA.setDigital(true);
    }

    private void setOpampInputPinB(Pin pin) {
        this.inputPinB = pin;
        this.inputPinB.setDirection(Pin.INPUT);
        this.inputPinB.setDigital(true);
    }
    
    private void setOpampInputPinC(Pin pin) {
        this.inputPinC = pin;
        this.inputPinC.setDirection(Pin.INPUT);
        this.inputPinC.setDigital(true);
    }
    
    private void setOpampInputPinD(Pin pin) {
        this.inputPinD = pin;
        this.inputPinD.setDirection(Pin.INPUT);
        this.inputPinD.setDigital(true);
    }
    
    /**
     * Only the "clockChanged" event type is recognised, and its branch takes no action.
     */
    private void pcgManagerActionPerformed(PCGEvent evt) {

        if(evt.getEventType().equals("clockChanged")) {

        }
    }
}
