package co.taltevio.weltalia.delegates;

import co.taltevio.weltalia.fragments.GalleryFragment.State;
import co.taltevio.weltalia.interfaces.GalleryParent;

/**
 * Tracks which gallery screen is open. Back closes the open child screen; in add mode a finished
 * item leaves the card.
 */
public class GalleryStateDelegate {

    private final GalleryParent parent;
    private State state;
    private boolean leaving;

    public GalleryStateDelegate(GalleryParent parent, State initialState) {
        this.parent = parent;
        this.state = initialState;
    }

    /**
     * @return true if the back press closed a child screen
     */
    public boolean onBackPressed() {
        switch (state) {
            case GALLERY_MODE_SHOW_ITEM:
            case GALLERY_MODE_ADD_ITEM:
            case GALLERY_MODE_TAKE_PHOTO:
            case GALLERY_MODE_PREVIEW_PHOTO:
                parent.dismissCurrentFragment();
                state = State.GALLERY_MODE_LIST;
                return true;
            default:
                return false;
        }
    }

    public void onFilePresenterSelected() {
        if (isGalleryMode()) state = State.GALLERY_MODE_SHOW_ITEM;
    }

    public void onFileAdded() {
        itemDone();
    }

    public void onImageRequested() {
        state = isGalleryMode() ? State.GALLERY_MODE_TAKE_PHOTO : State.ADD_MODE_TAKE_PHOTO;
    }

    public void onImagePresenterAdded() {
        state = isGalleryMode() ? State.GALLERY_MODE_PREVIEW_PHOTO : State.ADD_MODE_PREVIEW_PHOTO;
    }

    public void onAudioRequested() {
        state = isGalleryMode() ? State.GALLERY_MODE_ADD_ITEM : State.ADD_MODE_ADD_ITEM;
    }

    public void onAudioPresenterAdded() {
        itemDone();
    }

    public void onVideoRequested() {
        state = isGalleryMode() ? State.GALLERY_MODE_ADD_ITEM : State.ADD_MODE_ADD_ITEM;
    }

    public void onVideoPresenterAdded() {
        itemDone();
    }

    public void onSaveClick() {
        itemDone();
    }

    private boolean isGalleryMode() {
        return state.name().startsWith("GALLERY_MODE");
    }

    /**
     * Gallery mode returns to the list; add mode leaves the card once (backPressed comes back here
     * and finds nothing left to close).
     */
    private void itemDone() {
        if (isGalleryMode()) {
            parent.dismissCurrentFragment();
            state = State.GALLERY_MODE_LIST;
        } else if (state.name().startsWith("ADD_MODE") && !leaving) {
            leaving = true;
            state = State.ADD_MODE_ADD_ITEM;
            parent.backPressed();
        }
    }
}
