/*
 * Gives Gson the full generic type of a YlyResponse, for parsing JSON into it.
 */
package cn.valririo.www.android_printer_setting.printer

import com.google.gson.reflect.TypeToken
import response.YlyResponse

class BririNexYlyType : TypeToken<YlyResponse<Any>>()
