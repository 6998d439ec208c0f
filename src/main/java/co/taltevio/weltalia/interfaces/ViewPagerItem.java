package co.taltevio.weltalia.interfaces;

/**
 * A page of a view pager that tells its host whether to show the toolbar.
 */
public interface ViewPagerItem {
    boolean showToolbar();
}
