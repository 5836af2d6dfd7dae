/*
 * Converts date strings to and from millisecond timestamps, formats Double, Float and numeric
 * String values to fixed decimals, and classifies strings as numbers, signed numbers or
 * percentages. Date text that fails to parse becomes 0L, so year lookups on such text report the
 * epoch's year in the default time zone. Number formatters return NaN as its toString text, and
 * String variants return the input unchanged when it is not a Double. isNumber is the shared check
 * behind isNegative, isNumberPercent and toPercent.
 */
package com.dalvalio.ui.extension

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 时间转换几个函数
 * 1. 2018-08-09
 * 2. 20180809
 * 3. 转换Long的时间戳
 */
fun String.date2LongWithLine(): Long {
    val format = SimpleDateFormat("yyyy-MM-dd")
    val date: Date
    try {
        // DateFormat.parse reads from the start of the text and may ignore trailing characters,
        // and lenient parsing is on by default, so out-of-range fields roll over instead of
        // failing.
        date = format.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        // 0L is the same value as the epoch instant itself.
        return 0L
    }
    return date.time
}

/**
 * Same steps as date2LongWithLine, for eight-digit text such as 20180809.
 */
fun String.date2LongWithNoLine(): Long {
    val format = SimpleDateFormat("yyyyMMdd")
    val date: Date
    try {
        date = format.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        return 0L
    }
    return date.time
}

fun String.findYearWithLine(): Int {
    val timeL = this.date2LongWithLine()
    // Calendar.getInstance uses the default time zone, so the year comes from local time at that
    // instant.
    val calendar = Calendar.getInstance()
    calendar.time = java.util.Date(timeL)
    return calendar[Calendar.YEAR]
}

fun String.findYearWithNoLine(): Int {
    val timeL = this.date2LongWithNoLine()
    val calendar = Calendar.getInstance()
    calendar.time = java.util.Date(timeL)
    return calendar[Calendar.YEAR]
}

fun Long.long2DateWithLine(): String {
    val format = SimpleDateFormat("yyyy-MM-dd")
    // The Long is boxed, and DateFormat.format(Object) accepts a Number as milliseconds, formatted
    // in the default time zone.
    return format.format(this)
}

fun Long.long2DateWithLine(format: String): String {
    // The pattern comes from the caller; SimpleDateFormat throws IllegalArgumentException for an
    // invalid pattern.
    val formatter = SimpleDateFormat(format)
    return formatter.format(this)
}


fun Long.long2DateWithNoLine(): String {
    val format = SimpleDateFormat("yyyyMMdd")
    return format.format(this)
}

/**
 * 按指定格式把毫秒时间戳格式化为日期字符串
 */
fun Double.formatDate(pattern: String): String {
    val formatter = SimpleDateFormat(pattern)
    // toLong drops the fraction, so 1.9 ms is formatted as 1 ms.
    return formatter.format(this.toLong())
}

/**
 * %.4f
 */
fun Double.detail(): String {
    if (this.isNaN()) {
        return this.toString()
    }
    // String.format rounds half up and uses the default locale's decimal separator; 1.23456 gives
    // "1.2346".
    return String.format("%.4f", this)
}


/**
 * 转换金额，保留两位小数
 * @param multiplier 乘积
 */
fun Double.normal(multiplier: Int = 1): String {
    if (this.isNaN()) {
        return this.toString()
    }
    // The multiplier is applied before rounding: 0.1234 with multiplier 100 gives "12.34".
    return String.format("%.2f", this * multiplier)
}

/**
 * 转换金额，保留两位小数
 * @param multiplier 乘积
 */
fun Float.normal(multiplier: Int = 1): String {
    if (this.isNaN()) {
        return this.toString()
    }
    return String.format("%.2f", this * multiplier)
}

fun String.normal(): String {
    // Numeric text goes through Double.normal with multiplier 1, so "3.14159" gives "3.14".
    val number = this.toDoubleOrNull() ?: return this
    return number.normal()
}

/**
 * 分红方式：现金分红还是红利再投资
 */
fun String.fetchDivideWay(): String {
    // Only the codes "1" and "0" map to fixed labels; any other value is returned as given.
    return when (this) {
        "1" -> "\u73b0\u91d1\u5206\u7ea2"
        "0" -> "\u7ea2\u5229\u518d\u6295\u8d44"
        else -> this
    }
}


/**
 * 格式化 Double || Float 这种有问题的精度
 */
infix fun String.formatToPoint(length: Int): String {
    val num = this.toDoubleOrNull()
    num?.let {
        // This return leaves formatToPoint itself, not just the let block.
        return num.formatToPoint(length)
    }
    return this
}

