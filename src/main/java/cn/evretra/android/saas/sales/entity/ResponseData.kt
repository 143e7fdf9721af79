package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.entity.BaseResponseData

/** The server envelope {code, msg, data}; code 0 is success. */
class ResponseData<T> : BaseResponseData<T>()
