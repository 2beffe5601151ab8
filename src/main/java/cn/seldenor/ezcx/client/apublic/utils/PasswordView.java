/*
 * A digit-only entry field that accepts at most LENGTH characters; getStrPassword reads what was
 * typed and clearPassword empties it.
 */
package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A code entry: digits only, at most LENGTH of them.
 */
public class PasswordView extends AppCompatEditText {

    private static final int LENGTH = 4;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops typing or pasting past four characters, so the text read back is
        // never longer than LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
    }

    /** The digits entered so far. */
    public String getStrPassword() {
        return getText().toString();
    }

    public void clearPassword() {
        setText("");
    }
}
