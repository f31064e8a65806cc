package ixletra;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration model of the op-amp module: its instance number and its initializers, one of
 * which is selected. The screen and the save data read the live list of initializers.
 */
public class Amp_opampv1DefaultConfiguration extends ModuleConfigurationModel {

    private final String instanceNumber;
    private final List<Initializer> initializers = new ArrayList<>();
    private int selectedInitializerIndex = 0;

    public Amp_opampv1DefaultConfiguration(String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void addInitializer(Initializer init) {
        initializers.add(init);
    }

    public void setSelectedInitializer(int index) {
        selectedInitializerIndex = index;
    }

    public int getSelectedInitializerIndex() {
        return selectedInitializerIndex;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selectedInitializerIndex);
    }

    public void updateSelectedInitializer(String settingName, String option) {
        getSelectedInitializer().setOption(settingName, option);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    /**
     * The last initializer is kept, so a selection always remains. The one after the removed
     * initializer takes its place, or the one before when it was the last.
     */
    public void removeSelectedInitializer() {
        if (initializers.size() > 1) {
            initializers.remove(selectedInitializerIndex);
            selectedInitializerIndex = Math.min(selectedInitializerIndex, initializers.size() - 1);
        }
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public boolean anyInitializerExceptSelectedUses(String alias, String option) {
        for (Initializer init : initializers) {
            if (init != getSelectedInitializer() && option.equals(init.getOptionByAlias(alias))) {
                return true;
            }
        }
        return false;
    }

    public void cleanUp() {
        initializers.clear();
        selectedInitializerIndex = 0;
    }
}
