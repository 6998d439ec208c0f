/*
 * Rejects any edit whose resulting text would not be an optional sign, a limited run of digits
 * and, when decimals are allowed, a '.' or ',' with a limited run of digits after it.
 */
package co.taltevio.weltalia.helpers;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignedDecimalDigitsInputFilter implements InputFilter {

    private static final Pattern mFormatPattern = Pattern.compile("\\d+\\.\\d+");
    private Pattern mPattern;

    /**
     * For example '5.2' allows up to 5 digits before the separator and 2 after, so '-123,45'
     * passes and '1.234' is rejected.
     */
    public static SignedDecimalDigitsInputFilter fromString(final String viewFormat) {
        if (!mFormatPattern.matcher(viewFormat).matches()) {
            throw new RuntimeException("Number format must be 'x.y'!");
        }

        final String[] splitFormat = viewFormat.split("\\.");
        final int decimalDigits = Integer.parseInt(splitFormat[1]);
        final int totalDigits = Integer.parseInt(splitFormat[0]);

        return new SignedDecimalDigitsInputFilter(totalDigits, decimalDigits);
    }

    public SignedDecimalDigitsInputFilter(final int totalDigits, final int decimalDigits) {
        if (decimalDigits > 0) {
            mPattern = Pattern.compile("^[\\+-]?\\d{0," + totalDigits + "}([\\.,](\\d{0," + decimalDigits + "})?)?$");
        } else { // <=0
            // With no decimals allowed, any separator makes the match fail.
            mPattern = Pattern.compile("^[\\+-]?\\d{0," + totalDigits + "}");
        }
    }

    @Override
    public CharSequence filter(final CharSequence source, final int sourceStart, final int sourceEnd,
                               final Spanned destinationSpanned, final int destinationStart, final int destinationEnd) {
        // Builds the text as it would read after the edit: the kept prefix, the inserted slice and
        // the kept suffix.
        final String result = destinationSpanned.toString().substring(0, destinationStart)
                + source.toString().substring(sourceStart, sourceEnd)
                + destinationSpanned.toString().substring(destinationEnd, destinationSpanned.toString().length());

        final Matcher matcher = mPattern.matcher(result);

        if (!matcher.matches()) {
            // An empty string drops the inserted text, while null keeps the edit as typed. Partial
            // input such as '', '-' or '12.' still matches, so a number can be typed one key at a
            // time.
            return "";
        }

        return null;
    }
}
