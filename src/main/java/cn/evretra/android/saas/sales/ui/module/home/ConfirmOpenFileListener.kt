/*
 * Left-button handler for an OpenFileDialog that only dismisses the dialog it was built with.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.saas.sales.ui.view.dialog.OpenFileDialog

class ConfirmOpenFileListener(private var dialog : OpenFileDialog ) : OpenFileDialog.LeftListener {
    override fun onClick() {
        dialog.dismiss()
    }
}
