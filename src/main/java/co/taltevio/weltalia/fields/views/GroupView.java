/*
 * Shows a group field as a vertical layout whose label and visibility follow the GroupField it is
 * built with. The constructor stores the field and calls init. init inflates field_group into this
 * layout, binds the label and container views, sets their first state from the field, and passes
 * subscribe to ViewUtils.subscribeWhileAttached. After that, each FieldProperty the field emits is
 * handled on its own: LABEL re-reads the label, HIDDEN re-reads the visibility, and any other
 * property is only logged.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.GroupField;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.utils.ViewUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

@SuppressLint("ViewConstructor")
public class GroupView extends LinearLayout {

    @SuppressWarnings({"WeakerAccess", "unused"}) @BindView(R.id.groupContainer)
    ViewGroup groupContainer;

    @BindView(com.weltalia.man.R.id.labelView)
    AppCompatTextView labelView;

    private final GroupField groupField;

    public GroupView(Context context, GroupField groupField) {
        super(context);

        // groupField is assigned before init runs, because init and the subscription both read it.
        this.groupField = groupField;

        init();
    }

    /**
     * Returns the inflated groupContainer, not this LinearLayout, so callers get the inner
     * container that sits under the label.
     */
    public ViewGroup getFieldRoot() {
        return groupContainer;
    }

    private void displayLabel(String label) {
        // An empty label hides the label view completely, so no blank line takes space above the
        // group.
        labelView.setVisibility(StringUtils.isNotEmpty(label) ? VISIBLE : GONE);
        labelView.setText(label);
    }

    private void init() {
        inflate(getContext(), R.layout.field_group, this);

        // Binding has to come after the inflate, because it looks up labelView and groupContainer
        // among the inflated children.
        ButterKnife.bind(this);

        setOrientation(VERTICAL);

        ViewUtils.subscribeWhileAttached(this, this::subscribe);

        displayLabel(groupField.getJavaLabel());
        setVisibility(groupField.getVisibility());
    }

    private Disposable subscribe() {
        return groupField.getObservable()
                .subscribeWith(new DisposableObserver<FieldProperty>() {
                    @Override
                    public void onNext(FieldProperty property) {
                        switch (property) {
                            case LABEL:
                                displayLabel(groupField.getJavaLabel());
                                break;
                            case HIDDEN:
                                setVisibility(groupField.getVisibility());
                                break;
                            default:
                                Timber.w("[%s] property update not handled.", property);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; under the RxJava contract no onNext follows
                        // onError, so later label or visibility changes are no longer applied.
                        Timber.e(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
