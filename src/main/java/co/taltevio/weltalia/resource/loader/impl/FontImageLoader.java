/*
 * Builds an icon image from a glyph in the icon font, chosen by a key. The key is looked up as the
 * string resource "ic_" plus the key. The glyph becomes a text drawable tinted with the style's
 * icon color and sized to the view's font size. No scheduler is set, so the map runs on whatever
 * thread subscribes, and it reads and changes the view.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.ImageView;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.TextDrawable;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.helpers.ResourceHelper;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.resource.data.FontPresenterData;
import co.taltevio.weltalia.resource.data.ImageResource;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.ImageLoader;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Locale;

public class FontImageLoader implements ImageLoader {

    @Override
    public Single<ImageResource> loadImage(final PresenterImageView imageView, PresenterData presenterData) {
        // setScaleType changes the view, so subscribers have to subscribe on the main thread.
        return Single.just(presenterData).map(new Function<PresenterData, ImageResource>() {

            @Override
            public ImageResource apply(PresenterData presenterData) {
                FontPresenterData fontPresenterData = (FontPresenterData) presenterData;

                // Get symbol.
                String symbol = getSymbol(fontPresenterData.key());
                // An empty symbol means no resource was found; for key "home" the error reads
                // "Font resource [ic_home] not defined." and ends the Single with an error.
                if (StringUtils.isNotEmpty(symbol)) {
                    TextDrawable drawable = new TextDrawable(imageView.getContext());
                    drawable.setTypeface(WeltaliaApp.Fonts.ICON);
                    drawable.setTextColor(ContextCompat.getColor(imageView.getContext(), fontPresenterData.style().iconColor()));
                    // The font size is applied in raw pixels, so it is not scaled again for screen
                    // density.
                    drawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageView.getFontSize());
                    drawable.setText(symbol);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    return new ImageResource(drawable);
                } else {
                    throw new RuntimeException(String.format(Locale.US, "Font resource [ic_%s] not defined.", fontPresenterData.key()));
                }

            }
        });
    }

    /**
     * Returns the string resource "ic_" plus the key, or an empty string when the lookup gives id
     * 0, which loadImage treats as missing.
     */
    private String getSymbol(String key) {
        String symbol = "";

        int resourceId = ResourceHelper.getResourceId("ic_" + key, "string");
        if (resourceId != 0) {
            symbol = WeltaliaApp.getInstance().getResources().getString(resourceId);
        }

        return symbol;
    }
}
