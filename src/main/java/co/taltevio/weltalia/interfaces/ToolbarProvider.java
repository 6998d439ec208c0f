/*
 * Returns a support-library Toolbar to callers that need one.
 */
package co.taltevio.weltalia.interfaces;

import android.support.v7.widget.Toolbar;

public interface ToolbarProvider {
    Toolbar getToolbar();
}
