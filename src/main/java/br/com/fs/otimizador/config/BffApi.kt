/*
 * Groups a base URL, a mail string and header name-to-value pairs.
 */
package br.com.fs.otimizador.config

import java.util.HashMap

data class BffApi(val baseUrl: String, val apiMail: String, val headerList: HashMap<String, String>)
