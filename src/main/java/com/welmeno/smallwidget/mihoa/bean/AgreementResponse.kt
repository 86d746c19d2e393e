// One agreement entry: type 1 privacy, type 2 user
package com.welmeno.smallwidget.mihoa.bean

/**
 * Parsed by Gson from the data list of getProtocolList; protocolUrl may be null.
 */
class AgreementResponse(val protocolType: Int, val protocolUrl: String?)
