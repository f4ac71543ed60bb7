package com.tornenex.pos.ui

/** 打印相关的成功提示 · 与错误 [PrintFault] 区分。纯 UI 层。 */
enum class PrintNotice {
    SAVED,      // 已保存
    TEST_SENT,  // 测试票已发送
}
