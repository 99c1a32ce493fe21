/*
 * EditText that keeps its text formatted as a currency amount after every change. Each edit runs
 * reformat, which strips the shown symbol with getCleanNumber and keeps only digits and one
 * decimal point. It then rebuilds the text as symbol, optional space and the number grouped by
 * group. The formatting flag stops the setText inside reformat from triggering another pass, and
 * each setter reformats at once with the new option.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText for money amounts. The typed number is shown behind the currency symbol (with an
 * optional space after it and thousands delimiters), and getCleanDoubleValue gives the plain
 * number back. Without decimals only the whole part is kept; with them at most two places.
 */
public class CurrencyEditText extends AppCompatEditText {

    private String currency = "";
    private boolean delimiter = false;
    private boolean spacing = false;
    private boolean decimals = true;
    /**
     * True only while reformat calls setText, so afterTextChanged skips the change it caused.
     */
    private boolean formatting = false;

    public CurrencyEditText(@NonNull Context context) {
        this(context, null);
    }

    public CurrencyEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CurrencyEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    reformat(currency);
                }
            }
        });
    }

    public void setCurrency(String currency) {
        String oldCurrency = this.currency;
        this.currency = (currency == null) ? "" : currency;
        // The old symbol is passed so it is stripped before the new one is put in front.
        reformat(oldCurrency);
    }

    public void setDelimiter(boolean delimiter) {
        this.delimiter = delimiter;
        reformat(currency);
    }

    public void setSpacing(boolean spacing) {
        this.spacing = spacing;
        reformat(currency);
    }

    public void setDecimals(boolean decimals) {
        this.decimals = decimals;
        reformat(currency);
    }

    /**
     * The shown amount as a number, without symbol, spacing or delimiters; 0 when nothing is
     * entered.
     */
    public double getCleanDoubleValue() {
        String number = getCleanNumber(getText() == null ? "" : getText().toString(), currency);
        // A lone "." is typed text, not a number, so it counts as 0.
        if (number.isEmpty() || ".".equals(number)) {
            return 0;
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Strips the given symbol, then everything but digits and the first decimal point. */
    private String getCleanNumber(String text, String shownCurrency) {
        if (!shownCurrency.isEmpty() && text.startsWith(shownCurrency)) {
            text = text.substring(shownCurrency.length());
        }
        StringBuilder number = new StringBuilder();
        boolean pointFound = false;
        int fractionDigits = 0;
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                if (pointFound) {
                    // Without decimals the point is noted but dropped along with every digit after
                    // it, so "12.5" becomes "12"; with decimals, "1.567" becomes "1.56".
                    if (!decimals || fractionDigits >= 2) {
                        continue;
                    }
                    fractionDigits++;
                }
                number.append(c);
            } else if (c == '.' && !pointFound) {
                pointFound = true;
                if (decimals) {
                    number.append(c);
                }
            }
        }
        return number.toString();
    }

    private void reformat(String shownCurrency) {
        String text = getText() == null ? "" : getText().toString();
        String number = getCleanNumber(text, shownCurrency);
        // Example with "$", spacing and delimiters on: "$ 1,234.567" cleans to "1234.56" and shows
        // as "$ 1,234.56". An empty number clears the symbol as well.
        String formatted = number.isEmpty() ? "" : currency + (spacing && !currency.isEmpty() ? " " : "") + group(number);
        if (!formatted.equals(text)) {
            formatting = true;
            setText(formatted);
            // Puts the cursor at the end, where the formatted text places the next typed digit.
            setSelection(formatted.length());
            formatting = false;
        }
    }

    /** Puts a comma between each three digits of the whole part when delimiters are on. */
    private String group(String number) {
        if (!delimiter) {
            return number;
        }
        int point = number.indexOf('.');
        String whole = point >= 0 ? number.substring(0, point) : number;
        String fraction = point >= 0 ? number.substring(point) : "";
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            // A comma goes before each digit that has a multiple of three digits left: "1234"
            // gives "1,234", and "1234567" gives "1,234,567".
            if (i > 0 && (whole.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(whole.charAt(i));
        }
        return grouped + fraction;
    }
}
