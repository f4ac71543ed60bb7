/*
 * Device configuration with defaults for a landscape 1280x800 dp screen at 160 dpi, a normal
 * non-night UI and an extra-large layout. It also keeps a locale list in step with the deprecated
 * single locale field. setTo and the copy constructor copy every field. equals and hashCode
 * compare the locale list and the display values but not the deprecated locale or screenLayout.
 */
package android.content.res;

import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Objects;

public class Configuration {
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int UI_MODE_NIGHT_MASK = 0x30;
    public static final int UI_MODE_NIGHT_NO = 0x10;
    public static final int UI_MODE_NIGHT_YES = 0x20;
    public static final int UI_MODE_TYPE_NORMAL = 0x01;
    public static final int SCREENLAYOUT_SIZE_MASK = 0x0f;
    public static final int SCREENLAYOUT_SIZE_XLARGE = 0x04;

    public int screenWidthDp = 1280;
    public int screenHeightDp = 800;
    public int smallestScreenWidthDp = 800;
    public int densityDpi = 160;
    public int orientation = ORIENTATION_LANDSCAPE;
    /**
     * Evaluates to 0x11: normal type in the low bits and night-no inside the 0x30 night mask.
     */
    public int uiMode = UI_MODE_TYPE_NORMAL | UI_MODE_NIGHT_NO;
    public int screenLayout = SCREENLAYOUT_SIZE_XLARGE;
    public float fontScale = 1.0f;

    @Deprecated
    public Locale locale;
    /**
     * setLocale and setLocales keep this paired with locale; its first entry mirrors locale.
     */
    private LocaleList locales;
    private int layoutDirection;

    public Configuration() {
        // Uses the JVM default locale, wrapped into a one-entry list.
        setLocale(Locale.getDefault());
    }

    public Configuration(Configuration other) {
        setTo(other);
    }

    public void setTo(Configuration other) {
        // References are copied, so both objects share the same Locale and LocaleList instances.
        locale = other.locale;
        locales = other.locales;
        screenWidthDp = other.screenWidthDp;
        screenHeightDp = other.screenHeightDp;
        smallestScreenWidthDp = other.smallestScreenWidthDp;
        densityDpi = other.densityDpi;
        orientation = other.orientation;
        uiMode = other.uiMode;
        screenLayout = other.screenLayout;
        fontScale = other.fontScale;
        layoutDirection = other.layoutDirection;
    }

    public void setLocale(Locale value) {
        locale = value;
        locales = new LocaleList(value);
    }

    /**
     * value.get(0) is called directly, so a null list throws NullPointerException.
     */
    public void setLocales(LocaleList value) {
        locales = value;
        locale = value.get(0);
    }

    public LocaleList getLocales() {
        return locales;
    }

    /**
     * Direction comes from the locale argument, not the stored one, so setLocale does not update
     * it.
     */
    public void setLayoutDirection(Locale locale) {
        layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale);
    }

    public int getLayoutDirection() {
        return layoutDirection;
    }

    /**
     * Masks uiMode with 0x30: the default 0x11 gives 0x10, so false; 0x21 gives 0x20, so true.
     */
    public boolean isNightModeActive() {
        return (uiMode & UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Configuration)) return false;
        Configuration that = (Configuration) other;
        // fontScale is compared with ==, so scales must match exactly.
        return Objects.equals(locales, that.locales)
                && screenWidthDp == that.screenWidthDp
                && screenHeightDp == that.screenHeightDp
                && smallestScreenWidthDp == that.smallestScreenWidthDp
                && densityDpi == that.densityDpi
                && orientation == that.orientation
                && uiMode == that.uiMode
                && fontScale == that.fontScale
                && layoutDirection == that.layoutDirection;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals checks (smallestScreenWidthDp is left out), so
        // equal objects still hash alike.
        return Objects.hash(locales, screenWidthDp, screenHeightDp, densityDpi, orientation,
                uiMode, fontScale, layoutDirection);
    }
}
