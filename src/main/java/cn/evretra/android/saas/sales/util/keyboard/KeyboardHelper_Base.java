/*
 * Drives a caller-supplied on-screen keypad view for one EditText at a time. It stops the system
 * input method from opening on that field, loads a key layout into the view, and turns key events
 * into text edits or listener callbacks. Any key code without its own case, such as the digits and
 * the point, is written into the bound field, either replacing its text once after attach or
 * appending at the end. Action keys are forwarded to one of three listener fields, several behind
 * a fast-double-click guard. Key sounds are prepared only if voice prompts are on at construction,
 * and every press vibrates briefly.
 */
package cn.evretra.android.saas.sales.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.util.ClickUtils;
import cn.evretra.android.saas.sales.util.SalesSettingsUtils;

import java.lang.reflect.Method;

/**
 * 输入键盘Helper
 */

public class KeyboardHelper_Base {

    /**
     * Action keys use negative codes so they never collide with the character codes 46 to 57
     * below, which the default branch of onKey casts to char and writes into the field.
     */
    public static final int KEYCODE_OWED_ALL = -12;

    public static final int KEYCODE_COLLECT_MONEY = -11;

    public static final int KEYCODE_MUL = -10;

    public static final int KEYCODE_SUB = -9;

    public static final int KEYCODE_ADD = -8;

    //下一个
    public static final int KEYCODE_NEXT = -7;

    //删除
    public static final int KEYCODE_DELETE = -5;

    //确定
    public static final int KEYCODE_DONE = -4;

    //小数点
    public static final int KEYCODE_POINT = 46;
    //零
    public static final int KEYCODE_ZERO = 48;
    //一
    public static final int KEYCODE_ONE = 49;
    //二
    public static final int KEYCODE_TWO = 50;
    //三
    public static final int KEYCODE_THREE = 51;
    //四
    public static final int KEYCODE_FOUR = 52;
    //五
    public static final int KEYCODE_FIVE = 53;
    //六
    public static final int KEYCODE_SIX = 54;
    //七
    public static final int KEYCODE_SEVEN = 55;
    //八
    public static final int KEYCODE_EIGHT = 56;
    //九
    public static final int KEYCODE_NINE = 57;
    /**
     * Handled in onKey like the other action keys; it only reaches onWithDrawListener.
     */
    public static final int KEYCODE_WITHDRAW = -13;

    /**
     * Field the keypad currently writes into; it stays null until attachTo, and while null every
     * key press only shows a toast.
     */
    private EditText mEditText;
    /**
     * Layout shown by the view; setXml replaces it, but the view only picks it up on the next
     * showSoftKeyboard, which is where setKeyboard is called.
     */
    private Keyboard mKeyboard;

    private KeyBoardView_Base mKeyboardView;
    private Context mContext;


    /**
     * 是否清空控件内容
     */
    private Boolean is_reset_text = false;


    public interface onWithDrawListener {
        void withDraw();
    }

    /**
     * Called for KEYCODE_WITHDRAW; it stays null until setOnWithDrawListener is called, and the
     * key does nothing while it is null.
     */
    public onWithDrawListener onWithDrawListener = null;


    public void setIs_reset_text(Boolean is_reset_text) {
        this.is_reset_text = is_reset_text;
    }

    /**
     * Call showSoftKeyboard afterwards for the new layout to appear; mContext is already set by
     * the constructor.
     */
    public void setXml(int id) {
        mKeyboard = new Keyboard(mContext, id);
    }

    /**
     * Returns an empty string when no field is bound; otherwise it is the bound field's tag as
     * text.
     */
    public String getTag() {
        if (mEditText != null) {
            return mEditText.getTag().toString();
        }
        return "";
    }

    /**
     * Created only when voice prompts were enabled at construction; otherwise it and soundPoolMap
     * stay null.
     */
    private SoundPool soundPool;
    //声音池
    private ArrayMap<Integer, Integer> soundPoolMap;

