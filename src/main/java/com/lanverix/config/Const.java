/*
 * Enums of numeric codes for payment methods, payment failures and general SDK errors. Each
 * constant keeps its code in a public value field, and toString returns that code as text, so
 * concatenating a constant into a request or message gives the number, not the constant name.
 */
package com.lanverix.config;

public class Const {

    public enum PAY_WAY{
        /** 支付宝 */
        ALI_PAY(1),
        /** 微信 */
        WEIXIN_PAY(2),
        /** 银联 */
        YINLIAN_PAY(3),
        /** 平台币 */
        PLATMONEY_PAY(100);

        public final int value;
        PAY_WAY(int value){
            this.value = value;
        }
        @Override
        public String toString() {
            return "" + value;
        }
    }
    
    /**
     * Payment error codes are stored as strings, while ERROR_CODE stores ints. "400" and "552"
     * appear in both, so compare against the type that matches the source.
     */
    public enum PAY_ERROR_CODE{
        /** 不知名错误*/
        DONT_KNOW("201") ,
        /** 请求失败*/
        REQUEST_FAILED("202") ,
        /** 支付宝支付失败*/
        ALI_PAY_FAILED("203") ,
        /** 用户取消*/
        CANCEL("400"),
        /** 登录失败*/
        LOGIN_FALIED("552");
        
        public final String value;
        PAY_ERROR_CODE(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return "" + value;
        }
    }

    public enum ERROR_CODE{
    	
        /** SDK 初始化失败*/
        INIT_FALIED(408),
        /** 账号被锁定*/
        ACCOUNT_STOP(204),
        /** 退出游戏*/
        EXIT_APP(400),
        /** 登录失败*/
        LOGIN_FALIED(552);

        public final int value;
        ERROR_CODE(int value){
            this.value = value;
        }

        @Override
        public String toString() {
            return "" + value;
        }
    }
}
