// Stand-in for the ipaynow WeChat pay plug-in's result: a respCode ("00" paid, "01" failed,
// "02" cancelled), b errCode, c errMsg.
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class a_2 {
    public String a;
    public String b;
    public String c;

    public a_2(String respCode, String errCode, String errMsg) {
        this.a = respCode;
        this.b = errCode;
        this.c = errMsg;
    }
}