    /**
     * The voice-prompt setting is read once here, so turning it on later leaves no sounds loaded
     * even though onKey checks the setting again before each play.
     */
    public KeyboardHelper_Base(Context context, KeyBoardView_Base keyBoardView) {
        this.mContext = context;
        this.mKeyboard = new Keyboard(mContext, R.xml.keyboardnumber);
        //初始化音频池
        if (SalesSettingsUtils.Companion.isVoicePrompt()) {
            soundPoolMap = new ArrayMap<Integer, Integer>();
            // At most 4 sounds can play at once on the music stream, so fast typing cuts off the
            // oldest.
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            soundPoolMap.put(KEYCODE_ADD, soundPool.load(mContext, R.raw.number_add, 2));
            soundPoolMap.put(KEYCODE_SUB, soundPool.load(mContext, R.raw.number_mimus, 2));
            soundPoolMap.put(KEYCODE_POINT, soundPool.load(mContext, R.raw.number_point, 2));
            soundPoolMap.put(KEYCODE_ZERO, soundPool.load(mContext, R.raw.number_zero, 2));
            soundPoolMap.put(KEYCODE_ONE, soundPool.load(mContext, R.raw.number_one, 2));
            soundPoolMap.put(KEYCODE_TWO, soundPool.load(mContext, R.raw.number_two, 2));
            soundPoolMap.put(KEYCODE_THREE, soundPool.load(mContext, R.raw.number_three, 2));
            soundPoolMap.put(KEYCODE_FOUR, soundPool.load(mContext, R.raw.number_four, 2));
            soundPoolMap.put(KEYCODE_FIVE, soundPool.load(mContext, R.raw.number_five, 2));
            soundPoolMap.put(KEYCODE_SIX, soundPool.load(mContext, R.raw.number_six, 2));
            soundPoolMap.put(KEYCODE_SEVEN, soundPool.load(mContext, R.raw.number_seven, 2));
            soundPoolMap.put(KEYCODE_EIGHT, soundPool.load(mContext, R.raw.number_eight, 2));
            soundPoolMap.put(KEYCODE_NINE, soundPool.load(mContext, R.raw.number_nine, 2));
        }
        this.mKeyboardView = keyBoardView;
    }

    /**
     * Binds the field and lets the caller choose whether the first character replaces the existing
     * text; the system keyboard is hidden before this keypad is shown.
     */
    public void attachTo(EditText editText, Boolean is_reset_text) {
        this.is_reset_text = is_reset_text;
        mEditText = editText;
        // Moves the cursor to the end to match onKey, which always edits at the end of the text.
        mEditText.setSelection(mEditText.getText().length());
        hideSystemSofeKeyboard(mContext.getApplicationContext(), mEditText);
        showSoftKeyboard();
    }

    /**
     * Same as the two-argument form with replacement forced on, so the first digit typed
     * overwrites whatever value the field held.
     */
    public void attachTo(EditText editText) {
        this.is_reset_text = true;
        mEditText = editText;
        mEditText.setSelection(mEditText.getText().length());
        hideSystemSofeKeyboard(mContext.getApplicationContext(), mEditText);
        showSoftKeyboard();
    }

