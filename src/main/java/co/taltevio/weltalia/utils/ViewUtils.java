package co.taltevio.weltalia.utils;

import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.fields.views.InputView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ViewUtils {

    /**
     * Traverses entire view hierarchy to find the next input view that has to be focused
     * @param inputView Focused input view
     * @return Returns the next focusable input view
     */
    @Nullable
    public static InputView getNextFocusableField(InputView inputView) {
        // The root view must be a ViewGroup; otherwise this cast throws ClassCastException.
        List<InputView> allInputViews = getAllInputViews((ViewGroup) inputView.getRootView());
        // If inputView is not in the list, indexOf gives -1 and the search starts from the first
        // input view.
        int index = allInputViews.indexOf(inputView);
        for (int i = index + 1; i < allInputViews.size(); i++) {
            InputView nextInputView = allInputViews.get(i);

            if (nextInputView.isEnabled() && nextInputView.getVisibility() == View.VISIBLE) {
                return nextInputView;
            }
        }

        return null;
    }

    /**
     * Traverses entire view group structure and finds all InputView views which are contained in it.
     * Returns them in a list they appear in view hierarchy.
     *
     * @param viewGroup ViewGroup to traverse for InputView views.
     * @return List of InputViews contained in ViewGroup.
     */
    private static List<InputView> getAllInputViews(ViewGroup viewGroup) {
        List<InputView> inputViews = new ArrayList<>();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            // InputView is checked first, so an InputView that is also a ViewGroup is collected
            // but its children are never searched.
            if (child instanceof InputView) {
                inputViews.add((InputView) child);
            } else if (child instanceof ViewGroup) {
                inputViews.addAll(getAllInputViews((ViewGroup) child));
            }
        }

        return inputViews;
    }

    /**
     * Keeps a view's subscription to its field only while the view is attached: it is taken at
     * once, disposed when the view is detached and taken again when it is attached after that, so
     * a field that outlives its view neither keeps nor updates it.
     */
    public static void subscribeWhileAttached(View view, final Subscriber subscriber) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private Disposable subscription = subscriber.subscribe();

            @Override
            public void onViewAttachedToWindow(View attachedView) {
                if (subscription == null) {
                    subscription = subscriber.subscribe();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View detachedView) {
                subscription.dispose();
                subscription = null;
            }
        });
    }

    /** Subscribes a view to its field and hands back the subscription. */
    public interface Subscriber {
        Disposable subscribe();
    }
}
