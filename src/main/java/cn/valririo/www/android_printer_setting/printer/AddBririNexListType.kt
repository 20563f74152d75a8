/*
 * Gives Gson the full generic type of a list response, for parsing JSON into it.
 */
package cn.valririo.www.android_printer_setting.printer

import com.google.gson.reflect.TypeToken
import response.ListResponse

class AddBririNexListType : TypeToken<ListResponse<Any>>()
