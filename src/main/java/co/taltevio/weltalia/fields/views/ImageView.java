/*
 * Shows an image field as a vertical layout with a label, a main image and a smaller action image,
 * all driven by the ImageField it is built with. init inflates field_image, binds the views and
 * wires the click listeners. It then sets margins and heights and copies display type, scale type,
 * visibility, label, image and action from the field. A tap on either image goes out through the
 * field's event dispatcher with the current value. After init, subscribe handles each emitted
 * FieldProperty by re-reading only the matching part of the field, and logs any property it does
 * not handle.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.enums.DisplayType;
import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.ImageField;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.utils.ViewUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

@SuppressLint("ViewConstructor")
public class ImageView extends LinearLayout {

    @BindView(R.id.actionView)
    PresenterImageView actionView;

    @BindView(R.id.imageView)
    PresenterImageView imageView;

    @BindView(com.weltalia.man.R.id.labelView)
    android.widget.TextView labelView;

    private final ImageField imageField;

    public ImageView(Context context, ImageField imageField) {
        super(context);

        this.imageField = imageField;

        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        imageView.setFontSize(calculateFontSize());
    }

    private void applyDisplayType(DisplayType type) {
        imageView.setDisplayType(type);
    }

    private void applyFontSize(int size) {
        // The font size is the given height minus the badge_size dimension; for example, a 300px
        // height with a 24px badge gives a font size of 276px.
        final int fontPadding = (int) getResources().getDimension(R.dimen.badge_size);

        imageView.setFontSize(size - fontPadding);
    }

    private void applyHeight(int heightLines) {
        final FrameLayout.LayoutParams layoutParams;
        int size;

        // A weight of 0 means a fixed height of heightLines times the field_image_height
        // dimension; for example, 3 lines at 100px gives 300px. Any other weight makes the image
        // fill its parent and takes the font size from this view's current height.
        if (imageField.getJavaWeight() == 0) {
            size = (int) (getResources().getDimension(R.dimen.field_image_height) * heightLines);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
            applyFontSize(size);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            applyFontSize(getHeight());
        }

        layoutParams.gravity = Gravity.CENTER;

        imageView.setLayoutParams(layoutParams);

        // The action view is resized on every height change, because its size also depends on
        // heightLines.
        measureActionSize(heightLines);
    }

    private void applyScaleType(ImageField.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    private int calculateFontSize() {
        // Uses the smaller side so a glyph fits in both directions; for example, 300x200 with a
        // 16px padding gives 200 - 16 = 184.
        return (getWidth() < getHeight() ? getWidth() : getHeight()) - getResources().getDimensionPixelSize(R.dimen.image_field_font_padding);
    }

    private void displayAction(String fontName) {
        // An empty action font name hides the action view instead of showing it with no presenter.
        if (StringUtils.isNotEmpty(fontName)) {
            actionView.setVisibility(VISIBLE);

            final FilePresenter presenter = FilePresenterFactory.createFromFont(fontName);
            presenter.setFontStyle(FontStyle.ACTION_IMAGE_FIELD);

            actionView.setPresenter(presenter);
        } else {
            actionView.setVisibility(GONE);
        }
    }

    private void displayImage(FilePresenter presenter) {
        // The scale type is applied again before each new presenter, so a changed scale type takes
        // effect with the new image.
        applyScaleType(imageField.getJavaScaleType());
        imageView.setPresenter(presenter);
    }

    private void displayLabel(String label) {
        labelView.setVisibility(StringUtils.isNotEmpty(label) ? VISIBLE : GONE);
        labelView.setText(label);
    }

    private void init() {
        inflate(getContext(), R.layout.field_image, this);

        setOrientation(VERTICAL);

        ButterKnife.bind(this);

        // initListeners, updateLayoutParams and applyHeight all use the bound views, so they must
        // run after ButterKnife.bind.
        initListeners();
        updateLayoutParams();
        applyHeight(imageField.getJavaHeightLines());

        // With clipping turned off, children can draw past this layout's bounds and padding.
        this.setClipChildren(false);
        this.setClipToPadding(false);

        ViewUtils.subscribeWhileAttached(this, this::subscribe);

        applyDisplayType(imageField.getDisplayType());
        applyScaleType(imageField.getJavaScaleType());
        setVisibility(imageField.getVisibility());
        displayLabel(imageField.getJavaLabel());
        displayImage(imageField.getJavaValue());
        displayAction(imageField.getJavaAction());
    }

    private void updateLayoutParams() {
        final LinearLayout.LayoutParams layoutParams;

        // Existing params are reused and only their margins change; they must be LinearLayout
        // params, or the cast throws.
        if (getLayoutParams() != null) {
            layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        } else {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        final int verticalMargin = getResources().getDimensionPixelSize(R.dimen.separator_height_small);
        final int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.field_margin);

        // Only an image whose value has a badge gets side margins; without one, the image spans
        // the full width and gets only vertical spacing.
        if (imageField.getJavaValue() != null && imageField.getJavaValue().hasBadge()) {
            layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        } else {
            layoutParams.setMargins(0, verticalMargin, 0, verticalMargin);
        }

        setLayoutParams(layoutParams);
    }

    private void initListeners() {
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imageField.getEventDispatcher().dispatchEvent(Event.CLICK, imageField.getJavaValue());
            }
        });

        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event name is the IMAGE_FIELD_ACTION name with the field's action appended,
                // so each action gets its own event name.
                imageField.getEventDispatcher().dispatchEvent(Event.IMAGE_FIELD_ACTION.getName() + imageField.getAction(), imageField.getJavaValue());
            }
        });
    }

    private void measureActionSize(int heightLines) {
        int size = (int) getResources().getDimension(R.dimen.field_image_action_size);
        int fontSize = (int) getResources().getDimension(R.dimen.field_image_action_font_size);
        // A one-line image halves both the action size and its font size; for example, a 48px size
        // becomes 24px.
        if (heightLines == 1) {
            size /= 2;
            fontSize /= 2;
        }

        actionView.setFontSize(fontSize);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) actionView.getLayoutParams();

        // The first call creates params pinned to the bottom-right corner with a margin; later
        // calls change only width and height and keep that gravity and margin.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(size, size);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            int margin = (int) getResources().getDimension(R.dimen.separator_height_medium);
            layoutParams.setMargins(0, 0, margin, margin);
        } else {
            layoutParams.height = size;
            layoutParams.width = size;
        }

        actionView.setLayoutParams(layoutParams);
    }

    private Disposable subscribe() {
        return imageField.getObservable()
                  .subscribeWith(new DisposableObserver<FieldProperty>() {
                      @Override
                      public void onNext(FieldProperty property) {
                          switch (property) {
                              case HIDDEN:
                                  setVisibility(imageField.getVisibility());
                                  break;
                              case HEIGHT_LINES:
                                  applyHeight(imageField.getJavaHeightLines());
                                  break;
                              case VALUE:
                                  displayImage(imageField.getJavaValue());
                              // BADGE redraws the image and recomputes the margins, because
                              // whether a badge exists decides the side margins.
                              case BADGE:
                                  displayImage(imageField.getJavaValue());
                                  updateLayoutParams();
                                  break;
                              case LABEL:
                                  displayLabel(imageField.getJavaLabel());
                                  break;
                              case ACTION:
                                  displayAction(imageField.getJavaAction());
                                  break;
                              case STYLE:
                                  applyDisplayType(imageField.getDisplayType());
                                  break;
                              default:
                                  Timber.w("[%s] property update not handled.", property);
                          }
                      }

                      @Override
                      public void onError(Throwable e) {
                          // Errors are only logged; under the RxJava contract no onNext follows
                          // onError, so the view stops following the field after that.
                          Timber.e(e);
                      }

                      @Override
                      public void onComplete() {
                      }
                  });
    }
}
