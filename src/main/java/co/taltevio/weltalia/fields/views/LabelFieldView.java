package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.LabelField;
import co.taltevio.weltalia.helpers.StringUtils;

import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

/**
 * Base of the views of labelled fields: inflates the layout into this vertical layout with field
 * margins, binds it, follows the label and hidden properties and hands other property changes to
 * onPropertyChanged.
 */
@SuppressLint("ViewConstructor")
abstract class LabelFieldView extends LinearLayout {

    @BindView(R.id.labelView)
    TextView labelView;

    LabelFieldView(Context context, final LabelField field, @LayoutRes int layoutRes) {
        super(context);

        inflate(context, layoutRes, this);
        ButterKnife.bind(this);

        setOrientation(VERTICAL);

        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.separator_height_small);
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.field_margin);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(layoutParams);

        showText(labelView, field.getJavaLabel());
        setVisibility(field.getVisibility());

        // Changes arrive on the main thread after the subclass constructor has run.
        field.getObservable().subscribe(new DisposableObserver<FieldProperty>() {
            @Override
            public void onNext(FieldProperty fieldProperty) {
                switch (fieldProperty) {
                    case LABEL:
                        showText(labelView, field.getJavaLabel());
                        break;

                    case HIDDEN:
                        setVisibility(field.getVisibility());
                        break;

                    default:
                        onPropertyChanged(fieldProperty);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    static void showText(TextView view, String text) {
        view.setVisibility(StringUtils.isNotEmpty(text) ? VISIBLE : GONE);
        view.setText(text);
    }

    /**
     * Applies the change of a property other than label and hidden.
     */
    protected void onPropertyChanged(FieldProperty fieldProperty) {
        Timber.w("[%s] property update not handled.", fieldProperty);
    }
}