    //显示键盘
    public void showSoftKeyboard() {
        // Every call reinstalls the current layout, turns off key previews, shows the view and
        // re-registers the listener, so calling it again after setXml is enough to switch layouts.
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] arg1) {
            if (mEditText == null) {
                ToastUtils.showShort("请选择");
                return;
            }
            Editable editable = mEditText.getText();
            // This is the text length, not the cursor position, so deletes and inserts always
            // happen at the end: with "12", delete gives "1" and 5 gives "125".
            int start = mEditText.length();
            switch (primaryCode) {
                // For the operator keys the sound plays only when onClickListener is set, because
                // the play call sits inside that null check.
                case KEYCODE_MUL:
                    if (onClickListener != null) {
                        onClickListener.onMul();
                        if (SalesSettingsUtils.Companion.isVoicePrompt()) {
                            play(KEYCODE_MUL);
                        }
                    }
                    break;
                case KEYCODE_SUB:
                    if (onClickListener != null) {
                        onClickListener.onSub();
                        if (SalesSettingsUtils.Companion.isVoicePrompt()) {
                            play(KEYCODE_SUB);
                        }
                    }
                    break;
                case KEYCODE_ADD:
                    if (onClickListener != null) {
                        onClickListener.onAdd();
                        if (SalesSettingsUtils.Companion.isVoicePrompt()) {
                            play(KEYCODE_ADD);
                        }
                    }
                    break;
                case KEYCODE_DONE:
                    // The finish callback runs only when ClickUtils.isFastDoubleClick returns
                    // false for this key code, so repeated presses can be ignored.
                    if (!ClickUtils.isFastDoubleClick(primaryCode)) {
                        //完成 Keycode
                        if (onClickListener != null) {
                            onClickListener.onFinish();
                        }
                    }
                    break;
                // Unlike done, next has no double-click guard and plays no sound.
                case KEYCODE_NEXT:
                    //下一个 Keycode
                    if (onClickListener != null) {
                        onClickListener.onNext();
                    }

                    break;
                case KEYCODE_DELETE: // 回退
                    // Removes the last character only; an empty field is left as it is.
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }

                    break;
                // This key and the collect key both go to onCollectMoneyClickListener, each behind
                // its own double-click check keyed on its code.
                case KEYCODE_OWED_ALL:
                    if (!ClickUtils.isFastDoubleClick(primaryCode)) {
                        //应还全额
                        if (onCollectMoneyClickListener != null) {
                            onCollectMoneyClickListener.onOwedAll();
                        }
                    }
                    break;
                case KEYCODE_COLLECT_MONEY:
                    //完成 Keycode
                    if (!ClickUtils.isFastDoubleClick(primaryCode)) {
                        //完成收款
                        if (onCollectMoneyClickListener != null) {
                            onCollectMoneyClickListener.onFinish();
                        }
                    }
                    break;
                case KEYCODE_WITHDRAW:
                    if (!ClickUtils.isFastDoubleClick(primaryCode)) {
                        //提现
                        if (onWithDrawListener != null) {
                            onWithDrawListener.withDraw();
                        }
                    }
                    break;
                default:
                    // Example with the flag set and text "30.00": pressing 5 (code 53) gives "5"
                    // and clears the flag, then 0 (code 48) gives "50".
                    if (is_reset_text) {
                        editable.clear();
                        editable.append(Character.toString((char) primaryCode));
                        is_reset_text = false;
                    } else {
                        editable.insert(start, Character.toString((char) primaryCode));
                    }
                    if (SalesSettingsUtils.Companion.isVoicePrompt()) {
                        // Plays the sound registered for this code, if any; play catches any
                        // exception from the lookup or playback.
                        play(primaryCode);
                    }

                    break;
            }
        }


        @Override
        public void onPress(int arg0) {
            // Runs on every press, action keys included, before onKey.
            vibrate();
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    };

    protected void vibrate() {
        // Vibrates for 15 ms when the vibrator service is available.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(15);
        }
    }

    /**
     * Scales playback to the music stream's current level: with maximum 15 and current 6, both
     * channels play at 0.4, once (loop 0), at normal rate 1f and priority 1. Any exception is
     * printed and swallowed, so a key press never fails because of sound.
     */
    private void play(int keyCode) {
        try {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);        //返回当前AudioManager对象的最大音量值
                float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);                //返回当前AudioManager对象的音量值
                float volumnRatio = volumnCurrent / audioMaxVolumn;
                soundPool.play(
                        soundPoolMap.get(keyCode),
                        volumnRatio,
                        volumnRatio,
                        1,
                        0,
                        1f
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 隐藏系统输入键盘
     */
    public static void hideSystemSofeKeyboard(Context context, EditText editText) {
        // From API 11 the field keeps focus and a cursor but, through a reflective call to
        // setShowSoftInputOnFocus(false), no longer opens the system keyboard; exceptions are only
        // printed. Older versions fall back to an input type of TYPE_NULL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<EditText> clazz = EditText.class;
                Method setShowSoftInputOnFocus = clazz.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        // 如果软键盘已经显示，则隐藏
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Also closes a system keyboard already open for the field's window, since the setting
        // above only affects later focus.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /*
     * 隐藏系统输入键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Does nothing when no view in the activity has focus, because there is no window token to
        // close the keyboard for.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Receives the arithmetic, next and finish keys; onKey calls it only when it has been set.
     */
    public interface OnClickListener {
        void onSub();

        void onAdd();

        /**
         * 下一个
         */
        void onNext();

        /**
         * 完成
         */
        void onFinish();

        void onMul();
    }

    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListene) {
        this.onClickListener = onClickListene;
    }

    public interface OnCollectMoneyClickListener {
        /**
         * 完成
         */
        void onFinish();

        /**
         * 应还全额
         */
        void onOwedAll();

    }

    public OnCollectMoneyClickListener onCollectMoneyClickListener = null;

    /**
     * Overloads the setter above; the argument's static type decides which listener field is set,
     * so a bare null literal would not compile.
     */
    public void setOnClickListener(OnCollectMoneyClickListener onCollectMoneyClickListener) {
        this.onCollectMoneyClickListener = onCollectMoneyClickListener;
    }

    public void setOnWithDrawListener(onWithDrawListener onWithDrawListener) {
        this.onWithDrawListener = onWithDrawListener;
    }

    /**
     * Gives callers the same view passed to the constructor, for example to hide it.
     */
    public KeyBoardView_Base getKeyboardView() {
        return mKeyboardView;
    }
}
