/*
 * Extends the framework KeyboardView to repaint a few special keys after the normal drawing pass.
 * onDraw lets the parent draw every key, then walks the current keyboard's keys and, for codes -4,
 * -11, -12 and -13, paints a new background over the key and draws its label or icon in white on
 * top. Backgrounds come from a drawable resource or from a rounded solid-color drawable built in
 * code, and both paths share the same state and bounds handling.
 */
package cn.evretra.android.saas.sales.ui.view.keyboard_new;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;

import cn.evretra.android.saas.sales.R;

import com.chhd.customkeyboard.KeyboardUtils;

import java.lang.reflect.Field;
import java.util.List;

public class KeyBoardView_Base extends KeyboardView {

    private Context mContext;
    /**
     * Refreshed from getKeyboard() on every draw, so a keyboard swapped in with setKeyboard is
     * picked up on the next frame.
     */
    private Keyboard mKeyBoard;

    public KeyBoardView_Base(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The parent draws all keys first, and the loop below paints over them, so this call must
        // stay before the loop.
        super.onDraw(canvas);
        // get the abstract keys in the keyboard
        //获取键盘抽象键值
        mKeyBoard = this.getKeyboard();
        // Stays null when no keyboard is set, which skips the loop and leaves only the default
        // drawing.
        List<Keyboard.Key> keylist=null;
        if (mKeyBoard != null) {
            keylist = mKeyBoard.getKeys();
        }
        int orange = this.getContext().getResources()
                .getColor(R.color.color_003ee5);
        if (keylist != null) {
            for (Keyboard.Key key : keylist) {
                // Only the first code of each key is checked, and -4 is Keyboard.KEYCODE_DONE.
                // Keys with any other code keep the look the parent drew.
                if (key.codes[0] == -4) {//确定
                    drawKeyBackground(R.drawable.selector_keyboard_confirm, canvas, key);
                    drawText(canvas, key);
                } else if (key.codes[0] == -12) {//欠款
                    drawKeyBackground(R.drawable.selector_keyboard_owed, canvas, key);
                    drawText(canvas, key);
                } else if (key.codes[0] == -11) {
                    drawKeyBackground(R.drawable.selector_keyboard_confirm, canvas, key);
                    drawText(canvas, key);
                } else if (key.codes[0] == -13) {
                    // Code -13 gets a rounded drawable built from a color resource on each draw
                    // instead of a resource selector.
                    drawKeyBackgroundDrawable(this.buildBGDrawable(getContext().getResources().getColor(R.color.color_ef2505)), canvas, key);
                    drawText(canvas, key);
                }
            }
        }
    }

    /**
     * Solid fill with corners of 4dp converted to pixels for the screen density.
     */
    protected Drawable buildBGDrawable(int pColor) {
        int radius = KeyboardUtils.dp2px(getContext(), 4);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(pColor);
        bg.setCornerRadius(radius);
        return bg;
    }

    /**
     * Draws the given drawable as the key's background,
     * applying the key's current state and bounds.
     */
    protected void drawKeyBackgroundDrawable(Drawable pKeyDrawable, Canvas pCanvas, Keyboard.Key pKey) {
        int[] mKeyState = pKey.getCurrentDrawableState();

        // Keys whose first code is 0 keep the drawable's default state, so they show no pressed
        // look.
        if (pKey.codes[0] != 0) {
            pKeyDrawable.setState(mKeyState);
        }
        // Bounds cover the whole key, e.g. a key at (10, 20) sized 100x60 gives (10, 20, 110, 80).
        pKeyDrawable.setBounds(pKey.x, pKey.y, pKey.x + pKey.width, pKey.y + pKey.height);
        pKeyDrawable.draw(pCanvas);
    }

    /**
     * Draws a drawable resource (e.g. a selector) as the key's background,
     * applying the key's current state and bounds.
     */
    private void drawKeyBackground(int pResId, Canvas pCanvas, Keyboard.Key pKey) {
        Drawable mKeyDrawable = mContext.getResources().getDrawable((pResId));
        int[] mKeyState = pKey.getCurrentDrawableState();

        if (pKey.codes[0] != 0) {
            mKeyDrawable.setState(mKeyState);
        }
        mKeyDrawable.setBounds(pKey.x, pKey.y, pKey.x + pKey.width, pKey.y + pKey.height);
        mKeyDrawable.draw(pCanvas);
    }


    /**
     * Draws the key's label in white, centered in the key,
     * or its icon centered and tinted white if it has no label.
     */
    private void drawText(Canvas pCanvas, Keyboard.Key pKey) {
        int mTextSize = 0;
        Rect mBounds = new Rect();
        Paint mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        if (pKey.label != null) {
            //multi-character labels are drawn bold
            if (pKey.label.toString().length() > 1 && pKey.codes.length < 2) {
                Field mField;
                try {
                    // Reads the private mLabelTextSize field of the framework KeyboardView by
                    // reflection. If that fails, the trace is printed and the size stays 0.
                    mField = KeyboardView.class.getDeclaredField("mLabelTextSize");
                    mField.setAccessible(true);
                    mTextSize = mField.getInt(this);   //Get the font size from XML
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPaint.setTextSize(mTextSize);
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                Field mField;
                try {
                    mField = KeyboardView.class.getDeclaredField("mLabelTextSize");
                    mField.setAccessible(true);
                    mTextSize = mField.getInt(this);   //Get the font size from XML
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPaint.setTextSize(mTextSize);
                mPaint.setTypeface(Typeface.DEFAULT);
            }
            mPaint.getTextBounds(pKey.label.toString(), 0, pKey.label.toString().length(), mBounds);
            // CENTER alignment centers the text horizontally. The baseline is the key's middle
            // plus half the measured text height, e.g. y 100, height 60 and text height 20 give
            // baseline 140.
            pCanvas.drawText(pKey.label.toString(), pKey.x + (pKey.width / 2), (pKey.y + pKey.height / 2) + mBounds.height() / 2, mPaint);

        } else if (pKey.icon != null) {
            // Centers the icon: key x 0, width 100 and icon width 40 give a left edge of 30.
            int drawableX = pKey.x + (pKey.width - pKey.icon.getIntrinsicWidth()) / 2;
            int drawableY = pKey.y + (pKey.height - pKey.icon.getIntrinsicHeight()) / 2;
            // These two hold the right and bottom edges, whatever their names; with the numbers
            // above the right edge is 70.
            int drawableHeight = pKey.x + (pKey.width - pKey.icon.getIntrinsicWidth()) / 2 + pKey.icon.getIntrinsicWidth();
            int drawableWidth = pKey.y + (pKey.height - pKey.icon.getIntrinsicHeight()) / 2 + pKey.icon.getIntrinsicHeight();
            pKey.icon.setBounds(drawableX, drawableY, drawableHeight, drawableWidth);
            pKey.icon.draw(pCanvas);

            DrawableCompat.setTint(pKey.icon, Color.WHITE);
        }
    }

}
