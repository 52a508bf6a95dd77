// Stand-in for the ipaynow WeChat pay plug-in's result receiver interface.
package com.ipaynow.wechatpay.plugin.manager.route.a;

public interface a_2 {
    void a(com.ipaynow.wechatpay.plugin.manager.route.dto.a_2 result);
}
