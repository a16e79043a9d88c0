package ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Numeric box returning a double value.
 */
public class AskNumEditDouble extends NumericEditText {
    public AskNumEditDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Projede sayısal bir değer almak için kullanılır.
     *
     * @return Kutuya girilmiş değeri double formatında
     */
    @Override
    public double getValue() {
        return super.getValue();
    }

}
