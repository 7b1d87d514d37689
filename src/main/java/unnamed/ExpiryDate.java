/*
 * Holds a card expiry month and year and checks typed input for an MM/YY field. beforeTextChanged
 * clears month, year and validity. afterTextChanged then rereads the whole text through
 * DateParser. filter rewrites each edit so the text keeps a valid two-digit month, a slash at
 * index 2 and at most five characters. isValid reports only the constructor's positive-values
 * check or the length check. isNotExpired compares the stored month and year with the current
 * date.
 */
package unnamed;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.Date;

public final class ExpiryDate implements ExpiryValidator {
    /**
     * Set by the constructor when month and year are both positive, or by afterTextChanged when
     * the text has at least five characters.
     */
    private boolean valid;
    public int month;
    public int year;

    public ExpiryDate(int month2, int year2) {
        this.getClass().getName();
        this.month = month2;
        this.year = year2;
        this.valid = this.month > 0 && this.year > 0;
    }

    /**
     * Leaves month and year at 0 and valid false until text is entered.
     */
    public ExpiryDate() {
        this.getClass().getName();
    }

    @Override
    public final boolean isValid() {
        return this.valid;
    }

    @SuppressWarnings("deprecation")
    @Override
	public final boolean isNotExpired() {
        // Accepts months 1 to 12 and years up to 15 past the current one. If now is month 3 of
        // year Y, month 3 of Y passes, month 2 of Y fails, and any month of Y+16 fails.
        if (this.month > 0 && 12 >= this.month) {
            Date current = new Date();
            // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1.
            if (this.year <= (current.getYear() + 1900) + 15) {
                if (this.year > current.getYear() + 1900 || (this.year == current.getYear() + 1900 && this.month >= current.getMonth() + 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.month = 0;
        this.year = 0;
        this.valid = false;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        boolean z;
        // Validity depends only on length; five characters is the full MM/YY form.
        if (s.length() >= 5) {
            z = true;
        } else {
            z = false;
        }
        this.valid = z;
        String expiry = s.toString();
        if (expiry != null) {
            Date date = DateParser.parseExpiry(expiry);
            if (date != null) {
                // getMonth is 0-based, so it gets +1. The year is lifted by 1900 only when below
                // 1900, so a years-since-1900 value and a full year both end up as a full year.
                this.month = date.getMonth() + 1;
                this.year = date.getYear();
                if (this.year < 1900) {
                    this.year += 1900;
                }
            }
        }
    }

    @Override
    public final String format() {
        // Zero-pads the month and the last two digits of the year: month 4, year 2031 gives 04/31.
        return String.format("%02d/%02d", new Object[]{Integer.valueOf(this.month), Integer.valueOf(this.year % 100)});
    }

    /**
     * Returns the possibly rewritten insertion, or an empty string to reject the edit. The checks
     * run on the whole text the edit would produce.
     */
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        SpannableStringBuilder inserted = new SpannableStringBuilder(source);
        int end2 = end;
        // A first digit 2 to 9 can only be a single-digit month, so a 0 is put before it: typing 5
        // becomes 05.
        if (dstart == 0 && inserted.length() > 0 && '1' < inserted.charAt(0) && inserted.charAt(0) <= '9') {
            inserted.insert(0, "0");
            end2++;
        }
        int removed = dend - dstart;
        // When the edit reaches index 2, a slash is placed there unless one is already present.
        // With dest "0" and typed "5", offset 1 equals end2, so "5/" is inserted. With dest "05"
        // and typed "2", offset 0 gives "/2".
        if (dstart - removed <= 2 && dstart + end2 - removed >= 2) {
            int offset = 2 - dstart;
            if (offset == end2 || (offset >= 0 && offset < end2 && inserted.charAt(offset) != '/')) {
                inserted.insert(offset, "/");
                end2++;
            }
        }
        // Builds the field as it would read after the edit, counting any added 0 or slash through
        // end2.
        String expiry = new SpannableStringBuilder(dest).replace(dstart, dend, inserted, start, end2).toString();
        // The month must start with 0 or 1.
        if (expiry.length() > 0 && (expiry.charAt(0) < '0' || '1' < expiry.charAt(0))) {
            return "";
        }
        if (expiry.length() >= 2) {
            // A month starting with 1 allows only 0 to 2 next, so 13 to 19 are refused; 00 is
            // refused below.
            if (expiry.charAt(0) != '0' && expiry.charAt(1) > '2') {
                return "";
            }
            if (expiry.charAt(0) == '0' && expiry.charAt(1) == '0') {
                return "";
            }
        }
        // MM/YY is five characters; anything longer is refused.
        if (expiry.length() > 5) {
            return "";
        }
        return inserted;
    }
}
