package com.tornenex.pos.ui

/** 「打印签发票」的错误分支。纯 UI 层。 */
enum class PrintFault {
    PAIR_FIRST,      // 需先配对
    NO_PRINTER,      // 无打印机
    PRINTER_FAILED,  // 打印机出错
    /**
     * This is the catch-all for backend errors that the cases above do not match.
     */
    SERVER,          // 其它后端错误
}
