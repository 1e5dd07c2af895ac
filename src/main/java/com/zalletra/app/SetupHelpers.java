/*
 * Shared UI and language helpers: a logo view sized from the last loaded logo, a text style, and
 * the choice of app language. The logo listener measures each loaded bitmap, stores the scaled
 * height in sLastLogoHeight and resizes the view. setupLogoView reads that stored height when it
 * lays out a new logo view, so views built after a load start at that size. Language choice ranks
 * the configured languages by the current app locale, the system locale and fallbacks, then
 * applies the result to the app and passes it to SettingsAdapter's guest-phone call.
 */
package com.zalletra.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renleren.common.extensions.ContextExtensionsKt;
import com.renleren.common.extensions.ViewExtensions;
import com.renleren.common.utils.CodeUtils;
import com.renleren.common.utils.ImageLoadingErrorLogger;
import com.renleren.common.utils.LocalizationUtils;
import com.renleren.common.utils.Log;
import com.renleren.common.utils.TripleTapTouchListener;
import com.renleren.common.utils.UIL;
import com.zalletra.Pin;
import com.zalletra.R;
import com.zalletra.services.ConfigurationManager;
import com.zalletra.services.EntityRepository;
import com.zalletra.settings.SettingsAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Locale;

import pt.beware.common.Localization;

@SuppressWarnings("FinalClass")
public final class SetupHelpers {

        public static final String NO_BACK = "NO_BACK";
    private static final String TAG = SetupHelpers.class.getSimpleName();

    /**
     * Height in pixels of the most recently loaded logo scaled to screen width; it stays 0 until a
     * logo finishes loading, so logo views set up before that start with zero height.
     */
    static int sLastLogoHeight;
    public static int sTypefaceMdpi = R.font.opensansregular;

    private SetupHelpers() {
        // no constructor
    }

        public static int getLastLogoHeight() {
                return sLastLogoHeight;
        }

        public static ImageView getLogoView(Activity context) {
                return setupLogoView(new ImageView(context));
        }
        /**
         * Reuses existing layout params when present, changing only the height; otherwise it
         * attaches AbsListView params so the view can sit in a list. The logo URI comes from the
         * current entity, and loading reports to sLogoLoadingListener.
         */
        public static ImageView setupLogoView(ImageView itemView) {
                itemView.setBackgroundColor(Color.WHITE);
                ViewGroup.LayoutParams layoutParams1 = itemView.getLayoutParams();
                if (layoutParams1 != null) {
                    layoutParams1.height = sLastLogoHeight;
                } else {
                    itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.
                            LayoutParams.MATCH_PARENT, (int) sLastLogoHeight));
                }
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                UIL.load(UIL.getUri(EntityRepository.getEntity().getLogoBC()), itemView, sLogoLoadingListener);
                        // Triple-tapping the logo opens the PIN dialog.
                        TripleTapTouchListener.set(itemView, v -> {
                                Pin.showPinDialog(itemView.getContext());
                                return true;
                        });
                return itemView;
        }

        public static void setTextViewStyle(final TextView text) {
        text.setTextSize(15);
        ViewExtensions.setFont(text, sTypefaceMdpi);
    }

    public static void chooseBestLanguageConfig() {
        chooseBestLanguage(ConfigurationManager.getConfiguration().getLangs());
    }

    /**
     * An empty list only logs and shows a toast, leaving the language unchanged; a single language
     * is applied without any comparison.
     */
    private static void chooseBestLanguage(List<LocalizationUtils.Lang> langs) {
        final Locale currentLocale = Localization.getCurrentLocale();

        if (langs.isEmpty()) {
            Log.e(TAG, "Entity doesn't have any languages!");
            CodeUtils.toast("Error: No Languages!");
            return;
        }

        if (langs.size() == 1) {
            setCorrectLanguageAndSystemLanguageIfGP(langs.get(0).getCode());
            return;
        }

        final LocalizationUtils.Lang bestGuess = pickLang(langs);

        // The code is compared with Locale.toString(), so a locale with a country part, such as
        // "pt_PT", never equals a bare code such as "pt" and the best guess is applied again.
        if (currentLocale == null || !bestGuess.getCode().equals(currentLocale.toString())) {
            setCorrectLanguageAndSystemLanguageIfGP(bestGuess.getCode());
        }
    }

        /**
         * Returns null for null or empty input; otherwise Lang.getBest ranks the list against the
         * current app locale, the system locale and the first listed language's locale, in that
         * order.
         */
        @Nullable
        public static LocalizationUtils.Lang pickLang(@Nullable List<LocalizationUtils.Lang> langs) {
                if (langs == null || langs.isEmpty()) return null;
                return LocalizationUtils.Lang.getBest(langs,
                                Localization.getCurrentLocale(),
                                LocalizationUtils.getSystemLocale(),
                                langs.get(0).getLocale()
                );
        }
    /**
     * Same as pickLang, but with English passed between the system locale and the first language's
     * locale.
     */
    @Nullable
    public static LocalizationUtils.Lang pickLangPreferEn(@Nullable List<LocalizationUtils.Lang> langs) {
        if (langs == null || langs.isEmpty()) return null;
        return LocalizationUtils.Lang.getBest(langs,
                Localization.getCurrentLocale(),
                LocalizationUtils.getSystemLocale(),
                Locale.ENGLISH,
                langs.get(0).getLocale()
        );
    }

    /**
     * Sets the app localization first, then passes the same code with the application context to
     * SettingsAdapter.
     */
    public static void setCorrectLanguageAndSystemLanguageIfGP(String langCode) {
        Localization.setCorrectLanguage(langCode);
        SettingsAdapter.setSystemLangInBackgroundIfGuestPhone(ContextExtensionsKt.getAppContext(), langCode);
    }

        /**
         * One listener shared by every logo view: it logs failures and, on success, recomputes
         * sLastLogoHeight.
         */
        private static SimpleImageLoadingListener sLogoLoadingListener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ImageLoadingErrorLogger.log(TAG, imageUri, failReason);
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                        if (loadedImage == null) {
                                Log.w(TAG, "SimpleImageLoadingListener loaded image (" + imageUri + ") is null");
                                return;
                        }

                        // Keeps the aspect ratio at full screen width: a 400x100 bitmap on a
                        // 1080-pixel-wide screen gives 100 / 400 * 1080 = 270. Multiplying by 1.0f
                        // first makes the division floating point, so 100 / 400 is 0.25 rather
                        // than 0.
                        float scaledHeight = loadedImage.getHeight() * 1.0f / loadedImage.getWidth() *
                                        view.getResources().getDisplayMetrics().widthPixels;
                        // Rounded up, so 270.4 becomes 271.
                        sLastLogoHeight = (int) Math.ceil(scaledHeight);

                        // The view is laid out again and faded in only when its height actually
                        // changes, so a reload at the same size causes no new layout pass.
                        if (view.getLayoutParams().height != sLastLogoHeight) {
                                view.getLayoutParams().height = sLastLogoHeight;
                                view.requestLayout();
                                FadeInBitmapDisplayer.animate(view, 200);
                        }
                }
        };

}
