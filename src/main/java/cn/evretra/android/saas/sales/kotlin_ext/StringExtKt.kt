/*
 * Converts strings and other values to numeric text or primitive numbers. The text-producing
 * functions pass their input through BigDecimalUtils conversions and arithmetic, then return the
 * subZeroAndDot result as a string. The safeTo* functions parse a CharSequence directly and fall
 * back to a caller-given default.
 */
package cn.evretra.android.saas.sales.kotlin_ext

import cn.evretra.android.saas.sales.util.BigDecimalUtils
import java.math.BigDecimal

/**
 * 转数字字符串
 * 1、去除多余的0
 */
fun String?.toNumber(): String{


    return BigDecimalUtils.subZeroAndDot(BigDecimalUtils.toBigDecimal(this)).toString()
}

/**
 * The JVM name is required because the extension above also compiles to a static toNumber(String),
 * and the two signatures would otherwise clash.
 */
@JvmName("toNumberOf")
fun toNumber(value: String?): String = value.toNumber()


/**
 * 转数字字符串 只保存正数
 * 1、去除多余的0
 */
fun String.toPositive():String{
    // abs() runs after subZeroAndDot, so an input such as "-3" comes back as "3".
    return BigDecimalUtils.subZeroAndDot(BigDecimalUtils.toBigDecimal(this)).abs().toString()
}


/**
 * 转数字字符串
 * 1、去除多余的0
 *  2、*2
 */
fun String.toNumberMul2(): String{
    return BigDecimalUtils.subZeroAndDot(BigDecimalUtils.mul(this,2)).toString()
}

/**
 * 转数字字符串
 * 1、去除多余的0
 *  2、/2
 */
fun String.toNumberDiv2(): String{
    return BigDecimalUtils.subZeroAndDot(BigDecimalUtils.divRounding(this,2,10)).toString()
}


/**
 * 当字符串为0的时候返回空
 */
fun Any?.equalsZeroToNull(): String?{
    // equalsOther runs before the null check, so it also receives null; zero or null yields null,
    // and anything else yields toString().
    return if(BigDecimalUtils.equalsOther(this,0) || this== null){
        null
    }else{
        return toString()
    }
}




/**
 * BigDecimal去除多余的0
 */
fun BigDecimal.toCustomString(): String{
    return BigDecimalUtils.subZeroAndDot(this).toString()
}


/**
 * CharSequence 转int函数
 */
fun CharSequence?.safeToInt(d:Int = 0):Int{
    // Empty input returns d without parsing; text such as "3.5" or "12a" throws
    // NumberFormatException and also yields d.
    if(this == null || isEmpty()) return d
    return try{
        toString().toInt()
    }catch (e:NumberFormatException){
        d
    }
}

/**
 * CharSequence 转Double函数
 */
fun CharSequence?.safeToDouble(d:Double = 0.0):Double{
    if(this == null || isEmpty()) return d
    return try{
        toString().toDouble()
    }catch (e:NumberFormatException){
        d
    }
}

/**
 * CharSequence 转 BigDecimal函数
 */
fun CharSequence?.safeToBigDecimal(default: BigDecimal = BigDecimal(0.0)):BigDecimal{
    if(this == null || isEmpty()) return default
    return try{
        toString().toBigDecimal()
    }catch (e:NumberFormatException){
        default
    }
}


/**
 * CharSequence 转Float函数
 */
fun CharSequence?.safeToFloat(d:Float = 0F):Float{
    if(this == null || isEmpty()) return d
    return try{
        toString().toFloat()
    }catch (e:NumberFormatException){
        d
    }
}

/**
 * CharSequence 转long函数
 */
fun CharSequence?.safeToLong(d:Long = 0L):Long{
    if(this == null || isEmpty()) return d
    return try{
        toString().toLong()
    }catch (e:NumberFormatException){
        d
    }
}


/**
 * 过滤空字符串
 */
fun String?.filterNull(): String?{
    // Null and empty both map to "", so the result is never null despite the nullable return type.
    return  if( this==null || isEmpty()){
        ""
    }else{
        this
    }
}
