/*
 * Turns a card type key into a new fragment instance. The key is mapped to a CardType, and the
 * matching fragment is constructed inside a runnable handed to JsHelper.runOnUiThread. The calling
 * thread waits on a ResultWaiter until the runnable stores the fragment. Each call builds a fresh
 * fragment; nothing is cached between calls.
 */
package co.taltevio.weltalia.helpers;

import co.taltevio.weltalia.enums.CardType;
import co.taltevio.weltalia.fragments.AudioRecorderFragment;
import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.fragments.ContainerCardFragment;
import co.taltevio.weltalia.fragments.DefaultFragment;
import co.taltevio.weltalia.fragments.GalleryFragment;
import co.taltevio.weltalia.fragments.GridFragment;
import co.taltevio.weltalia.fragments.HomeFragment;
import co.taltevio.weltalia.fragments.ImageVideoRecorderFragment;
import co.taltevio.weltalia.fragments.LinearFragment;
import co.taltevio.weltalia.fragments.ListCardFragment;
import co.taltevio.weltalia.fragments.TabbedFragment;
import co.taltevio.weltalia.fragments.VideoConferenceFragment;
import co.taltevio.weltalia.fragments.WebViewFragment;
import co.taltevio.weltalia.threading.ResultWaiter;

public class CardFactory {

    public static BaseFragment create(final String cardType) {
        // The waiter carries the fragment out of the runnable: create returns only once getResult
        // hands back what setResult stored.
        final ResultWaiter<BaseFragment> cardWaiter = new ResultWaiter<>();
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment;
                // fromKey does the string-to-enum step, and the switch then picks the constructor,
                // so a key that maps to GRID yields a new GridFragment.
                CardType type = CardType.fromKey(cardType);

                switch (type) {
                    case DEFAULT:
                        fragment = new DefaultFragment();
                        break;

                    case WEB_VIEW:
                        fragment = new WebViewFragment();
                        break;

                    case TABS:
                        fragment = new TabbedFragment();
                        break;

                    case LINEAR:
                        fragment = new LinearFragment();
                        break;

                    case GRID:
                        fragment = new GridFragment();
                        break;

                    case HOME:
                        fragment = new HomeFragment();
                        break;

                    case RECORDER_IMAGE_VIDEO:
                        fragment = new ImageVideoRecorderFragment();
                        break;

                    case RECORDER_AUDIO:
                        fragment = new AudioRecorderFragment();
                        break;

                    case VIDEO_CONFERENCE:
                        fragment = new VideoConferenceFragment();
                        break;

                    case CONTAINER:
                        fragment = new ContainerCardFragment();
                        break;

                    case LIST_ADAPTER_CARD:
                        fragment = new ListCardFragment();
                        break;

                    case GALLERY:
                        fragment = new GalleryFragment();
                        break;

                    // Any enum value without a case here ends in this exception, thrown inside the
                    // runnable, so setResult is not reached for it. Adding a CardType therefore
                    // needs a matching case.
                    default:
                        throw new RuntimeException("Card type unknown!: " + cardType);
                }

                // Stored after the switch, so the waiter only ever receives a fully constructed
                // fragment.
                cardWaiter.setResult(fragment);
            }
        });

        return cardWaiter.getResult();
    }
}
