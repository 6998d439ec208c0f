/*
 * Renders a carousel field as a labeled horizontal RecyclerView whose items come from the field's
 * PresenterItemAdapter, wrapped in a CarouselAdapter. Tapping an item reports its position to the
 * value change listener, marks it as selected, and dispatches CHANGE_ITEM and ITEM_CLICKED events
 * with that item. Construction sets up the list's layout manager and optional snapping, then hands
 * subscribe to ViewUtils.subscribeWhileAttached. It then applies visibility, height, adapter and
 * label. Later property updates rerun the matching step, and a new field adapter builds a fresh
 * CarouselAdapter with the field's current index reapplied.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.adapters.CarouselAdapter;
import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.fields.CarouselField;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.OnValueChangeListener;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.interfaces.OnItemClickListener;
import co.taltevio.weltalia.interfaces.js.ListAble;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.utils.ViewUtils;

import com.weltalia.man.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

/**
 * Represents rendered view for carousel field.
 */
@SuppressLint("ViewConstructor")
public class CarouselScrollView extends LinearLayout {

    /**
     * The Recycler view.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The Label view.
     */
    @BindView(R.id.labelView)
    AppCompatTextView labelView;

    /**
     * Stays null until the field supplies a non-null adapter, and is replaced on each ADAPTER
     * update. Code that uses it therefore checks for null.
     */
    private CarouselAdapter carouselAdapter;

    private final CarouselField carouselField;

    /**
     * Receives the tapped position before the selection moves and before the events are
     * dispatched.
     */
    private final OnValueChangeListener<Integer> onValueChangeListener;

    /**
     * Instantiates a new Carousel scroll view.
     *
     * @param context     the context
     * @param carouselField the carousel field
     * @param onValueChangeListener the on value change listener
     */
    public CarouselScrollView(Context context, CarouselField carouselField, OnValueChangeListener<Integer> onValueChangeListener) {
        super(context);
        this.carouselField = carouselField;
        this.onValueChangeListener = onValueChangeListener;

        init();
    }

    private void applyHeightLines(int heightLines) {
        // The height is the line-height dimension times the line count, truncated to whole pixels.
        // For example, 40.5 px and 3 lines give 121 px, and 0 lines give a height of zero.
        int height = (int) (getResources().getDimension(co.taltevio.weltalia.R.dimen.carousel_field_line_height) * heightLines);

        // New params replace any earlier ones, so the margins have to be set again on every call.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);

        int verticalMargin = getResources().getDimensionPixelSize(co.taltevio.weltalia.R.dimen.separator_height_small);
        int horizontalMargin = getResources().getDimensionPixelSize(co.taltevio.weltalia.R.dimen.field_margin);
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        setLayoutParams(layoutParams);
    }

    private void createAdapter(final PresenterItemAdapter adapter){
        if (adapter == null) {
            // A null adapter leaves the previous CarouselAdapter and the list's contents as they
            // were.
            return;
        }

        carouselAdapter = new CarouselAdapter(adapter, carouselField.getCarouselType(), new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer position) {
                onValueChangeListener.onValueChange(position);
                // After the listener, the highlight moves to the tapped position. Both events then
                // carry the same item and position, with CHANGE_ITEM sent before ITEM_CLICKED.
                carouselAdapter.setSelectedIndex(position);

                ListAble itemSelected = adapter.getItem(position);
                carouselField.getEventDispatcher().dispatchEvent(Event.CHANGE_ITEM, itemSelected, position);
                carouselField.getEventDispatcher().dispatchEvent(Event.ITEM_CLICKED, itemSelected, position);
            }
        });

        // The field's current index is applied before the adapter is attached, so the first bind
        // already shows the selection.
        carouselAdapter.setSelectedIndex(carouselField.getJavaCurrentIndex());

        recyclerView.setAdapter(carouselAdapter);
    }

    private void displayLabel(String label) {
        labelView.setVisibility(StringUtils.isNotEmpty(label) ? VISIBLE : GONE);
        labelView.setText(label);
    }

    private void init() {
        inflate(getContext(), co.taltevio.weltalia.R.layout.field_carousel, this);
        ButterKnife.bind(this);

        setOrientation(VERTICAL);

        // The list is horizontal and not reversed, so item 0 sits at the start edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Removing the item animator makes item updates, such as a selection change, appear at
        // once without RecyclerView's default animations.
        recyclerView.setItemAnimator(null);
        if (carouselField.getCarouselType() == FieldType.CAROUSEL_SNAP) {
            // Only the CAROUSEL_SNAP type snaps, settling on one item after each fling, while
            // other types scroll freely.
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }

        ViewUtils.subscribeWhileAttached(this, this::subscribe);

        setVisibility(carouselField.getVisibility());
        applyHeightLines(carouselField.getJavaHeightLines());
        // createAdapter runs after the layout manager and snap helper are in place, so the list is
        // fully set up when items first appear.
        createAdapter(carouselField.getAdapter());
        displayLabel(carouselField.getJavaLabel());
    }

    private Disposable subscribe() {
        return carouselField.getObservable().subscribeWith(new DisposableObserver<FieldProperty>() {
            @Override
            public void onNext(FieldProperty fieldProperty) {
                switch (fieldProperty) {
                    case ADAPTER:
                        createAdapter(carouselField.getAdapter());
                        break;

                    case HEIGHT_LINES:
                        applyHeightLines(carouselField.getJavaHeightLines());
                        break;

                    case LABEL:
                        displayLabel(carouselField.getJavaLabel());
                        break;

                    case HIDDEN:
                        setVisibility(carouselField.getVisibility());
                        break;

                    case CURRENT_INDEX:
                        // The adapter may still be null if the field never supplied one. In that
                        // case the index is skipped here, and createAdapter applies the current
                        // index once an adapter arrives.
                        if (carouselAdapter != null) {
                            carouselAdapter.setSelectedIndex(carouselField.getJavaCurrentIndex());
                        }
                        break;

                    default:
                        Timber.w("[%s] property update not handled.", fieldProperty);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged. The stream ends after an error, so the carousel stops
                // following the field.
                Timber.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
