package co.taltevio.weltalia.feature.multiselect;

import org.mozilla.javascript.NativeArray;

import java.util.List;

/**
 * An item that can be selected in multiselect mode.
 */
public interface MultiselectItem {

    /**
     * @return ids of the multiselect actions this item allows, or null for no restriction
     */
    List<String> getMultiselectActions();

    /**
     * @param actions JS array of the allowed action ids
     */
    void setMultiselectActions(NativeArray actions);
}
