/*
 * Bottom dialog that offers taking a photo or picking from the gallery. It reports the choice to
 * the Listener as 1 or 2 and then closes; cancel closes without reporting. The content and its
 * click handlers are built inside show, after super.show, so each call to show inflates a fresh
 * layout. The window is then pinned to the bottom at full width with a transparent background.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import cn.evretra.android.saas.sales.R

/**
 * desc : 拍照/从相册中选择
 */
class SelectPicModeDialog(context: Context) : AlertDialog(context, R.style.BottomDialog){

    private var mListener: Listener? = null

    /**
     * Requested in init because window features must be requested before any content is set.
     */
    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    interface Listener{
        fun onSelect(type: Int)
    }

    fun setListener(l: Listener){
        mListener = l
    }

    override fun show() {
        super.show()
        val root = layoutInflater.inflate(R.layout.dialog_select_pic_mode, null)
        val tvTakePhoto = root.findViewById<View>(R.id.tv_take_photo)
        tvTakePhoto.setOnClickListener {
            // 1 means take photo and 2 means gallery. With no listener set, the tap only closes
            // the dialog.
            mListener?.onSelect(1)
            dismiss()
        }
        val tvGalley = root.findViewById<TextView>(R.id.tv_galley)
        tvGalley.setOnClickListener {
            mListener?.onSelect(2)
            dismiss()
        }
        val tvCancel = root.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_cancel)
        tvCancel.setOnClickListener {
            dismiss()
        }
        setContentView(root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }
}
