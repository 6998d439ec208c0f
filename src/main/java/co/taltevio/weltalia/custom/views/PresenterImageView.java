/*
 * Displays the image of a FilePresenter, taken from ImageCache when present and otherwise from a
 * loader chosen by the presenter's origin (font, local, file, database or remote). Two
 * subscriptions are kept: loading for the load in progress, and changes for the presenter's change
 * stream, which runs load again on the UI thread. Setting a presenter replaces both; detaching
 * drops only the change subscription, and attaching restores it. onDraw can clip the view to a
 * circle and paint a filled circle behind the image.
 */
package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import co.taltevio.weltalia.database.ImageCache;
import co.taltevio.weltalia.enums.DisplayType;
import co.taltevio.weltalia.fields.ImageField;
import co.taltevio.weltalia.models.ChangeEvent;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.Origin;
import co.taltevio.weltalia.resource.data.ImageResource;
import co.taltevio.weltalia.resource.loader.ImageLoader;
import co.taltevio.weltalia.resource.loader.impl.DatabaseImageLoader;
import co.taltevio.weltalia.resource.loader.impl.FileImageLoader;
import co.taltevio.weltalia.resource.loader.impl.FontImageLoader;
import co.taltevio.weltalia.resource.loader.impl.LocalImageLoader;
import co.taltevio.weltalia.resource.loader.impl.RemoteImageLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Image view that shows a {@link FilePresenter}: the image is loaded by the loader of the
 * presenter's origin, and loaded again whenever the presenter changes. Font icons are drawn at
 * {@link #setFontSize(int)}; circle presenters get a filled circle behind them.
 */
public class PresenterImageView extends AppCompatImageView {

    private FilePresenter presenter;
    /**
     * Replaced by each load; a result that arrives for a presenter no longer shown is ignored in
     * the subscriber.
     */
    private Disposable loading;
    /**
     * Null whenever no change subscription is live; onAttachedToWindow relies on this to subscribe
     * again.
     */
    private Disposable changes;

    private int fontSize;
    private DisplayType displayType = DisplayType.DEFAULT;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public PresenterImageView(Context context) {
        super(context);
    }

    public PresenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresenterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the presenter's image; null clears the view. A load still running for the previous
     * presenter is cancelled.
     */
    public void setPresenter(FilePresenter presenter) {
        // The old presenter's change stream is dropped before the field changes, so it can no
        // longer start loads; a running load is disposed here only for null, otherwise load()
        // disposes it.
        disposeChanges();
        this.presenter = presenter;
        if (presenter == null) {
            dispose(loading);
            setImageDrawable(null);
            return;
        }
        subscribeChanges();
        load();
    }

    public FilePresenter getPresenter() {
        return presenter;
    }

    /**
     * Glyph size in pixels for font icons; a font icon already shown is drawn again at this size.
     */
    public void setFontSize(int fontSize) {
        // Reloads only when the size actually changes and the shown presenter is a font icon.
        boolean changed = this.fontSize != fontSize;
        this.fontSize = fontSize;
        if (changed && presenter != null && presenter.getOrigin() == Origin.FONT) {
            load();
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Fill of the circle drawn behind presenters whose {@code getCircle()} is true.
     */
    public void setCircleBackgroundColor(@ColorRes int colorRes) {
        // Resolved here, so the paint holds the colour value rather than the resource id.
        circlePaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setScaleType(ImageField.ScaleType scaleType) {
        setScaleType(scaleType.toImageViewScaleType());
    }

    public void setDisplayType(DisplayType displayType) {
        // Null falls back to DEFAULT.
        this.displayType = displayType != null ? displayType : DisplayType.DEFAULT;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius of the largest centred circle, e.g. a 120×80 view gives 40.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (displayType == DisplayType.CIRCLE) {
            clipPath.reset();
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
            // Clipping before anything is drawn confines both the background circle and the image
            // to the circle.
            canvas.clipPath(clipPath);
        }
        if (presenter != null && presenter.getCircle()) {
            // Drawn before super.onDraw so the image sits on top of it.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check avoids a second subscription when setPresenter already subscribed while
        // the view was detached.
        if (presenter != null && changes == null) {
            subscribeChanges();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        disposeChanges();
        super.onDetachedFromWindow();
    }

    private void load() {
        dispose(loading);
        // Captured so a late result can be compared with whatever presenter is current when it
        // arrives.
        final FilePresenter target = presenter;
        // Bitmaps loaded before (database, file, remote) come from the cache.
        Bitmap cached = ImageCache.INSTANCE.get(target.getPresenterData().getCacheKey());
        // A cache hit is shown at once, without a loader or a subscription.
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        try {
            // loaderFor throws for an unlisted origin and a loader may throw at once; both are
            // caught below and only logged, leaving the previous image in place.
            loading = loaderFor(target).loadImage(this, target.getPresenterData())
                    .subscribe(new Consumer<ImageResource>() {
                        @Override
                        public void accept(ImageResource resource) {
                            // The identity check drops results for a presenter that was replaced
                            // during the load.
                            if (target == presenter) {
                                apply(resource);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            Timber.w(error, "Image of %s not loaded", target.getOrigin());
                        }
                    });
        } catch (RuntimeException e) {
            Timber.w(e, "Image of %s not loaded", target.getOrigin());
        }
    }

    private void apply(ImageResource resource) {
        // Order of preference: bitmap, then drawable, then the resource id, used as a nine-patch
        // background or as the image.
        if (resource.getBitmap() != null) {
            setImageBitmap(resource.getBitmap());
        } else if (resource.getDrawable() != null) {
            setImageDrawable(resource.getDrawable());
        } else if (resource.is9Patch()) {
            // A nine-patch stretches to the view as its background.
            setImageDrawable(null);
            setBackgroundResource(resource.getResourceId());
        } else {
            setImageResource(resource.getResourceId());
        }
    }

    private static ImageLoader loaderFor(FilePresenter presenter) {
        switch (presenter.getOrigin()) {
            case FONT:
                return new FontImageLoader();
            case LOCAL:
                return new LocalImageLoader();
            case FILE:
                return new FileImageLoader();
            case DATABASE:
                return new DatabaseImageLoader();
            case REMOTE:
                return new RemoteImageLoader();
            default:
                // Any origin not listed here makes load() log a warning instead of showing an
                // image.
                throw new IllegalArgumentException("No image loader for " + presenter.getOrigin());
        }
    }

    private void subscribeChanges() {
        // post hands the reload to the view's UI thread, whichever thread emits the event.
        changes = presenter.getObservable().subscribe(new Consumer<ChangeEvent>() {
            @Override
            public void accept(ChangeEvent event) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The presenter may have been cleared between the event and the posted
                        // run.
                        if (presenter != null) {
                            load();
                        }
                    }
                });
            }
        });
    }

    private void disposeChanges() {
        dispose(changes);
        // Cleared so onAttachedToWindow sees that no subscription is live.
        changes = null;
    }

    private static void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