/**
 * 格式化Double类型
 */
infix fun Double.formatToPoint(length: Int): String {
    if (this.isNaN()) return this.toString()
    // The length is spliced into the pattern; 2.5 formatToPoint 0 gives "3" because rounding is
    // half up.
    return String.format("%." + length + "f", this)
}

infix fun Float.formatToPoint(length: Int): String {
    if (this.isNaN()) return this.toString()
    return String.format("%." + length + "f", this)
}

fun String.isNegative(): Boolean {
    // In effect the result is true only when the first character is '-' and isNumber holds for the
    // whole string: "-3.5" is true, "3" and "-" are false.
    var count = -1
    var result = false
    this.forEach {
        count++
        if (count == 0 && it == '-') {
            result = true
        } else if (count <= 0 || !isNumber()) {
            result = false
        }
    }
    return result && isNumber()
}

fun String.isNegativePercent(): Boolean {
    if (this.isNumberPercent()) {
        return startsWith("-")
    }
    return false
}

/**
 * 是否为数字
 * 可能带有正负号
 */
fun String.isNumber(number: String = this): Boolean {
    // Emptiness is checked on the receiver, while the loop scans number; an empty number still
    // yields false because the loop never sets result.
    if (this.isEmpty()) {
        return false
    }
    val numCheck = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ".")
    if (number.contains("-.")) {
        return false
    }
    var result = false
    var count = 0
    number.forEach {
        val isLeadingMinus = it.toString().startsWith("-") && count == 0 && number.length > 1
        val isLeadingPlus = it.toString().startsWith("+") && count == 0 && number.length > 1
        if (!isLeadingMinus && numCheck.contains(it.toString()).not() && !isLeadingPlus) {
            // The labelled return exits isNumber from inside the inline forEach.
            return@isNumber false
        }
        count++
        result = true
    }
    return result
}

fun String.isNumberPercent(): Boolean {
    var result = false
    // Plain numbers are excluded, so "12" is not a percent.
    if (isNumber().not()) {
        // '%' must occur once, as the last character: "12.5%" checks "12.5" and passes, "5%%"
        // fails.
        if (this.contains("%") && this.endsWith("%") && this.indexOf("%") == this.length - 1) {
            val numericStr = this.substring(0, this.length - 1)
            result = isNumber(numericStr)
        }
    }
    return result
}

fun String.isCurrency(): Boolean {
    return this == "\u8d27\u5e01\u578b" || this == "4"
}

fun String.isValid(): Boolean {
    // The receiver is non-null, so this checks only for emptiness; " " counts as valid.
    return this.isNullOrEmpty().not()
}

fun String.isInvalid(): Boolean {
    return this.isValid().not()
}

/**
 * 期待得到有意义的数字
 * 1、在使用DoubleOrNull出错，将会返回null
 * 2、在有意义的情况下，返回相对应的Double值
 */
fun String.toTLDouble() = this.toDoubleOrNull()

/**
 * 期待得到有意义的数字
 * 1、在使用FloatOrNull出错，将会返回null
 * 2、在有意义的情况下，返回相对应的Float值
 */
fun String.toTLFloat() = this.toFloatOrNull()

/**
 * 期待得到有意义的数字
 * 1、在使用IntOrNull出错，将会返回null
 * 2、在有意义的情况下，返回相对应的Int值
 */
fun String.toTLInt() = this.toIntOrNull()

fun String.toPercent(): String {
    if (this.isNumber()) {
        if (this.endsWith("%").not()) {
            if (this.length > 0) {
                // "12" becomes "12%"; text that is no number is returned unchanged.
                return this + "%"
            }
        }
    }
    return this
}

/**
 * 转换成以万为单位
 */
fun String.toUnitThousand(): String {
    if (this.isEmpty()) {
        return "\u65e0"
    }
    if (this == "0") {
        return "\u65e0"
    }
    if (this == "\u65e0") {
        return "\u65e0"
    }
    // Integer division truncates: "123456" and "123456.7" give "12". Empty, "0", the fixed label
    // and text that is no number all return that label.
    val value = (this.toTLDouble() ?: return "\u65e0").toInt() / 10000
    // Division truncates toward zero, so "-15000" gives "-1".
    return value.toString()
}

/**
 * 正数前面加上+号
 */
fun String.formatToPositive(): String {
    toTLDouble()?.let {
        if (it > 0) {
            // Only values above zero get the sign, prefixed to the original text, so "3.20" gives
            // "+3.20" and "0" stays "0".
            return "+$this"
        }
    }
    return this
}
