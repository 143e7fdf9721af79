/*
 * Edits one cargo owner, or creates one when no id is given. onLoad keeps the fetched OwnerDetail
 * as body. requestSave writes the form fields into body before sending it, so fields the form
 * never shows (typeId among them) go back as they were fetched. A new owner starts from an empty
 * OwnerDetail. The owner type is picked in OwnerTypeSelectActivity and arrives through
 * onActivityResult.
 */
package cn.evretra.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.owner.OwnerDetail
import cn.evretra.android.saas.sales.entity.owner.OwnerType
import cn.evretra.android.saas.sales.service.CargoManagerService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpaceInputFilter
import kotlinx.android.synthetic.main.activity_owner_detail.*

/**
 * 货主-新增/编辑页面: saves through owner/save and deletes through owner/delete; the caller gets
 * RESULT_OK (with "actions" = "delete" after a delete) under request code 4450.
 */
class OwnerDetailActivity : ProgressActivity() {
    companion object {
        /**
         * A null or empty id opens the screen in create mode: the title reads "新增货主", the delete
         * button is hidden and nothing is fetched.
         */
        fun start(context: Activity, id: String?) {
            val intent = Intent(context, OwnerDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivityForResult(intent, 4450)
        }

        fun createNew(context: Activity) = start(context, null)
    }

    private var ownerId: String? = null
    // The object that is sent on save, so it must hold the fetched owner before an edit is saved.
    private var body = OwnerDetail()

    override fun getContentResId(): Int = R.layout.activity_owner_detail

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("id")
        setToolbarTitle(if (TextUtils.isEmpty(ownerId)) "新增货主" else "编辑货主")
        // Assigning the array replaces any filters the layout set. Emoji and spaces are both
        // blocked from name and phone.
        et_name.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        et_phone.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        vg_owner_type.setOnClickListener {
            startActivityForResult(Intent(this, OwnerTypeSelectActivity::class.java), Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST)
        }
        tv_save.setOnClickListener { requestSave() }
        // Delete is only offered for an existing owner, so requestDelete always runs with a
        // non-empty ownerId.
        tv_delete.visibility = if (TextUtils.isEmpty(ownerId)) View.GONE else View.VISIBLE
        tv_delete.setOnClickListener {
            CommonConfirmDialog2.Builder(this)
                    .content("是否确定删除该货主？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { requestDelete() }
                    .show()
        }
    }

    override fun onLoad() {
        // A new owner has nothing to fetch, so the form stays empty.
        if (ownerId.isNullOrEmpty()) return
        CargoManagerService.getDetail(ownerId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerDetail?>() {
                    override fun onSucceed(t: OwnerDetail?) {
                        // A null response keeps the empty body, so a later save goes out without
                        // the fetched fields.
                        t ?: return
                        body = t
                        et_name.setText(t.name)
                        et_phone.setText(t.phone)
                        tv_owner_type.text = t.typeName
                        // The switch is on for every state except "1", a null state included.
                        // Worked example: state "1" turns it off, and saving an untouched form
                        // sends "1" again.
                        sv_start.isChecked = t.state != "1"
                        et_note.setText(t.note)
                    }

                    override fun showProgressDialog() = activity
                })
    }

    private fun requestSave() {
        // A name made only of whitespace counts as blank. The phone is not checked and may be
        // empty.
        if (et_name.text.isNullOrBlank()) {
            ToastUtils.showShort("请输入货主名称")
            return
        }
        body.name = et_name.text.toString()
        body.phone = et_phone.text.toString()
        // The reverse of the mapping in onLoad: switch on gives "0", off gives "1".
        body.state = if (sv_start.isChecked) "0" else "1"
        body.note = et_note.text.toString()
        CargoManagerService.save(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerDetail?>() {
                    override fun onSucceed(t: OwnerDetail?) {
                        // No owner data comes back; RESULT_OK alone tells the caller to reload.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog() = activity
                })
    }

    private fun requestDelete() {
        CargoManagerService.deleteOwner(ownerId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("删除成功")
                        setResult(Activity.RESULT_OK, Intent().putExtra("actions", "delete"))
                        finish()
                    }

                    override fun showProgressDialog() = activity
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST && resultCode == Activity.RESULT_OK) {
            // Missing data or an extra of another type leaves the current type unchanged.
            val type = data?.getSerializableExtra("customerCategory") as? OwnerType ?: return
            // typeId is only stored in body; the form shows typeName alone.
            body.typeId = type.type_id
            body.typeName = type.name
            tv_owner_type.text = type.name
        }
    }
}
