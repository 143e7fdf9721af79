/*
 * Shows a two-layout on-screen keyboard for entering vehicle plate numbers, one for provinces and
 * one for letters, and paints every key itself. The provinces layout is shown first, and callers
 * swap layouts with the two switch methods. While the letters layout is shown and the first-letter
 * flag is set, digit keys get their own background and a muted text colour. The layout in use and
 * that flag are the state shared between switching and drawing.
 */
package cn.evretra.android.saas.sales.util.keyboard.vehicle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

import cn.evretra.android.saas.sales.R;

import java.util.List;

public class VehicleKeyboardView extends KeyboardView {

    public static VehicleKeyboardView newInstance(Context context) {
        VehicleKeyboardView view = new VehicleKeyboardView(context);
        return view;
    }

    private Keyboard mProvincesKeyBoard;
    private Keyboard mLettersKeyBoard;
    private Paint paint;

    /**
     * Only matters while the letters layout is shown; onDraw reads it to restyle the digit keys.
     */
    private boolean isFirstLetter = false;

    public VehicleKeyboardView(Context context) {
        super(context, null);
        init(context);
    }

    public VehicleKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VehicleKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mProvincesKeyBoard = new Keyboard(context, R.xml.keyboard_car_number_provinces);
        mLettersKeyBoard = new Keyboard(context, R.xml.keyboard_car_number_letters);
        setKeyboard(mProvincesKeyBoard);
        // Per-key preview popups are turned off, so only the custom drawing in onDraw is shown.
        setPreviewEnabled(false);
    }

    public void switchToProvinces() {
        Keyboard keyBoard = getKeyboard();
        // Compares by reference against the layout built in init, so a repeat call does not reset
        // the keyboard.
        if (keyBoard == mProvincesKeyBoard) {
            return;
        }
        setKeyboard(mProvincesKeyBoard);
    }

    public void switchToLetters(Boolean value) {
        // The call is skipped only when both the layout and the flag already match. A changed flag
        // on the same layout still resets the keyboard, so the keys are redrawn with the new digit
        // styling. The value is unboxed here, so it must not be null.
        if (getKeyboard() == mLettersKeyBoard && isFirstLetter == value) {
            return;
        }
        isFirstLetter = value;
        setKeyboard(mLettersKeyBoard);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
        }
        Keyboard inputKeyboard = getKeyboard();
        if (inputKeyboard == null) {
            return;
        }
        Rect canvasClipBounds = new Rect();
        getDrawingRect(canvasClipBounds);
        // Covers everything super.onDraw painted with a plain background; the loop below then
        // redraws every key from scratch.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_background));
        canvas.drawRect(canvasClipBounds, paint);
        List<Keyboard.Key> keyList = inputKeyboard.getKeys();
        if (keyList == null || keyList.size() <= 0) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        paint.setTypeface(font);
        paint.setAntiAlias(true);
        for (Keyboard.Key key : keyList) {
            Drawable keyButtonBackground = this.getContext().getResources().getDrawable(R.drawable.selector_keyboard_key2);
            // digit keys get a different look while the first letter is being entered
            if (getKeyboard() == mLettersKeyBoard && isFirstLetter &&
                    key.codes[0] >= 48 && key.codes[0] <= 57) {
                keyButtonBackground = this.getContext().getResources().getDrawable(R.drawable.selector_keyboard_key3);
            }
            int drawableState[] = key.getCurrentDrawableState();
            // Keys whose first code is 0 keep the drawable's default state, so they do not show
            // pressed or other state looks.
            if (key.codes[0] != 0) {
                keyButtonBackground.setState(drawableState);
            }
            Rect parent = new Rect(key.x, key.y, key.x + key.width, key.y + key.height);
            keyButtonBackground.setBounds(parent);
            keyButtonBackground.draw(canvas);
            if (key.label != null) {

                // Code -4 is KEYCODE_DONE in Android's Keyboard class, so that key's label uses
                // the accent colour.
                if (key.codes[0] == -4) {
                    paint.setColor(this.getContext().getResources().getColor(R.color.colorAccent));
                } else if (getKeyboard() == mLettersKeyBoard && isFirstLetter &&
                        key.codes[0] >= 48 && key.codes[0] <= 57) {
                    paint.setColor(this.getContext().getResources().getColor(R.color.color_9ca3af));
                } else {
                    paint.setColor(this.getContext().getResources().getColor(R.color.color_111928));
                }
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21,
                        this.getContext().getResources().getDisplayMetrics()));
                // Reuses parent to receive the text bounds; only its height is read next.
                paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), parent);
                int x = key.x + key.width / 2;
                // Baseline is the key centre plus half the text height. For example, a key at y 0
                // with height 100 and text 30 high gets a baseline of 65, which roughly centres
                // the glyphs vertically.
                int y = key.y + key.height / 2 + parent.height() / 2;
                canvas.drawText(key.label.toString(), x, y, paint);
            }
            if (key.icon != null) {
                // Each edge moves in by half the space the icon leaves. For example, a key 100
                // wide with an icon 40 wide moves in 30 on the left and 30 on the right.
                Rect rect = new Rect(
                        parent.left + (key.width - key.icon.getIntrinsicWidth()) / 2,
                        parent.top + (key.height - key.icon.getIntrinsicHeight()) / 2,
                        parent.right - (key.width - key.icon.getIntrinsicWidth()) / 2,
                        parent.bottom - (key.height - key.icon.getIntrinsicHeight()) / 2);
                key.icon.setBounds(rect);
                key.icon.draw(canvas);
            }
        }
    }
}
