/*
 * Reads text from streams and turns the bundled area.json asset into the picker library's
 * Province, City and County tree. getAreaData reads the file through toString, parses it with Gson
 * into Area entries, and copies each level's k and n fields into the id and name. Entries whose id
 * equals their parent's id are skipped. An empty level gets one placeholder entry with an empty
 * name.
 */
package cn.evretra.android.saas.sales.util

import android.content.Context

import cn.qqtheme.framework.util.LogUtils
import cn.evretra.android.saas.sales.entity.Area

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object ConvertUtils {

    /**
     * 从输入流读取字符串
     *
     * @param is 输入流
     * @param charset 编码格式
     * @return 字符串
     */
    @JvmOverloads
    fun toString(`is`: InputStream, charset: String = "utf-8"): String {
        var builder: StringBuilder = StringBuilder();
        try {
            // Appends a newline after every line read, including the last one, so Windows line
            // endings come out as plain newlines.
            val reader = BufferedReader(InputStreamReader(`is`, charset))
            var line = reader.readLine()
            while (line != null) {
                builder.append(line)
                builder.append("\n")

                line = reader.readLine()
            }
            reader.close()
            `is`.close()
        } catch (e: IOException) {
            // After a read error, the text collected so far is returned and the streams are not
            // closed.
            LogUtils.error(e)
        }

        return builder.toString()
    }

    @Throws(IOException::class)
    fun getAreaData(context: Context): ArrayList<cn.qqtheme.framework.entity.Province> {
        val jsonStr = toString(context.assets.open("area.json"))
        val areaList: List<Area> = Gson().fromJson<List<Area>>(jsonStr, object : TypeToken<List<Area>>() {}.type)
        val result = ArrayList<cn.qqtheme.framework.entity.Province>()
        for (province in areaList) {
            val pvc = cn.qqtheme.framework.entity.Province()
            pvc.areaId = province.k.toString()
            pvc.areaName = province.n
            pvc.cities = ArrayList()
            val cities = province.c
            if (cities != null && cities.isNotEmpty()) {
                for (city in cities) {
                    // Cities whose k equals the province's k are dropped; counties follow the same
                    // rule against their city.
                    if (city.k == province.k) {
                        continue
                    }
                    val cs = cn.qqtheme.framework.entity.City()
                    cs.areaId = city.k.toString()
                    cs.areaName = city.n
                    cs.counties = ArrayList()
                    val counties = city.c
                    if (counties != null && counties.isNotEmpty()) {
                        for (county in counties) {
                            if (county.k == city.k) {
                                continue
                            }
                            val cty = cn.qqtheme.framework.entity.County()
                            cty.areaId = county.k.toString()
                            cty.areaName = county.n
                            cs.counties.add(cty)
                        }
                    } else {
                        // Adds a placeholder county with an empty name so that every city has at
                        // least one county entry.
                        cs.counties.add(cn.qqtheme.framework.entity.County(""))
                    }
                    pvc.cities.add(cs)
                }
            } else {
                pvc.cities.add(cn.qqtheme.framework.entity.City(""))
            }
            result.add(pvc)
        }
        return result
    }
}
